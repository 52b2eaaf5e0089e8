/*
 * Retrofit endpoint that asks the server whether the app must upgrade, wrapped in BaseApiResponse.
 */
package com.solreren.az.model.service;

import com.solreren.az.api.BaseApiResponse;
import com.solreren.az.bean.ForceUpdate;

import retrofit2.http.GET;

import rx.Observable;

public interface AppUpdateService {
    @GET("app-detect-upgrade")
    Observable<BaseApiResponse<ForceUpdate>> checkForceUpdate();
}
