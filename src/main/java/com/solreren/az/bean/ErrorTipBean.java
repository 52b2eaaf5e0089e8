/*
 * One error tip of a checkout result: a numeric code and its message.
 */
package com.solreren.az.bean;

public class ErrorTipBean {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
