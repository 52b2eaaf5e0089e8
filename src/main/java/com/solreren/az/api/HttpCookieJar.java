/*
 * Cookie jar that returns the stored cookies for a request plus extra cookies built on every call.
 * These are a sample_source cookie holding the current country code, and selected name=value pairs
 * copied from CookieUtil's cookie string. The extra cookies are scoped to COOKIE_DOMAIN, expire at
 * MAX_DATE, and exist only in the returned list.
 */
package com.solreren.az.api;

import com.solreren.az.utils.CookieUtil;
import com.solreren.az.utils.CountryCache;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.CookieCache;
import com.franmontiel.persistentcookiejar.persistence.CookiePersistor;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class HttpCookieJar extends PersistentCookieJar {

    /**
     * Epoch milliseconds, the unit that Cookie.Builder.expiresAt takes.
     */
    public static final long MAX_DATE = 253402300799999L;//Dec 31 9999
    public static final String COOKIE_DOMAIN = "solreren.com";

    public HttpCookieJar(CookieCache cache, CookiePersistor persistor) {
        super(cache, persistor);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        // Copied into a new ArrayList so extras can be appended whatever kind of list the parent
        // returns.
        final List<Cookie> cookies = new ArrayList<>(super.loadForRequest(url));

        cookies.add(new Cookie.Builder()
                .name("sample_source")
                .value(CountryCache.getCountryCode())
                .domain(COOKIE_DOMAIN)
                .expiresAt(MAX_DATE)
                .build());

        String cookieStr = CookieUtil.getCookie();
        if(cookieStr!= null){
            // Pairs are split on "; ", so "a=1; Notification=on" yields a Notification cookie and
            // skips a.
            String[] cookieArray = cookieStr.split("; ");
            for (String nameValue : cookieArray) {
                // contains matches anywhere in the pair, the value included.
                if (nameValue.contains("bride_mid_page")
                        || nameValue.contains("Notification")
                        || nameValue.contains("TopNavigationBar")
                ) {
                    // Splits at the first '=', so "TopNavigationBar=x=y" gives the name
                    // TopNavigationBar and the value "x=y".
                    String name = nameValue.substring(0, nameValue.indexOf("="));
                    String value = nameValue.substring(nameValue.indexOf("=")+1);
                    cookies.add(new Cookie.Builder()
                            .name(name)
                            .value(value)
                            .domain(COOKIE_DOMAIN)
                            .expiresAt(MAX_DATE)
                            .build());
                }
            }
        }

        return cookies;
    }
}
