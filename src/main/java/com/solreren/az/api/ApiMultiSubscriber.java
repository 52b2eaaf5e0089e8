/*
 * Base RxJava subscriber that numbers every result it handles, so a single subscriber can tell
 * several responses or failures apart. Each onNext or onError call first raises mRequestSequence,
 * then passes it to onSuccess or onFailed as requestNum. For HTTP errors, it reads the error body
 * and takes global_code, or else code, from its JSON. The token codes reset app data and post
 * TokenInvalid; every other code goes to onFailed with the status and body. Timeouts report
 * httpCode -2 and all other errors -1.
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
 * ApiMultiSubscriber is a Custom Subscriber that numbers each result it receives
 *
 * @param <T>
 */
public abstract class ApiMultiSubscriber<T> extends Subscriber<T> {

    public static final String TAG = "ApiMultiSubscriber";
    /**
     * Starts at 0, so the first result is numbered 1.
     */
    public int mRequestSequence;
    public long mTimeStamp = 0;

    public ApiMultiSubscriber() {

    }

    public ApiMultiSubscriber(long timeStamp) {
        mTimeStamp = timeStamp;
    }

    @Override
    public void onCompleted() {
        L.v(TAG, "onCompleted");
    }

    @Override
    public void onError(Throwable e) {
        // Counted before any branch, so a token event or an HTTP error with no body still uses up
        // a number.
        mRequestSequence++;
        if (e instanceof HttpException) {
            retrofit2.Response<?> response = ((HttpException) e).response();
            int statusCode = response.code();
            ResponseBody errorBody = response.errorBody();
            if (errorBody != null) {
                // Stays 0 when the body has neither key.
                Integer globalCode = 0;
                try {
                    // string() reads and closes the body, so it can be read only once; the text is
                    // reused for logging, parsing and onFailed.
                    String bodyContent = errorBody.string();
                    L.v(TAG, "onError code:" + statusCode + ", body:" + bodyContent);
                    // global_code wins when both keys appear: {"global_code":2001,"code":5} yields
                    // 2001 and takes the token path.
                    if (CommonUtil.hasKey("global_code", bodyContent)) {
                        globalCode = CommonUtil.getIntValueFromJson("global_code", bodyContent);
                    } else if (CommonUtil.hasKey("code", bodyContent)) {
                        globalCode = CommonUtil.getIntValueFromJson("code", bodyContent);
                    }
                    // These three codes never reach onFailed; instead, Config.resetAppData clears
                    // app data, and TokenInvalid is posted with the code as text.
                    if (globalCode == 1001 || globalCode == 2001|| globalCode == 10301) {//Token失效
                        Config.resetAppData();
                        EventBus.getDefault().post(new MessageEvent(EventType.TokenInvalid, globalCode + "", TAG));
                    } else {
                        onFailed(mRequestSequence, statusCode, globalCode, bodyContent);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    L.v(TAG, "onError code:" + statusCode + ", exception msg:" + exception.toString());
                    // A read or parse failure reports globalCode -1, and passes the exception
                    // message in place of the body.
                    onFailed(mRequestSequence, statusCode, -1, exception.getMessage());
                }
            }
        } else if (e instanceof SocketTimeoutException || e instanceof TimeoutException) {
            L.v(TAG, "onError time out>>>" + e.getMessage());
            // httpCode -2 marks a timeout, distinct from -1 for any other error; globalCode is 0
            // because no body exists.
            onFailed(mRequestSequence, -2, 0, e.getMessage());
        } else {
            L.v(TAG, "onError>>>" + e.getMessage());
            onFailed(mRequestSequence, -1, 0, e.getMessage());
        }
    }

    @Override
    public void onNext(T response) {
        mRequestSequence++;
        // A null item counts as a failure, with httpCode -1 and a null body.
        if (response != null) {
            onSuccess(mRequestSequence, response);
        } else {
            L.v(TAG, "onNext data is null");
            onFailed(mRequestSequence, -1, 0, null);
        }
    }

    /**
     * requestNum is this subscriber's 1-based count of results so far, failures included.
     */
    public abstract void onSuccess(int requestNum, T response);

    public abstract void onFailed(int requestNum, int httpCode, int globalCode, String responseBody);
}
