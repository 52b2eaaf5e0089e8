/*
 * Base RxJava subscriber for responses wrapped in BaseApiResponse; it unwraps each one into either
 * its data payload or a failure. When the wrapper's code is 0, onNext passes getData to onSuccess.
 * Otherwise it gives that code and message to onFailed, and any item that is not a BaseApiResponse
 * fails with -1. onError reads HTTP error bodies much like the other subscribers do. The
 * difference is that a 503 posts appMaintenance and stops, and onFailed receives the HTTP status
 * rather than the parsed code.
 */
package com.solreren.az.api;

import com.solreren.az.base.Config;
import com.solreren.az.bean.EventType;
import com.solreren.az.bean.MessageEvent;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.L;

import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.HttpException;

import rx.Subscriber;

/**
 * ApiNewSubscriber is a Custom Subscriber to make sure we get a clear result and unified with 'code' & 'data'
 *
 * @param <T>
 */
public abstract class ApiNewSubscriber<T> extends Subscriber<T> {

    public static final String TAG = "ApiNewSubscriber";
    public long mTimeStamp = 0;

    public ApiNewSubscriber() {

    }

    public ApiNewSubscriber(long timeStamp) {
        mTimeStamp = timeStamp;
    }

    @Override
    public void onCompleted() {
        L.v(TAG, "onCompleted");
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            retrofit2.Response<?> response = ((HttpException) e).response();
            int statusCode = response.code();
            ResponseBody errorBody = response.errorBody();
            // Checked before the body is read, so a 503 never reaches onFailed and its body stays
            // unread.
            if(statusCode == 503){
                EventBus.getDefault().post(new MessageEvent(EventType.appMaintenance, statusCode + "", TAG));
                return;
            }
            if (errorBody != null) {
                // Defaults to 0 when neither key is present, which leads on to onFailed.
                Integer globalCode = 0;
                try {
                    String bodyContent = errorBody.string();
                    L.v(TAG, "onError code:" + statusCode + ",body:" + bodyContent);
                    // global_code takes precedence over code when a body holds both.
                    if (CommonUtil.hasKey("global_code", bodyContent)) {
                        globalCode = CommonUtil.getIntValueFromJson("global_code", bodyContent);
                    } else if (CommonUtil.hasKey("code", bodyContent)) {
                        globalCode = CommonUtil.getIntValueFromJson("code", bodyContent);
                    }
                    // Token codes reset app data and post TokenInvalid instead of calling
                    // onFailed.
                    if (globalCode == 1001 || globalCode == 2001|| globalCode == 10301) {//Token失效
                        Config.resetAppData();
                        EventBus.getDefault().post(new MessageEvent(EventType.TokenInvalid, globalCode + "", TAG));
                    } else {
                        // The first argument here is the HTTP status, such as 400. In onNext, the
                        // same slot carries the wrapper's own code.
                        onFailed(statusCode, bodyContent);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    L.v(TAG, "onError code:" + statusCode + ",body:" + exception.toString());
                    // On a read or parse failure, the exception message replaces the body text.
                    onFailed(statusCode, exception.getMessage());
                }
            }
        } else if (e instanceof SocketTimeoutException || e instanceof TimeoutException) {
            L.v(TAG, "onError time out>>>" + e.getMessage());
            // -2 marks a timeout, and -1 below marks any other non-HTTP error.
            onFailed(-2, e.getMessage());
        } else {
            L.v(TAG, "onError>>>" + e.getMessage());
            onFailed(-1, e.getMessage());
        }
    }

    @Override
    public void onNext(T response) {
        if (response != null) {
            L.v(TAG, "onNext >>>" + response.toString());
            // Only BaseApiResponse carries the code, message and data this unwrapping needs; any
            // other type fails with -1 and a fixed message.
            if (response instanceof BaseApiResponse) {
                BaseApiResponse newResponse = (BaseApiResponse) response;
                int code = newResponse.getCode();
                String msg = newResponse.getMsg();
                // Code 0 means success: a response with code 0 calls onSuccess(getData()), while
                // code 3 with msg "x" calls onFailed(3, "x").
                if (code == 0) {
                    onSuccess(newResponse.getData());
                } else {
                    onFailed(code, msg);
                }
            } else {
                onFailed(-1, "response data wrong");
            }
        } else {
            L.v(TAG, "onNext data is null");
            onFailed(-1, null);
        }
    }

    /**
     * Receives the wrapper's data as a plain Object, so implementations cast it to the expected
     * type.
     */
    public abstract void onSuccess(Object response);

    /**
     * globalCode holds the wrapper's code, an HTTP status, or -1/-2; responseBody holds a message,
     * the error body text, or an exception message.
     */
    public abstract void onFailed(int globalCode, String responseBody);
}
