/*
 * Receives analytics events from JavaScript and forwards them to DataAnalyticsUtil. track reads an
 * integer type and string key and value from the map, logs them, and drops the event when key is
 * null or empty. The type chooses the destination: 0 goes to trackEvent with the current activity,
 * 1 goes to googleAnalytics, and any other value is dropped.
 */
package com.solreren.az.module;

import android.text.TextUtils;

import com.solreren.az.utils.DataAnalyticsUtil;
import com.solreren.az.utils.L;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class RNStatisticModule extends ReactContextBaseJavaModule {
    private static final String REACT_NAME = "statistics";

    public RNStatisticModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_NAME;
    }

    @ReactMethod
    public void track(ReadableMap readableMap) {
        if (readableMap != null && getCurrentActivity() != null) {
            // A missing type defaults to 0, so such events go to trackEvent.
            int type = 0;
            if (readableMap.hasKey("type")) {
                type = readableMap.getInt("type");
            }
            String key = null;
            if (readableMap.hasKey("key")) {
                key = readableMap.getString("key");
            }

            // A missing value stays null and is passed on unchanged.
            String value = null;
            if (readableMap.hasKey("value")) {
                value = readableMap.getString("value");
            }
            L.v("AzReact",
                    "statistics track=====> type:" + type + "  key:" + key + "  value:" + value);
            // Checked after logging, so calls with an empty key still show up in the log.
            if (TextUtils.isEmpty(key)) {
                return;
            }
            if (type == 0) {
                DataAnalyticsUtil.trackEvent(getCurrentActivity(), key, value);
            } else if (type == 1){
                DataAnalyticsUtil.googleAnalytics(key, value);
            }

        }
    }

}
