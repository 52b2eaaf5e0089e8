/*
 * Loads the search tab data by showing cached data first and then asking the network.
 * loadHomeSearchData shows any TabSearchBean already in the database, or a loading state if there
 * is none, and then always asks the server. A successful response is saved through DbUtil and
 * shown. After a failure the database is read again, and the error state is shown only when
 * nothing is cached.
 */
package com.solreren.az.presenter;

import com.solreren.az.api.Api;
import com.solreren.az.api.ApiNewSubscriber;
import com.solreren.az.api.ApiTransformer;
import com.solreren.az.api.ApiType;
import com.solreren.az.api.BaseApiResponse;
import com.solreren.az.bean.TabSearchBean;
import com.solreren.az.model.service.HomeSearchService;
import com.solreren.az.presenter.contract.HomeSearchContract;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.DbUtil;
import com.solreren.az.widget.StatusLayout;

import java.util.List;

public class HomeSearchPresenter implements HomeSearchContract.Presenter {

    private HomeSearchContract.View mView;

    public HomeSearchPresenter(HomeSearchContract.View view) {
        this.mView = view;
    }

    /**
     * A new service is obtained on every call rather than kept in a field.
     */
    private HomeSearchService getService() {
        return Api.getInstance().service(HomeSearchService.class);
    }

    private TabSearchBean loadDataFromDb() {
        List<TabSearchBean> list = DbUtil.getAll(TabSearchBean.class);
        TabSearchBean bean = null;
        if (CheckNull.notNull(list)) {
            // Only the first stored row is used, and jsonToObj is applied to it before it is
            // returned.
            bean = list.get(0);
            bean.jsonToObj();
        }
        return bean;
    }

    private void saveDataToDb(TabSearchBean model) {
        if (model != null) {
            model.objToJson();
            DbUtil.save(model);
        }
    }

    private void loadDataFromServer() {
        getService().getHomeSearchData().compose(ApiTransformer.<BaseApiResponse<TabSearchBean>>defaultSchedulers())
                .subscribe(new ApiNewSubscriber<BaseApiResponse<TabSearchBean>>() {
                    @Override
                    public void onSuccess(Object data) {
                        // The subscriber passes data as Object. The cast expects the TabSearchBean
                        // carried by the response.
                        TabSearchBean model = (TabSearchBean) data;
                        // The result is saved before it is shown, so the next call to
                        // loadDataFromDb returns it.
                        saveDataToDb(model);
                        mView.onSuccess(ApiType.LoadHomeSearch, model);
                        mView.setStatus(StatusLayout.Status.None);
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        // Any cached data shown at start stays on screen. The view gets no
                        // onFailed call, only the Error status when the database is empty.
                        TabSearchBean bean = loadDataFromDb();
                        if (bean == null) {
                            mView.setStatus(StatusLayout.Status.Error);
                        }
                    }
                });
    }

    @Override
    public void loadHomeSearchData() {
        TabSearchBean bean = loadDataFromDb();
        if (bean != null) {
            mView.onSuccess(ApiType.LoadHomeSearch, bean);
        } else {
            mView.setStatus(StatusLayout.Status.Loading);
        }
        // The server request runs in both branches, so cached data is always followed by a fresh
        // fetch.
        loadDataFromServer();
    }
}
