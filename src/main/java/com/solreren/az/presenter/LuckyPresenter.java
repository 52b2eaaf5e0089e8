/*
 * Sends lucky-draw entries and keeps the winners list in the local database. lucky sends four
 * fields and reports the outcome to the view as LuckyActivity. getLuckyWinners only stores the
 * fetched winners and never calls the view, so the view reads them later through
 * getLuckyWinnersFromDB.
 */
package com.solreren.az.presenter;

import com.solreren.az.api.Api;
import com.solreren.az.api.ApiSubscriber;
import com.solreren.az.api.ApiTransformer;
import com.solreren.az.api.ApiType;
import com.solreren.az.bean.LuckyBean;
import com.solreren.az.bean.WinnerBean;
import com.solreren.az.bean.WinnersListBean;
import com.solreren.az.model.service.LuckyService;
import com.solreren.az.presenter.contract.LuckyContract;
import com.solreren.az.utils.DbUtil;

import java.util.List;

public class LuckyPresenter implements LuckyContract.Presenter {

    private LuckyContract.View mView;

    public LuckyPresenter(LuckyContract.View view) {
        mView = view;
    }

    private LuckyService getService() {
        return Api.getInstance().service(LuckyService.class);
    }

    @Override
    public void lucky(String name, String email, String phone, String address) {
        getService().lucky(name, email, phone, address).compose(ApiTransformer.<LuckyBean>defaultSchedulers())
                .subscribe(new ApiSubscriber<LuckyBean>() {
                    @Override
                    public void onSuccess(LuckyBean luckyBean) {
                        mView.onSuccess(ApiType.LuckyActivity, luckyBean);
                    }

                    @Override
                    public void onFailed(int code, int subCode, String msg) {
                        mView.onFailed(ApiType.LuckyActivity, code, subCode, msg);
                    }
                });
    }

    @Override
    public void getLuckyWinners() {
        getService().getLuckyWinners().compose(ApiTransformer.<WinnersListBean>defaultSchedulers())
                .subscribe(new ApiSubscriber<WinnersListBean>() {
                    @Override
                    public void onSuccess(WinnersListBean bean) {
                        saveLuckyWinnersToDB(bean);
                    }

                    // Failures are ignored, so winners stored by an earlier successful fetch
                    // remain.
                    @Override
                    public void onFailed(int code, int subCode, String msg) {
                    }
                });
    }

    private void saveLuckyWinnersToDB(WinnersListBean bean) {
        if (null != bean) {
            // All stored winners are deleted before the new list is saved, so the table holds only
            // the latest response. A null bean leaves the table unchanged.
            DbUtil.delete(WinnerBean.class);
            DbUtil.saveAll(bean.getWinners());
        }
    }

    @Override
    public List<WinnerBean> getLuckyWinnersFromDB() {
        // Returns whatever the last successful fetch stored.
        return DbUtil.getAll(WinnerBean.class);
    }
}
