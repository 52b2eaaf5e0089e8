package com.solreren.az.utils;

import org.json.JSONObject;

/**
 * Reads the messages the web pages send through the JS bridge and builds the replies.
 */
public class JSUtil {

    /**
     * The "data" value as text, or null when there is none.
     */
    public static String getDataString(Object data) {
        return data == null || data == JSONObject.NULL ? null : data.toString();
    }

    /**
     * The raw value under key (a JSONObject, JSONArray, String, number or boolean), or null.
     */
    public static Object getJsonContent(JSONObject jsonObject, String key) {
        if (jsonObject == null || !jsonObject.has(key)) {
            return null;
        }
        return jsonObject.opt(key);
    }

    /**
     * The value under key as text, or null when the key is missing or null.
     */
    public static String getJsonStringContent(JSONObject jsonObject, String key) {
        return getDataString(getJsonContent(jsonObject, key));
    }

    /**
     * The value under key as an int, or -1 when it is missing or not a number.
     */
    public static int getJsonInt(JSONObject jsonObject, String key) {
        return jsonObject == null ? -1 : jsonObject.optInt(key, -1);
    }

    /**
     * The value under key as a boolean, false when it is missing.
     */
    public static boolean getJsonBoolean(JSONObject jsonObject, String key) {
        return jsonObject != null && jsonObject.optBoolean(key, false);
    }

    /**
     * The script that hands result to the page's callback callbackID, in the same form as
     * WebLogicPresenter.dispatchMessage. A null result is sent as "{}".
     */
    public static String getResponseJs(String callbackID, String result) {
        return String.format("javascript:window.WebViewJavascriptBridge.responseCallback('%s','%s')",
                callbackID, result == null ? "{}" : escapeJsLiteral(result));
    }

    private static String escapeJsLiteral(String s) {
        return s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }
}
