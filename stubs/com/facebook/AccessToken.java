// Stand-in for the Facebook SDK (com.facebook): sign-in services are not rebuilt, and no account is
// ever signed in, so there is no current token.
package com.facebook;

import java.util.Date;

public final class AccessToken {

    private final String token;
    private final Date expires;

    public AccessToken(String token, Date expires) {
        this.token = token;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return expires == null || new Date().after(expires);
    }
}
