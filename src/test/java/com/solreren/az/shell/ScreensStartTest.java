/*
 * Smoke test that reads the app's activities from its own package info and starts each one whose
 * name has the app's package prefix. Each activity gets the extras that callersIntent builds for
 * it, and the test then checks that its content view has children. Failures are collected instead
 * of thrown, so a single run lists every broken screen. describe reduces each throwable to its
 * cause chain plus the top frames of the deepest cause. NATIVE graphics mode gives the bitmap that
 * callersIntent creates and compresses real pixel data.
 */
package com.solreren.az.shell;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;

import com.solreren.az.Host;
import com.solreren.az.LocalServerRule;
import com.solreren.az.bean.SortTypesBean;
import com.solreren.az.bean.UrlHistory;
import com.solreren.az.utils.JsonUtil;

import com.google.gson.reflect.TypeToken;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every activity of the manifest starts with the extras its callers give and shows its layout.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensStartTest {

    /**
     * Provides the base URL that callersIntent puts into web and image extras.
     */
    @Rule
    public final LocalServerRule local = new LocalServerRule();

    @Test
    public void everyActivityOfTheManifestInflatesItsLayout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // GET_ACTIVITIES is needed; without it the activities field of the returned PackageInfo is
        // null.
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        List<String> failed = new ArrayList<>();
        int started = 0;
        for (ActivityInfo info : activities) {
            // Only the app's own activities are started; every other manifest entry is skipped and
            // not counted.
            if (!info.name.startsWith("com.solreren.az")) {
                continue;
            }
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
                Intent intent = callersIntent(app, type);
                // setup() takes the activity through create, start, resume and visible, so errors
                // from any of these steps are caught below.
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                Host.idleFor(100);
                ViewGroup content = activity.findViewById(android.R.id.content);
                // ParseDeepLinkActivity has no layout: it routes and finishes.
                if (content.getChildCount() == 0 && !activity.isFinishing()) {
                    failed.add(info.name + ": no content");
                }
                // Counted only when no exception was thrown. The check that more than 50 started
                // catches a loop that silently skipped almost everything.
                started++;
            } catch (Throwable e) {
                failed.add(describe(info.name, e));
            }
        }
        // The assertion message joins every failure on its own line.
        assertTrue(String.join("\n", failed), failed.isEmpty());
        assertTrue(started > 50);
    }

    /** The intent the app's own callers start the activity with. */
    private Intent callersIntent(Application app, Class<? extends Activity> type) throws Exception {
        Intent intent = new Intent(app, type);
        // Web pages and images point at the local server, so activities that load them get real
        // responses.
        String base = local.server.getBaseUrl();
        // The switch keys on the simple class name; any activity not listed here gets an intent
        // with no extras.
        switch (type.getSimpleName()) {
            case "WebActivity":
                intent.putExtra("argumentUrl", base + "files/pages/help");
                break;
            case "CheckoutSuccessActivity":
                intent.putExtra("order_amount", "129.00");
                break;
            case "FbLoginWithPasswordActivity":
            case "FbLoginWithEmailActivity":
                intent.putExtra("data", "demo@example.com");
                break;
            case "ImagePreviewActivity":
                intent.putExtra("index", 0);
                intent.putStringArrayListExtra("data", new ArrayList<>(Collections.singletonList(base + "files/images/a.jpg")));
                break;
            case "RequestDetailActivity":
                UrlHistory history = new UrlHistory();
                history.setMethod("GET");
                history.setUrl(base + "me");
                history.setResponseCode(200);
                history.setBody("{}");
                intent.putExtra("data", history);
                break;
            case "SortByActivity":
                ArrayList<SortTypesBean> sorts = JsonUtil.fromJson(
                        "[{\"key\":\"popular\",\"name\":\"Most popular\",\"is_default\":true},{\"key\":\"new\",\"name\":\"Newest\"}]",
                        new TypeToken<ArrayList<SortTypesBean>>() { }.getType());
                intent.putExtra("data", sorts);
                intent.putExtra("sort", "popular");
                break;
            case "StyleGalleryUploadImageActivity":
                // A real 40 by 60 PNG is written to a temp file, so the activity receives a file
                // URI that it can actually decode.
                File image = File.createTempFile("gallery", ".png");
                try (OutputStream out = new FileOutputStream(image)) {
                    Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                intent.putExtra("data", Uri.fromFile(image).toString());
                break;
            case "RNActivity":
                intent.putExtra("rn_module_name", "styleGallery");
                break;
            default:
                break;
        }
        return intent;
    }

    /**
     * For example, a RuntimeException caused by an IOException gives the name line, one "caused
     * by" line, and then up to six frames of the IOException.
     */
    private static String describe(String name, Throwable e) {
        StringBuilder trace = new StringBuilder(name + ": " + e);
        Throwable root = e;
        for (Throwable c = e.getCause(); c != null; c = c.getCause()) {
            trace.append("\n   caused by ").append(c);
            root = c;
        }
        // The frames come from the deepest cause, where the failure began, not from the outer
        // wrapper.
        StackTraceElement[] st = root.getStackTrace();
        for (int i = 0; i < Math.min(6, st.length); i++) {
            trace.append("\n     at ").append(st[i]);
        }
        return trace.toString();
    }
}
