/*
 * Retrofit endpoint for the paged goods of one looking-for collection.
 */
package com.solreren.az.model.service;

import com.solreren.az.bean.LookingForListBean;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Example: getLookingForProducts("3", 20, 10) requests collections/looking_for/3 and asks for
 * entries 21 to 30.
 */
public interface LookingForListService {
    /**
     * get goods records for specific looking for type
     */
    @GET("collections/looking_for/{id}")
    Observable<LookingForListBean> getLookingForProducts(@Path("id") String id, @Query("offset") int offset, @Query("limit") int limit);
}
