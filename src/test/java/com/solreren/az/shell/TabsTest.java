/*
 * Robolectric tests of MainActivity's bottom navigation bar. The app is brought up through
 * AppStart.throughSplash, whose intent then launches MainActivity. The tests check which React
 * Native module each shown fragment names in its arguments. The first test also patches JS so that
 * each component's run leaves a storage key, checks that fragments are reused when a tab is
 * revisited, and checks the back key. The second test checks how the index extra picks the first
 * tab.
 */
package com.solreren.az.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.solreren.az.AppStart;
import com.solreren.az.Host;
import com.solreren.az.LocalServerRule;
import com.solreren.az.R;
import com.solreren.az.ui.MainActivity;
import com.solreren.az.utils.KVUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** MainActivity's bottom bar: each tab shows its own React Native screen; back leaves the app running. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    @Rule
    public final LocalServerRule local = new LocalServerRule();

    @Test
    public void eachTabRunsItsReactComponentAndBackMovesTheTaskToBack() throws Exception {
        Intent main = AppStart.throughSplash();
        // Records each component JS runs, with its initial props.
        AppStart.runJs("var run = AppRegistry.runApplication;"
                + "AppRegistry.runApplication = function (key, params) {"
                + "  NativeModules.bridge.storageSave('ran:' + key, JSON.stringify(params.initialProps));"
                + "  return run(key, params); };");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        BottomNavigationBar bar = activity.findViewById(R.id.main_navigation);
        // Listed in the order of the bar's tabs, because tab i must show components[i].
        String[] components = {"home", "goods/search", "goods/list", "showroom", "account"};
        for (int i = 0; i < components.length; i++) {
            bar.getTabItemView(i).performClick();
            String key = "ran:" + components[i];
            // Waits for the JS record, so the test proves the component actually ran and not only
            // that its fragment was attached.
            Host.idleUntil(key, () -> KVUtils.getString(key) != null);
            Fragment shown = AppStart.shownFragment(activity);
            assertEquals(components[i], shown.getArguments().getString("rn_module_name"));
        }
        // The goods/list tab must receive sample-dresses in its initial props.
        assertTrue(KVUtils.getString("ran:goods/list").contains("sample-dresses"));
        // After each tab is visited once there is one fragment per tab.
        assertEquals(5, activity.getSupportFragmentManager().getFragments().size());

        // Going back to a tab shows the fragment it already had.
        bar.getTabItemView(0).performClick();
        Host.idleFor(100);
        assertEquals("home", AppStart.shownFragment(activity).getArguments().getString("rn_module_name"));
        // The count stays at five, so returning to home created no new fragment.
        assertEquals(5, activity.getSupportFragmentManager().getFragments().size());

        // Back is sent as a key-up event; the activity must move its task to the back and must not
        // finish.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void launchIndexSelectsThatTabAndUnknownIndexFallsBackToHome() throws Exception {
        // The splash intent is copied for each launch, so the two index extras do not affect each
        // other.
        Intent main = AppStart.throughSplash();
        MainActivity showroom = Robolectric.buildActivity(MainActivity.class,
                new Intent(main).putExtra("index", "showroom")).setup().get();
        assertEquals("showroom", AppStart.shownFragment(showroom).getArguments().getString("rn_module_name"));
        MainActivity unknown = Robolectric.buildActivity(MainActivity.class,
                new Intent(main).putExtra("index", "nowhere")).setup().get();
        assertEquals("home", AppStart.shownFragment(unknown).getArguments().getString("rn_module_name"));
    }
}
