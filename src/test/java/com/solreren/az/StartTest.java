package com.solreren.az;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.solreren.az.ui.GuideActivity;
import com.solreren.az.ui.MainActivity;
import com.solreren.az.ui.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * The program's start, as a launcher starts it: the server replacement on 127.0.0.1 with the app
 * pointed at it (LocalServerRule), SplashActivity launched with the launcher's intent and followed
 * to MainActivity. Each screen reached is drawn to target/screens/NAME.png.
 * `mvn test -Dtest=StartTest` is the start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Rule
    public final LocalServerRule local = new LocalServerRule();

    @Test
    public void launcherStartReachesTheHomeTabThroughTheLocalServerOnly() throws Exception {
        List<String> passed = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashActivity.class);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        screen(splash, passed);

        // Host.nextStarted reads the intent the splash started, so building MainActivity from it
        // keeps any extras the splash passed.
        Intent next = Host.nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Gives MainActivity's startup requests time to run before the screen is drawn and its
        // next started intent is read.
        Host.idleFor(2000);
        screen(main, passed);

        // A first run opens the guide over the home screen.
        Intent guide = Host.nextStarted(main);
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        screen(Robolectric.buildActivity(GuideActivity.class, guide).setup().get(), passed);
        System.out.println("Screens passed: " + String.join(" -> ", passed));

        assertEquals("home", AppStart.shownFragment(main).getArguments().getString("rn_module_name"));
        // Holds the list's monitor while iterating, so the loop does not race with code that adds
        // connections under the same lock.
        synchronized (local.connections) {
            for (URI uri : local.connections) {
                // The URI string is the assertion message, so a failure names the address that was
                // contacted.
                assertEquals(uri.toString(), "127.0.0.1", uri.getHost());
            }
        }
        assertTrue(local.server.served().contains("GET /1.0/app-patch"));
        assertTrue(local.server.served().contains("GET /1.0/app-detect-upgrade"));
    }

    private static void screen(Activity activity, List<String> passed) throws IOException {
        String name = activity.getClass().getSimpleName();
        passed.add(name);
        View decor = activity.getWindow().getDecorView();
        // A decor view that has not been laid out reports a width or height of 0. 720 by 1280 is
        // used instead, because createBitmap rejects sizes of zero.
        int width = decor.getWidth() > 0 ? decor.getWidth() : 720;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs returns false when the directory already exists. The result is ignored, and a
        // directory that cannot be made shows up as the FileOutputStream failing.
        dir.mkdirs();
        // Each file is named by the activity's simple class name and overwritten on every run. PNG
        // is lossless, so the quality of 100 has no effect.
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
