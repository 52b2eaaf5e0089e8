/*
 * Declares a Retrofit endpoint that fetches a recommendation result, placing the given id into the
 * URL path.
 */
package com.solreren.az.model.service;

import com.solreren.az.api.BaseApiResponse;
import com.solreren.az.bean.RecommendCateBean;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface RecommendCateService {
    @GET("notifications/goods-recommend/{rec_id}")
    Observable<BaseApiResponse<RecommendCateBean>> getRecommendCate(@Path("rec_id") String goodsId);
}
