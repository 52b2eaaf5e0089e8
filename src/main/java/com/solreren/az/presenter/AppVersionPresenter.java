/*
 * Asks the server, through the AppUpdateService from the shared Api instance, whether this build
 * must be updated, and hands the reply to the view given at construction. checkForceUpdate applies
 * ApiTransformer's default schedulers and tags both outcomes with ApiType.ForceUpdate, so a view
 * that handles several requests can tell this reply apart.
 */
package com.solreren.az.presenter;

import com.solreren.az.api.Api;
import com.solreren.az.api.ApiNewSubscriber;
import com.solreren.az.api.ApiTransformer;
import com.solreren.az.api.ApiType;
import com.solreren.az.api.BaseApiResponse;
import com.solreren.az.base.Constant;
import com.solreren.az.bean.ForceUpdate;
import com.solreren.az.model.service.AppUpdateService;
import com.solreren.az.presenter.contract.AppVersionContract;

public class AppVersionPresenter implements AppVersionContract.Presenter{
    private static final String BASE_URL_FORCE_UPDATE_PRODUCT = "https://m.shop.example/";
    private static final String BASE_URL_FORCE_UPDATE_DEV = "https://mt.shop.example/";
    
    /**
     * Set once in the constructor and never replaced, so every result from this presenter goes to
     * that one view.
     */
    private AppVersionContract.View mView;
    
    public AppVersionPresenter(AppVersionContract.View view) {
        mView = view;
    }

    @Override
    public void loadAppLatestVersion(String baseUrl) {
        
    }
    
    private String getBaseUrl() {
        String baseUrl = Constant.WebView.HOST;
        if (baseUrl.endsWith(".ca")) {
            baseUrl = baseUrl.replace(".ca", ".com");
        }
        return baseUrl;
    }
    
    @Override
    public void checkForceUpdate() {
        Api.getInstance().service(AppUpdateService.class)
                .checkForceUpdate()
        .compose(ApiTransformer.<BaseApiResponse<ForceUpdate>>defaultSchedulers())
                .subscribe(new ApiNewSubscriber<BaseApiResponse<ForceUpdate>>() {
            @Override
            public void onSuccess(Object response) {
                // The response is passed on as a plain Object, so the view has to cast it back to
                // the expected response type itself.
                mView.onSuccess(ApiType.ForceUpdate, response);
            }

            @Override
            public void onFailed(int code, String msg) {
                mView.onFailed(ApiType.ForceUpdate, code, code, msg);
            }
        });
    }
}
