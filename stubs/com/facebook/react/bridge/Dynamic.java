// Stand-in for React Native's Dynamic (com.facebook.react.bridge, RN 0.63), not served here: the
// real AAR needs Android-only native libraries.
package com.facebook.react.bridge;

/**
 * One element of a ReadableArray whose type is read at the call.
 */
public interface Dynamic {

    String asString();
}
