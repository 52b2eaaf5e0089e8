/*
 * Keeps the user token and a guest token in static fields, and also saves the user token under the
 * "token" key through KVUtils. Setting either one to a non-empty value clears the other, and
 * getFinalToken prefers the user token.
 */
package com.solreren.az.bean;

import android.text.TextUtils;

import com.solreren.az.utils.KVUtils;

public class Token {

    private static String sToken;
    private static String sGuestToken;

    public static String getToken() {
        // While the cache is empty, every call reloads it from storage, so a saved token comes
        // back after the static field is reset.
        if (TextUtils.isEmpty(sToken)) {
            sToken = KVUtils.getString("token");
        }
        return sToken;
    }

    public static void setToken(String token) {
        sToken = token;
        if (!TextUtils.isEmpty(sToken)) {
            setGuestToken(null);
        }
        KVUtils.putString("token", token);

    }

    /**
     * token 失效
     */
    public static void tokenIsInvalid() {
        setToken("");
        setGuestToken("");
    }

    public static boolean hasToken() {
        return !TextUtils.isEmpty(getToken());
    }

    public static String getGuestToken() {
        return sGuestToken;
    }

    public static boolean hasGuestToken() {
        return !TextUtils.isEmpty(sGuestToken);
    }

    /**
     * The guest token lives only in memory. A non-empty value calls setToken(null), which also
     * erases the stored user token.
     */
    public static void setGuestToken(String guest_token) {
        if (!TextUtils.isEmpty(guest_token)) {
            setToken(null);
        }
        sGuestToken = guest_token;

    }

    /**
     * 最终的Token
     */
    public static String getFinalToken() {
        String token = getToken();
        if (TextUtils.isEmpty(token)) {
            token = getGuestToken();
        }
        return token;
    }

}
