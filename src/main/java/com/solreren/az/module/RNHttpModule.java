/*
 * Lets JavaScript make HTTP requests through the "http" module and settles a promise with the
 * parsed reply. GET appends its map as query parameters, while POST, PUT and DELETE pass the map
 * through getRequestBoy to get a body, media type and headers, and DOWNLOAD sends the url alone.
 * Each verb hands HttpUtil a handler that forwards to onResponseSuccess or onResponseFailure,
 * which turn JSON objects into maps, JSON arrays into arrays and other text into a plain string. A
 * success whose body can't be converted falls through to onResponseFailure with code -1.
 */
package com.solreren.az.module;

import android.net.Uri;
import android.text.TextUtils;

import com.solreren.az.http.RNHttpUtil;
import com.solreren.az.http.base.BaseResponseHandler;
import com.solreren.az.http.base.HttpUtil;
import com.solreren.az.utils.JsonUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RNHttpModule extends ReactContextBaseJavaModule {

    /**
     * Keys of the map built by getRequestBoy. "body" and "header" are also the keys read from the
     * JS map, while the media type is read from "accept".
     */
    public static final String KEY_MEDIATYPE = "mediaType";
    public static final String KEY_HEADER = "header";
    public static final String KEY_BODY = "body";


    public RNHttpModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "http";
    }

    @ReactMethod
    public void GET(String url, ReadableMap map, Promise promise) {
        // An empty url rejects the promise. A null promise returns without settling anything.
        if (TextUtils.isEmpty(url)) {
            if (promise != null) {
                promise.reject("-1", "Empty url");
            }
            return;
        }

        if (promise == null) {
            return;
        }

        // Appends the map as query parameters. For example, "a?x=1" with {y: 2} becomes
        // "a?x=1&y=2", and "a?" with the same map becomes "a?y=2". Numbers come from toHashMap
        // as Double, and whole ones are written without a fraction. Parameter order follows
        // HashMap iteration, and keys and values are URL encoded.
        if (map != null && map.toHashMap().size() > 0) {
            StringBuilder sb = new StringBuilder(url);
            int index = url.indexOf("?");
            if (index == -1) {
                sb.append("?");
            } else {
                if (index < url.length() - 1) {
                    sb.append("&");
                }
            }
            HashMap<String, Object> hashMap = map.toHashMap();
            for (String key : hashMap.keySet()) {
                Object value = hashMap.get(key);
                sb.append(Uri.encode(key)).append("=").append(Uri.encode(RNHttpUtil.queryValue(value))).append("&");
            }
            // Every pair ends with '&', so this drops the last one; the map is non-empty here, so
            // at least one pair exists.
            sb.deleteCharAt(sb.toString().length() - 1);
            url = sb.toString();
        }
        // Whatever HttpUtil reports for this request goes to the shared handlers together with
        // this call's promise.
        HttpUtil.getInstance().get(url, null, new BaseResponseHandler() {
            @Override
            public void onSuccess(int code, String body, Map<String, List<String>> map) {
                onResponseSuccess(code, body, promise);
            }

            @Override
            public void onFailure(int code, String body, Throwable throwable) {
                onResponseFailure(code, body, throwable, promise);
            }
        });
    }

    /**
     * Uses the same url and promise checks as GET, but the map is never added to the url;
     * getRequestBoy splits it into body, media type and headers instead.
     */
    @ReactMethod
    public void POST(String url, ReadableMap map, Promise promise) {
        if (TextUtils.isEmpty(url)) {
            if (promise != null) {
                promise.reject("-1", "Empty url");
            }
            return;
        }
        if (promise == null) {
            return;
        }
        Map<String, Object> requestBoy = getRequestBoy(map);
        // Null means reading the map threw, e.g. on a non-string "accept", so the promise is
        // rejected before any request is made.
        if (requestBoy == null) {
            promise.reject("-1", "Invalid request map");
            return;
        }
        // Keys that getRequestBoy didn't fill come back as null, so an empty map sends a null
        // body, media type and headers.
        HttpUtil.getInstance().post(url,
                (String) requestBoy.get(KEY_BODY),
                (String) requestBoy.get(KEY_MEDIATYPE),
                (Map<String, String>) requestBoy.get(KEY_HEADER),
                new BaseResponseHandler() {
                    @Override
                    public void onSuccess(int code, String body, Map<String, List<String>> map) {
                        onResponseSuccess(code, body, promise);
                    }

                    @Override
                    public void onFailure(int code, String body, Throwable throwable) {
                        onResponseFailure(code, body, throwable, promise);
                    }
                });
    }

    /**
     * Follows POST step for step and differs only in calling HttpUtil.put.
     */
    @ReactMethod
    public void PUT(String url, ReadableMap map, Promise promise) {
        if (TextUtils.isEmpty(url)) {
            if (promise != null) {
                promise.reject("-1", "Empty url");
            }
            return;
        }
        if (promise == null) {
            return;
        }
        Map<String, Object> requestBoy = getRequestBoy(map);
        if (requestBoy == null) {
            promise.reject("-1", "Invalid request map");
            return;
        }
        HttpUtil.getInstance().put(url,
                (String) requestBoy.get(KEY_BODY),
                (String) requestBoy.get(KEY_MEDIATYPE),
                (Map<String, String>) requestBoy.get(KEY_HEADER),
                new BaseResponseHandler() {
                    @Override
                    public void onSuccess(int code, String body, Map<String, List<String>> map) {
                        onResponseSuccess(code, body, promise);
                    }

                    @Override
                    public void onFailure(int code, String body, Throwable throwable) {
                        onResponseFailure(code, body, throwable, promise);
                    }
                });
    }

    /**
     * Builds the request with getRequestBoy like POST and sends it with HttpUtil.delete; a null
     * promise still reaches the shared handlers, which return early on null.
     */
    @ReactMethod
    public static void DELETE(String url, ReadableMap map, final Promise promise) {
        Map<String, Object> requestBoy = getRequestBoy(map);
        if (requestBoy == null) {
            if (promise != null) {
                promise.reject("-1", "Invalid request map");
            }
            return;
        }
        HttpUtil.getInstance().delete(url,
                (String) requestBoy.get(KEY_BODY),
                (String) requestBoy.get(KEY_MEDIATYPE),
                (Map<String, String>) requestBoy.get(KEY_HEADER),
                new BaseResponseHandler() {
                    @Override
                    public void onSuccess(int code, String body, Map<String, List<String>> map) {
                        onResponseSuccess(code, body, promise);
                    }

                    @Override
                    public void onFailure(int code, String body, Throwable throwable) {
                        onResponseFailure(code, body, throwable, promise);
                    }
                });
    }

    @ReactMethod
    public static void DOWNLOAD(String url, ReadableMap map, final Promise promise) {
        // Only the url goes to HttpUtil.download, and its result settles the promise through the
        // same handlers as the other verbs.
        HttpUtil.getInstance().download(url, new BaseResponseHandler() {
            @Override
            public void onSuccess(int code, String body, Map<String, List<String>> map) {
                onResponseSuccess(code, body, promise);
            }

            @Override
            public void onFailure(int code, String body, Throwable throwable) {
                onResponseFailure(code, body, throwable, promise);
            }
        });
    }

    /**
     * Builds the request parts from the JS map. A string body passes through unchanged, and any
     * other body is serialized to JSON. "accept" becomes the media type, and "header" is passed on
     * as a string map. Entries are handled in that order. An exception, such as a non-string
     * "accept", stops the work and returns null.
     */
    private static Map<String, Object> getRequestBoy(ReadableMap readableMap){
        Map<String, Object> requestBoy = new HashMap<>();
        try {
            // A null or empty map leaves the result empty but non-null, so the request goes out
            // with no body, media type or headers.
            if (readableMap != null && readableMap.toHashMap().size() > 0) {
                HashMap<String, Object> hashMap = readableMap.toHashMap();
                Object bodyObj = hashMap.get(KEY_BODY);
                if (bodyObj != null) {
                    // For example, {body: {a: 1}} becomes whatever JsonUtil.toJson writes for that
                    // map, while {body: "a=1"} stays "a=1".
                    String body = bodyObj instanceof String ? (String) bodyObj : JsonUtil.toJson(bodyObj);
                    requestBoy.put(KEY_BODY, body);
                }
                Object acceptObj = hashMap.get("accept");
                if (acceptObj != null) {
                    String accept = (String) acceptObj;
                    requestBoy.put(KEY_MEDIATYPE, accept);
                }
                Object headerObj = hashMap.get(KEY_HEADER);
                if (headerObj != null) {
                    // The cast checks only that the value is a Map; the element types aren't
                    // checked here.
                    Map<String, String> headerMap = (Map<String, String>) headerObj;
                    requestBoy.put(KEY_HEADER, headerMap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return requestBoy;
    }

    /**
     * Rejects the promise with the HTTP code as a string, e.g. 404 becomes "404", and attaches the
     * body as userInfo when it parses as JSON.
     */
    private static void onResponseFailure(int code, String body, Throwable throwable, Promise promise) {
        if (promise == null) {
            return;
        }
        WritableMap map = null;
        if (!TextUtils.isEmpty(body)) {
            // 处理返回数据是Json对象
            try {
                Object value = new JSONTokener(body).nextValue();
                if (value instanceof JSONObject) {
                    // userInfo for an object body is its fields, e.g. {"msg":"x"} gives a map with
                    // msg set to "x".
                    map = Arguments.makeNativeMap(JsonUtil.fromJson(body, HashMap.class));
                }
                // 处理返回数据是Json数组
                else if (value instanceof JSONArray){
                    ArrayList arrayList = JsonUtil.fromJson(body, ArrayList.class);
                    // An array body can't be userInfo directly, so it's wrapped as the "array"
                    // entry of a map.
                    map = new WritableNativeMap();
                    map.putArray("array", Arguments.makeNativeArray(arrayList));
                }
            } catch (Exception e) {
                // A body that fails to parse replaces the original throwable, and map may stay
                // null.
                throwable = e;
                e.printStackTrace();
            }
        }
        // Plain-text or empty bodies leave map null, so only the code and throwable reach
        // JavaScript.
        promise.reject(""+code, throwable, map);
    }

    private static void onResponseSuccess(int code, String body, Promise promise) {
        if (promise == null) {
            return;
        }
        try {
            // An empty or null body resolves with null rather than an empty string.
            if (TextUtils.isEmpty(body)) {
                promise.resolve(null);
                return;
            }
            Object value = new JSONTokener(body).nextValue();
            // 处理返回数据是Json对象
            if (value instanceof JSONObject) {
                promise.resolve(Arguments.makeNativeMap(JsonUtil.fromJson(body, HashMap.class)));
            }
            // 处理返回数据是Json数组
            else if (value instanceof JSONArray){
                promise.resolve(Arguments.makeNativeArray(JsonUtil.fromJson(body, ArrayList.class)));
            }
            // 处理非Json返回结果
            else {
                // Bodies that aren't an object or array, e.g. ok or 42, resolve as the raw body
                // string, not a parsed value.
                promise.resolve(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Passing a null body makes the failure handler skip parsing, so this rejects with
            // code "-1", the caught exception and no userInfo.
            onResponseFailure(-1, null, e, promise);
        }
    }


}
