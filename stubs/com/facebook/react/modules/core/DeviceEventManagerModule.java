// Stand-in for React Native's DeviceEventManagerModule (com.facebook.react.modules.core, RN 0.63),
// not served here: the real AAR needs Android-only native libraries. Only its JS-module interface is used.
package com.facebook.react.modules.core;

import javax.annotation.Nullable;

public class DeviceEventManagerModule {

    /**
     * ReactContext.getJSModule(RCTDeviceEventEmitter.class).emit(name, data) reaches the listeners
     * bundles added with DeviceEventEmitter.addListener(name, fn).
     */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, @Nullable Object data);
    }
}
