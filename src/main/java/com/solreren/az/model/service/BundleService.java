/*
 * Retrofit endpoint that fetches remote bundle descriptions for the given app version, identifier,
 * platform and environment.
 */
package com.solreren.az.model.service;

import com.solreren.az.api.BaseApiResponse;
import com.solreren.az.bean.rn.RemoteBundleInfo;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface BundleService {

    /**
     * Result maps string keys to RemoteBundleInfo; Retrofit leaves out any query parameter passed
     * as null.
     */
    @GET("app-patch")
    Observable<BaseApiResponse<Map<String, RemoteBundleInfo>>> getBundleInfo(
            @Query("appVersion") String appVersion,
            @Query("appIdentifier") String appIdentifier,
            @Query("platform") String platform,
            @Query("mainVersion") String mainVersion,
            @Query("environment") String environment
    );
}
