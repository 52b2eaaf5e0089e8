/*
 * Retrofit endpoints for the current activity, the top notification and an upgrade check.
 */
package com.solreren.az.model.service;

import com.solreren.az.api.BaseApiResponse;
import com.solreren.az.api.Response;
import com.solreren.az.bean.ActivityBean;
import com.solreren.az.bean.TopNotice;

import retrofit2.http.GET;

import rx.Observable;

public interface NoticeService {

    /**
     * Only this call wraps its result in BaseApiResponse.
     */
    @GET("activity")
    Observable<BaseApiResponse<ActivityBean>> getActivity();

    /**
     * Requests the same notifications/top resource as ActivityService.getTopNotice.
     */
    @GET("notifications/top")
    Observable<TopNotice> getTopNotice();

    /**
     * The result is a plain Response with no typed payload.
     */
    @GET("upgrade")
    Observable<Response> checkUpgrade();

}
