/*
 * Exposes a React Native module that gives JavaScript the country code and the server and web base
 * addresses, both as module constants and on demand.
 */
package com.solreren.az.module;

import com.solreren.az.base.Constant;
import com.solreren.az.utils.CountryCache;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.HashMap;
import java.util.Map;

public class RNBusinessConfigure extends ReactContextBaseJavaModule {
    public static final String REACT_NAME = "businessConfigure";

    public RNBusinessConfigure(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put("countryCode", CountryCache.getCountryCode());
        constants.put("serverAddress", Constant.Api.BASE_URL);
        constants.put("webAddress", Constant.WebView.HOST);
        return constants;
    }

    /**
     * Rebuilds the map when called, so the country code reflects the cache's current value rather
     * than the one JavaScript read from the module constants. A null callback is ignored.
     */
    @ReactMethod
    public void getBusinessConfigure(Callback callback) {
        if (callback == null) {
            return;
        }
        callback.invoke(Arguments.makeNativeMap(getConstants()));
    }

    @Override
    public String getName() {
        return REACT_NAME;
    }
}
