/*
 * Requests remote bundle information from BundleService and relays the subscriber's outcome
 * unchanged to a ModelCallBack. Each request is tagged with the app's version name, its package
 * name and the locally stored main bundle version. The service is resolved once in the constructor
 * and reused for every request.
 */
package com.solreren.az.model;

import com.solreren.az.api.Api;
import com.solreren.az.api.ApiNewSubscriber;
import com.solreren.az.api.ApiTransformer;
import com.solreren.az.api.BaseApiResponse;
import com.solreren.az.api.ModelCallBack;
import com.solreren.az.bean.rn.RemoteBundleInfo;
import com.solreren.az.manager.BundleInfoUtils;
import com.solreren.az.model.service.BundleService;
import com.solreren.az.utils.CommonUtil;

import java.util.Map;

public class BundleModel {

    private BundleService mService;

    public BundleModel() {
        mService = Api.getInstance().service(BundleService.class);
    }

    public void getBundleInfo(ModelCallBack callBack) {
        // The local main version is a long and is sent as its decimal string, so 42 becomes "42".
        long version = BundleInfoUtils.getLocalMainVersion();
        mService.getBundleInfo(CommonUtil.getVersionName(), CommonUtil.getPackageName(), "android", String.valueOf(version), "release")
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiNewSubscriber<BaseApiResponse<Map<String, RemoteBundleInfo>>>() {
                    @Override
                    public void onSuccess(Object o) {
                        callBack.onSuccess(o);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        callBack.onFailed(code, msg);
                    }
                });
    }
}
