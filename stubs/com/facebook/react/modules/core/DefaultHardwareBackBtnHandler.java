// Stand-in for React Native's DefaultHardwareBackBtnHandler (com.facebook.react.modules.core, RN
// 0.63), not served here: the real AAR needs Android-only native libraries.
package com.facebook.react.modules.core;

/**
 * The host's own back handling, run when no JS "hardwareBackPress" listener takes the press.
 */
public interface DefaultHardwareBackBtnHandler {

    void invokeDefaultOnBackPressed();
}
