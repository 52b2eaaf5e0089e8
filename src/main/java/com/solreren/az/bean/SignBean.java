/*
 * Holds a sign-in result: an email, a token and a guest flag. Email and guest can be set, while
 * the token can only be read; guest defaults to false.
 */
package com.solreren.az.bean;

public class SignBean {

    private String email;
    private String token;
    private boolean guest;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    public boolean isGuest() {
        return guest;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }
}
