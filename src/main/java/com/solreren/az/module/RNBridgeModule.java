/*
 * Exposes native features to React Native JavaScript under the module name "bridge". These include
 * HTTP calls, screen routing and closing, cart count, key-value storage, analytics, sharing, cache
 * clearing, and the sign-in and payment flows. The card scan, Google sign-in and Afterpay flows
 * park their Promise in promiseMap under a fixed key and start an activity for a result.
 * onActivityResult, registered in the constructor, then matches the request code (1013, 1014,
 * 1015), settles that promise and removes it. Every result is also passed to the Facebook
 * CallbackManager, and codes not handled here go to the ShareManager made by the last share call.
 * Changes other screens must react to are posted on the default EventBus through notifyEvent.
 */
package com.solreren.az.module;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;

import com.afterpay.android.Afterpay;
import com.afterpay.android.AfterpayEnvironment;
import com.afterpay.android.CancellationStatus;
import com.solreren.az.R;
import com.solreren.az.base.BaseActivity;
import com.solreren.az.base.Config;
import com.solreren.az.base.Router;
import com.solreren.az.bean.DataAnalyticsParameter;
import com.solreren.az.bean.EventType;
import com.solreren.az.bean.MessageEvent;
import com.solreren.az.bean.Profile;
import com.solreren.az.bean.Token;
import com.solreren.az.bean.UriBean;
import com.solreren.az.http.RNHttpUtil;
import com.solreren.az.manager.RNEventManager;
import com.solreren.az.ui.MainActivity;
import com.solreren.az.ui.RNActivity;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CheckSum;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.CookieUtil;
import com.solreren.az.utils.CountryCache;
import com.solreren.az.utils.DataAnalyticsUtil;
import com.solreren.az.utils.DataCleanManager;
import com.solreren.az.utils.DbUtil;
import com.solreren.az.utils.KVUtils;
import com.solreren.az.utils.L;
import com.solreren.az.utils.ShareManager;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.android.gms.auth.api.identity.BeginSignInRequest;
import com.google.android.gms.auth.api.identity.BeginSignInResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.auth.api.identity.SignInClient;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RNBridgeModule extends ReactContextBaseJavaModule implements ActivityEventListener {
    public static final String TAG = "RNBridgeModule";
    /**
     * Created in the constructor and fed every activity result, so the FacebookCallback registered
     * in facebookLogin can fire.
     */
    private CallbackManager mCallbackManager = null;
    /**
     * Returned by getName; JavaScript reaches these methods under this module name.
     */
    private static final String REACT_NAME = "bridge";
    /**
     * Set by googleSignIn. The 1014 branch of onActivityResult needs it non-null to read the
     * credential, so a result that arrives before any googleSignIn call is ignored.
     */
    private SignInClient mGoogleSignClient;

    /**
     * Replaced on each share call, so only the most recent manager gets the forwarded activity
     * results.
     */
    private ShareManager shareManager;
    /**
     * Keys used are "scanCardPromise", "googleSignInPromise" and "afterPayPromise". Each key holds
     * one promise, so a second call before the first result overwrites the earlier entry.
     */
    private Map<String, Promise> promiseMap = null;

    public RNBridgeModule(@NonNull ReactApplicationContext reactContext) {
        super(reactContext);
        // Without this registration onActivityResult is never called, and none of the parked
        // promises would be settled.
        reactContext.addActivityEventListener(this);
        mCallbackManager = CallbackManager.Factory.create();
        promiseMap = new HashMap<>();
    }

    /**
     * The promise is held until it is removed, so it stays alive until its result arrives.
     */
    private void savePromise(String key, Promise promise) {
        promiseMap.put(key, promise);
    }

    /**
     * Returns null when no promise is stored under the key.
     */
    private Promise getPromise(String key) {
        return promiseMap.get(key);
    }

    private void removePromise(String key) {
        promiseMap.remove(key);
    }

    /**
     * An empty url rejects the promise, and a null promise drops the call. Otherwise RNHttpUtil
     * owns the promise.
     */
    @ReactMethod
    public void GET(String url, ReadableMap params, Promise promise) {
        if (!TextUtils.isEmpty(url)&&promise!=null) {
            RNHttpUtil.get(url, params, promise);
        } else if (promise != null) {
            promise.reject("-1", "Empty url");
        }
    }

    /**
     * Same guard and hand-off as GET; only the HTTP verb passed on to RNHttpUtil differs.
     */
    @ReactMethod
    public void POST(String url, ReadableMap params, Promise promise) {
        if (!TextUtils.isEmpty(url)&&promise!=null) {
            RNHttpUtil.post(url, params, promise);
        } else if (promise != null) {
            promise.reject("-1", "Empty url");
        }
    }

    @ReactMethod
    public void PUT(String url, ReadableMap params, Promise promise) {
        if (!TextUtils.isEmpty(url)&&promise!=null) {
            RNHttpUtil.put(url, params, promise);
        } else if (promise != null) {
            promise.reject("-1", "Empty url");
        }
    }

    @ReactMethod
    public void DELETE(String url, ReadableMap params, Promise promise) {
        if (!TextUtils.isEmpty(url)&&promise!=null) {
            RNHttpUtil.delete(url, params, promise);
        } else if (promise != null) {
            promise.reject("-1", "Empty url");
        }
    }

    @ReactMethod
    public void getUserInfo(Callback callback) {
        // The user state is read from three sources: stored Profile rows, the regular token and
        // the guest token. The map's "token" value comes from Token.getFinalToken, not from the
        // token tested below.
        if(callback==null){return;}
        List<Profile> profiles = DbUtil.getAll(Profile.class);
        String token = Token.getToken();
        boolean isGuest = (!TextUtils.isEmpty(Token.getGuestToken()));
        WritableNativeMap data = new WritableNativeMap();
        data.putString("token",Token.getFinalToken());
        data.putBoolean("is_guest", isGuest);
        // The registered-token branch is tested first. If both tokens are set, is_guest is still
        // true but the map carries userID, user_name and email instead of guestEmail.
        if (!TextUtils.isEmpty(token)) {
            // Only the first stored Profile is read; updateAccessToken keeps at most one row by
            // deleting before each save.
            if (CheckNull.notNull(profiles)) {
                data.putString("userID", profiles.get(0).getUser_id());
                data.putString("user_name", profiles.get(0).getUser_name());
                data.putString("email", profiles.get(0).getEmail());
            }
            callback.invoke(data);
            return;
        }
        // Example: regular token empty and guest token set gives {token, is_guest: true,
        // guestEmail} when a profile exists, or just {token, is_guest: true} when none does.
        if (isGuest) {
            if (CheckNull.notNull(profiles)) {
                data.putString("guestEmail",profiles.get(0).getEmail());
            }
            callback.invoke(data);
            return;
        }
        // With neither token set, the callback runs with no arguments, so JavaScript must treat a
        // missing argument as logged out.
        callback.invoke();
    }

    @ReactMethod
    public void openUri(ReadableMap params) {
        if (getCurrentActivity()==null||params==null){return;}
        UiThreadUtil.runOnUiThread(() -> {
            try {
                // Maps without "page_type" are silently ignored.
                if (params.hasKey("page_type")) {
                    Gson gson = new Gson();
                    // The ReadableMap is turned into JSON and back so Gson can fill UriBean by
                    // field name; a malformed mapping is caught below and only printed.
                    String uriStr = gson.toJson(params.toHashMap());
                    L.v("AzReact","openUri=====>"+uriStr);
                    UriBean uriBean = gson.fromJson(uriStr, UriBean.class);
                    Router.parseUri(getCurrentActivity(), uriBean);
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        });
    }

    @ReactMethod
    public void route(String url) {
        L.v("AzReact","route=====>"+url);
        UiThreadUtil.runOnUiThread(() -> {
            // The activity is checked inside the runnable because the current activity can change
            // between the bridge call and the UI-thread run.
            if (getCurrentActivity()!=null&&!TextUtils.isEmpty(url)) {
                Router.parseUrl(getCurrentActivity(), url);
            }
        });
    }

    @ReactMethod
    public void pop() {
        if(getCurrentActivity() == null){
            return;
        }
        // The root MainActivity is never finished by JavaScript, so the app's base screen stays on
        // the stack.
        if (getCurrentActivity() instanceof MainActivity) {
            return;
        }
        UiThreadUtil.runOnUiThread(() -> {
            // Re-checked on the UI thread; isFinishing stops a second finish when pop is called
            // twice quickly.
            if (getCurrentActivity() != null && !getCurrentActivity().isFinishing()) {
                getCurrentActivity().finish();
            }
        });
    }

    @ReactMethod
    public void popAnim(int type) {
        if (getCurrentActivity() == null){return;}
        if (getCurrentActivity() instanceof MainActivity) {
            return;
        }
        UiThreadUtil.runOnUiThread(() -> {
            if (getCurrentActivity() != null && !getCurrentActivity()
                    .isFinishing()) {
                getCurrentActivity().finish();
                // Only type 1 swaps the exit animation. overridePendingTransition is called right
                // after finish so it replaces the default close transition; any other value keeps
                // the default.
                if (type == 1) {
                    getCurrentActivity().overridePendingTransition(R.anim.fade_in,
                            R.anim.anim_from_top_to_bottom);
                }
            }
        });
    }

    @ReactMethod
    public void numberOfCart(Callback callback) {
        // Reads the count that updateNumberOfCart stores under "cartQuantity".
        callback.invoke((KVUtils.getInt("cartQuantity")));
    }

    @ReactMethod
    public void showProgress(Boolean animate) {
        if(getCurrentActivity() == null){
            return;
        }
        Activity activity = getCurrentActivity();
        // Only BaseActivity screens own the progress UI; on any other activity the call does
        // nothing. clearCache also uses this method to show and hide the spinner around its work.
        if (activity instanceof BaseActivity) {
            final BaseActivity activity1 = (BaseActivity) activity;
            UiThreadUtil.runOnUiThread(() -> {
                if (animate) {
                    activity1.showProgress();
                } else {
                    activity1.dismissProgress();
                }
            });
        }
    }

    @ReactMethod
    public void showMessage(String msg) {
        if(getCurrentActivity() == null){return;}
        L.v("AzReact", "showMessage :" + msg);
        UiThreadUtil.runOnUiThread(() -> {
            CommonUtil.toastS(getCurrentActivity(), msg);
        });
    }

    @ReactMethod
    public void updateNumberOfCart(Integer num) {
        L.v("AzReact", "updateNumberOfCart :" + num);
        // A null count is dropped before any cookie, storage or event change.
        if(num == null) return;

        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Keeps three copies in step. Example: num 3 writes cookie "_shop_cart=3" for both
                // countries, stores 3 under "cartQuantity" for numberOfCart, and posts
                // shoppingCartQuantity with data "3".
                CookieUtil.syncCookieWithBothCountries("_shop_cart="+String.valueOf(num));
                KVUtils.putInt("cartQuantity",num);
                notifyEvent(EventType.shoppingCartQuantity,""+String.valueOf(num),TAG);
            }
        });
    }

    @ReactMethod
    public void share(String content) {
        if (getCurrentActivity() == null) {
            return;
        }
        L.v("AzReact", "share :" + content);
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A fresh manager per share, kept in the field so the default branch of
                // onActivityResult can forward its result.
                shareManager = new ShareManager();
                shareManager.share(getCurrentActivity(), content);
            }
        });
    }

    @ReactMethod
    public void checkNetworkAvailable(Callback callback) {
        if (callback != null) {
            callback.invoke(CommonUtil.isNetworkAvailable(getReactApplicationContext()));
        }
    }

    @ReactMethod
    public void playVideo(String url) {
        if (TextUtils.isEmpty(url) || getCurrentActivity() == null) {
            return;
        }
        try {
            // The MIME type comes from the URL extension: "a/clip.mp4" gives "mp4", then
            // "video/mp4". An unknown extension leaves the type null, and the intent carries only
            // the data URI. Exceptions, such as no app able to play it, are caught and printed.
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            Intent videoIntent = new Intent(Intent.ACTION_VIEW);
            videoIntent.setDataAndType(Uri.parse(url), mimeType);
            getCurrentActivity().startActivity(videoIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void startScanCard(Promise promise) {
        if(getCurrentActivity() == null || promise == null){return;}
        // Stored before launching so the 1013 branch of onActivityResult can find it; a second
        // scan started before the first returns replaces the stored promise.
        savePromise("scanCardPromise", promise);
        Intent scanIntent = new Intent(getCurrentActivity(), CardIOActivity.class);
        // card.io options: the expiry date is required, while CVV and postal code are not asked
        // for.
        scanIntent.putExtra("io.card.payment.requireExpiry", true);
        scanIntent.putExtra("io.card.payment.requireCVV", false);
        scanIntent.putExtra("io.card.payment.requirePostalCode", false);
        // 1013 must match the case in onActivityResult that resolves the scan.
        getCurrentActivity().startActivityForResult(scanIntent, 1013);
    }

    @ReactMethod
    public void gotoPaypal(String token, Promise promise) {
        if (getCurrentActivity() == null || TextUtils.isEmpty(token)) {return;}
        // Only an RNActivity can start the PayPal flow; on any other screen the call returns
        // without touching the promise.
        if (getCurrentActivity() instanceof RNActivity) {
            RNActivity activity = (RNActivity) getCurrentActivity();
            // startPaypal
            activity.startPaypal(token, new PaymentMethodNonceCreatedListener() {
                @Override
                public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
                    if (promise != null) {
                        // Resolves with the nonce string alone. A cancel rejects with the request
                        // code as the error code, so code 13 becomes "13".
                        promise.resolve(paymentMethodNonce.getNonce());
                    }
                }
            }, new BraintreeCancelListener() {
                @Override
                public void onCancel(int requestCode) {
                    if (promise != null) {
                        promise.reject(requestCode + "", "onCancel");
                    }
                }
            });
        }
    }

    @ReactMethod
    public void gotoAfterPay(ReadableMap params, Promise promise) {
        if (getCurrentActivity() == null || params == null || promise == null) {
            return;
        }
        // Defaults used unless params override them; only redirectCheckoutUrl is required.
        // Example: {redirectCheckoutUrl: u, currencyCode: "AUD"} configures 35, 2000, AUD, en_US.
        String minimum = "35";
        String maximum = "2000";
        String currency = "USD";
        String localeStr = "en_US";
        String redirectCheckoutUrl = "";
        if (params.hasKey("minimumAmount")) {
            minimum = params.getString("minimumAmount");
        }
        if (params.hasKey("maximumAmount")) {
            maximum = params.getString("maximumAmount");
        }
        if (params.hasKey("currencyCode")) {
            currency = params.getString("currencyCode");
        }
        if (params.hasKey("locale")) {
            localeStr = params.getString("locale");
        }
        if (params.hasKey("redirectCheckoutUrl")) {
            redirectCheckoutUrl = params.getString("redirectCheckoutUrl");
        }
        L.v("gotoAfterPay===minimumAmount==>" + minimum + ", maximumAmount: " + maximum + ", currency: "
                + currency + ", locale: " + localeStr + ",redirectCheckoutUrl: " + redirectCheckoutUrl);
        if (TextUtils.isEmpty(redirectCheckoutUrl)) {
            promise.reject("-1", "redirectCheckoutUrl is null");
            return;
        }
        // Saved only after validation, so a rejected call leaves no entry for the 1015 branch.
        savePromise("afterPayPromise", promise);
        // Effectively final copies are needed because the lambda cannot capture the reassigned
        // locals above.
        String finalMinimum = minimum;
        String finalMaximum = maximum;
        String finalCurrency = currency;
        String finalLocaleStr = localeStr;
        String finalRedirectCheckoutUrl = redirectCheckoutUrl;
        UiThreadUtil.runOnUiThread(() -> {
            try {
                Locale locale = CommonUtil.toLocale(finalLocaleStr);
                // The configuration is set again on every call before the intent is built, and the
                // environment is always production.
                Afterpay.setConfiguration(finalMinimum, finalMaximum, finalCurrency, locale, AfterpayEnvironment.PRODUCTION);
                Intent result = Afterpay.createCheckoutIntent(getCurrentActivity(), finalRedirectCheckoutUrl);
                getCurrentActivity().startActivityForResult(result, 1015);
            } catch (Exception e) {
                e.printStackTrace();
                // A setup failure rejects with code "0", distinct from the -1 to -3 codes sent
                // from onActivityResult.
                promise.reject("0", e);
            }
        });
    }

    @ReactMethod
    public void gotoMarket() {
        if(getCurrentActivity() == null ){return;}
        CommonUtil.gotoGooglePlay(getCurrentActivity());
    }

    @ReactMethod
    public void storageSave(String key, String value) {
        // An empty key is ignored; the value is stored as given and read back by storageLoad.
        if (TextUtils.isEmpty(key)) {return;}
        KVUtils.putString(key, value);
    }

    @ReactMethod
    public void storageLoad(String key, Callback callback) {
        // Nothing is returned, not even an empty callback, when the key is empty or the callback
        // is null.
        if (callback != null && !TextUtils.isEmpty(key)) {
            callback.invoke(KVUtils.getString(key));
        }
    }

    private void notifyEvent(@NonNull EventType eventType, @Nullable String data, String from) {
        // from names the sender, TAG or "bridge", so subscribers can tell events from this bridge
        // apart.
        EventBus.getDefault().post(new MessageEvent(eventType, data, from));
    }

    @ReactMethod
    public void track(ReadableMap params) {
        if(params == null || getCurrentActivity() == null){
            return;
        }
        // type defaults to 0 when absent. Without a key nothing is tracked.
        int type = 0;
        String key = null;
        if (params.hasKey("type")) {
            type = params.getInt("type");
        }
        if (params.hasKey("key")) {
            key = params.getString("key");
        }

        L.v("AzReact", "bridge track=====> type:" + type + "  key:" + key);
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // 0 sends a string value to trackEvent with the activity, 1 sends it to googleAnalytics,
        // and 2 sends a map to logEvent. Any other type is dropped. Example: {type: 2, key: "x"}
        // calls logEvent(activity, "x", {}).
        if (type == 0) {
            String value = null;
            if (params.hasKey("value")) {
                value = params.getString("value");
            }
            DataAnalyticsUtil.trackEvent(getCurrentActivity(), key, value);
        } else if (type == 1) {
            String value = null;
            if (params.hasKey("value")) {
                value = params.getString("value");
            }
            DataAnalyticsUtil.googleAnalytics(key, value);
        } else if (type == 2) {
            ReadableMap value = null;
            if (params.hasKey("value")) {
                value = params.getMap("value");
            }
            DataAnalyticsUtil.logEvent(getCurrentActivity(), key, value != null ? value.toHashMap() : new HashMap<>());
        }

    }

    @ReactMethod
    public void sendEvent(String eventName, ReadableMap readableMap) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        // Only these two names map to EventBus events; any other name does nothing.
        switch (eventName) {
            case "ShowroomFavorRefresh":
                notifyEvent(EventType.showroomFavoriteListRefresh, null, TAG);
                break;
            case "ShowroomListRefresh":
                notifyEvent(EventType.showroomListRefresh, null, TAG);
                break;
        }
    }

    @NonNull
    @Override
    public String getName() {
        return REACT_NAME;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, @Nullable Intent data) {
        L.v(TAG, "RNBridge=========onActivityResult : " + requestCode + "  " + resultCode + "===data====" + data);
        // Forwarded for every request code before the switch, because Facebook login results
        // arrive through this same callback.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
        Promise promise = null;
        switch (requestCode) {
            case 1013:
                promise = getPromise("scanCardPromise");
                if (promise != null) {
                    // A missing scanResult extra or a null card both reject with code "-1".
                    if (data != null && data.hasExtra("io.card.payment.scanResult")) {
                        CreditCard scanResult = data.getParcelableExtra("io.card.payment.scanResult");
                        L.v(TAG, "RNRridge=========scanResult : " + (scanResult != null));
                        if (scanResult != null) {
                            WritableMap map = new WritableNativeMap();
                            map.putString("num", scanResult.cardNumber);
                            map.putString("numFormat", scanResult.getFormattedCardNumber());
                            map.putInt("expiryMonth", scanResult.expiryMonth);
                            map.putInt("expiryYear", scanResult.expiryYear);
                            map.putString("cvv", scanResult.cvv);
                            map.putString("postalCode", scanResult.postalCode);
                            map.putString("cardholderName", scanResult.cardholderName);
                            // Card type is sent as its name string; the number is sent both raw
                            // and formatted.
                            map.putString("cardType", scanResult.getCardType().name);
                            promise.resolve(map);
                        } else {
                            promise.reject("-1", "扫描失败");
                        }
                    } else {
                        promise.reject("-1", "扫描失败");
                    }
                    // Removed after settling, so a later 1013 result finds nothing and is skipped.
                    removePromise("scanCardPromise");
                }
                break;
            case 1014:
                promise = getPromise("googleSignInPromise");
                if (promise != null && mGoogleSignClient != null) {
                    try {
                        // getSignInCredentialFromIntent throws ApiException when the intent holds
                        // no credential. Its status sets the reject code: CANCELED gives "-2", the
                        // same as the cancel listener in googleSignIn, while network and other
                        // errors give "-1".
                        String token = mGoogleSignClient.getSignInCredentialFromIntent(data).getGoogleIdToken();
                        L.v(TAG, "google sign in with token:" + (token != null));
                        if (token != null) {
                            WritableMap map = Arguments.createMap();
                            map.putString("token", token);
                            promise.resolve(map);
                        } else {
                            promise.reject("-1", "token is null");
                        }
                    } catch (ApiException e) {
                        e.printStackTrace();
                        L.v(TAG, "google sign in failed ApiException:" + e.getMessage());
                        switch (e.getStatusCode()) {
                            case CommonStatusCodes.CANCELED:
                                L.v(TAG, "One-tap dialog was closed.");
                                promise.reject("-2", e.getMessage());
                                break;
                            case CommonStatusCodes.NETWORK_ERROR:
                                L.v(TAG, "One-tap encountered a network error.");
                                promise.reject("-1", e.getMessage());
                                break;
                            default:
                                L.v(TAG, "Couldn't get credential from result."
                                        + e.getLocalizedMessage());
                                promise.reject("-1", e.getMessage());
                                break;
                        }
                    }
                    removePromise("googleSignInPromise");
                }
                break;
            case 1015:
                promise = getPromise("afterPayPromise");
                if (promise != null) {
                    // RESULT_OK resolves with the token parsed from the result. Any other result
                    // code is treated as a cancellation.
                    if (resultCode == Activity.RESULT_OK) {
                        String token = Afterpay.parseCheckoutSuccessResponse(data);
                        promise.resolve(token);
                    } else {
                        String errorMsg = "Unknown error";
                        int errorCode = -1;

                        // USER_INITIATED maps to -3 and INVALID_CHECKOUT_URL to -2. A null or
                        // other status keeps -1 with "Unknown error".
                        CancellationStatus status = Afterpay.parseCheckoutCancellationResponse(data);
                        if (status != null) {
                            switch (status) {
                                case USER_INITIATED:
                                    errorCode = -3;
                                    errorMsg = "user_initiated";
                                    break;
                                case INVALID_CHECKOUT_URL:
                                    errorCode = -2;
                                    errorMsg = "invalid_checkout_url";
                                    break;

                            }
                        }
                        promise.reject(String.valueOf(errorCode), errorMsg);
                    }

                }
                // Removed whether or not a promise was found.
                removePromise("afterPayPromise");
                break;
            default:
                // Any other request code goes to the last ShareManager, if share has been called.
                if (shareManager != null) {
                    shareManager.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
    }


    @ReactMethod
    public void updateAccessToken(ReadableMap readableMap, Promise promise) {
        // A null or empty map rejects with code "1" and changes no stored state.
        if (readableMap == null || readableMap.toHashMap().size() <= 0) {
            promise.reject("1", "failed");
            return;
        }
        String tokenStr = readableMap.getString("tokenString");
        String isGuest = readableMap.getString("isGuest");
        // Only the exact string "1" marks a guest; any other value, including null, is a
        // registered user.
        boolean guest = TextUtils.equals("1", isGuest);
        int loginStatus = readableMap.getInt("loginStatus");
        // A positive loginStatus stores the session, and zero or less clears it. Both paths
        // resolve "success".
        if(loginStatus > 0) {
            String user_id = readableMap.getString("userID");
            String guestEmail = readableMap.getString("guestEmail");
            String email = readableMap.getString("email");
            String user_name = readableMap.getString("user_name");
            int cart_num = readableMap.getInt("cart_num");

            Profile profile = new Profile();
            // A guest's profile email is taken from guestEmail and a registered user's from email.
            profile.setEmail(guest ? guestEmail : email);
            profile.setGuest(guest);
            profile.setUser_name(user_name);
            profile.setShoppingCartGoodsTotal(cart_num);
            profile.setUser_id(user_id);

            profile.setLoginStatus(loginStatus);
            Config.bindUserWithUA(user_id);
            L.v("=========================isGuest: " + guest);
            // The token goes to either the guest slot or the regular slot. getUserInfo tests these
            // two slots to choose its reply.
            if (guest) {
                Token.setGuestToken(tokenStr);
            } else {
                Token.setToken(tokenStr);
            }

            // Delete then save keeps exactly one Profile row, which getUserInfo reads as element
            // 0.
            DbUtil.delete(Profile.class);
            DbUtil.save(profile);
        }else {
            // Logged out: tokens are invalidated and profile rows removed, so getUserInfo then
            // invokes its callback with no arguments.
            Token.tokenIsInvalid();
            DbUtil.delete(Profile.class);
        }
        promise.resolve("success");
    }

    @ReactMethod
    public void inviteFriends() {
        // Logs the click, then opens a chooser sharing the invite text from string resources.
        DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "setting_invite_click", null));
        Activity context = getCurrentActivity();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.settings_invite_friends_text));
        intent.setType("text/plain");
        context.startActivity(Intent.createChooser(intent, "Share"));
    }

    @ReactMethod
    public void feedback() {
        DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "setting_feedback_click", null));
        Activity context = getCurrentActivity();
        // Opens a chooser for an email-style send with a fixed recipient and subject and no body.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@shop.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Shop App Feedback");
        context.startActivity(Intent.createChooser(intent, "Feedback"));
    }

    @ReactMethod
    public void rateApp() {
        DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "setting_rate_click", null));
        // Same Play Store route as gotoMarket, preceded by an analytics click event.
        CommonUtil.gotoGooglePlay(getCurrentActivity());
    }

    private void clearOtherCache() {
        // Writes fixed values back to several stored preferences and posts
        // updateShopTextFlipperView so subscribers refresh that view.
        long lastFreeSwatchTime = 0;
        KVUtils.putLong("lastFreeSwatchTime", lastFreeSwatchTime);
        KVUtils.putBoolean("productListShowFreeSwatch", true);
        notifyEvent(EventType.updateShopTextFlipperView, null, "bridge");
        KVUtils.putBoolean("showroomDetailGuide_1.3.3", false);
        KVUtils.putBoolean("dressFinderCardGuide_1.4.1", true);
    }

    private void clearWebViewCache() {
        // A throwaway WebView is created only to clear the shared WebView state. clearCache(true)
        // also removes disk files, and the view is destroyed afterwards. WebView must be used on
        // the UI thread.
        WebView webView = new WebView(getCurrentActivity());
        webView.clearFormData();
        webView.clearHistory();
        webView.clearCache(true);
        webView.destroy();
    }

    private void clearCache() {
        // The spinner is shown first. Because observeOn(mainThread) comes before map, the clearing
        // steps run on the main thread, which the WebView needs; subscribeOn(io) only moves the
        // emission of the empty string. The spinner is hidden once map returns.
        showProgress(true);
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(s -> {
                    clearWebViewCache();
                    DataCleanManager.cleanApplicationCache(getCurrentActivity());
                    // Clears Fresco's memory and disk image caches.
                    Fresco.getImagePipeline().clearCaches();
                    clearOtherCache();
                    return "";
                })
                .subscribe(s -> {
                    showProgress(false);
                });
    }

    @ReactMethod
    public void cacheClear() {
        Activity activity = getCurrentActivity();
        // Asks for confirmation; only OK starts clearCache, and Cancel just dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(activity.getResources().getString(R.string.settings_clear_cache_title))
                .setPositiveButton(activity.getResources().getString(R.string.common_ok), (dialog, which) -> clearCache())
                .setNegativeButton(activity.getResources().getString(R.string.common_cancel),
                        (dialog, which) -> dialog.dismiss())
                .show();
    }

    @ReactMethod
    public void getNotificationAuthorization(Callback callback) {
        boolean enabled = NotificationManagerCompat.from(getCurrentActivity()).areNotificationsEnabled();
        // Reports the string "On" or "Off" rather than a boolean.
        callback.invoke(enabled ? "On" : "Off");
    }

    @ReactMethod
    public void openSettings() {
        CommonUtil.startAppSetting(getCurrentActivity());
    }

    @ReactMethod
    public void facebookLogin(Promise promise) {
        L.v("facebookLogin start");
        // The callback holding this promise is registered on the shared LoginManager. Results
        // reach it only through onActivityResult, which forwards to mCallbackManager.
        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        AccessToken accessToken = loginResult.getAccessToken();
                        WritableMap map = Arguments.createMap();
                        map.putString("token", accessToken.getToken());
                        L.v("facebookLogin success");
                        promise.resolve(map);
                    }

                    @Override
                    public void onCancel() {
                        L.v("facebook login canceled");
                        promise.reject("1", "cancel");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        L.v("facebook login onError:" + exception.getMessage());
                        promise.reject("-1", exception);
                    }
                });
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A current, unexpired token resolves at once without showing any login UI.
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        if (isLoggedIn) {
            WritableMap map = Arguments.createMap();
            map.putString("token", accessToken.getToken());
            L.v("facebookLogin already login");
            promise.resolve(map);
        } else {
            L.v("facebookLogin did not login");
            //退出当前facebook登录
            if (AccessToken.getCurrentAccessToken() != null) {
                LoginManager.getInstance().logOut();
            }
            //facebook 登录
            LoginManager.getInstance().logInWithReadPermissions(
                    getCurrentActivity(),
                    Arrays.asList("public_profile", "email"));
        }
    }

    @ReactMethod()
    public void googleSignIn(Promise promise) {
        L.v("googleSignIn start");
        // The promise and the client are stored for the 1014 branch of onActivityResult, which
        // reads the ID token from the returned intent.
        savePromise("googleSignInPromise", promise);
        mGoogleSignClient = Identity.getSignInClient(getCurrentActivity());
        // Asks for a Google ID token for the server client id in resources. Not filtering by
        // authorized accounts lets the user pick any account, and auto-select is off, so a choice
        // is always shown.
        BeginSignInRequest signInRequest = BeginSignInRequest.builder()
                .setGoogleIdTokenRequestOptions(BeginSignInRequest.GoogleIdTokenRequestOptions.builder().setSupported(true)
                        .setServerClientId(CommonUtil.getString(R.string.google_sign_in_server_id))
                        .setFilterByAuthorizedAccounts(false)
                        .build())
                .setAutoSelectEnabled(false)
                .build();
        UiThreadUtil.runOnUiThread(() -> {
            mGoogleSignClient.beginSignIn(signInRequest)
                    .addOnSuccessListener(new OnSuccessListener<BeginSignInResult>() {
                        @Override
                        public void onSuccess(BeginSignInResult result) {
                            try {
                                // Request code 1014 routes the sign-in result to onActivityResult.
                                // A send failure rejects here with "-1".
                                getCurrentActivity().startIntentSenderForResult(
                                        result.getPendingIntent().getIntentSender(),
                                        1014, null, 0, 0, 0);
                            } catch (IntentSender.SendIntentException e) {
                                promise.reject("-1", e.getMessage());
                            }
                        }
                    })
                    .addOnCanceledListener(getCurrentActivity(), new OnCanceledListener() {
                        @Override
                        public void onCanceled() {
                            L.v(TAG, "google sign in canceled by user");
                            // A cancel rejects with "-2", the same code the 1014 branch uses for a
                            // closed dialog.
                            promise.reject("-2", "canceled");
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            L.v(TAG, "google sign in failed msg: " + e.getMessage());
                            promise.reject("-1", e.getMessage());
                        }
                    });
        });
    }

    @ReactMethod
    public void setLocationCountry(String countryCode) {
        L.v(TAG, "setLocationCountry location: " + countryCode + ", current: " + CountryCache.getCountryCode());
        // TextUtils.equals treats two nulls as equal. An unchanged code does nothing, so repeated
        // calls do not re-fire events.
        boolean good = TextUtils.equals(CountryCache.getCountryCode(), countryCode);
        if (!good) {
            // The code is saved before the host is rebuilt. Native listeners get countryHasChange,
            // and JavaScript gets "nativeConfigureChange" with eventType
            // "AZLocationDidChangeEvent".
            CountryCache.setCountryCode(countryCode);
            Config.updateHost();
            notifyEvent(EventType.countryHasChange, null, TAG);
            Map<String, Object> params = new HashMap<>();
            params.put("eventType", "AZLocationDidChangeEvent");
            RNEventManager.sendEvent("nativeConfigureChange", params);
        }
    }

    @ReactMethod
    public void getNetSecretInfo(Callback callback) {
        String requestTime = CheckSum.getCurrentTime();
        // The checksum is computed from this same requestTime, so the two values must travel
        // together as the x-request-time and x-checksum headers.
        String checkSum = CheckSum.getCheckSum(requestTime);
        WritableMap map = Arguments.createMap();
        map.putString("x-request-time", requestTime);
        map.putString("x-checksum", checkSum);
        callback.invoke(map);
    }

    @ReactMethod
    public void copyToClipboard(String content, Callback callback) {
        Activity activity = getCurrentActivity();
        if (activity == null)
            return;
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Plain-text clip with no label; the callback receives "success" once it is set.
        ClipData clip = ClipData.newPlainText(null, content);
        clipboard.setPrimaryClip(clip);
        callback.invoke("success");
    }
}
