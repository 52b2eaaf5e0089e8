/*
 * Adds device, session and checksum headers to each request passing through it, sends the request,
 * and records the exchange in the default Realm. intercept builds the decorated request and passes
 * it to addRequestToHistory. That method proceeds through the chain, stores the method, URL,
 * times, status and any plain-text bodies in one transaction, then returns the response.
 * isPlaintext decides which bodies count as text.
 */
package com.solreren.az.api;

import android.text.TextUtils;

import com.solreren.az.base.Constant;
import com.solreren.az.bean.Token;
import com.solreren.az.bean.UrlHistory;
import com.solreren.az.utils.CheckSum;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.CountryCache;
import com.solreren.az.utils.L;

import io.realm.Realm;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

/**
 * 处理okhttp在请求前做一些操作
 *
 */

public class HttpRequestInterceptor implements Interceptor {
    /** 打印Log的Tag */
    private final String TAG = HttpRequestInterceptor.class.getSimpleName();
    // 设备IMEI头定义
    private final String HEADER_IMEI = "imei";
    // android id
    private final String HEADER_ANDROID_ID = "android-id";
    // header的Token头定义
    private final String HEADER_TOKEN = "token";
    private final String HEADER_USER_AGENT = "User-Agent";
    private final String HEADER_CURRENCY_CODE = "currency-code";
    public static final String HEADER_REQUEST_TIME = "x-request-time";
    public static final String HEADER_CHECK_SUM = "x-checksum";
    private final String HEADER_AUTH = "Authorization";

    private UrlHistory mHistory = new UrlHistory();
    private Map<String, String> mForm = new HashMap<>();

    /**
     * addHeader appends, so a header already on the request keeps its old value beside the new
     * one. IMEI, android-id, token and currency-code are sent only when non-empty; User-Agent,
     * request time and checksum always go out.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        if (!TextUtils.isEmpty(Constant.Device.IMEI)) {
            builder.addHeader(HEADER_IMEI, Constant.Device.IMEI);
        }
        if (!TextUtils.isEmpty(Constant.Device.androidId)) {
            builder.addHeader(HEADER_ANDROID_ID, Constant.Device.androidId);
        }
        String token = Token.getFinalToken();
        if (!TextUtils.isEmpty(token)) {
            builder.addHeader(HEADER_TOKEN, token);
        }
        builder.addHeader(HEADER_USER_AGENT, CommonUtil.getApiUserAgent());
        // The checksum is computed from this same requestTime string, and both values are sent
        // together.
        String requestTime = CheckSum.getCurrentTime();
        String checkSum = CheckSum.getCheckSum(requestTime);
        builder.addHeader(HEADER_REQUEST_TIME, requestTime);
        builder.addHeader(HEADER_CHECK_SUM, checkSum);
        if (!TextUtils.isEmpty(CountryCache.getCurrencyCode())) {
            builder.addHeader(HEADER_CURRENCY_CODE, CountryCache.getCurrencyCode());
        }

        L.v("ApiTag", ">>>>currency-code->" + CountryCache.getCurrencyCode()
                + ">>>>imei->" + Constant.Device.IMEI + ">>>>android-id->" + Constant.Device.androidId + ">>>>requestTime->" + requestTime + ">>>>checkSum->" + checkSum);
        // addRequestToHistory proceeds with the request itself and returns its response.
        Response maybeCached = addRequestToHistory(chain, builder.build());
        if (maybeCached == null) {
            return chain.proceed(builder.build());
        } else {
            return maybeCached;
        }
    }

    private String getAuthorization() {
        String username = "YOUR_USERNAME";
        String password = "YOUR_PASSWORD";
        return Credentials.basic(username, password);
    }

    /**
     * 返回非null时直接使用该结果，返回null时继续请求
     */
    private Response addRequestToHistory(Chain chain, Request request) throws IOException {
        chain.request();
        // Realm's copyToRealmOrUpdate needs a primary key on UrlHistory; it inserts this row or
        // replaces one that has the same key.
        UrlHistory history = new UrlHistory();
        history.setType(UrlHistory.TYPE_API);
        history.setMethod(request.method());
        history.setUrl(request.url().toString());
        history.setTime(System.currentTimeMillis());
        if (request.body() != null) {
            // The body is written into a separate Buffer, so reading it here consumes only that
            // copy and the request still sends its own body. Binary bodies leave the field unset.
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            if (isPlaintext(buffer)) {
                history.setRequestBody(buffer.readString(UTF8));
            }
        }
        Response response = chain.proceed(request);
        BufferedSource source = response.body().source();
        // Asking for Long.MAX_VALUE bytes loads the whole response body into the source's buffer.
        // Reading from a clone leaves that buffer full, so the caller still gets the complete
        // body.
        source.request(Long.MAX_VALUE);
        if (isPlaintext(source.buffer())) {
            history.setBody(source.buffer().clone().readString(UTF8));
        }
        history.setResponseCode(response.code());
        history.setResponseMsg(response.message());
        history.setResponseTime(System.currentTimeMillis());
        // The Realm instance is opened and closed within this call, on the thread running the
        // interceptor.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(history);
        realm.commitTransaction();
        realm.close();
        return response;
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Samples at most 64 bytes and checks up to 16 UTF-8 code points; an ISO control character
     * that is not whitespace means binary. A body starting with a NUL byte returns false, {"id":1}
     * returns true, and an empty buffer returns true at once.
     */
    private boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    return true;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }
}
