/*
 * Fetches the user's showroom list and creates new showrooms through the dress-finder service,
 * handing each result or failure to the view. Each hand-off is tagged with an ApiType, so the view
 * can tell the two requests apart in its shared callbacks. The list is read out of the user info
 * response rather than from a dedicated list call. Both requests run on ApiTransformer's default
 * schedulers, and the view is the only state they share.
 */
package com.solreren.az.presenter;

import com.solreren.az.api.Api;
import com.solreren.az.api.ApiNewSubscriber;
import com.solreren.az.api.ApiTransformer;
import com.solreren.az.api.ApiType;
import com.solreren.az.api.BaseApiResponse;
import com.solreren.az.bean.CreateShowroomResult;
import com.solreren.az.bean.UserInfo;
import com.solreren.az.model.service.DressFinderService;
import com.solreren.az.presenter.contract.DressFinderShowroomContract;

public class DressFinderShowroomPresenter implements DressFinderShowroomContract.Presenter {

    private DressFinderShowroomContract.View mView;

    public DressFinderShowroomPresenter(DressFinderShowroomContract.View view) {
        this.mView = view;
    }

    private DressFinderService getService() {
        return Api.getInstance().service(DressFinderService.class);
    }

    @Override
    public void getShowroomList() {
        // Showrooms come from the user info request; only the user's showroom list is passed on to
        // the view.
        getService().getUserInfo()
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiNewSubscriber<BaseApiResponse<UserInfo>>() {
                    @Override
                    public void onSuccess(Object result) {
                        UserInfo user = (UserInfo) result;
                        // ApiNewSubscriber delivers an Object, so it is cast to UserInfo before
                        // its showrooms are read.
                        mView.onSuccess(ApiType.GetShowroomList, user.getShowrooms());
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        // As in the other requests, the single error code is passed in both code
                        // positions.
                        mView.onFailed(ApiType.GetShowroomList, code, code, msg);
                    }
                });
    }

    @Override
    public void createShowroom() {
        getService().createShowroom()
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiNewSubscriber<BaseApiResponse<CreateShowroomResult>>() {
                    @Override
                    public void onSuccess(Object result) {
                        // The create result is forwarded as the raw object, without a cast; the
                        // view must read it itself.
                        mView.onSuccess(ApiType.CreateShowroom, result);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        mView.onFailed(ApiType.CreateShowroom, code, code, msg);
                    }
                });
    }
}
