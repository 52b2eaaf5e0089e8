/*
 * Central OkHttp wrapper, created lazily as a singleton around the client obtained from Api. Every
 * request method resolves its path against Constant.Api.BASE_URL, records method, URL and body on
 * the handler and calls onStart, then enqueues the call, so methods return at once and results
 * arrive through the handler. All but the headered download substitute a logging-only
 * BaseResponseHandler when none is given. POST, PUT and DELETE default empty content and a JSON
 * content type, and they share getBodyWithParams, which can turn JSON into a form body.
 * urlAppendParams is a static query-string helper.
 */
package com.solreren.az.http.base;

import android.text.TextUtils;

import com.solreren.az.api.Api;
import com.solreren.az.base.Constant;
import com.solreren.az.utils.CheckNull;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpUtil {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile HttpUtil mInstance;// 本类单例
    private OkHttpClient mOkHttpClient = null;
    private static OkHttpClient mDownOrUpLoadClient; // 用于上传和下载

    /**
     * Checks once without the lock to avoid it on later calls, then again inside it so two threads
     * racing past the first check still make getInstance create only one instance.
     */
    public static HttpUtil getInstance() {
        if (mInstance == null) {
            synchronized (HttpUtil.class) {
                if (mInstance == null) {
                    mInstance = new HttpUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * The constructor is public, so instances can also be made directly; each one runs init, which
     * rewrites the shared static download client.
     */
    public HttpUtil() {
        init();
    }

    /**
     * Both fields end up holding the same Api client, so the headered download runs with the same
     * configuration as every other call.
     */
    private void init() {
        mOkHttpClient = Api.getInstance().getOkHttpClient();
        mDownOrUpLoadClient = mOkHttpClient;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * headers may be null or empty.
     */
    public void get(String url, Map<String, String> headers, BaseResponseHandler handler) {
        String requestUrl = getRequestUrl(url);

        if (handler == null) {
            handler = new BaseResponseHandler();
        }
        initResponseHandler(handler, "GET", requestUrl, null);

        // header
        Request.Builder req = new Request.Builder();
        setHeader(req, headers);
        Request request = req.url(requestUrl).get().build();
        // enqueue returns immediately; OkHttp later calls onResponse or onFailure on the handler.
        mOkHttpClient.newCall(request).enqueue(handler);
    }

    public void post(String url, String content, String contentType, Map<String, String> headers, BaseResponseHandler handler) {
        String requestUrl = getRequestUrl(url);

        if (handler == null) {
            handler = new BaseResponseHandler();
        }

        // Null content becomes an empty body and a blank content type becomes JSON in UTF-8, so
        // getBodyWithParams always receives non-null values.
        if (content == null) {
            content = "";
        }

        if (TextUtils.isEmpty(contentType)) {
            contentType = "application/json; charset=utf-8";
        }

        // onStart runs before the body is built, so the request is logged even if building throws,
        // for example when a form-encoded header meets content that is not a JSON object.
        initResponseHandler(handler, "POST", requestUrl, content);

        RequestBody body = getBodyWithParams(headers, contentType, content);
        Request.Builder req = new Request.Builder();
        setHeader(req, headers);

        Request request = req.url(requestUrl).post(body).build();
        mOkHttpClient.newCall(request).enqueue(handler);
    }

    /**
     * Non-form bodies take their media type from the contentType argument, not from the header
     * value. Headers are consulted only to detect form encoding, trying "Content-Type" first and
     * then "content-type". With a form type, content must be a JSON object of strings; for
     * example, {"a":"1","b":"2"} becomes fields a=1 and b=2.
     */
    private RequestBody getBodyWithParams(Map<String, String> headers, String contentType, String content) {
        RequestBody body;
        if (CheckNull.notNull(headers)) {
            String contentTypeValue = headers.get("Content-Type");
            if (TextUtils.isEmpty(contentTypeValue)) {
                contentTypeValue = headers.get("content-type");
            }
            if (!TextUtils.isEmpty(contentTypeValue)) {
                if (contentTypeValue.startsWith("application/x-www-form-urlencoded")) {
                    FormBody.Builder builder = new FormBody.Builder();
                    Gson gson = new Gson();
                    HashMap<String, String> map = (HashMap<String, String>) gson.fromJson(
                            content,
                            new TypeToken<HashMap<String, String>>() {}.getType());
                    // Gson returns null for empty content, so an empty string yields an empty form
                    // body.
                    if (map == null) {
                        map = new HashMap<String, String>();
                    }
                    Set<String> mapKeySet = map.keySet();
                    for (String key : mapKeySet) {
                        builder.add(key, map.get(key));
                    }
                    body = builder.build();
                } else {
                    body = RequestBody.create(MediaType.parse(contentType), content);
                }
            } else {
                body = RequestBody.create(MediaType.parse(contentType), content);
            }
        } else {
            body = RequestBody.create(MediaType.parse(contentType), content);
        }
        return body;
    }

    public void put(String url, String content, String contentType, Map<String, String> headers, BaseResponseHandler handler) {
        String requestUrl = getRequestUrl(url);

        if (handler == null) {
            handler = new BaseResponseHandler();
        }

        if (content == null) {
            content = "";
        }
        if (TextUtils.isEmpty(contentType)) {
            contentType = "application/json; charset=utf-8";
        }
        initResponseHandler(handler, "PUT", requestUrl, content);

        RequestBody body = getBodyWithParams(headers, contentType, content);
        Request.Builder req = new Request.Builder();
        setHeader(req, headers);

        Request request = req.url(requestUrl).put(body).build();
        mOkHttpClient.newCall(request).enqueue(handler);
    }

    public void delete(String url, String content, String contentType, Map<String, String> headers, BaseResponseHandler handler) {

        String requestUrl = getRequestUrl(url);

        if (handler == null) {
            handler = new BaseResponseHandler();
        }

        if (content == null) {
            content = "";
        }
        if (TextUtils.isEmpty(contentType)) {
            contentType = "application/json; charset=utf-8";
        }
        initResponseHandler(handler, "DELETE", requestUrl, content);

        RequestBody body = getBodyWithParams(headers, contentType, content);
        Request.Builder req = new Request.Builder();
        setHeader(req, headers);

        Request request = req.url(requestUrl).delete(body).build();
        mOkHttpClient.newCall(request).enqueue(handler);
    }

    /**
     * Sends a GET, the builder's default method, with no headers; the response body reaches
     * onResponse as a string like any other call.
     */
    public void download(String url, BaseResponseHandler handler) {
        String requestUrl = getRequestUrl(url);

        if (handler == null) {
            handler = new BaseResponseHandler();
        }
        initResponseHandler(handler, "DOWNLOAD", requestUrl, null);

        Request.Builder req = new Request.Builder();
        Request request = req.url(requestUrl).build();
        mOkHttpClient.newCall(request).enqueue(handler);
    }

    /**
     * handler must be non-null here, since no default is substituted before initResponseHandler
     * uses it. The returned Call lets the caller cancel the download.
     */
    public Call download(String url, Map<String, String> headers, BaseResponseHandler handler) {
        String requestUrl = getRequestUrl(url);

        initResponseHandler(handler, "DOWNLOAD", requestUrl, null);

        // header
        Request.Builder req = new Request.Builder();
        setHeader(req, headers);
        Request request = req.url(requestUrl).get().build();
        Call call = mDownOrUpLoadClient.newCall(request);
        call.enqueue(handler);

        return call;
    }

    /**
     * Text params with an empty key or value are skipped, and each file becomes an octet-stream
     * part under the same fileTag, named after the file. With no params and no files the builder
     * has no parts, so OkHttp's build throws IllegalStateException after onStart has already run.
     */
    public void upload(String url, String fileTag, List<File> files, Map<String, String> params, BaseResponseHandler handler) {
        String requestUrl = getRequestUrl(url);

        if (handler == null) {
            handler = new BaseResponseHandler();
        }

        initResponseHandler(handler, "UPLOAD", requestUrl, null);

        //multipart，文件+文本参数
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        //文本参数
        if (params != null && params.size() > 0) {
            Set<String> set = params.keySet();
            for (String key : set) {
                String value = params.get(key);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    builder.addFormDataPart(key, value);
                }
            }
        }

        if (files != null && files.size() > 0) {
            RequestBody fileBody;
            for (File file : files) {
                //MediaType.parse() 里面是上传的文件类型。
                fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
                builder.addFormDataPart(fileTag, file.getName(), fileBody);
            }
        }

        Request request = new Request.Builder().url(requestUrl).post(builder.build()).build();
        mOkHttpClient.newCall(request).enqueue(handler);

    }

    /**
     * Empty paths resolve to the base URL, and anything starting with "http" (so https too) is
     * used as is. Other paths are appended with no slash inserted, so "app-patch" becomes BASE_URL
     * followed directly by "app-patch".
     */
    private String getRequestUrl(String url) {
        String requestUrl;

        String baseUrl = Constant.Api.BASE_URL;

        if (TextUtils.isEmpty(url)) {
            requestUrl = baseUrl;
        } else if (url.startsWith("http")) {
            requestUrl = url;
        } else {
            requestUrl = baseUrl + url;
        }

        return requestUrl;
    }

    /**
     * Entries whose key or value is empty are skipped; addHeader keeps any header of the same name
     * already on the builder.
     */
    private void setHeader(Request.Builder builder, Map<String, String> headers) {
        if (builder != null && headers != null && headers.size() > 0) {
            Set<String> set = headers.keySet();
            for (String key : set) {
                String value = headers.get(key);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    builder.addHeader(key, value);
                }
            }
        }
    }

    /**
     * Must run before enqueueing so the handler logs and reports the right method and URL; obj is
     * null for GET, download and upload.
     */
    private void initResponseHandler(BaseResponseHandler handler, String method, String url, String obj) {
        handler.setRequestMethod(method);
        handler.setRequestUrl(url);
        handler.setRequestObj(obj);
        handler.onStart();
    }

    /**
     * Appends entries as key=value pairs joined by '&', unescaped and in the map's iteration
     * order. A null or empty map returns url unchanged, null values become "key=", and empty keys
     * are skipped. The separator depends on an existing '?': "a" with {x=1} gives "a?x=1", "a?b=2"
     * gives "a?b=2&x=1", and "a?" gives "a?x=1".
     */
    public static String urlAppendParams(String url, Map<String, Object> map) {
        if (map != null && !map.isEmpty()) {
            StringBuilder sb = new StringBuilder();

            if (!TextUtils.isEmpty(url)) {
                sb.append(url);

                int i = url.indexOf("?");

                if (i == -1) {
                    sb.append("?");
                } else if (i < url.length() - 1) {
                    sb.append("&");
                }
            }

            for (HashMap.Entry<String, Object> entry : map.entrySet()) {
                String key = entry.getKey();
                String value;
                if (entry.getValue() != null) {
                    value = entry.getValue().toString();
                } else {
                    value = "";
                }
                if (!TextUtils.isEmpty(key)) {
                    sb.append(key)
                            .append("=")
                            .append(value)
                            .append("&");
                }
            }

            // Removes the trailing '&'. If every key was empty, this removes the separator added
            // above instead, or the url's last character when it ended in '?'. If url is also
            // empty, the builder is empty and deleteCharAt throws StringIndexOutOfBoundsException.
            sb.deleteCharAt(sb.length() - 1);

            url = sb.toString();
        }
        return url;
    }

}
