/*
 * Adapts OkHttp's Callback into a simpler lifecycle that subclasses override: onStart, then
 * onSuccess or onFailure, then onFinish. HttpUtil sets the request method, URL and body text and
 * calls onStart before enqueueing, so those fields appear in every log line. A response counts as
 * success only with status 200. Other statuses pass their code and body text to onFailure, while
 * transport errors and body-read errors pass -1, a null error string and the exception. onFinish
 * runs after either branch.
 */
package com.solreren.az.http.base;

import com.solreren.az.utils.L;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class BaseResponseHandler implements Callback {

    protected static final String TAG = "Http";

    protected static final String TAG_REQUEST = "request=====> ";
    protected static final String TAG_URL = "requestUrl=====> ";
    protected static final String TAG_RESPONSE = "response=====> ";

    protected String requestMethod;
    protected String requestUrl;
    protected Object requestObj;
    protected Object targetObj;// 指定解析时使用的类型

    public void onStart() {
        log(TAG_REQUEST + requestUrl + "  " + requestMethod + "  " + requestObj);
    }

    public void onSuccess(int code, String data, Map<String, List<String>> headers) {
    }

    public void onFailure(int code, String error, Throwable throwable) {
    }

    public void onFinish() {
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A network failure has no HTTP status, so -1 stands in as the code.
        parseError(-1, null, e);
        onFinish();
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            int statusCode = response.code();
            String dataStr = "";
            if (response.body() != null) {
                // string() reads and closes the body, so it is read only once here; a missing body
                // leaves the empty string.
                dataStr = response.body().string();
            }
            // Only exactly 200 is success: a 201 or 204 goes to parseError and reaches onFailure
            // with that code and the body text.
            if (statusCode == 200) {
                parseSuccess(statusCode, dataStr, response.headers().toMultimap());
            } else {
                parseError(statusCode, dataStr, null);
            }
        } catch (IOException e) {
            e.printStackTrace();
            parseError(-1, null, e);
        }

        onFinish();
    }

    protected void parseSuccess(int code, String dataStr, Map<String, List<String>> headers) {
        log(TAG_RESPONSE + requestUrl + "  " + code + "  " + dataStr);
        onSuccess(code, dataStr, headers);
    }

    /**
     * statusCode -1 marks a failure without an HTTP response; in that case error is null, and the
     * throwable's message is logged instead of a body.
     */
    protected void parseError(int statusCode, String error, final Throwable throwable) {
        if (statusCode != -1) {
            log(TAG_RESPONSE + requestUrl + "  " + statusCode + "  " + "responseStr: " + error);
        } else if (throwable != null) {
            if (throwable instanceof SocketTimeoutException || throwable instanceof TimeoutException) {
                statusCode = -1;// SocketTimeoutException, TimeoutException
            }
            log(TAG_RESPONSE + requestUrl + "  " + "throwable: " + throwable.getMessage());
        }

        onFailure(statusCode, error, throwable);
    }

    protected void log(String msg) {
        L.v(TAG, msg);
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public Object getRequestObj() {
        return requestObj;
    }

    public void setRequestObj(Object requestObj) {
        this.requestObj = requestObj;
    }

    public Object getTargetObj() {
        return targetObj;
    }

    public void setTargetObj(Object targetObj) {
        this.targetObj = targetObj;
    }
}
