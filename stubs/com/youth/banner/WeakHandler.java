package com.youth.banner;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for youth Banner 1.4.x (com.youth.banner), not served here: posts the banner's
 * auto-play steps on the main thread. The callers remove their pending steps when they are done
 * (removeCallbacks / removeCallbacksAndMessages), so a plain Handler serves.
 */
public class WeakHandler {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public final boolean post(Runnable r) {
        return mHandler.post(r);
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return mHandler.postDelayed(r, delayMillis);
    }

    public final void removeCallbacks(Runnable r) {
        mHandler.removeCallbacks(r);
    }

    /**
     * A null token removes every pending step.
     */
    public final void removeCallbacksAndMessages(Object token) {
        mHandler.removeCallbacksAndMessages(token);
    }
}
