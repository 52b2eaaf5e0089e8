/*
 * Bridges JavaScript HTTP calls to HttpUtil and settles a React Native Promise with the reply. get
 * puts the param map into the query string, while post, put and delete read body, accept and
 * header from the map through getRequestBoy. Each request gets an anonymous handler that routes
 * success to onResponseSuccess and failure to onResponseFailure. Those two parse the reply as a
 * JSON object, a JSON array or plain text and convert it into bridge types; a null promise makes
 * both return at once.
 */
package com.solreren.az.http;

import android.net.Uri;
import android.text.TextUtils;

import com.solreren.az.http.base.BaseResponseHandler;
import com.solreren.az.http.base.HttpUtil;
import com.solreren.az.utils.JsonUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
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

public class RNHttpUtil {
    public static void get(String url, ReadableMap params, Promise promise) {
        // A null or empty map leaves the URL unchanged.
        if (null != params && params.toHashMap().size() > 0) {
            HashMap<String, Object> param = params.toHashMap();
            StringBuilder stringBuilder = new StringBuilder(url);
            // The separator depends on the URL. With no '?', one is added. With '?' followed by
            // text, '&' is added. With '?' last, nothing is added. For example, "a?x=1" plus {y:
            // 2} becomes "a?x=1&y=2".
            int startIndex = url.indexOf("?");
            if (startIndex == -1) {
                stringBuilder.append("?");
            } else if (startIndex < url.length() - 1) {
                stringBuilder.append("&");
            }
            // Pairs follow HashMap iteration order, not the order the map was sent in.
            for (String key : param.keySet()) {
                Object value = param.get(key);
                if (value != null) {
                    // Keys and values are URL encoded, and null values are skipped. Whole-number
                    // Doubles from ReadableMap.toHashMap are written without a fraction, so 2 stays "2".
                    stringBuilder.append(Uri.encode(key)).append("=").append(Uri.encode(queryValue(value))).append("&");
                }
            }
            // Drops the last character, normally the '&' after the final pair. When every value
            // was null it removes the separator added above instead, so "a" with {y: null} stays
            // "a", and "a?" becomes "a".
            stringBuilder.deleteCharAt(stringBuilder.toString().length() - 1);
            url = stringBuilder.toString();
        }
        HttpUtil.getInstance().get(url, null, new BaseResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String respond, Map<String, List<String>> headers) {
                // Response headers are dropped; only the status and text reach the promise.
                onResponseSuccess(statusCode, respond, promise);
            }

            @Override
            public void onFailure(int statusCode, String respond, Throwable throwable) {
                onResponseFailure(statusCode, respond, throwable, promise);
            }
        });
    }

    public static void post(String url, ReadableMap params, Promise promise) {
        // A missing key yields a null body, media type or header, which is passed on to HttpUtil
        // as null.
        Map<String, Object> requestBoy = getRequestBoy(params);
        String body = (String) requestBoy.get("body");
        String accept = (String) requestBoy.get("mediaType");
        // Raw Map: header values are whatever toHashMap produced and are not checked to be
        // strings.
        Map header = (Map) requestBoy.get("header");
        HttpUtil.getInstance().post(url, body, accept, header, new BaseResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String respond, Map<String, List<String>> headers) {
                onResponseSuccess(statusCode, respond, promise);
            }

            @Override
            public void onFailure(int statusCode, String respond, Throwable throwable) {
                onResponseFailure(statusCode, respond, throwable, promise);
            }
        });
    }

    public static void put(String url, ReadableMap params, Promise promise) {
        Map<String, Object> requestBoy = getRequestBoy(params);
        // Same as post, reading the three values inline.
        HttpUtil.getInstance().put(url, (String) requestBoy.get("body"), (String) requestBoy.get("mediaType"), (Map) requestBoy.get("header"), new BaseResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String respond, Map<String, List<String>> headers) {
                onResponseSuccess(statusCode, respond, promise);
            }

            @Override
            public void onFailure(int statusCode, String respond, Throwable throwable) {
                onResponseFailure(statusCode, respond, throwable, promise);
            }
        });
    }

    public static void delete(String url, ReadableMap params, Promise promise) {
        Map<String, Object> requestBoy = getRequestBoy(params);
        // delete can carry a body, built the same way as for post.
        HttpUtil.getInstance().delete(url, (String) requestBoy.get("body"), (String) requestBoy.get("mediaType"), (Map) requestBoy.get("header"), new BaseResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String respond, Map<String, List<String>> headers) {
                onResponseSuccess(statusCode, respond, promise);
            }

            @Override
            public void onFailure(int statusCode, String respond, Throwable throwable) {
                onResponseFailure(statusCode, respond, throwable, promise);
            }
        });
    }

    /** Whole-number Doubles, as JS numbers arrive, are written without a fraction: 2.0 gives "2". */
    public static String queryValue(Object value) {
        if (value instanceof Double) {
            double d = (Double) value;
            // The test fails for fractions, so 2.5 gives "2.5". It also fails for NaN, infinities
            // and values beyond the long range, which keep the double form, such as "1.0E20".
            if (d == (long) d) {
                return String.valueOf((long) d);
            }
        }
        // Other types use String.valueOf, so true becomes "true" and nested maps or lists are
        // written with their toString form.
        return String.valueOf(value);
    }

    /**
     * Returns a map with keys body, mediaType and header, each present only when the matching
     * input key is non-null; the input key accept is stored under mediaType. A non-string body or
     * accept is serialized with JsonUtil.toJson. On any error, whatever was gathered so far is
     * returned, and the result is never null.
     */
    private static Map<String, Object> getRequestBoy(ReadableMap params) {
        Map<String, Object> hashMap = new HashMap<>();
        try {
            if (null != params && params.toHashMap().size() > 0) {
                HashMap<String, Object> param = params.toHashMap();
                if (null != param.get("body")) {
                    String body = param.get("body") instanceof String ? (String) param.get("body") : JsonUtil.toJson(param.get("body"));
                    hashMap.put("body", body);
                }
                if (null != param.get("accept")) {
                    String accept = param.get("accept") instanceof String ? (String) param.get("accept") : JsonUtil.toJson(param.get("accept"));
                    hashMap.put("mediaType", accept);
                }
                if (null != param.get("header")) {
                    // A header value that is not a Map throws ClassCastException, which the catch
                    // below absorbs, leaving header out.
                    hashMap.put("header", (Map) param.get("header"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hashMap;
    }

    /**
     * Rejects with the status as a string code, so 404 gives "404". A JSON object reply becomes
     * the userInfo map, a JSON array is wrapped under the key "array", and other text gives no
     * userInfo. If parsing throws, that exception replaces the original throwable.
     */
    private static void onResponseFailure(int statusCode, String respond, Throwable throwable, Promise promise) {
        if (promise == null) {
            return;
        }
        WritableMap map = null;
        if (!TextUtils.isEmpty(respond)) {
            try {
                Object json = new JSONTokener(respond).nextValue();
                if (json instanceof JSONObject) {
                    HashMap<String, Object> hashMap = JsonUtil.fromJson(respond, HashMap.class);
                    map = Arguments.makeNativeMap(hashMap);
                } else if (json instanceof JSONArray) {
                    ArrayList<Object> list = JsonUtil.fromJson(respond, ArrayList.class);
                    map = new WritableNativeMap();
                    map.putArray("array", Arguments.makeNativeArray(list));
                }
            } catch (Exception e) {
                e.printStackTrace();
                throwable = e;
            }
        }
        promise.reject("" + statusCode, throwable, map);
    }

    private static void onResponseSuccess(int statusCode, String respond, Promise promise) {
        if (promise == null) {
            return;
        }
        try {
            // An empty or null reply resolves to null rather than failing.
            if (TextUtils.isEmpty(respond)) {
                promise.resolve(null);
                return;
            }

            // JSONTokener only decides what kind of value the reply is; JsonUtil then parses the
            // text again into a HashMap or ArrayList for the bridge converters.
            Object json = new JSONTokener(respond).nextValue();
            if (json instanceof JSONObject) {
                HashMap<String, Object> hashMap = JsonUtil.fromJson(respond, HashMap.class);
                promise.resolve(Arguments.makeNativeMap(hashMap));
            } else if (json instanceof JSONArray) {
                ArrayList<Object> list = JsonUtil.fromJson(respond, ArrayList.class);
                promise.resolve(Arguments.makeNativeArray(list));
            } else {
                // Anything else, such as a bare number, a boolean or plain text, resolves as the
                // raw reply string, so "42" stays the string "42".
                promise.resolve(respond);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Conversion errors reject with code "-1" and the exception; the null reply means no
            // userInfo is attached.
            onResponseFailure(-1, null, e, promise);
        }
    }

}
