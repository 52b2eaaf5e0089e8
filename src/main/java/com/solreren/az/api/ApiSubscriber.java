/*
 * Base RxJava subscriber that passes each non-null item straight to onSuccess, and turns each
 * error into at most one callback or event. An HTTP 503 posts an appMaintenance event. Other HTTP
 * errors parse global_code, or else code, from the error body. The codes 1001, 2001 and 10301
 * reset app data and post TokenInvalid; any other code goes to onFailed with the status and the
 * body. Timeouts report status -2 and other errors -1, both with code 0.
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
 * ApiSubscriber is a Custom Subscriber that passes results through and unifies error handling
 *
 * @param <T>
 */
public abstract class ApiSubscriber<T> extends Subscriber<T> {

    public static final String TAG = "ApiSubscriber";
    public long mTimeStamp = 0;

    public ApiSubscriber() {

    }

    public ApiSubscriber(long timeStamp) {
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
            // Checked before the body is read, so a 503 never reaches onFailed.
            if(statusCode == 503){
                EventBus.getDefault().post(new MessageEvent(EventType.appMaintenance, statusCode + "", TAG));
                return;
            }
            // With no error body, neither onFailed nor any event is triggered.
            if (errorBody != null) {
                Integer globalCode = 0;
                try {
                    // string() consumes and closes the body, so the text is read once and reused
                    // below.
                    String bodyContent = errorBody.string();
                    L.v(TAG, "onError code:" + statusCode + ",body:" + bodyContent);
                    if (CommonUtil.hasKey("global_code", bodyContent)) {
                        // global_code is preferred; code is consulted only when global_code is
                        // absent.
                        globalCode = CommonUtil.getIntValueFromJson("global_code", bodyContent);
                    } else if (CommonUtil.hasKey("code", bodyContent)) {
                        globalCode = CommonUtil.getIntValueFromJson("code", bodyContent);
                    }
                    if (globalCode == 1001 || globalCode == 2001|| globalCode == 10301) {//Token失效
                        Config.resetAppData();
                        EventBus.getDefault().post(new MessageEvent(EventType.TokenInvalid, globalCode + "", TAG));
                    } else {
                        // For example, status 400 with body {"code":42} calls onFailed(400, 42,
                        // body).
                        onFailed(statusCode, globalCode, bodyContent);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    L.v(TAG, "onError code:" + statusCode + ",body:" + exception.toString());
                    // globalCode -1 marks a body that could not be read or parsed; the exception
                    // message stands in for the body.
                    onFailed(statusCode, -1, exception.getMessage());
                }
            }
        } else if (e instanceof SocketTimeoutException || e instanceof TimeoutException) {
            L.v(TAG, "onError time out>>>" + e.getMessage());
            // Status -2 marks a timeout and -1 any other failure; neither has a server code, so
            // globalCode is 0.
            onFailed(-2, 0, e.getMessage());
        } else {
            L.v(TAG, "onError>>>" + e.getMessage());
            onFailed(-1, 0, e.getMessage());
        }
    }

    @Override
    public void onNext(T response) {
        if (response != null) {
            L.v(TAG, "onNext >>>" + response.toString());
            onSuccess(response);
        } else {
            L.v(TAG, "onNext data is null");
            // A null item fails with status -1, code 0 and a null body.
            onFailed(-1, 0, null);
        }
    }

    public abstract void onSuccess(T response);

    /**
     * failureStatusCode is the HTTP status, or -2 for a timeout and -1 otherwise; globalCode is
     * the server's code, 0 when none was found, or -1 on a parse failure.
     */
    public abstract void onFailed(int failureStatusCode, int globalCode, String responseBody);
}
