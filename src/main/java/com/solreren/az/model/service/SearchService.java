/*
 * Declares the Retrofit search endpoints, an initial search request and a paged product query,
 * each sent when its Observable is subscribed.
 */
package com.solreren.az.model.service;

import com.solreren.az.bean.Product;
import com.solreren.az.bean.SearchResult;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface SearchService {

    @GET("search")
    Observable<SearchResult> initSearch(@Query("type") String category_id, @Query("q") String type);

    /**
     * Paging goes as string limit and offset values, and every filterParams entry becomes one more
     * query parameter beside type and q.
     */
    @GET("search/products")
    Observable<List<Product>> search(
            @Query("type") String category_id,
            @Query("q") String q,
            @Query("limit") String size,
            @Query("offset") String offset,
            @QueryMap Map<String, String> filterParams);

}
