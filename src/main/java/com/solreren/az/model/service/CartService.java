/*
 * Retrofit endpoints for the shopping cart: adding, updating, removing and rush-marking records,
 * reading cart contents and status, and listing and selecting bridal parties. Each call returns an
 * RxJava Observable.
 */
package com.solreren.az.model.service;

import com.solreren.az.api.Response;
import com.solreren.az.bean.BridalParty;
import com.solreren.az.bean.BridalPartySelectResult;
import com.solreren.az.bean.CartStatus;
import com.solreren.az.bean.ShoppingCart;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * JSON calls take a prebuilt RequestBody; form calls pass fields separately.
 */
public interface CartService {
    /**
     * add an item to cart
     */
    @POST("cart")
    Observable<Response> addToCart(@Body RequestBody body);

    /**
     * Explicit JSON headers are added here; addToCart sends none, so its content type comes only
     * from the RequestBody.
     */
    @PUT("cart")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<Response> updateCart(@Body RequestBody body);

    /**
     * The record id fills the path, e.g. "42" deletes cart/42.
     */
    @DELETE("cart/{rec_id}")
    Observable<Response> removeGoods(@Path("rec_id") String recordId);

    /**
     * PUT to the same record path as removeGoods, sent as a form with one rush field.
     */
    @FormUrlEncoded
    @PUT("cart/{rec_id}")
    Observable<Response> rushGoods(@Path("rec_id") String recordId, @Field("rush") String rush);

    /**
     * get shopping cart records
     */
    @GET("cart")
    Observable<ShoppingCart> getShoppingCart();

    /**
     * check the cart status
     */
    @GET("cart/status")
    Observable<CartStatus> checkCartStatus(@QueryMap Map<String, Object> options);

    /**
     * get the list of bridal parties
     */
    @GET("cart/parties")
    Observable<List<BridalParty>> getBridalParties();

    /**
     * select a bridal party
     */
    @PUT("cart/parties/selected")
    @FormUrlEncoded
    Observable<BridalPartySelectResult> selectParty(@Field("showroom_id") String showRoomId);
}
