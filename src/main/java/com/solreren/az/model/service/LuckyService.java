/*
 * Retrofit endpoints to enter the lottery with a form and to list its winners.
 */
package com.solreren.az.model.service;

import com.solreren.az.bean.LuckyBean;
import com.solreren.az.bean.WinnersListBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import rx.Observable;

public interface LuckyService {
    /**
     * Sends name, email, date and role as form fields; Retrofit leaves out any that are null.
     */
    @FormUrlEncoded
    @POST("lottery")
    Observable<LuckyBean> lucky(@Field("name") String name,
                                          @Field("email") String email,
                                          @Field("date") String date,
                                          @Field("role") String role);

    /**
     * Reads the winners list without parameters.
     */
    @GET("lottery/winner")
    Observable<WinnersListBean> getLuckyWinners();
}
