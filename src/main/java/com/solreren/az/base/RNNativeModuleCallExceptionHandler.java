/*
 * Handles exceptions from React Native native module calls by printing the stack trace and logging
 * the message rather than rethrowing them.
 */
package com.solreren.az.base;

import com.solreren.az.utils.L;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;

public class RNNativeModuleCallExceptionHandler implements NativeModuleCallExceptionHandler {
    @Override
    public void handleException(Exception e) {
        e.printStackTrace();
        L.e("handleException=====>" + e.toString());
    }
}
