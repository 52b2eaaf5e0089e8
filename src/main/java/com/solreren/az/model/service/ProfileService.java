package com.solreren.az.model.service;

import com.solreren.az.bean.Profile;

import retrofit2.http.GET;

import rx.Observable;

/**
 * Reads the me endpoint; takes no parameters.
 */
public interface ProfileService {
    /**
     * get the information of current account
     */
    @GET("me")
    Observable<Profile> loadProfile();
}
