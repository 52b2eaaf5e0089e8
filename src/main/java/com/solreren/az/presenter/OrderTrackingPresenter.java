/*
 * Sends a tracking lookup for a carrier and tracking number through OrderTrackingService. The
 * service is created once in the constructor and reused for every call. The outcome is only
 * written to the log and is not passed to any view or caller.
 */
package com.solreren.az.presenter;

import com.solreren.az.api.Api;
import com.solreren.az.api.ApiSubscriber;
import com.solreren.az.api.ApiTransformer;
import com.solreren.az.api.Response;
import com.solreren.az.model.service.OrderTrackingService;
import com.solreren.az.presenter.contract.OrderTrackingContract;
import com.solreren.az.utils.L;

public class OrderTrackingPresenter implements OrderTrackingContract.Presenter {

    private OrderTrackingService mService;

    public OrderTrackingPresenter() {
        mService = Api.getInstance().service(OrderTrackingService.class);
    }

    @Override
    public void trackGoods(String logistics, String tracking) {
        // Both callbacks log a fixed message and ignore the response or error details, so
        // trackGoods gives the caller nothing back.
        mService.trackGoods(logistics, tracking)
                .compose(ApiTransformer.<Response>defaultSchedulers())
                .subscribe(new ApiSubscriber<Response>() {
                    @Override
                    public void onSuccess(Response response) {
                        L.v("order track success");
                    }

                    @Override
                    public void onFailed(int subCode, int code, String message) {
                        L.v("order track failed");
                    }
                });
    }
}
