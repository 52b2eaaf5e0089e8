/*
 * Process-wide clock that, once seeded, adds one second to curTime every 1000 ms and passes the
 * new value to each registered listener. Ticks come from a self-rescheduling Handler message.
 * startTimer restarts that chain and stopTimer removes it. Removing the last listener also stops
 * the clock.
 */
package com.solreren.az.utils;

import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 计时器
 */
public class TimerHelper {

    private static TimerHelper instance;

    private long curTime;

    /**
     * A copy-on-write list, so listeners can be added or removed while callbackCurTime is
     * iterating.
     */
    private List<TimerLister> timerListerList;

    private boolean isStop = true;

    private final int MSG = 1;

    private final int mCountdownInterval = 1000;

    /**
     * Lazily creates the single instance under a class lock. Its Handler binds to the Looper of
     * the thread that makes the first call.
     */
    public static TimerHelper getInstance() {
        if (instance == null) {
            synchronized (TimerHelper.class) {
                if (instance == null) {
                    instance = new TimerHelper();
                }
            }
        }
        return instance;
    }

    private TimerHelper() {
        timerListerList = new CopyOnWriteArrayList<>();
    }

    /**
     * Each tick adds 1000 before checking isStop. A tick that runs after a stop still advances
     * curTime, but it neither notifies nor reschedules.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (TimerHelper.this) {
                curTime += mCountdownInterval;
                if (isStop) return;
                callbackCurTime(curTime);
                sendMessageDelayed(obtainMessage(MSG), mCountdownInterval);
            }
        }
    };


    private void callbackCurTime(long curTime) {
        for (TimerLister timerLister : timerListerList) {
            if (timerLister != null) {
                timerLister.onResult(curTime);
            }
        }
    }

    /**
     * Non-positive times are ignored. While running, a time less than 2000 ms from the current
     * value is ignored to avoid restarts over small drift. For example, when running at 10000,
     * startTimer(11500) changes nothing and startTimer(13000) reseeds. The first message is
     * immediate, so startTimer(13000) reports 14000 at once and 15000 one second later.
     */
    public void startTimer(long time) {
        if (time <= 0) return;
        L.v("AzReact", "TimerHelper=====> startTimer  curTime: " + time);
        long t = Math.abs(time - curTime);
        //减少需要的误差范围
        if (t < 2000 && !isStop) {
            return;
        }
        curTime = time;
        // Removing pending ticks before sending the new one keeps a single message chain, so the
        // clock never advances twice per second.
        stopTimer();
        isStop = false;
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
    }

    public void stopTimer() {
        isStop = true;
        mHandler.removeMessages(MSG);
    }

    public long getCurTime() {
        return curTime;
    }

    public boolean isContainsListener(TimerLister timerLister) {
        return timerListerList.contains(timerLister);
    }

    public void addTimerListener(TimerLister timerLister) {
        if (timerLister == null) return;
        if (!isContainsListener(timerLister)) {
            timerListerList.add(timerLister);
        }
    }

    /**
     * Calling this with an empty list of listeners stops the timer, even for a null or unknown
     * listener.
     */
    public void removeTimerListener(TimerLister timerLister) {
        if (timerLister != null && isContainsListener(timerLister)) {
            timerListerList.remove(timerLister);
        }
        if (timerListerList.isEmpty()) {
            stopTimer();
        }
    }

    public interface TimerLister {
        void onResult(long time);
    }


}
