// Stand-in for the Facebook SDK (com.facebook): sign-in services are not rebuilt.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
