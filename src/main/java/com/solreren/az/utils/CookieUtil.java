package com.solreren.az.utils;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.solreren.az.base.Constant;
import com.solreren.az.bean.Token;

/**
 * Keeps the WebView cookies of the web host in step with the app: login token, country, the
 * sweepstakes and free-swatch flags, the cart count and the order-tracking module.
 */
public class CookieUtil {

    /**
     * All cookies the WebView holds for the web host, as "a=1; b=2", or null.
     */
    public static String getCookie() {
        if (TextUtils.isEmpty(Constant.WebView.HOST)) {
            return null;
        }
        return CookieManager.getInstance().getCookie(Constant.WebView.HOST);
    }

    /**
     * token = the user's or guest's token; empty after sign-out.
     */
    public static void syncLoginTokenInCookie() {
        String token = Token.getFinalToken();
        setCookie("token=" + (token == null ? "" : token));
    }

    public static void syncCountryInCookie() {
        setCookie("country_code=" + CountryCache.getCountryCode());
    }

    /**
     * show_sweepstakes = 1 while the sweepstakes dialog may still be offered, else 0.
     */
    public static void syncLotteryInCookie() {
        setCookie("show_sweepstakes=" + (KVUtils.getBooleanDefaultTrue("shouldShowSweepstakes") ? 1 : 0));
    }

    /**
     * show_free_swatch = 1 when the free-swatch offer may be shown again, else 0.
     */
    public static void syncSwatchInCookie() {
        setCookie("show_free_swatch=" + (CommonUtil.shouldShowFreeSwatch() ? 1 : 0));
    }

    /**
     * Records which module led to an order: order_dotted_module = module and, when given,
     * order_dotted_value = value.
     */
    public static void syncOrderTrackingCookie(String module, String value) {
        if (TextUtils.isEmpty(module)) {
            return;
        }
        setCookie("order_dotted_module=" + module);
        if (!TextUtils.isEmpty(value)) {
            setCookie("order_dotted_value=" + value);
        }
    }

    /**
     * Sets "name=value" on the web host of both countries (.com and .ca), so it survives a
     * country switch.
     */
    public static void syncCookieWithBothCountries(String cookie) {
        String host = Constant.WebView.HOST;
        String domain = Constant.WebView.DOMAIN;
        if (TextUtils.isEmpty(host)) {
            return;
        }
        setCookie(host, cookie);
        if (!TextUtils.isEmpty(domain) && host.endsWith(domain)) {
            String base = host.substring(0, host.length() - domain.length());
            setCookie(base + (".com".equals(domain) ? ".ca" : ".com"), cookie);
        }
    }

    private static void setCookie(String cookie) {
        setCookie(Constant.WebView.HOST, cookie);
    }

    private static void setCookie(String host, String cookie) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(host, cookie);
        cookieManager.flush();
    }
}
