/*
 * Retrofit endpoints for fetching one activity by name and the top notification; each returns a
 * cold RxJava Observable.
 */
package com.solreren.az.model.service;

import com.solreren.az.bean.CyberMondayBean;
import com.solreren.az.bean.TopNotice;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface ActivityService {
    /**
     * The activity argument fills the path segment and is URL-encoded by Retrofit.
     */
    @GET("activities/{activity}")
    Observable<CyberMondayBean> getActivity(@Path("activity") String activity);
    @GET("notifications/top")
    Observable<TopNotice> getTopNotice();
}
