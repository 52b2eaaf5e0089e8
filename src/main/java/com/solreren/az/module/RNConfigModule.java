/*
 * Exposes app, device and display values to JavaScript under the module name "configure", and
 * gives scripts calls to report load progress and restyle the status bar. getConstants gathers
 * every value into one map when React Native asks for the module's constants, so scripts see a
 * snapshot rather than live readings. The status bar calls first return early when no activity is
 * current. They then read the activity again inside the task posted to the UI thread, because it
 * can be gone by the time the task runs, and window changes are made only from that thread.
 */
package com.solreren.az.module;

import android.app.Activity;
import android.text.TextUtils;

import com.solreren.az.base.Constant;
import com.solreren.az.manager.BundleInfoUtils;
import com.solreren.az.manager.RNLoadScriptUtil;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.CountryCache;
import com.solreren.az.utils.L;
import com.solreren.az.utils.SystemUtil;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class RNConfigModule extends ReactContextBaseJavaModule {
    /**
     * Returned by getName, so scripts reach this module as "configure".
     */
    public static final String REACT_NAME = "configure";

    public RNConfigModule(ReactApplicationContext context) {
        super(context);
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        constants.put("debug", false);
        constants.put("packageName", CommonUtil.getPackageName());
        constants.put("appVersion", CommonUtil.getVersionName());
        // Height is reported in dp, and is 0 when the bar can't be made transparent; see
        // getStatusBarHeightDP.
        constants.put("statusBarHeight", getStatusBarHeightDP());
        constants.put("appVersion", CommonUtil.getVersionName());
        constants.put("deviceId", SystemUtil.getAndroidId(getReactApplicationContext()));
        constants.put("imei", SystemUtil.getImei(getReactApplicationContext()));
        constants.put("model", SystemUtil.getModel());
        constants.put("hardware", SystemUtil.getDevice());
        constants.put("systemVersion", SystemUtil.getSystemVersion());
        constants.put("systemSdkInit", SystemUtil.getSystemSdkInit());
        constants.put("idfv", Constant.Device.androidId);//系统分配的android id
        // idfa takes the stored Constant.Device.IMEI field, whereas the imei entry above is read
        // from SystemUtil on each call.
        constants.put("idfa", Constant.Device.IMEI);
        constants.put("x-version", CommonUtil.getVersionName());
        constants.put("device-name", SystemUtil.getDeviceName());
        constants.put("userAgent", CommonUtil.getUserAgent());
        constants.put("network-model", CommonUtil.getNetworkType());
        constants.put("countryCode", CountryCache.getCountryCode());
        constants.put("rnMainVersion", BundleInfoUtils.getLocalMainVersion());
        constants.put("airshipChannelId", CommonUtil.getAirshipChannelId());
        L.v("AzReact", "RNConfigModule Constants===>" + constants.toString());
        return constants;
    }

    @Override
    public String getName() {
        return REACT_NAME;
    }

    /**
     * Returns 0 whenever SystemUtil reports that the status bar can't be transparent; otherwise
     * reads its height in pixels and converts it with CommonUtil.px2dp.
     */
    public int getStatusBarHeightDP() {
        if (!SystemUtil.canTransparentStatusBar()) {
            return 0;
        }
        int statusBarHeightPx = SystemUtil.getStatusBarHeight(getReactApplicationContext());
        return CommonUtil.px2dp(getReactApplicationContext(), statusBarHeightPx);
    }

    @ReactMethod
    public void loadModuleCompleted(String moduleName) {
        L.v("AzReact", "configure=====>loadModuleCompleted");
        // Bridge methods arrive off the UI thread, so the module name is handed to
        // RNLoadScriptUtil on the UI thread instead.
        UiThreadUtil.runOnUiThread(() -> RNLoadScriptUtil.loadJSBundleResult(moduleName));
    }

    @ReactMethod
    public void loadAppPage() {
        L.v("AzReact", "configure=====>loadAppPage");
    }

    @ReactMethod
    public void loadRNPageCompleted() {
        L.v("AzReact", "configure=====>loadRNPageCompleted");
    }

    @ReactMethod
    public void transparentStatusBar() {
        if (getCurrentActivity() == null) {
            return;
        }
        UiThreadUtil.runOnUiThread(() -> {
            Activity activity = getCurrentActivity();
            if (activity != null) {
                SystemUtil.transparentStatusBar(activity.getWindow());
            }
        });
    }

    @ReactMethod
    public void changeStatusBarStyle(String moduleId, String statusBarStyle) {
        if (getCurrentActivity() == null) {
            return;
        }

        // A null or empty style is ignored and leaves the text color as it is.
        if(TextUtils.isEmpty(statusBarStyle)){
            return;
        }

        L.v("AzReact", "configure=====>changeStatusBarStyle: moduleId: " + moduleId + "statusBarStyle: " + statusBarStyle);
        UiThreadUtil.runOnUiThread(() -> {
            Activity activity = getCurrentActivity();
            if (activity != null) {
                // Only the exact string "black" passes true; any other style, such as "light" or
                // "Black", passes false.
                SystemUtil.changeStatusBarTextColor(activity.getWindow(), "black".equals(statusBarStyle));
            }
        });
    }
}
