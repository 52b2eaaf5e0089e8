/*
 * Loads one showroom's info for an edit screen and saves edits back through ShowroomService. init
 * stores the showroom id and fetches the info, which is cached in mBean. editShowroom sends the
 * name, wedding date and role to the server and, on success, copies those values into the cached
 * bean instead of fetching again. The view's loading state follows each request.
 */
package com.solreren.az.presenter;

import android.text.TextUtils;

import com.solreren.az.api.Api;
import com.solreren.az.api.ApiSubscriber;
import com.solreren.az.api.ApiTransformer;
import com.solreren.az.api.ApiType;
import com.solreren.az.api.Response;
import com.solreren.az.bean.ShowroomListBean;
import com.solreren.az.model.service.ShowroomService;
import com.solreren.az.presenter.contract.ShowroomEditContract;
import com.solreren.az.widget.StatusLayout;

public class ShowroomEditPresenter implements ShowroomEditContract.Presenter {

    public ShowroomEditContract.View mView;

    private ShowroomListBean mBean;
    /**
     * Set only by init; reload does nothing until this holds a non-empty id.
     */
    private String mShowroomId;

    public ShowroomEditPresenter(ShowroomEditContract.View view) {
        mView = view;
    }

    private ShowroomService getService() {
        return Api.getInstance().service(ShowroomService.class);
    }

    public ShowroomListBean getData() {
        return mBean;
    }

    @Override
    public void init(String showroomId) {
        mShowroomId = showroomId;
        getShowroom(showroomId);
    }

    public void reload() {
        if (!TextUtils.isEmpty(mShowroomId)) {
            getShowroom(mShowroomId);
        }
    }

    @Override
    public void getShowroom(String showroomId) {
        mView.setLoadingStatus(StatusLayout.Status.Loading, null);
        getService()
                .getShowroomInfo(showroomId)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<ShowroomListBean>() {
                    @Override
                    public void onSuccess(ShowroomListBean response) {
                        // Clears the loading state before caching the response and notifying the
                        // view.
                        mView.setLoadingStatus(StatusLayout.Status.None, null);
                        mBean = response;
                        mView.onSuccess(ApiType.GetShowroomInfo, response);
                    }

                    @Override
                    public void onFailed(int code, int subCode, String msg) {
                        mView.onFailed(ApiType.GetShowroomInfo, code, subCode, msg);
                        // The error status is set only after the view has handled the failure.
                        mView.setLoadingStatus(StatusLayout.Status.Error, null);
                    }
                });
    }

    @Override
    public void editShowroom(String showroomId, String name, String weddingDate, String role) {
        // A null status with true, then false on either outcome, brackets the update and leaves
        // the page status alone.
        mView.setLoadingStatus(null, true);
        getService()
                .updateShowroomInfo(showroomId, name, weddingDate, role)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<Response>() {
                    @Override
                    public void onSuccess(Response response) {
                        mView.setLoadingStatus(null, false);
                        // The cached bean is patched from the sent values, so getShowroom must
                        // have succeeded before an edit.
                        mBean.setShowroom_name(name);
                        mBean.setWedding_date(weddingDate);
                        mBean.setRole(role);
                        mView.onSuccess(ApiType.EditShowroomInfo, mBean);
                    }

                    @Override
                    public void onFailed(int code, int subCode, String msg) {
                        mView.setLoadingStatus(null, false);
                        mView.onFailed(ApiType.EditShowroomInfo, code, subCode, msg);
                    }
                });
    }

}
