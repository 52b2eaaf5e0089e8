// Stand-in for React Native's Callback (com.facebook.react.bridge, RN 0.63), not served here: the
// real AAR needs Android-only native libraries.
package com.facebook.react.bridge;

/**
 * A JS function handed to a native method; invoke runs it on the JS thread.
 */
public interface Callback {

    void invoke(Object... args);
}
