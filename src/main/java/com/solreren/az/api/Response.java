package com.solreren.az.api;

/**
 * Plain response body of the endpoints that answer without the {code, msg, data} envelope. An error
 * body carries global_code and msg; global_code is 0 on success.
 */
public class Response {

    private int global_code;
    private String msg;

    public int getGlobal_code() {
        return global_code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
