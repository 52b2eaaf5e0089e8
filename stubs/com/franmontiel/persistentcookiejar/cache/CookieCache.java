package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

/**
 * Stand-in for PersistentCookieJar (com.franmontiel.persistentcookiejar), not served here: the
 * cookies in memory. The iterator's remove drops a cookie.
 */
public interface CookieCache extends Iterable<Cookie> {

    /**
     * A cookie replaces a cached one with the same name, domain and path.
     */
    void addAll(Collection<Cookie> cookies);
}
