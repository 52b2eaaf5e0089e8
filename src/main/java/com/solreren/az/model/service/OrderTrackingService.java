/*
 * Retrofit endpoint that reports which source led to a goods item.
 */
package com.solreren.az.model.service;

import com.solreren.az.api.Response;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface OrderTrackingService {

    /**
     * Posts the source and goods_id as form fields and returns a plain Response.
     */
    @FormUrlEncoded
    @POST("collect/order-source")
    Observable<Response> trackGoods(@Field("source") String source, @Field("goods_id") String goods_id);
}
