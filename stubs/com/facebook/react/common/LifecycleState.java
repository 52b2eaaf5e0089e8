// Stand-in for React Native's LifecycleState (com.facebook.react.common, RN 0.63), not served here: the real AAR needs Android-only native libraries.
package com.facebook.react.common;

public enum LifecycleState {
    BEFORE_CREATE,
    BEFORE_RESUME,
    RESUMED,
}
