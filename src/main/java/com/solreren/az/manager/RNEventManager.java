/*
 * Delivers named events with payloads to the JavaScript side of React Native through a chain of
 * overloads that narrow from all recorded hosts down to one ReactContext. Each step silently drops
 * the call when its target is null or the event name is empty. The host overload also stops when
 * the host has no instance yet, and the last one logs and then emits through the device event
 * emitter.
 */
package com.solreren.az.manager;

import android.text.TextUtils;

import com.solreren.az.utils.L;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.Map;

public class RNEventManager {
    private static final String TAG = "RNEventManager=====> ";

    /**
     * Fans out to every host RNInstanceManager has recorded as started; with none recorded nothing
     * is sent.
     */
    public static void sendEvent(String eventName, Map<String, Object> data) {
        for (ReactNativeHost host : RNInstanceManager.getAllReactNativeHost()) {
            RNEventManager.sendEvent(host, eventName, data);
        }
    }

    public static void sendEvent(ReactNativeHost host, String eventName, Map<String, Object> data) {
        if (host == null || TextUtils.isEmpty(eventName)) {
            return;
        }
        sendEvent(host, eventName, Arguments.makeNativeMap(data));
    }

    public static void sendEvent(ReactNativeHost host, String eventName, WritableMap params) {
        // Checking hasInstance first keeps getReactInstanceManager below from building a fresh
        // manager for a host that has none.
        if (host == null || TextUtils.isEmpty(eventName) || !host.hasInstance()) {
            return;
        }
        // The context is null while creation is still running, and the next overload then returns
        // without sending.
        ReactContext context = host.getReactInstanceManager().getCurrentReactContext();
        sendEvent(context, eventName, params);
    }

    public static void sendEvent(ReactContext context, String eventName, WritableMap params) {
        if (context == null || TextUtils.isEmpty(eventName)) {
            return;
        }
        // The per-second timer event is too frequent to log
        if (!TextUtils.equals(eventName, "AZTimerSecondChangeEvent")) {
            L.v(TAG, "sentEvent: " + eventName + "   " + params);
        }
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

}
