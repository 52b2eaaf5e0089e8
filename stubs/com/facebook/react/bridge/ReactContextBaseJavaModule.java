// Stand-in for React Native's ReactContextBaseJavaModule (com.facebook.react.bridge, RN 0.63), not
// served here: the real AAR needs Android-only native libraries.
package com.facebook.react.bridge;

import android.app.Activity;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * Base of the app's native modules: its @ReactMethod methods and getConstants() entries appear
 * in JS as NativeModules.&lt;getName()&gt;.
 */
public abstract class ReactContextBaseJavaModule implements NativeModule {

    private final ReactApplicationContext mReactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        mReactApplicationContext = reactContext;
    }

    /**
     * Read once, when the module is registered with JS.
     */
    @Nullable
    public Map<String, Object> getConstants() {
        return null;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return mReactApplicationContext;
    }

    @Nullable
    protected final Activity getCurrentActivity() {
        return mReactApplicationContext.getCurrentActivity();
    }
}
