// Stand-in for React Native's UiThreadUtil (com.facebook.react.bridge, RN 0.63), not served here:
// the real AAR needs Android-only native libraries.
package com.facebook.react.bridge;

import android.os.Handler;
import android.os.Looper;

public class UiThreadUtil {

    /**
     * Always posts to the main looper, even when called on the main thread.
     */
    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
