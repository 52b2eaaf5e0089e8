// Stand-in for EasySnackBar (com.sun.easysnackbar), not served here: a bar with a custom content
// view, shown at the top or bottom of the window's content and dismissed after its duration
// (Snackbar's durations: 0 long, -1 short, -2 until dismissed).
package com.sun.easysnackbar;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class EasySnackBar {

    private static final int LENGTH_LONG_MILLIS = 2750;
    private static final int LENGTH_SHORT_MILLIS = 1500;

    private final ViewGroup parent;
    private final View content;
    private final int duration;
    private final boolean top;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissRunnable = this::dismiss;

    private EasySnackBar(ViewGroup parent, View content, int duration, boolean top) {
        this.parent = parent;
        this.content = content;
        this.duration = duration;
        this.top = top;
    }

    public static View convertToContentView(View view, int layoutId) {
        return LayoutInflater.from(view.getContext()).inflate(layoutId, findParent(view), false);
    }

    public static EasySnackBar make(View view, View content, int duration, boolean top) {
        return new EasySnackBar(findParent(view), content, duration, top);
    }

    private static ViewGroup findParent(View view) {
        View contentFrame = view.getRootView().findViewById(android.R.id.content);
        return contentFrame instanceof ViewGroup ? (ViewGroup) contentFrame : (ViewGroup) view.getRootView();
    }

    public void show() {
        if (isShown()) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                top ? Gravity.TOP : Gravity.BOTTOM);
        parent.addView(content, params);
        if (duration != -2) {
            // Any duration other than -1 and -2 dismisses after the long time here, while Snackbar
            // takes a positive duration as milliseconds.
            handler.postDelayed(dismissRunnable, duration == -1 ? LENGTH_SHORT_MILLIS : LENGTH_LONG_MILLIS);
        }
    }

    public boolean isShown() {
        return content.getParent() != null;
    }

    public void dismiss() {
        handler.removeCallbacks(dismissRunnable);
        if (content.getParent() == parent) {
            parent.removeView(content);
        }
    }
}
