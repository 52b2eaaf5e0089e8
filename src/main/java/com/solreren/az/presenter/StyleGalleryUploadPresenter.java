/*
 * Sends one style-gallery upload as a multipart request. Six text fields from the parameter bean
 * become text/plain parts, and the image at the bean's path becomes a single file part. The
 * service call runs through the shared default schedulers. The outcome goes to the view tagged
 * ApiType.StyleGalleryUpload, so a view that serves several requests can tell this result apart.
 * Each call builds a fresh request, and nothing is kept between uploads.
 */
package com.solreren.az.presenter;

import com.solreren.az.api.Api;
import com.solreren.az.api.ApiSubscriber;
import com.solreren.az.api.ApiTransformer;
import com.solreren.az.api.ApiType;
import com.solreren.az.api.Response;
import com.solreren.az.bean.StyleGalleryUploadParameter;
import com.solreren.az.model.service.StyleGalleryService;
import com.solreren.az.presenter.contract.StyleGalleryUploadContract;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class StyleGalleryUploadPresenter implements StyleGalleryUploadContract.Presenter{
    private StyleGalleryUploadContract.View mView;
    public StyleGalleryUploadPresenter(StyleGalleryUploadContract.View view) {
        mView = view;
    }

    private StyleGalleryService getService() {
        return Api.getInstance().service(StyleGalleryService.class);
    }

    @Override
    public void styleGalleryUpload(StyleGalleryUploadParameter para) {
        // Keys are the form field names sent to the service, and each value is wrapped as a
        // text/plain body by toRequestBody.
        Map<String, RequestBody> paraMap = new HashMap<>();
        paraMap.put("dress_style", toRequestBody(para.getDress_style()));
        paraMap.put("caption", toRequestBody(para.getCaption()));
        paraMap.put("get_auth", toRequestBody(para.getGet_auth()));
        paraMap.put("user_name", toRequestBody(para.getUser_name()));
        paraMap.put("email", toRequestBody(para.getEmail()));
        paraMap.put("size", toRequestBody(para.getSize()));

        List<MultipartBody.Part> bodyList = new ArrayList<>();
        File file = new File(para.getImg_path());
        // The content type comes from the bean's image type string, and the file's bytes are read
        // when the request body is written, not here.
        RequestBody requestBody = RequestBody.create(MediaType.parse(para.getImageType()), file);
        // The list holds just this one part, although the service method takes a list of parts.
        bodyList.add(MultipartBody.Part.createFormData("fileList[]", file.getName(), requestBody));
        getService().styleGalleryUpload(paraMap, bodyList)
                .compose(ApiTransformer.<Response>defaultSchedulers())
                .subscribe(new ApiSubscriber<Response>() {
                    @Override
                    public void onSuccess(Response response) {
                        mView.onSuccess(ApiType.StyleGalleryUpload, response);
                    }

                    @Override
                    public void onFailed(int code, int operation, String msg) {
                        mView.onFailed(ApiType.StyleGalleryUpload, code, operation, msg);
                    }
                });

    }

    private RequestBody toRequestBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

}
