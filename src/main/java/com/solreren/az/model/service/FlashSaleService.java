/*
 * Retrofit endpoint for the paged flash sale list, plus the allowed values for its source
 * parameter.
 */
package com.solreren.az.model.service;

import com.solreren.az.bean.FlashSaleBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * The constants are the from values that getFlashList sends.
 */
public interface FlashSaleService {
    String FROM_HOME = "home";
    String FROM_LIST = "list";

    /**
     * Example: getFlashList(FROM_HOME, id, 0, 10) requests the first ten entries with from=home.
     */
    @GET("products/flash_sale/list")
    Observable<FlashSaleBean> getFlashList(@Query("from") String from,
                                           @Query("goods_id") String goods_id,
                                           @Query("offset") int offset,
                                           @Query("limit") int limit);
}
