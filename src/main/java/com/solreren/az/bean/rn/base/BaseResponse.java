package com.solreren.az.bean.rn.base;

/**
 * Response of the bundle API; code 0 is success.
 */
public class BaseResponse<T> {

    private int code;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
