/*
 * Declares read-only Retrofit GET calls for the guide content under the guides path, each mapping
 * its response to its own bean. Most take no arguments, and the three that do are noted below.
 */
package com.solreren.az.model.service;

import com.solreren.az.bean.FindSilhouetteResult;
import com.solreren.az.bean.SilhouetteGuideBean;
import com.solreren.az.bean.SilhouetteGuideDetailBean;
import com.solreren.az.bean.SpringCollectionBean;
import com.solreren.az.bean.WeddingDressMiddleBean;
import com.solreren.az.bean.WeddingFabricFactsBean;
import com.solreren.az.bean.WeddingGownsBean;
import com.solreren.az.bean.WeddingSeasonBean;
import com.solreren.az.bean.WeddingThemeIdeasBean;
import com.solreren.az.bean.WeddingVeilGuideBean;
import com.solreren.az.bean.WhatToWearBean;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface WeddingDressMiddleService {
    /**
     * Every entry of params is appended as a query parameter, so the caller chooses all of the
     * silhouette search criteria.
     */
    @GET("guides/find_silhouette")
    Observable<FindSilhouetteResult> findSilhouette(@QueryMap Map<String, String> params);

    @GET("guides/silhouette_guides")
    Observable<SilhouetteGuideBean> getSilhouetteGuide();

    /**
     * The key is placed in the URL path to pick one silhouette guide's detail.
     */
    @GET("guides/silhouette_guides/{key}")
    Observable<SilhouetteGuideDetailBean> getSilhouetteGuideChild(@Path("key") String key);

    @GET("guides/spring_collection")
    Observable<SpringCollectionBean> getSpringCollection();

    @GET("guides/wedding_mid")
    Observable<WeddingDressMiddleBean> getWeddingDressMiddle();

    @GET("guides/wedding_fabric_facts")
    Observable<WeddingFabricFactsBean> getWeddingFabricFacts();

    @GET("guides/wedding_dress_101")
    Observable<WeddingGownsBean> getWeddingGowns();

    /**
     * The season goes as a query parameter, so a value of spring requests
     * guides/wedding_dress_seasons?season=spring.
     */
    @GET("guides/wedding_dress_seasons")
    Observable<WeddingSeasonBean> getWeddingSeason(@Query("season") String season);

    @GET("guides/wedding_theme")
    Observable<WeddingThemeIdeasBean> getWeddingThemeIdeas();

    @GET("guides/wedding_veil_guide")
    Observable<WeddingVeilGuideBean> getWeddingVeilGuide();

    @GET("guides/what_to_wear")
    Observable<WhatToWearBean> getWhatToWear();
}
