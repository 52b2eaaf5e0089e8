package com.solreren.az.model.service;

import com.solreren.az.api.Response;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface GoogleAnalyticsService {
    /**
     * Every field is form-encoded. Retrofit drops null fields, so optional ones like el and ev can
     * be passed as null.
     */
    @POST("collect")
    @FormUrlEncoded
    Observable<Response> googleAnalytics(
            @Field("v") String v,//协议版本
            @Field("tid") String tid,//tracking ID /web property ID。 用在发送的所有的数据的集合的格式为UA-XXXX-Y
            @Field("cid") String cid,//匿名的Client ID
            @Field("cd8") String cd8,
            @Field("t") String t,//命中类型。 可以是 screenview,event, transaction, item, social, exception, timing 之一
            @Field("ec") String ec,//事件类别。 当 t是event时必须的
            @Field("ea") String ea,//事件动作。当t是event时必须的
            @Field("el") String el,//事件标签
            @Field("ev") String ev//事件值
    );

}
