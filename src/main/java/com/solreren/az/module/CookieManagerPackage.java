/*
 * Registers one native module and no view managers. The module reads, writes and clears cookies in
 * Android's shared WebView CookieManager for JS. get splits the cookie header for a URL into a
 * map. set stores one Set-Cookie string and flushes it to storage. clearAll removes every cookie
 * and resolves with the platform's result.
 */
package com.solreren.az.module;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Gives JS the WebView cookie store (the one CookieUtil writes the token and country into), as
 * NativeModules.RNCookieManagerAndroid: get(url), set(url, "name=value"), clearAll().
 */
public class CookieManagerPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new CookieManagerModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    public static class CookieManagerModule extends ReactContextBaseJavaModule {

        public static final String REACT_NAME = "RNCookieManagerAndroid";

        public CookieManagerModule(ReactApplicationContext reactContext) {
            super(reactContext);
        }

        @Nonnull
        @Override
        public String getName() {
            return REACT_NAME;
        }

        /**
         * Resolves with a name -> value map of the cookies sent to url.
         */
        @ReactMethod
        public void get(String url, Promise promise) {
            WritableMap result = Arguments.createMap();
            String cookies = CookieManager.getInstance().getCookie(url);
            if (!TextUtils.isEmpty(cookies)) {
                // getCookie gives a header such as "a=1; b=2". Splitting on ';' and cutting each
                // piece at its first '=' gives a -> 1 and b -> 2. A value that holds '=' stays
                // whole, so "t=x=y" gives t -> x=y.
                for (String pair : cookies.split(";")) {
                    int index = pair.indexOf('=');
                    // index > 0 skips pieces with no '=' or with an empty name. A later duplicate
                    // name overwrites the earlier one in the map.
                    if (index > 0) {
                        result.putString(pair.substring(0, index).trim(), pair.substring(index + 1).trim());
                    }
                }
            }
            // When url has no cookies, getCookie gives null or an empty string, and the promise
            // resolves with an empty map.
            promise.resolve(result);
        }

        /**
         * Stores one cookie, given as a Set-Cookie value ("name=value; path=/"), for url.
         */
        @ReactMethod
        public void set(String url, String cookie, Promise promise) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setCookie(url, cookie);
            // flush writes the cookie store to persistent storage at once instead of leaving the
            // timing to the platform.
            cookieManager.flush();
            promise.resolve(true);
        }

        @ReactMethod
        public void clearAll(Promise promise) {
            // removeAllCookies runs asynchronously. JS receives the callback's boolean, which
            // tells whether any cookie was removed.
            CookieManager.getInstance().removeAllCookies(value -> promise.resolve(value));
        }
    }
}
