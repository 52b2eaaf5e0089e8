/*
 * Calls the app's React Native native modules from JavaScript run in the live React context and
 * checks their effects on the Java side. Before each test AppStart.throughSplash runs the splash,
 * which loads the bundles, and keeps the intent it starts home with. Scripts cannot return values
 * to the test, so each one writes its result with bridge.storageSave into the KV store, and saved
 * waits for the key to appear and reads it. Modules that act on a screen need it to be React's
 * current activity first, which reactScreen and homeScreen wait for.
 */
package com.solreren.az.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.solreren.az.AppStart;
import com.solreren.az.Host;
import com.solreren.az.LocalServerRule;
import com.solreren.az.base.Constant;
import com.solreren.az.ui.MainActivity;
import com.solreren.az.ui.RNActivity;
import com.solreren.az.utils.KVUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;


/**
 * The app's RN native modules called from JS in the running React context (after the splash has
 * loaded the bundles). Results come back to Java through bridge.storageSave (KV).
 */
@RunWith(RobolectricTestRunner.class)
public class RnModulesTest {

    /**
     * The server behind the app's API, whose port the configure test compares and whose log the
     * HTTP test reads.
     */
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    /**
     * The intent the splash started home with, reused by homeScreen and the push link test.
     */
    private Intent main;

    @Before
    public void startApp() {
        // Every test starts with React loaded, since the scripts run in that context.
        main = AppStart.throughSplash();
    }

    private static String saved(String key) {
        // Returns as soon as the key is non-null, so it relies on the key being unset before the
        // script writes it.
        Host.idleUntil("JS to store " + key, () -> KVUtils.getString(key) != null);
        return KVUtils.getString(key);
    }

    /** An RN screen opened with the launch options, once React has it as the current activity. */
    private static RNActivity reactScreen(String key, Bundle options) {
        // The module name picks the registered JS component and the bundle becomes its launch
        // properties.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RNActivity.class)
                .putExtra("rn_module_name", key).putExtra("rn_launch_options", options);
        RNActivity activity = Robolectric.buildActivity(RNActivity.class, intent).setup().get();
        // Native modules act on React's current activity, so a script run before this would find
        // another screen.
        Host.idleUntil("React to know the current activity", () -> AppStart.reactContext().getCurrentActivity() == activity);
        return activity;
    }

