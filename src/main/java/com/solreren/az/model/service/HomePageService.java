/*
 * Retrofit endpoints for the home page: the top bar, the main shop tab data, a module block and
 * recently viewed goods. The last two take caller-built RequestBody payloads.
 */
package com.solreren.az.model.service;

import com.solreren.az.bean.Home;
import com.solreren.az.bean.HomeBean;
import com.solreren.az.bean.HomeModuleBean;
import com.solreren.az.bean.TopBarBean;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Only getRecentlyView sets explicit JSON headers, so reqHomeModule's content type comes from its
 * RequestBody alone.
 */
public interface HomePageService {

    /**
     * get flipper view data
     */
    @GET("top_bar")
    Observable<TopBarBean> getFlipperView();

    /**
     * get home page data
     */
    @GET("tab/shop")
    Observable<Home> loadHomeData();

    /**
     * get home page module data
     */
    @POST("tab/mostPopularWithRecentView")
    Observable<HomeModuleBean> reqHomeModule(@Body RequestBody body);

    /**
     * get recently view
     */
    @POST("recentlyViewed/index")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<List<HomeBean>> getRecentlyView(@Body RequestBody body);
}
