package com.android.widgets.library.countdownview;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts down on the main thread: onTick every interval with the time left, then onFinish once.
 * Unlike android.os.CountDownTimer it can be stopped and started again; each start counts the
 * full time again from that moment.
 */
public abstract class CustomCountDownTimer {

    private final long mMillisInFuture;
    private final long mCountDownInterval;
    private long mStopTimeInFuture;
    private boolean mRunning;
    private int mStartCount;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
            if (millisLeft <= 0) {
                mRunning = false;
                onFinish();
                return;
            }
            long tickStart = SystemClock.elapsedRealtime();
            int startCount = mStartCount;
            onTick(millisLeft);
            if (!mRunning || startCount != mStartCount) {
                // onTick stopped or restarted the timer.
                return;
            }
            // The next tick is due one interval later, less the time onTick took, but never after
            // the end. For example, 2500 ms left with a 1000 ms interval ticks at 1500, 500, then
            // finishes.
            long delay = mCountDownInterval - (SystemClock.elapsedRealtime() - tickStart);
            if (millisLeft < mCountDownInterval) {
                delay = millisLeft - (SystemClock.elapsedRealtime() - tickStart);
            }
            mHandler.postDelayed(this, Math.max(delay, 0));
        }
    };

    /**
     * @param millisInFuture    total time in milliseconds
     * @param countDownInterval time between two onTick calls in milliseconds
     */
    public CustomCountDownTimer(long millisInFuture, int countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountDownInterval = countDownInterval;
    }

    /**
     * Starts (or restarts) the countdown. The first onTick comes one interval after the start.
     */
    public void start() {
        mHandler.removeCallbacks(mTick);
        mStartCount++;
        if (mMillisInFuture <= 0) {
            mRunning = false;
            onFinish();
            return;
        }
        mRunning = true;
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.postDelayed(mTick, Math.min(mCountDownInterval, mMillisInFuture));
    }

    /**
     * Stops without calling onFinish. Safe to call from onTick or onFinish, or when not running.
     */
    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
