/*
 * Connects the free swatch screen to its service. Each of the four request methods sends one
 * request on the default schedulers and passes the result or failure to the view unchanged. Each
 * is tagged with its own ApiType so the view's shared callbacks can tell them apart. Beyond the
 * view and the service, no state is kept between calls, so this class sets no order on them.
 */
package com.solreren.az.presenter;

import com.solreren.az.api.Api;
import com.solreren.az.api.ApiSubscriber;
import com.solreren.az.api.ApiTransformer;
import com.solreren.az.api.ApiType;
import com.solreren.az.api.Response;
import com.solreren.az.bean.FreeSwatchRoleBean;
import com.solreren.az.bean.SelectInterestedResult;
import com.solreren.az.model.service.FreeSwatchService;
import com.solreren.az.presenter.contract.FreeSwatchContract;

public class FreeSwatchPresenter implements FreeSwatchContract.Presenter {
    private FreeSwatchContract.View mView;
    /**
     * Fetched once in the constructor and reused for every request.
     */
    private FreeSwatchService mService;

    public FreeSwatchPresenter(FreeSwatchContract.View view) {
        this.mView = view;
        mService = Api.getInstance().service(FreeSwatchService.class);
    }

    /**
     * Sends the email to the service's check; the view receives the response under
     * FreeSwatchCheckEmail, and a failure keeps both its code and sub-code.
     */
    @Override
    public void checkEmail(String email) {
        mService.checkEmail(email)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<Response>() {
                    @Override
                    public void onSuccess(Response result) {
                        mView.onSuccess(ApiType.FreeSwatchCheckEmail, result);
                    }

                    @Override
                    public void onFailed(int code, int subCode, String msg) {
                        mView.onFailed(ApiType.FreeSwatchCheckEmail, code, subCode, msg);
                    }
                });
    }

    /**
     * Loads the role choices; the FreeSwatchRoleBean reaches the view as received.
     */
    @Override
    public void getRoles() {
        mService.getRoles()
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<FreeSwatchRoleBean>() {
                    @Override
                    public void onSuccess(FreeSwatchRoleBean result) {
                        mView.onSuccess(ApiType.FreeSwatchGetRoles, result);
                    }

                    @Override
                    public void onFailed(int code, int subCode, String msg) {
                        mView.onFailed(ApiType.FreeSwatchGetRoles, code, subCode, msg);
                    }
                });
    }

    /**
     * Submits a category, style, color, size and role choice; the view receives the
     * SelectInterestedResult.
     */
    @Override
    public void selectInterested(String categoryId, String styleId, String colorId, String sizeId, String roleId) {
        mService.selectInterested(categoryId, styleId, colorId, sizeId, roleId)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<SelectInterestedResult>() {
                    @Override
                    public void onSuccess(SelectInterestedResult result) {
                        mView.onSuccess(ApiType.FreeSwatchSelectInterested, result);
                    }

                    @Override
                    public void onFailed(int code, int subCode, String msg) {
                        mView.onFailed(ApiType.FreeSwatchSelectInterested, code, subCode, msg);
                    }
                });
    }

    /**
     * Changes an existing choice identified by id; unlike selectInterested it sends no role, and
     * the view gets only a plain Response.
     */
    @Override
    public void updateInterested(String id, String categoryId, String styleId, String colorId, String sizeId) {
        mService.updateInterested(id, categoryId, styleId, colorId, sizeId)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<Response>() {
                    @Override
                    public void onSuccess(Response result) {
                        mView.onSuccess(ApiType.FreeSwatchUpdateInterested, result);
                    }

                    @Override
                    public void onFailed(int code, int subCode, String msg) {
                        mView.onFailed(ApiType.FreeSwatchUpdateInterested, code, subCode, msg);
                    }
                });
    }
}
