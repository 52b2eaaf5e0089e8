/*
 * Keeps the process-wide instance, tracks the foreground activity through lifecycle callbacks, and
 * serves as Fresco's trim registry. onCreate publishes the static instance and registers the
 * tracker before Config.init runs, passing itself as both arguments. The system's trim level is
 * mapped to one MemoryTrimType, and every registered trimmable receives that type.
 */
package com.solreren.az.base;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.os.Bundle;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Application named in the manifest. It runs Config.init once, keeps the foreground activity
 * for getTopActivity, and passes the system's memory-trim calls on to Fresco's caches.
 */
public class SolrerenApplication extends Application implements MemoryTrimmableRegistry {

    /**
     * Set in onCreate, so getApplication returns null if it is called before that.
     */
    private static SolrerenApplication sApplication;

    /**
     * The most recently created, started or resumed activity that is not yet destroyed.
     */
    private WeakReference<Activity> mTopActivity;

    /**
     * Copy-on-write, so the loop in onTrimMemory works on a snapshot and cannot throw
     * ConcurrentModificationException while trimmables register or unregister.
     */
    private final List<MemoryTrimmable> mTrimmables = new CopyOnWriteArrayList<>();

    public static SolrerenApplication getApplication() {
        return sApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before Config.init, so getApplication already returns this instance during that
        // call.
        sApplication = this;
        // Registered before Config.init, so any activity created from then on is tracked.
        registerActivityLifecycleCallbacks(new TopActivityTracker());
        Config.init(this, this);
    }

    /**
     * Null when no activity is alive.
     */
    public Activity getTopActivity() {
        // The reference is weak, so an activity that has been garbage-collected also yields null
        // here.
        return mTopActivity == null ? null : mTopActivity.get();
    }

    @Override
    public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
        mTrimmables.add(trimmable);
    }

    @Override
    public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
        mTrimmables.remove(trimmable);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        MemoryTrimType type;
        // Levels are checked from most to least severe, so each level lands in the first band it
        // reaches. TRIM_MEMORY_COMPLETE (80) is the background low-memory case. MODERATE (60),
        // BACKGROUND (40) and UI_HIDDEN (20) all count as backgrounded. RUNNING_CRITICAL (15) is
        // critically low in the foreground. RUNNING_LOW (10) and RUNNING_MODERATE (5) fall to the
        // last case.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {
            type = MemoryTrimType.OnSystemLowMemoryWhileAppInBackground;
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            type = MemoryTrimType.OnAppBackgrounded;
        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            type = MemoryTrimType.OnSystemMemoryCriticallyLowWhileAppInForeground;
        } else {
            type = MemoryTrimType.OnSystemLowMemoryWhileAppInForeground;
        }
        // Every registered trimmable gets the same type; one that registers while this loop runs
        // is not in the snapshot and is skipped this time.
        for (MemoryTrimmable trimmable : mTrimmables) {
            trimmable.trim(type);
        }
    }

    /**
     * Create, start and resume each move the top reference to that activity; pause, stop and state
     * saving leave it alone, so a stopped activity stays top until another one is created, started
     * or resumed, or it is destroyed.
     */
    private class TopActivityTracker implements ActivityLifecycleCallbacks {

        private void setTop(Activity activity) {
            mTopActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            setTop(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            setTop(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            setTop(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Cleared only when the destroyed activity is the current top; destroying any other
            // activity keeps the reference.
            if (getTopActivity() == activity) {
                mTopActivity = null;
            }
        }
    }
}
