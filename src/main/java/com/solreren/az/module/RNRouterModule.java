/*
 * Exposes navigation to React Native script as the "router" module: it registers route keys, opens
 * RN pages, URIs and URLs, finishes activities, and starts login with a promise. Most methods hop
 * to the UI thread, act on the current React activity, and hand route lookup and animations to
 * RouterUtil and Router. login stores its promise in a field and starts the login screen.
 * onActivityResult, registered by the constructor so it sees every activity result, settles that
 * promise and then clears it.
 */
package com.solreren.az.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.solreren.az.base.BaseFragmentActivity;
import com.solreren.az.base.BaseRNActivity;
import com.solreren.az.base.BaseRNFragment;
import com.solreren.az.base.Router;
import com.solreren.az.bean.Profile;
import com.solreren.az.bean.Token;
import com.solreren.az.bean.UriBean;
import com.solreren.az.router.RouterUtil;
import com.solreren.az.ui.MainActivity;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.DbUtil;
import com.solreren.az.utils.L;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import io.card.payment.CreditCard;

import java.util.List;

public class RNRouterModule extends ReactContextBaseJavaModule implements ActivityEventListener {

    public static final String TAG = "RNRouterModule";

    /**
     * Request codes matched in onActivityResult. LOGIN_REQUEST_CODE is also put into the login
     * screen's bundle.
     */
    private static final int MY_SCAN_REQUEST_CODE = 10;
    private static final int LOGIN_REQUEST_CODE = 11;


    /**
     * Pending promises. onActivityResult nulls each one after handling its request code, so each
     * is settled at most once.
     */
    private Promise scanCardPromise;
    private Promise loginPromise;


