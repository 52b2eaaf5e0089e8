package com.solreren.az.model.service;

import com.solreren.az.api.Response;
import com.solreren.az.bean.Category;
import com.solreren.az.bean.StyleGalleryBean;
import com.solreren.az.bean.StyleGalleryDetailBean;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Style Gallery API
 */
public interface StyleGalleryService {

    /**
     * Style Gallery image up load
     * @param prams form params
     * @param paths files
     */
    @Multipart
    @POST("style_gallery")
    Observable<Response> styleGalleryUpload(@PartMap Map<String, RequestBody> prams,
                                            @Part List<MultipartBody.Part> paths);

    /** Get Style Gallery filter categories */
    @GET("style_gallery/filters")
    Observable<Category> getStyleGalleryFilters();

    /** Get the Style Gallery detail
     * @param id Style Gallery id
     */

    @GET("style_gallery/{id}")
    Observable<StyleGalleryDetailBean> getStyleGalleryDetail(@Path("id") String id);

    /**
     * Filters and paging for the list travel only through queryMap, with each entry becoming a
     * query parameter.
     */
    @GET("style_gallery/list")
    Observable<StyleGalleryBean> getStyleGalleryList(@QueryMap Map<String, String> queryMap);
}
