/*
 * Robolectric tests for the two update paths. Each test edits the local server's JSON data before
 * the app starts, so that the server offers an update. The forced app update test raises the
 * minimum version and checks that the blocking dialog stays up and opens the store page. The
 * bundle test builds home-2.zip from the packaged home bundle and offers it first with a wrong
 * check code, then without one. It then checks which version BundleInfoUtils records and which
 * bundle the next start runs.
 */
package com.solreren.az.shell;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.solreren.az.AppStart;
import com.solreren.az.Host;
import com.solreren.az.LocalServerRule;
import com.solreren.az.R;
import com.solreren.az.manager.BundleInfoUtils;
import com.solreren.az.manager.RNBundleManager;
import com.solreren.az.ui.MainActivity;
import com.solreren.az.utils.FileUtil;
import com.solreren.az.utils.KVUtils;
import com.solreren.az.widget.dialog.ToastDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import server.LocalServer;

/** The forced app update and the hot RN bundle update, offered by the local server's data as set here. */
@RunWith(RobolectricTestRunner.class)
public class UpdatesTest {

    @Rule
    public final LocalServerRule local = new LocalServerRule();

    @Test
    public void forcedUpdateBlocksTheAppWithADialogThatOpensTheStorePage() {
        // The edits change the data object the server answers with, so they must be made before
        // the app is started.
        JsonObject update = local.server.data().getAsJsonObject("app_update");
        update.addProperty("force", true);
        update.addProperty("min_version", "9.0.0");
        KVUtils.putBoolean("hasGuidanceDone_1.2.0", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppStart.throughSplash()).setup().get();
        Host.idleUntil("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof ToastDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Neither back nor the ok button may dismiss it; it must still be showing after both.
        dialog.onBackPressed(); // neither back nor the button closes it
        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(dialog.isShowing());
        // The ok button must open the store page for the app's own package id.
        assertEquals("market://details?id=com.solreren.az", Host.nextStarted(main).getDataString());
    }

    @Test
    public void newerBundleIsCheckedRecordedAndLoadedOnTheNextStartUnlessItsCheckCodeIsWrong() throws Exception {
        // The packaged home bundle with one change: it stores a marker when it runs.
        File served = new File(LocalServer.class.getResource("/server/data.json").toURI()).getParentFile();
        File zip = new File(served, "bundles/home-2.zip");
        byte[] change = "\nNativeModules.bridge.storageSave('homeVersion', '2');\n".getBytes(UTF_8);
        zip.getParentFile().mkdirs();
        // Copies every entry of the packaged bundle and appends the marker script to each file
        // entry; directory entries get no extra bytes.
        try (ZipInputStream in = new ZipInputStream(new FileInputStream("src/main/assets/rn_bundle/home/home.zip"));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(in.readAllBytes());
                out.write(entry.isDirectory() ? new byte[0] : change);
            }
        }
        JsonObject offer = new JsonObject();
        offer.addProperty("module_name", "home");
        offer.addProperty("main_version", 2);
        offer.addProperty("file", zip.getName());
        // A 40-character value, the length of a SHA-1 hex digest, that does not match the zip's
        // SHA-1; the download must therefore be rejected.
        offer.addProperty("check_code", "0123456789012345678901234567890123456789");
        local.server.data().getAsJsonArray("bundles").add(offer);

        // A wrong check code: the download is dropped and the packaged bundle stays recorded.
        AppStart.throughSplash();
        // The wait ends only when the zip has been served and the download directory is empty
        // again, which shows the rejected file was removed.
        Host.idleUntil("the download to be handled", () -> local.server.served().contains("GET /1.0/files/bundles/home-2.zip")
                && FileUtil.getBundleDownloadFileDir(null).list().length == 0);
        // The recorded main version stays 1, the version of the packaged bundle.
        assertEquals(1, BundleInfoUtils.getLocalMainVersion());

        // Without check_code, the download is accepted; the recorded check code must then equal
        // the SHA-1 the app computed for the served zip.
        offer.remove("check_code");
        AppStart.throughSplash();
        Host.idleUntil("the new bundle to be recorded", () -> BundleInfoUtils.getLocalMainVersion() == 2);
        assertEquals(FileUtil.getFileSha1(zip), RNBundleManager.getBundleInfoByModuleName("home").getCheckCode());

        // The next start runs the new home bundle.
        KVUtils.removeKey(Collections.singletonList("homeVersion"));
        AppStart.throughSplash();
        // Read right after throughSplash with no wait, so the new bundle must have run by the time
        // that call returns.
        assertEquals("2", KVUtils.getString("homeVersion"));
    }
}
