/*
 * OkHttp interceptor that adds device, session and app headers to each outgoing request before
 * passing it on. Device ids and the token are added only when non-empty. Version, platform,
 * project and country are always added, followed by a request time and a checksum computed from
 * that time. A request can strip any of these by listing header names, separated by ';', in its
 * own header-to-be-removed header.
 */
package com.solreren.az.api;

import android.text.TextUtils;

import com.solreren.az.base.Constant;
import com.solreren.az.bean.Token;
import com.solreren.az.utils.CheckSum;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.CountryCache;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    private final String TAG = HeaderInterceptor.class.getSimpleName();
    public static final String HEADER_APP = "x-app";
    public static final String HEADER_VERSION = "x-version";
    public static final String HEADER_PROJECT = "x-project";
    public static final String HEADER_TOKEN = "x-token";
    public static final String HEADER_COUNTRY = "x-countryCode";
    /**
     * Control header read from the incoming request. A value of "x-token;idfa" removes both
     * headers after they are added, and the control header itself stays unless it names itself.
     */
    public static final String HEADER_TO_BE_REMOVED = "header-to-be-removed";
    public static final String HEADER_CHECKSUM = "x-checksum";
    public static final String HEADER_REQUEST_TIME = "x-request-time";//timestamp
    public static final String HEADER_IDFV = "idfv";
    public static final String HEADER_IDFA = "idfa";
    public static final String HEADER_AUTH = "Authorization";


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Headers originalHeaders = original.headers();
        Request.Builder requestBuilder = original.newBuilder();

        //++++++++++++++++++++++++++++++++++++
        // common headers to add:
        // 1. IDFA / IDFV (if any)
        // 2. Token (if any)
        // 3. Version
        // 4. App (android)
        // 5. Project (solreren)
        // 6. Country code
        // 7. Timestamp
        // 8. Checksum
        //++++++++++++++++++++++++++++++++++++

        if (!TextUtils.isEmpty(Constant.Device.IMEI)) {
            // IMEI goes into the idfa header and the Android id into idfv.
            requestBuilder.addHeader(HEADER_IDFA, Constant.Device.IMEI);
        }
        if (!TextUtils.isEmpty(Constant.Device.androidId)) {
            requestBuilder.addHeader(HEADER_IDFV, Constant.Device.androidId);
        }

        String token = Token.getFinalToken();
        if (!TextUtils.isEmpty(token)) {
            // addHeader appends rather than replaces, so a request that already carried any of
            // these names ends up with two values.
            requestBuilder.addHeader(HEADER_TOKEN, token);
        }

        requestBuilder.addHeader(HEADER_VERSION, CommonUtil.getVersionName());
        requestBuilder.addHeader(HEADER_APP, "android");
        requestBuilder.addHeader(HEADER_PROJECT, "solreren");
        requestBuilder.addHeader(HEADER_COUNTRY, CountryCache.getCountryCode());


        // One time reading feeds both headers, so the checksum and x-request-time refer to the
        // same instant.
        String timeStamp = CheckSum.getCurrentTime();
        String checkSum = CheckSum.getCheckSum(timeStamp);
        requestBuilder.addHeader(HEADER_REQUEST_TIME, timeStamp);
        requestBuilder.addHeader(HEADER_CHECKSUM, checkSum);

        // Runs after every addition, so removal can also drop headers this interceptor just added.
        checkRemovedHeaders(originalHeaders, requestBuilder);

        Request request = requestBuilder.build();
        return chain.proceed(request);
    }

    private void checkRemovedHeaders(Headers originalHeaders, Request.Builder requestBuilder) {
        if (originalHeaders != null && originalHeaders.size() > 0) {
            // Headers.get returns the last value of the name, or null when it is absent, which
            // isEmpty treats as empty.
            String headerNames = originalHeaders.get(HEADER_TO_BE_REMOVED);
            if (!TextUtils.isEmpty(headerNames)) {
                //header names are separated by ';'
                String[] newHeaders = headerNames.split(";");
                // Names are not trimmed, so "x-token; idfa" tries to remove " idfa" with its
                // leading space.
                for (String headerName : newHeaders) {
                    requestBuilder.removeHeader(headerName);
                }
            }
        }
    }

    private String getAuthorization() {
        return Credentials.basic("API_USER", "API_PASSWORD");
    }

}