    public RNRouterModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addActivityEventListener(this);
    }

    @ReactMethod
    public void registerRouter(String key) {
        // TextUtils.isEmpty covers both null and empty strings, so neither is registered.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        RouterUtil.registerRNRouter(key);
    }

    /**
     * 委托给 打开
     *
     * @param key      保存在HashMap里的字符串
     * @param options  参数
     * @param animType 是否需要动画
     */
    @ReactMethod
    public void openPage(String key, final ReadableMap options, Integer animType) {
        if (getCurrentActivity() == null || TextUtils.isEmpty(key)) {
            return;
        }
        UiThreadUtil.runOnUiThread(() -> {
            Bundle bundle = null;

            // Options become a Bundle for the target page. Without options the page receives a
            // null bundle.
            if (options != null && options.toHashMap().size() >= 0) {
                bundle = RouterUtil.parseMapToBundle(options);
            }

            RouterUtil.routerRN(getCurrentActivity(), key, bundle);
            // animType is boxed, so script may leave it out, and then no push animation runs.
            if (animType != null) {
                RouterUtil.pushAnim(getCurrentActivity(), animType);
            }
        });
    }

    @ReactMethod
    public void login(final ReadableMap options, Promise promise) {
        if (getCurrentActivity() == null || promise == null) {
            return;
        }
        UiThreadUtil.runOnUiThread(() -> {
            // The promise is stored on the UI thread just before the login screen starts, so the
            // field is set before its result can arrive.
            loginPromise = promise;
            Activity activity = getCurrentActivity();
            Bundle bundle = new Bundle();
            if (options != null && options.toHashMap().size() > 0) {
                bundle.putAll(RouterUtil.parseMapToBundle(options));
            }
            // These flags are put after putAll, so they replace any option of the same name.
            bundle.putBoolean("isSignIn", true);
            bundle.putInt("popType", 0);
            bundle.putInt("startType", 0);
            bundle.putInt("requestCode", LOGIN_REQUEST_CODE);

            RouterUtil.router(activity, "react/login", bundle);

            RouterUtil.pushAnim(activity, 0);
        });
    }

    @ReactMethod
    public void route(final String uri) {
        L.v("route=====>" + uri);
        UiThreadUtil.runOnUiThread(() -> {
            // The activity and URI checks run inside the UI task, so the activity is read when the
            // route is parsed.
            if (getCurrentActivity() != null && !TextUtils.isEmpty(uri)) {
                Router.parseUrl(getCurrentActivity(), uri);
            }
        });
    }


    /**
     * Runs on the calling thread. It answers null when the activity is neither an RN activity nor
     * a fragment activity whose current fragment is an RN fragment; for example, a
     * BaseFragmentActivity showing a plain Fragment gives null. Without an activity or a callback,
     * nothing is invoked.
     */
    @ReactMethod
    public void displayModuleId(final Callback callback) {
        if (getCurrentActivity() != null && callback != null) {
            Activity activity = getCurrentActivity();
            String moduleId = null;
            if (activity instanceof BaseRNActivity) {
                moduleId = ((BaseRNActivity) activity).getModuleId();
            } else if (activity instanceof BaseFragmentActivity) {
                Fragment fragment = ((BaseFragmentActivity) activity).getCurFragment();
                if (fragment != null && fragment instanceof BaseRNFragment) {
                    moduleId = ((BaseRNFragment) fragment).getModuleId();
                }
            }

            callback.invoke(moduleId);
        }
    }

    @Override
    public String getName() {
        return "router";
    }

    /**
     * Falls back to the activity RouterUtil tracks when React has no current one. openURL uses
     * this so it can route even without a React activity.
     */
    public Activity getActivity() {
        Activity activity = getCurrentActivity();

        if (activity == null) {
            activity = RouterUtil.getCurActivity();
        }
        return activity;
    }

    @ReactMethod
    public void openUri(final ReadableMap options) {
        if (getCurrentActivity() == null || options == null) {
            return;
        }

        UiThreadUtil.runOnUiThread(() -> {

            try {
                // Only maps with a "page_type" key are handled. The map is converted to JSON and
                // read back as a UriBean, and a JSON mismatch is printed rather than thrown, so
                // nothing opens.
                if (options.hasKey("page_type")) {
                    Gson gson = new Gson();
                    String json = gson.toJson(options.toHashMap());
                    L.v("openUri=====>" + json);
                    UriBean uriBean = gson.fromJson(json, UriBean.class);

                    Router.parseUri(getCurrentActivity(), uriBean);
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        });
    }

    @ReactMethod
    public void openURL(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        UiThreadUtil.runOnUiThread(() -> RouterUtil.router(getActivity(), url));
    }

    /**
     * pop摧毁自己
     */
    @ReactMethod
    public void pop() {
        // A finishing activity is left alone, and the main activity is never finished by this
        // method.
        if (getCurrentActivity() == null || getCurrentActivity().isFinishing()) {
            return;
        }

        if (getCurrentActivity() instanceof MainActivity) {
            return;
        }

        UiThreadUtil.runOnUiThread(() -> getCurrentActivity().finish());
    }

    @ReactMethod
    public void close(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // Finishes the first live BaseRNActivity, in RouterUtil's list order, whose module id
        // equals id. Other activity types are skipped, and the search stops after one match.
        List<Activity> activities = RouterUtil.getAllActivityList();

        for (Activity a : activities) {
            if (a.isFinishing()) {
                continue;
            }

            if (a instanceof BaseRNActivity) {
                String moddleId = ((BaseRNActivity) a).getModuleId();
                if (TextUtils.equals(id, moddleId)) {
                    a.finish();
                    break;
                }
            }
        }
    }


    @ReactMethod
    public void popAnim(final int animType) {
        // The activity is captured before the UI hop, so the task finishes the activity that was
        // current when the call was made.
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }

        if (activity instanceof MainActivity) {
            return;
        }

        UiThreadUtil.runOnUiThread(() -> {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
                RouterUtil.popAnim(activity, animType);
            }
        });
    }

    /**
     * Type 1 finishes only the current activity. Any other type finishes each live activity in
     * RouterUtil.getLastActivityList(type), each with the same exit animation. Errors are printed
     * and the callback still runs. With no current activity, or when it is the main activity, the
     * callback is never invoked.
     */
    @ReactMethod
    public void popWithTypeCallback(final int animType, final int type, final Callback callback) {
        if (getCurrentActivity() == null || getCurrentActivity() instanceof MainActivity) {
            return;
        }

        UiThreadUtil.runOnUiThread(() -> {
            try {
                if (type == 1) {
                    if (getCurrentActivity() != null && !getCurrentActivity().isFinishing()) {
                        getCurrentActivity().finish();
                        RouterUtil.popAnim(getCurrentActivity(), animType);
                    }
                } else {
                    List<Activity> activities = RouterUtil.getLastActivityList(type);
                    if (CheckNull.notNull(activities)) {
                        for (Activity a : activities) {
                            if (a == null || a.isFinishing()) {
                                continue;
                            }

                            a.finish();
                            RouterUtil.popAnim(a, animType);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (callback != null) {
                callback.invoke();
            }
        });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        L.v("RNBridge=========" + "onActivityResult : " + requestCode + "  " + resultCode);
        // Each branch nulls its promise afterwards, even when none was pending.
        switch (requestCode) {
            case MY_SCAN_REQUEST_CODE: {
                if (scanCardPromise != null) {
                    // The scan result arrives as a parcelable under this extra. Missing data or a
                    // missing extra rejects with code "-1".
                    if (data != null && data.hasExtra("io.card.payment.scanResult")) {
                        CreditCard creditCard = data.getParcelableExtra("io.card.payment.scanResult");
                        L.v("RNRridge=========" + "scanResult : " + (creditCard != null));
                        if (creditCard != null) {
                            WritableMap params = new WritableNativeMap();

                            params.putString("num", creditCard.cardNumber);
                            params.putString("numFormat", creditCard.getFormattedCardNumber());
                            params.putInt("expiryMonth", creditCard.expiryMonth);
                            params.putInt("expiryYear", creditCard.expiryYear);
                            params.putString("cvv", creditCard.cvv);
                            params.putString("postalCode", creditCard.postalCode);
                            params.putString("cardholderName", creditCard.cardholderName);
                            params.putString("cardType", creditCard.getCardType().name);

                            scanCardPromise.resolve(params);
                        } else {
                            scanCardPromise.reject("-1", "扫描失败");
                        }
                    } else {
                        scanCardPromise.reject("-1", "扫描失败");
                    }
                }

                scanCardPromise = null;
                break;
            }

            case LOGIN_REQUEST_CODE: {
                if (loginPromise != null) {
                    // Any result other than RESULT_OK, including a cancel, rejects with code "0".
                    if (resultCode == Activity.RESULT_OK) {
                        getUser(loginPromise);
                    } else {
                        loginPromise.reject("0", "no user");
                    }
                }
                loginPromise = null;
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * Resolves with the token and, when any profile is stored, the first profile's user id. With
     * no token it resolves null instead of rejecting, so script must check for null even after a
     * successful login.
     */
    private void getUser(Promise p) {
        if (p == null) {
            return;
        }
        List<Profile> profiles = DbUtil.getAll(Profile.class);
        String token = Token.getToken();

        if (!TextUtils.isEmpty(token)) {
            WritableMap params = new WritableNativeMap();
            params.putString("token", token);
            if (CheckNull.notNull(profiles)) {
                params.putString("userID", profiles.get(0).getUser_id());
            }
            p.resolve(params);
        } else {
            p.resolve(null);
        }
    }
}
