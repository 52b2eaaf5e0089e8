/*
 * Fetches the how-it-works content on each call to getHowItWorks and passes the bean or the
 * failure codes to the view, both tagged GetHowItWorks. Nothing is cached, and a service is taken
 * from Api on every call.
 */
package com.solreren.az.presenter;

import com.solreren.az.api.Api;
import com.solreren.az.api.ApiSubscriber;
import com.solreren.az.api.ApiTransformer;
import com.solreren.az.api.ApiType;
import com.solreren.az.bean.HowItWorksBean;
import com.solreren.az.model.service.HowItWorksService;
import com.solreren.az.presenter.contract.HowItWorksContract;

public class HowItWorksPresenter implements HowItWorksContract.Presenter {

    private HowItWorksContract.View mView;

    public HowItWorksPresenter(HowItWorksContract.View view) {
        this.mView = view;
    }

    private HowItWorksService getService() {
        return Api.getInstance().service(HowItWorksService.class);
    }

    @Override
    public void getHowItWorks() {
        getService().getHowItWorks().compose(ApiTransformer.<HowItWorksBean>defaultSchedulers())
                .subscribe(new ApiSubscriber<HowItWorksBean>() {
                    @Override
                    public void onSuccess(HowItWorksBean bean) {
                        mView.onSuccess(ApiType.GetHowItWorks, bean);
                    }

                    @Override
                    public void onFailed(int code, int subCode, String msg) {
                        mView.onFailed(ApiType.GetHowItWorks, code, subCode, msg);
                    }
                });
    }
}
