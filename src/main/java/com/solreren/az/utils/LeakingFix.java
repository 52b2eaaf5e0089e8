package com.solreren.az.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Works around a known framework leak: InputMethodManager keeps the last focused view (and so its
 * destroyed activity) in its mCurRootView / mServedView / mNextServedView fields. When an activity
 * is destroyed, those fields are cleared if they still point into it.
 */
public class LeakingFix {

    private static final String[] IMM_VIEW_FIELDS = {"mCurRootView", "mServedView", "mNextServedView"};

    public static void applyFix(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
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
                fixInputMethodManagerLeak(activity);
            }
        });
    }

    private static void fixInputMethodManagerLeak(Activity destroyed) {
        InputMethodManager imm = (InputMethodManager) destroyed.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (String name : IMM_VIEW_FIELDS) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(imm);
                if (value instanceof View && ((View) value).getContext() == destroyed) {
                    field.set(imm, null);
                }
            } catch (Throwable t) {
                // The field is missing or hidden on this Android version; nothing to clear.
            }
        }
    }
}
