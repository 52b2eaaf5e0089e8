/*
 * Retrofit endpoint that fetches new notifications wrapped in BaseApiResponse.
 */
package com.solreren.az.model.service;

import com.solreren.az.api.BaseApiResponse;
import com.solreren.az.bean.NotificationResultBean;

import retrofit2.http.GET;

import rx.Observable;

public interface NotificationService {

    /**
     * Takes no parameters.
     */
    @GET("notifications/new")
    Observable<BaseApiResponse<NotificationResultBean>> getNotifications();

}
