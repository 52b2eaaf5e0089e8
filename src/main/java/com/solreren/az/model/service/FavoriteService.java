/*
 * Retrofit endpoints for showroom favorites: listing showrooms with their status for a goods and
 * color, adding goods to a showroom, and deleting a favorite.
 */
package com.solreren.az.model.service;

import com.solreren.az.api.Response;
import com.solreren.az.bean.FavoriteResult;
import com.solreren.az.bean.ShowroomBean;

import java.util.List;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * The add call sends form fields, while delete passes its id as a query parameter.
 */
public interface FavoriteService {
    /**
     * get the list of showrooms with their status for the
     * specified goods and color
     */
    @GET("showrooms/status")
    Observable<List<ShowroomBean>> getShowroom(@Query("goods_id") String goods_id, @Query("color_id") String color_id);

    /**
     * add an item to showroom
     */
    @FormUrlEncoded
    @POST("showrooms/goods")
    Observable<FavoriteResult> favoriteGoods(@Field("showroom_id") String showroomId,
                                           @Field("goods_id") String goods_id,
                                           @Field("color_id") String color_id);

    /**
     * The argument value is sent as the favorite_id query parameter on a DELETE with no body.
     */
    @DELETE("showrooms/goods")
    Observable<Response> deleteFavoritedGoods(@Query("favorite_id") String showroomId);

}
