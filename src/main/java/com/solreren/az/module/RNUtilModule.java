/*
 * Exposes a React Native bridge module, reached from JavaScript as Util, with two script-callable
 * methods.
 */
package com.solreren.az.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class RNUtilModule extends ReactContextBaseJavaModule {


    public RNUtilModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Script looks modules up by this string, so changing it breaks existing calls.
     */
    @Override
    public String getName() {
        return "Util";
    }

    @ReactMethod
    public void goDesktop() {
    }

    @ReactMethod
    public void exitApp() {
    }
}
