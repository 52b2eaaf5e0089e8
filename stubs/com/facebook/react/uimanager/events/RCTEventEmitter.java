// Stand-in for React Native's RCTEventEmitter (com.facebook.react.uimanager.events, RN 0.63),
// not served here: the real AAR needs Android-only native libraries.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

import javax.annotation.Nullable;

/**
 * JS module for events of rendered views (by view tag). The stand-in renders no view, and its
 * bundles define no RCTEventEmitter.
 */
public interface RCTEventEmitter {

    void receiveEvent(int targetTag, String eventName, @Nullable WritableMap event);
}
