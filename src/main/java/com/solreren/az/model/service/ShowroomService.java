/*
 * Declares the Retrofit calls for managing showrooms and the favorites and friends kept inside
 * them. Every call except createShowroom and getShowroomList names the showroom by putting its id
 * into the URL path, and calls on a single favorite add the favorite id as a second path segment.
 * Creates and updates send form-encoded fields. Creation returns the showroom bean, while deletes
 * and updates return only the generic Response. Each method returns an RxJava Observable, so its
 * request is issued when the caller subscribes.
 */
package com.solreren.az.model.service;

import com.solreren.az.api.Response;
import com.solreren.az.bean.ShowroomFavoriteBean;
import com.solreren.az.bean.ShowroomFavoriteGoodsBean;
import com.solreren.az.bean.ShowroomFriendBean;
import com.solreren.az.bean.ShowroomListBean;
import com.solreren.az.bean.ShowroomRecommBean;

import java.util.List;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface ShowroomService {
    /**
     * Create new showroom
     */
    @POST("showrooms")
    @FormUrlEncoded()
    Observable<ShowroomListBean> createShowroom(@Field("showroom_name") String showroomName,
                                                @Field("wedding_date") String weddingDate,
                                                @Field("role") String role);

    /**
     * Delete the showroom by id
     */
    @DELETE("showrooms/{showroom_id}")
    Observable<Response> deleteShowroom(@Path("showroom_id") String showroomId);

    /**
     * Delete showroom favorite goods
     */
    @DELETE("showrooms/{showroom_id}/favorites/{favorite_id}")
    Observable<Response> deleteShowroomFavoriteGoods(@Path("showroom_id") String showroomId,
                                                     @Path("favorite_id") String favorId);

    /**
     * Delete a friend from the showroom by showroom_id - friend_id
     */
    @DELETE("showrooms/{showroom_id}/friends/{friend_id}")
    Observable<Response> deleteShowroomFriend(@Path("showroom_id") String showroomId,
                                              @Path("friend_id") String friendId);

    /**
     * Get the showroom favorite list
     */
    @GET("showrooms/{showroom_id}/favorites")
    Observable<ShowroomFavoriteBean> getShowroomFavorite(@Path("showroom_id") String showroomId,
                                                         @Query("offset") int offset,
                                                         @Query("limit") int limit);

    /**
     * Get the showroom favorite goods information by showroom_id - favorite_id
     */
    @GET("showrooms/{showroom_id}/favorites/{favorite_id}")
    Observable<ShowroomFavoriteGoodsBean> getShowroomFavoriteGoods(@Path("showroom_id") String showroomId,
                                                                   @Path("favorite_id") String favorId);

    /**
     * Get the showroom friend list
     */
    @GET("showrooms/{showroom_id}/friends")
    Observable<ShowroomFriendBean> getShowroomFriend(@Path("showroom_id") String showroomId);

    /**
     * Get the showroom by id
     */
    @GET("showrooms/{showroom_id}")
    Observable<ShowroomListBean> getShowroomInfo(@Path("showroom_id") String showroomId);

    /**
     * Get the showroom list
     */
    @GET("showrooms")
    Observable<List<ShowroomListBean>> getShowroomList();

    /**
     * Get the showroom recommend list
     */
    @GET("showrooms/{showroom_id}/recommend")
    Observable<ShowroomRecommBean> getShowroomRecommend(@Path("showroom_id") String showroomId);

    /**
     * Update showroom favorite goods
     */
    @PUT("showrooms/{showroom_id}/favorites/{favorite_id}")
    @FormUrlEncoded()
    Observable<Response> updateShowroomFavoriteGoods(@Path("showroom_id") String showroomId,
                                                     @Path("favorite_id") String favorId,
                                                     @Field("color_id") String colorId);

    /**
     * Update showroom favorite goods like status
     */
    @PUT("showrooms/{showroom_id}/favorites/{favorite_id}/like")
    @FormUrlEncoded()
    Observable<Response> updateShowroomFavoriteGoodsLikeStatus(@Path("showroom_id") String showroomId,
                                                               @Path("favorite_id") String favorId,
                                                               @Field("status") String status);

    /**
     * Modifying based on the id basic information of the showroom
     */
    @PUT("showrooms/{showroom_id}")
    @FormUrlEncoded()
    Observable<Response> updateShowroomInfo(@Path("showroom_id") String showroomId,
                                            @Field("showroom_name") String showroomName,
                                            @Field("wedding_date") String weddingDate,
                                            @Field("role") String role);

}
