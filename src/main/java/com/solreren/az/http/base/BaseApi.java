/*
 * Gives API classes two shortcuts to the HttpUtil singleton, adding no headers: post serializes
 * any object to JSON and sends it as the body, and get forwards the URL.
 */
package com.solreren.az.http.base;

import com.solreren.az.utils.JsonUtil;

public class BaseApi {

    /**
     * 发起POST请求
     *
     * @param obj     请求参数
     * @param handler 处理结果
     */
    public void post(String url, Object obj, BaseResponseHandler handler) {
        String postData = JsonUtil.toJson(obj);
        HttpUtil.getInstance().post(url, postData, null, null, handler);
    }

    public void get(String url, BaseResponseHandler handler) {
        HttpUtil.getInstance().get(url, null, handler);
    }
}
