// Stand-in for the AppsFlyer SDK (com.appsflyer): an attribution service is not rebuilt. It keeps
// what it is given on the device and sends nothing.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private boolean debugLog;
    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private boolean collectImei;
    private String imei;
    private boolean collectAndroidId;
    private String androidId;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        return this;
    }

    /** Nothing is sent: there is no attribution service here. */
    public void start(Context context) {
        getAppsFlyerUID(context);
    }

    /** Nothing is sent: there is no attribution service here. */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
    }

    public void setCollectIMEI(boolean collect) {
        this.collectImei = collect;
    }

    public void setImeiData(String imei) {
        this.imei = imei;
    }

    public void setCollectAndroidID(boolean collect) {
        this.collectAndroidId = collect;
    }

    public void setAndroidIdData(String androidId) {
        this.androidId = androidId;
    }

    /** The install id, made once and kept on the device. */
    public String getAppsFlyerUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
        String uid = preferences.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + UUID.randomUUID().getMostSignificantBits();
            preferences.edit().putString("uid", uid).apply();
        }
        return uid;
    }
}
