/*
 * Callback pair for a model request: success data, or a failure code and message.
 */
package com.solreren.az.api;

public interface ModelCallBack {
    void onSuccess(Object data);
    void onFailed(int code, String msg);
}
