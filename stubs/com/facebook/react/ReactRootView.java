// Stand-in for React Native's ReactRootView (com.facebook.react, RN 0.63), not served here: the real
// AAR needs Android-only native libraries. No renderer is rebuilt: the view stays empty, and
// startReactApplication only runs the app key the bundles registered (AppRegistry.runApplication).
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ReactContext;

import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

public class ReactRootView extends FrameLayout {

    private static final AtomicInteger sNextRootTag = new AtomicInteger(1);

    private final int mRootViewTag = sNextRootTag.getAndAdd(10);
    private ReactInstanceManager mReactInstanceManager;
    private ReactInstanceManager.ReactInstanceEventListener mPendingStart;

    public ReactRootView(Context context) {
        super(context);
    }

    public ReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReactRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs appKey with the launch options as its initial props, now if the context exists, else
     * as soon as it is initialized.
     */
    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName,
                                      @Nullable Bundle initialProperties) {
        mReactInstanceManager = reactInstanceManager;
        ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
        if (reactContext != null) {
            runApplication(reactContext, moduleName, initialProperties);
            return;
        }
        mPendingStart = new ReactInstanceManager.ReactInstanceEventListener() {
            @Override
            public void onReactContextInitialized(ReactContext context) {
                reactInstanceManager.removeReactInstanceEventListener(this);
                mPendingStart = null;
                runApplication(context, moduleName, initialProperties);
            }
        };
        reactInstanceManager.addReactInstanceEventListener(mPendingStart);
    }

    private void runApplication(ReactContext reactContext, String moduleName, @Nullable Bundle initialProperties) {
        if (reactContext.hasActiveCatalystInstance()) {
            reactContext.getCatalystInstance().runApplication(moduleName, mRootViewTag, initialProperties);
        }
    }

    public void unmountReactApplication() {
        if (mReactInstanceManager != null && mPendingStart != null) {
            mReactInstanceManager.removeReactInstanceEventListener(mPendingStart);
        }
        mPendingStart = null;
        mReactInstanceManager = null;
    }
}
