package com.solreren.az.shell;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.solreren.az.Host;
import com.solreren.az.LocalServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Every activity of the manifest starts and inflates its layout. */
@RunWith(RobolectricTestRunner.class)
public class ScreensStartTest {

    @Rule
    public final LocalServerRule local = new LocalServerRule();

    @Test
    public void everyActivityOfTheManifestInflatesItsLayout() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : activities) {
            if (!info.name.startsWith("com.solreren.az")) {
                continue;
            }
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
                Intent intent = new Intent(app, type);
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                Host.idleFor(100);
                ViewGroup content = activity.findViewById(android.R.id.content);
                if (content.getChildCount() == 0 && !activity.isFinishing()) {
                    failed.add(info.name + ": no content");
                }
            } catch (Throwable e) {
                StringBuilder trace = new StringBuilder(info.name + ": " + e);
                for (Throwable c = e.getCause(); c != null; c = c.getCause()) {
                    trace.append("\n   caused by ").append(c);
                }
                StackTraceElement[] st = (e.getCause() != null ? rootOf(e) : e).getStackTrace();
                for (int i = 0; i < Math.min(6, st.length); i++) {
                    trace.append("\n     at ").append(st[i]);
                }
                failed.add(trace.toString());
            }
        }
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }

    private static Throwable rootOf(Throwable e) {
        while (e.getCause() != null) {
            e = e.getCause();
        }
        return e;
    }
}
