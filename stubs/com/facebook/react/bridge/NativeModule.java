// Stand-in for React Native's NativeModule (com.facebook.react.bridge, RN 0.63), not served here:
// the real AAR needs Android-only native libraries.
package com.facebook.react.bridge;

/**
 * A Java module that bundles reach as NativeModules.&lt;getName()&gt;.
 */
public interface NativeModule {

    String getName();
}
