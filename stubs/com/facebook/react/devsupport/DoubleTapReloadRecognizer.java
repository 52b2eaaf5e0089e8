// Stand-in for React Native's DoubleTapReloadRecognizer (com.facebook.react.devsupport, RN 0.63),
// not served here: the real AAR needs Android-only native libraries.
package com.facebook.react.devsupport;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Tells when R was pressed twice within 200 ms outside a text field (developer reload).
 */
public class DoubleTapReloadRecognizer {

    private static final long DOUBLE_TAP_DELAY = 200;

    private long mLastRTime = -1;

    public boolean didDoubleTapR(int keyCode, View view) {
        if (keyCode != KeyEvent.KEYCODE_R || view instanceof EditText) {
            return false;
        }
        long now = SystemClock.uptimeMillis();
        if (mLastRTime >= 0 && now - mLastRTime <= DOUBLE_TAP_DELAY) {
            mLastRTime = -1;
            return true;
        }
        mLastRTime = now;
        return false;
    }
}
