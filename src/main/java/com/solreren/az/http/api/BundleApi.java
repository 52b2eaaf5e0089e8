/*
 * Builds patch-bundle lookup requests and sends them as asynchronous GET calls through the
 * inherited get, so results reach the given handler later. The map overload wraps the app's
 * package name, version name and the bundle map into a BaseRequest, serializes it to JSON,
 * URL-encodes it and passes it as the single "query" parameter. The version overload sends flat
 * query parameters to another relative path. Both build the query with HttpUtil.urlAppendParams
 * and leave base-URL resolution to HttpUtil.
 */
package com.solreren.az.http.api;

import com.solreren.az.bean.rn.base.BaseRequest;
import com.solreren.az.http.base.BaseApi;
import com.solreren.az.http.base.BaseResponseHandler;
import com.solreren.az.http.base.HttpUtil;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.JsonUtil;
import com.solreren.az.utils.L;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class BundleApi extends BaseApi {

    private static final String URL_BUNDLE = "v1/common/patch/latest";

    public void requestBundle(Map<String, String> bundle, final BaseResponseHandler handler) {
        // 请求参数
        BaseRequest<Map<String, Object>> request = new BaseRequest<>();

        // 系统参数
        BaseRequest.SystemParam systemParam = new BaseRequest.SystemParam();
        systemParam.setAppType("2");
        systemParam.setAppIdentifier(CommonUtil.getPackageName());
        systemParam.setAppVersion(CommonUtil.getVersionName());
        request.setSystem(systemParam);

        // 业务参数
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("patch_type", 1);
        dataMap.put("bundles", bundle);
        request.setData(dataMap);

        String json = JsonUtil.toJson(request);
        L.v( "requestBundle=======> " + json);
        // Encoding is needed because urlAppendParams does no escaping, so raw JSON quotes, braces
        // or '&' would corrupt the query; if the exception occurs, the unencoded JSON is sent.
        try {
            json = URLEncoder.encode(json, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Map<String, Object> params = new HashMap<>();
        params.put("query", json);

        String urlAppendParams = HttpUtil.urlAppendParams(URL_BUNDLE, params);
        get(urlAppendParams, handler);
    }

    /**
     * These values are appended unescaped; version goes as its decimal text.
     */
    public void requestBundle(long version, final BaseResponseHandler handler) {
        // 请求参数
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("appVersion", CommonUtil.getVersionName());
        requestParams.put("appIdentifier", CommonUtil.getPackageName());
        requestParams.put("platform", "android");
        requestParams.put("mainVersion", version);
        requestParams.put("environment", "release");

        String urlAppendParams = HttpUtil.urlAppendParams("app-patch", requestParams);
        get(urlAppendParams, handler);
    }
}
