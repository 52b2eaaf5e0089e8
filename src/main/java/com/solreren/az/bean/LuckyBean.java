/*
 * Carries a message string and a flag read through isSwatch_has_not_send.
 */
package com.solreren.az.bean;

public class LuckyBean {

    private String msg;
    private boolean swatch_has_not_send;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSwatch_has_not_send() {
        return swatch_has_not_send;
    }

    public void setSwatch_has_not_send(boolean swatch_has_not_send) {
        this.swatch_has_not_send = swatch_has_not_send;
    }
}
