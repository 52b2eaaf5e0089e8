/*
 * Retrofit endpoints for category trees and paged product lists, where a caller-chosen segment
 * selects the kind of lookup. The string constants are values for that segment. Extra filters go
 * in as query maps. Retrofit rejects a null key or value in those maps.
 */
package com.solreren.az.model.service;

import com.solreren.az.bean.Category;
import com.solreren.az.bean.Product;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Category & Product related api
 */
public interface CategoryProductService {
    /**
     * Example: loadCategories(PATH_CATEGORIES, "12", map) requests categories/12 plus the map
     * entries as query parameters.
     */
    String PATH_CATEGORIES = "categories";
    /**
     * Example: loadChildCategoriesWithSpecialParentCategory(PATH_PARENT_CATEGORIES, "5", map)
     * requests categories/parent_categories/5.
     */
    String PATH_PARENT_CATEGORIES = "parent_categories";
    /**
     * Example: loadProducts(PATH_PRODUCT_CATEGORIES, "7", 20, 40, sortBy, map) requests
     * products/category/7 with limit=20 and offset=40, the third page of 20.
     */
    String PATH_PRODUCT_CATEGORIES = "category";
    /**
     * Example: loadChildProductsWithSpecialParentCategory(PATH_PRODUCT_PARENT_CATEGORIES, "7",
     * ...) requests products/category/parent_category/7.
     */
    String PATH_PRODUCT_PARENT_CATEGORIES = "parent_category";

    /**
     * load data for category frame layout
     */
    @GET("{path}/{id}")
    Observable<Category> loadCategories(@Path("path") String dir,
                                        @Path("id") String id,
                                        @QueryMap Map<String, String> map);

    /**
     * Special api for children categories of a special parent category
     */
    @GET("categories/{path}/{id}")
    Observable<Category> loadChildCategoriesWithSpecialParentCategory(@Path("path") String dir,
                                                                      @Path("id") String id,
                                                                      @QueryMap Map<String, String> map);

    /**
     * get list of products
     */
    @GET("products/{path}/{id}")
    Observable<List<Product>> loadProducts(@Path("path") String dir,
                                           @Path("id") String id,
                                           @Query("limit") int limit,
                                           @Query("offset") int offset,
                                           @Query("sort_by") String sortBy,
                                           @QueryMap Map<String, String> map);

    /**
     * Special api for children products of a special parent category
     */
    @GET("products/category/{path}/{id}")
    Observable<List<Product>> loadChildProductsWithSpecialParentCategory(@Path("path") String dir,
                                                                         @Path("id") String id,
                                                                         @Query("limit") int limit,
                                                                         @Query("offset") int offset,
                                                                         @Query("sort_by") String sortBy,
                                                                         @QueryMap Map<String, String> map);
}
