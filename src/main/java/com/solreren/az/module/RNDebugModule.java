/*
 * Lets JavaScript write messages into the native log through the "nativeDebug" module, with log
 * joining the tag and text into one verbose line.
 */
package com.solreren.az.module;

import com.solreren.az.utils.L;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import javax.annotation.Nonnull;

public class RNDebugModule extends ReactContextBaseJavaModule {
    private static final String REACT_NAME = "nativeDebug";

    public RNDebugModule(@Nonnull ReactApplicationContext context) {
        super(context);
    }

    @ReactMethod
    public void log(String tag, String obj) {
        // Tag and text are joined by concatenation, so a null in either prints as "null".
        L.v("JSlog=====> " + tag + "   " + obj);
    }

    @Nonnull
    @Override
    public String getName() {
        return REACT_NAME;
    }
}
