/*
 * Retrofit endpoints for the product list page: products, filters, or both in one call, all driven
 * by caller-built query maps.
 */
package com.solreren.az.model.service;

import com.solreren.az.bean.Category;
import com.solreren.az.bean.FilterProductBean;
import com.solreren.az.bean.ProductBean;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Retrofit rejects a null key or value in the options maps, so callers must leave out unused
 * entries.
 */
public interface ProductListService {
    /**
     * get products list
     */
    @GET("products/products_list")
    Observable<ProductBean> getProducts(@QueryMap Map<String, String> options);

    /**
     * get filters of product list page
     */
    @GET("products/filters_list")
    Observable<Category> getFilters(@Query("category") String category,
                                    @QueryMap Map<String, String> options);


    /**
     * Takes the same kind of option map as getProducts but returns filters and products together.
     */
    @GET("products/list_page")
    Observable<FilterProductBean> getFiltersAndProducts(@QueryMap Map<String, String> options);

}
