/*
 * Declares the Retrofit account endpoints for email sign-in and registration, logout, password
 * reset, profile loading and Facebook sign-in. Every call except loadProfile emits a SignBean.
 */
package com.solreren.az.model.service;

import com.solreren.az.bean.Profile;
import com.solreren.az.bean.SignBean;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

public interface SignService {

    @POST("login")
    @FormUrlEncoded()
    Observable<SignBean> signIn(@Field("email") String email,
                                @Field("password") String password);

    /**
     * Logout is a DELETE with no parameters.
     */
    @DELETE("logout")
    Observable<SignBean> signOut();

    /**
     * Registration sends is_guest as an int form field next to email, password and wedding_date. A
     * null string field is dropped from the body.
     */
    @POST("registry")
    @FormUrlEncoded()
    Observable<SignBean> signUp(@Field("email") String email,
                                @Field("password") String password,
                                @Field("wedding_date") String weddingDate,
                                @Field("is_guest") int isGuest);

    @GET("me")
    Observable<Profile> loadProfile();

    @POST("forgotPassword")
    @FormUrlEncoded()
    Observable<SignBean> resetPassword(@Field("email") String email);

    /**
     * Facebook sign-in always posts the access token. The email and password sub-paths below add
     * those fields to the same token request.
     */
    @POST("fb-login")
    @FormUrlEncoded()
    Observable<SignBean> fbLogin(@Field("access_token") String token);

    @POST("fb-login/email")
    @FormUrlEncoded()
    Observable<SignBean> fbLoginWithEmail(@Field("access_token") String token,
                                                  @Field("email") String email);

    @POST("fb-login/password")
    @FormUrlEncoded()
    Observable<SignBean> fbLoginWithPassword(@Field("access_token") String token,
                                                     @Field("email") String email,
                                                     @Field("password") String password);
}
