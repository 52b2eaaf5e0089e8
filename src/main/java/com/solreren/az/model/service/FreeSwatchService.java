/*
 * Retrofit endpoints for the free swatch subscription. The client gets the available roles, checks
 * whether an email is already subscribed, then creates or updates that email's interests. Create
 * and update send the same form fields.
 */
package com.solreren.az.model.service;

import com.solreren.az.api.Response;
import com.solreren.az.bean.FreeSwatchRoleBean;
import com.solreren.az.bean.SelectInterestedResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

public interface FreeSwatchService {

    /**
     * Returns the selectable roles in one response without parameters.
     */
    @GET("activities/send_swatch/element")
    Observable<FreeSwatchRoleBean> getRoles();

    /**
     * The email fills the path and is URL-encoded by Retrofit; the Response shows whether it is
     * subscribed.
     */
    @GET("subscribe/{email}")
    Observable<Response> checkEmail(@Path("email") String email);

    /**
     * Creates a subscription, so the email is a form field here rather than part of the path.
     */
    @FormUrlEncoded
    @POST("subscribe")
    Observable<SelectInterestedResult> selectInterested(@Field("email") String email,
                                                        @Field("version") String version,
                                                        @Field("category") String category,
                                                        @Field("type") String type,
                                                        @Field("wedding_date") String wedding_date);

    /**
     * Updates an existing subscription addressed by email in the path, with the same four form
     * fields as selectInterested.
     */
    @FormUrlEncoded
    @PUT("subscribe/{email}")
    Observable<Response> updateInterested(@Path("email") String email,
                                          @Field("version") String version,
                                          @Field("category") String category,
                                          @Field("type") String type,
                                          @Field("wedding_date") String wedding_date);
}
