/*
 * dataAnalytics walks its varargs and routes each entry by type: 0 goes through trackEvent and
 * logEvent to AppsFlyer, and 1 goes through googleAnalytics to the GoogleAnalyticsService call.
 * Null entries, empty keys and any other type are skipped without notice. GA hits are subscribed
 * once on the default schedulers; success and failure are only logged.
 */
package com.solreren.az.utils;

import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.solreren.az.api.Api;
import com.solreren.az.api.ApiSubscriber;
import com.solreren.az.api.ApiTransformer;
import com.solreren.az.api.Response;
import com.solreren.az.base.Constant;
import com.solreren.az.base.SolrerenApplication;
import com.solreren.az.bean.DataAnalyticsParameter;
import com.solreren.az.model.service.GoogleAnalyticsService;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics: type 0 events go to AppsFlyer, type 1 events to the Google Analytics collect
 * endpoint (GoogleAnalyticsService, on the API host).
 */
public class DataAnalyticsUtil {

    public static void dataAnalytics(DataAnalyticsParameter... parameters) {
        // The varargs array is null only when a caller passes an explicit null.
        if (parameters == null) {
            return;
        }
        for (DataAnalyticsParameter parameter : parameters) {
            if (parameter == null || TextUtils.isEmpty(parameter.getKey())) {
                continue;
            }
            if (parameter.getType() == 0) {
                trackEvent(SolrerenApplication.getApplication(), parameter.getKey(), parameter.getValue());
            } else if (parameter.getType() == 1) {
                googleAnalytics(parameter.getKey(), parameter.getValue());
            }
        }
    }

    /**
     * An AppsFlyer event with an optional value (sent under "value").
     */
    public static void trackEvent(Context context, String eventName, String value) {
        // A null value is left out of the map, so AppsFlyer gets an empty map rather than a
        // "value" entry holding null.
        Map<String, Object> values = new HashMap<>();
        if (value != null) {
            values.put("value", value);
        }
        logEvent(context, eventName, values);
    }

    /**
     * An AppsFlyer event with its own values.
     */
    public static void logEvent(Context context, String eventName, Map<String, Object> values) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        // The SDK always gets an application context, even when given an Activity, and falls back
        // to the application when context is null.
        Context appContext = context != null ? context.getApplicationContext() : SolrerenApplication.getApplication();
        L.v("DataAnalytics", "AppsFlyer event: " + eventName + " " + values);
        AppsFlyerLib.getInstance().logEvent(appContext, eventName, values);
    }

    /**
     * A Google Analytics event hit: category "android", action = event, label = value.
     */
    public static void googleAnalytics(String event, String value) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        // The arguments are positional; only the android id, event and value vary, and the rest
        // are the same for every hit.
        Api.getInstance().service(GoogleAnalyticsService.class)
                .googleAnalytics("1", null, Constant.Device.androidId, null, "event", "android", event, value, null)
                .compose(ApiTransformer.<Response>defaultSchedulers())
                .subscribe(new ApiSubscriber<Response>() {
                    @Override
                    public void onSuccess(Response response) {
                        L.v("DataAnalytics", "GA event sent: " + event);
                    }

                    @Override
                    public void onFailed(int failureStatusCode, int globalCode, String responseBody) {
                        // A failed hit is logged and dropped; it is neither retried nor queued.
                        L.v("DataAnalytics", "GA event failed: " + event);
                    }
                });
    }
}
