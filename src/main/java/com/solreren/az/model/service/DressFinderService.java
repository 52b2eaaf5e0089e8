/*
 * Retrofit endpoints for the dress finder flow: questions for a role, goods ids for the chosen
 * answers, the goods list, showroom creation, user info and saving favorites. Each call is wrapped
 * in BaseApiResponse.
 */
package com.solreren.az.model.service;

import com.solreren.az.api.BaseApiResponse;
import com.solreren.az.bean.CreateShowroomResult;
import com.solreren.az.bean.DressFinderQuestionBean;
import com.solreren.az.bean.DressFinderResultBean;
import com.solreren.az.bean.GoodsListContentBean;
import com.solreren.az.bean.UserInfo;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface DressFinderService {
    /**
     * The role argument fills the last path segment.
     */
    @GET("navigation/dress-finder/{role}")
    Observable<BaseApiResponse<DressFinderQuestionBean>> getDressFinderQuestions(@Path("role") String role);

    /**
     * Answers and showroom ids are each sent as one query string; any joining is left to the
     * caller.
     */
    @GET("navigation/dress-finder-answers")
    Observable<BaseApiResponse<DressFinderResultBean>> getDressFinderResultGoodsIds(
            @Query("answers") String answers,
            @Query("showroomIds") String showroomIds);

    /**
     * Combines query parameters for category, type, paging and sort with a JSON RequestBody in one
     * POST.
     */
    @POST("list/content")
    Observable<BaseApiResponse<GoodsListContentBean>> getDressFinderGoods(
            @Query("cat_name") String catName,
            @Query("dress_type") String dressType,
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("sort_by") String sortBy,
            @Body RequestBody body);

    /**
     * Creates a showroom without a request body.
     */
    @POST("showroom")
    Observable<BaseApiResponse<CreateShowroomResult>> createShowroom();

    @GET("common/user-info")
    Observable<BaseApiResponse<UserInfo>> getUserInfo();

    /**
     * Uses the raw BaseApiResponse type because no payload is parsed from the reply.
     */
    @POST("showroom/favorites")
    Observable<BaseApiResponse> dressFinderFavoriteGoods(@Body RequestBody body);
}