    /** Home past the guide, once React has it as the current activity. */
    private MainActivity homeScreen() {
        // Skips the guide so the home screen shown is the normal one.
        KVUtils.putBoolean("hasGuidanceDone_1.2.0", true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Host.idleUntil("React to know the current activity", () -> AppStart.reactContext().getCurrentActivity() == activity);
        return activity;
    }

    @Test
    public void configureConstantsPointJsAtTheAppsServerAndModuleLoadingCompleted() throws Exception {
        // The splash only opens MainActivity after every module called configure.loadModuleCompleted.
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Reads constants two modules export and stores them for the assertions.
        AppStart.runJs("NativeModules.bridge.storageSave('server', NativeModules.businessConfigure.serverAddress);"
                + "NativeModules.bridge.storageSave('pkg', NativeModules.configure.packageName);");
        // The JS server address must equal the base URL Java uses, which points at the local
        // server.
        assertEquals(Constant.Api.BASE_URL, saved("server"));
        assertTrue(saved("server").startsWith("http://127.0.0.1:" + local.server.getPort()));
        assertEquals("com.solreren.az", saved("pkg"));
    }

    @Test
    public void storageSaveAndLoadShareTheAppsKeyValueStore() throws Exception {
        KVUtils.putString("fromJava", "ivory");
        // storageLoad hands the Java-written value to its callback, which echoes it back under
        // "echo".
        AppStart.runJs("NativeModules.bridge.storageSave('fromJs', 'blush');"
                + "NativeModules.bridge.storageLoad('fromJava', function (v) {"
                + "  NativeModules.bridge.storageSave('echo', v); });");
        // Both directions go through one store: JS writes "blush", and reads "ivory" that Java
        // wrote.
        assertEquals("blush", saved("fromJs"));
        assertEquals("ivory", saved("echo"));
    }

    @Test
    public void routerOpenPageStartsTheNamedReactScreenOverTheCurrentActivity() throws Exception {
        MainActivity activity = homeScreen();
        // No animation type: a missing trailing argument reaches Java as null.
        AppStart.runJs("NativeModules.router.openPage('styleGallery', {from: 'home'});");
        // The page opens over the current home activity, so its start is recorded there.
        Intent started = Host.nextStarted(activity);
        assertEquals(RNActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("styleGallery", started.getStringExtra("rn_module_name"));
        Bundle options = started.getBundleExtra("rn_launch_options");
        // The JS object arrives as the launch options bundle.
        assertEquals("home", options.getString("from"));
    }

    @Test
    public void routerLoginSettlesWhenTheLoginPageFinishes() throws Exception {
        RNActivity activity = reactScreen("styleGallery", null);
        // The rejection handler stores the error code so the test can see how the promise settled.
        AppStart.runJs("NativeModules.router.login(null).then(null, function (e) {"
                + "  NativeModules.bridge.storageSave('login', 'rejected ' + e.code); });");
        // The login page is itself an RN screen, module "login".
        Intent login = Host.nextStarted(activity);
        assertEquals("login", login.getStringExtra("rn_module_name"));
        // A cancelled result from the login page rejects the promise with code 0.
        shadowOf(activity).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertEquals("rejected 0", saved("login"));
    }

    @Test
    public void numericLaunchOptionReachesJsAsANumber() throws Exception {
        // Registers a component whose render stores the type and value of two properties.
        AppStart.runJs("AppRegistry.registerComponent('idCheck', function () { return function (props) {"
                + "  NativeModules.bridge.storageSave('id', typeof props.id + ' ' + props.id);"
                + "  NativeModules.bridge.storageSave('price', typeof props.price + ' ' + props.price); }; });");
        Bundle options = new Bundle();
        // Both values are put as strings; the assertions expect numbers, and 120.0 prints as 120
        // in JS.
        options.putString("id", "77");
        options.putString("price", "120.0");
        reactScreen("idCheck", options);
        assertEquals("number 77", saved("id"));
        assertEquals("number 120", saved("price"));
    }

    @Test
    public void routerOpenPagePassesAnArrayOfNumbersAsText() throws Exception {
        MainActivity activity = homeScreen();
        // An array of numbers in the page options arrives as a list of strings.
        AppStart.runJs("NativeModules.router.openPage('styleGallery', {sizes: [2, 4]});");
        Bundle options = Host.nextStarted(activity).getBundleExtra("rn_launch_options");
        assertEquals(Arrays.asList("2", "4"), options.getStringArrayList("sizes"));
    }

    @Test
    public void cacheClearAsksAndOnOkClearsTheCachesAndResetsItsFlags() throws Exception {
        // Set false so that seeing it true later shows the clear reset it.
        KVUtils.putBoolean("productListShowFreeSwatch", false);
        reactScreen("styleGallery", null);
        // cacheClear first asks in a dialog; nothing is cleared until the positive button is
        // clicked.
        AppStart.runJs("NativeModules.bridge.cacheClear();");
        Host.idleUntil("the clear cache question", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idleUntil("the caches to clear", () -> KVUtils.getBoolean("productListShowFreeSwatch"));
    }

    @Test
    public void httpBridgeResolvesServerJsonAndRejectsWithTheStatusCode() throws Exception {
        // The known path resolves with the server JSON, whose keys here are just "list"; the
        // unknown one rejects with the status as code and the message in userInfo.
        AppStart.runJs("NativeModules.http.GET('top_bar', null).then(function (r) {"
                + "  NativeModules.bridge.storageSave('ok', Object.keys(r).join(','));"
                + "});"
                + "NativeModules.http.GET('no/such/thing', null).then(function () {"
                + "  NativeModules.bridge.storageSave('bad', 'resolved');"
                + "}, function (e) {"
                + "  NativeModules.bridge.storageSave('bad', e.code + ':' + e.userInfo.msg);"
                + "});");
        assertEquals("list", saved("ok"));
        // A missing path rejects with code 404 and message "Not found".
        assertEquals("404:Not found", saved("bad"));
        assertTrue(local.server.served().contains("GET /1.0/top_bar"));
    }

    @Test
    public void getQueryValuesReachTheServerWhole() throws Exception {
        // Both bridges must send the value with its space and "&" intact, so the server's echoed q
        // equals the sent text.
        AppStart.runJs("NativeModules.bridge.GET('search', {q: 'lace & tulle'}).then(function (r) {"
                + "  NativeModules.bridge.storageSave('bridgeQ', r.q); });"
                + "NativeModules.http.GET('search', {q: 'lace & tulle'}).then(function (r) {"
                + "  NativeModules.bridge.storageSave('httpQ', r.q); });");
        assertEquals("lace & tulle", saved("bridgeQ"));
        assertEquals("lace & tulle", saved("httpQ"));
    }

    @Test
    public void pushLinkWithADotInItsPathReachesJsAsADeepLink() throws Exception {
        // The listener removes itself after the first event and stores the link it carries.
        AppStart.runJs("var sub = DeviceEventEmitter.addListener('AZAirshipDeepLinkEvent', function (e) {"
                + "  sub.remove(); NativeModules.bridge.storageSave('deepLink', e.deepLink); });");
        String link = "https://www.solreren.com/all/sale.html";
        // Home opened with a push_url hands the link to JS as a deep link event, even with ".html"
        // at the end of its path.
        Robolectric.buildActivity(MainActivity.class, new Intent(main).putExtra("push_url", link)).setup();
        assertEquals(link, saved("deepLink"));
    }

    @Test
    public void timerStartedFromJsEmitsServerTimeEventsToJsListeners() throws Exception {
        // The listener stores the serverTime of the first second-change event after the timer
        // starts from 1600000000.
        AppStart.runJs("var sub = DeviceEventEmitter.addListener('AZTimerSecondChangeEvent', function (e) {"
                + "  sub.remove();"
                + "  NativeModules.bridge.storageSave('serverTime', String(e.serverTime));"
                + "});"
                + "NativeModules.appEventEmitter.startTimer(1600000000);");
        // The first event may come a few seconds after the start time, so the value must lie
        // within 5 of it.
        assertEquals(1600000000d, Double.parseDouble(saved("serverTime")), 5d);
    }
}
