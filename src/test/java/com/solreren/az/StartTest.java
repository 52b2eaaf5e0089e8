package com.solreren.az;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solreren.az.base.Config;
import com.solreren.az.ui.MainActivity;
import com.solreren.az.ui.SplashActivity;
import com.solreren.az.utils.KVUtils;

import org.junit.After;
import org.junit.Before;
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
import java.net.Proxy;
import java.time.Duration;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.LocalServer;

/**
 * The program's start, as a launcher starts it: the server replacement on 127.0.0.1, the app
 * pointed at it through its own host setting, SplashActivity launched with the launcher's intent
 * and followed to MainActivity. Each screen reached is drawn to target/screens/NAME.png.
 * `mvn test -Dtest=StartTest` is the start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    private final List<URI> requests = Collections.synchronizedList(new ArrayList<>());
    private ProxySelector previousSelector;
    private LocalServer server;

    @Before
    public void startServer() throws IOException {
        // Every connection OkHttp and HttpURLConnection open asks the default selector first.
        previousSelector = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                requests.add(uri);
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        server = LocalServer.start(0);
        String host = "http://127.0.0.1:" + server.getPort();
        KVUtils.putString("currentApiHost", host);
        KVUtils.putString("currentWebHost", host);
        Config.updateHost();
    }

    @After
    public void stopServer() {
        server.stop();
        ProxySelector.setDefault(previousSelector);
    }

    @Test
    public void launcherStartReachesTheHomeTabThroughTheLocalServerOnly() throws Exception {
        List<String> passed = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashActivity.class);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        screen(splash, passed);

        Intent next = waitForStartedActivity(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idleFor(2000);
        screen(main, passed);

        // A first run opens the guide over the home screen.
        Intent guide = waitForStartedActivity(main);
        Class<? extends Activity> guideClass = Class.forName(guide.getComponent().getClassName()).asSubclass(Activity.class);
        screen(Robolectric.buildActivity(guideClass, guide).setup().get(), passed);
        System.out.println("Screens passed: " + String.join(" -> ", passed));

        assertEquals("home", shownTab(main).getArguments().getString("rn_module_name"));
        synchronized (requests) {
            for (URI uri : requests) {
                assertEquals(uri.toString(), "127.0.0.1", uri.getHost());
            }
        }
        assertTrue(server.served().contains("GET /1.0/app-patch"));
        assertTrue(server.served().contains("GET /1.0/app-detect-upgrade"));
    }

    private static Fragment shownTab(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isAdded() && !fragment.isHidden() && fragment.getArguments() != null) {
                return fragment;
            }
        }
        throw new AssertionError("no tab shown");
    }

    /**
     * Runs the main looper, its clock moving with real time, while the app's background work goes on,
     * until the activity starts another.
     */
    private static Intent waitForStartedActivity(Activity from) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Intent started = shadowOf(from).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(20);
        }
        throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
    }

    private static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private static void screen(Activity activity, List<String> passed) throws IOException {
        String name = activity.getClass().getSimpleName();
        passed.add(name);
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth() > 0 ? decor.getWidth() : 720;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
