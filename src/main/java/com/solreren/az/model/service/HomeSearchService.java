/*
 * Retrofit endpoint that loads the search tab data wrapped in BaseApiResponse.
 */
package com.solreren.az.model.service;

import com.solreren.az.api.BaseApiResponse;
import com.solreren.az.bean.TabSearchBean;

import retrofit2.http.GET;

import rx.Observable;

/**
 * Takes no parameters; every call requests the same tab/search resource.
 */
public interface HomeSearchService {
    /**
     * search data
     */
    @GET("tab/search")
    Observable<BaseApiResponse<TabSearchBean>> getHomeSearchData();
}
