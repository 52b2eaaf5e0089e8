// Stand-in for React Native's NativeModuleCallExceptionHandler (com.facebook.react.bridge, RN 0.63),
// not served here: the real AAR needs Android-only native libraries.
package com.facebook.react.bridge;

/**
 * Gets the exceptions thrown by native module calls and by the bundles' JS.
 */
public interface NativeModuleCallExceptionHandler {

    void handleException(Exception e);
}
