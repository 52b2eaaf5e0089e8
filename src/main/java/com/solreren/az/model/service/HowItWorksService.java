/*
 * Retrofit endpoint that loads the how-it-works guide.
 */
package com.solreren.az.model.service;

import com.solreren.az.bean.HowItWorksBean;

import retrofit2.http.GET;

import rx.Observable;

public interface HowItWorksService {

    @GET("guides/how_it_works")
    Observable<HowItWorksBean> getHowItWorks();
}
