package com.solreren.az.model.service;

import com.solreren.az.bean.LookingForBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * The type list is paged too; offset and limit are always sent.
 */
public interface LookingForService {
    /**
     * get the list of optional looking for types.
     */
    @GET("collections/looking_for")
    Observable<LookingForBean> getLookingFor(@Query("offset") int offset, @Query("limit") int limit);
}
