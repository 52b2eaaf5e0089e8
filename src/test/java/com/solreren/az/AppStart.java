package com.solreren.az;

import static java.nio.charset.StandardCharsets.UTF_8;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.ReactContext;
import com.solreren.az.manager.RNInstanceManager;
import com.solreren.az.ui.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** The app's start as the launcher makes it, and a way to run a script in its JS context. */
public final class AppStart {

    private AppStart() {
    }

    /** Launches the splash and returns the intent it opens MainActivity with (RN loaded). */
    public static Intent throughSplash() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashActivity.class);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        return Host.nextStarted(splash);
    }

    public static ReactContext reactContext() {
        return RNInstanceManager.getCurReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    }

    /** Runs the script in the running JS context, as a bundle is loaded. */
    public static void runJs(String script) throws IOException {
        File file = File.createTempFile("snippet", ".js");
        file.deleteOnExit();
        Files.write(file.toPath(), script.getBytes(UTF_8));
        JSBundleLoader.createFileLoader(file.getPath()).loadScript(reactContext().getCatalystInstance());
    }

    /** The fragment of the activity that is added and shown. */
    public static Fragment shownFragment(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isAdded() && !fragment.isHidden() && fragment.getArguments() != null) {
                return fragment;
            }
        }
        return null;
    }
}
