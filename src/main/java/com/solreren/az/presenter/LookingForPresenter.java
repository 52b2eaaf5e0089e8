/*
 * Pages through the looking-for content list. mLoadType selects refresh (1) or load more (2).
 * getLookingFor requests LIMIT items from mOffset, and the response replaces or extends
 * mContentsBeans before the whole list is sent to the view. refresh first resets the offset and
 * the no-more-data flag, while loadMore continues from the current offset.
 */
package com.solreren.az.presenter;

import com.solreren.az.api.Api;
import com.solreren.az.api.ApiSubscriber;
import com.solreren.az.api.ApiTransformer;
import com.solreren.az.api.ApiType;
import com.solreren.az.api.ApiView;
import com.solreren.az.bean.ContentsBean;
import com.solreren.az.bean.LookingForBean;
import com.solreren.az.model.service.LookingForService;
import com.solreren.az.presenter.contract.LookingForContract;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.widget.StatusLayout;

import java.util.ArrayList;
import java.util.List;

public class LookingForPresenter implements LookingForContract.Presenter {

    private LookingForContract.View mView;
    private int mLoadType = 1;
    private int mOffset = 0;
    /**
     * Page size. With LIMIT 10, offsets run 0, 10, 20 as pages fill.
     */
    private int LIMIT = 10;
    private List<ContentsBean> mContentsBeans;

    public LookingForPresenter(LookingForContract.View view) {
        this.mView = view;
        mContentsBeans = new ArrayList<>();
    }

    public LookingForService getService() {
        return Api.getInstance().service(LookingForService.class);
    }

    @Override
    public void getLookingFor() {
        // The mode is captured at request time, so the response is handled as the kind of load
        // that was sent.
        final boolean refresh = isRefresh();
        getService().getLookingFor(mOffset, LIMIT).compose(ApiTransformer.<LookingForBean>defaultSchedulers())
                .subscribe(new ApiSubscriber<LookingForBean>() {
                    @Override
                    public void onSuccess(LookingForBean bean) {
                        mView.loadFinished(refresh);
                        if (bean != null) {
                            List<ContentsBean> beans = bean.getList();
                            // An empty or missing page returns without changing the list or the
                            // offset. The view's loading state was already ended above, and
                            // noMoreData is not called here.
                            if (CheckNull.isNull(beans)) {
                                return;
                            }
                            if (refresh) {
                                mContentsBeans.clear();
                                mContentsBeans.addAll(beans);
                            } else {
                                mContentsBeans.addAll(beans);
                            }
                            // The offset becomes the total count; for example, two full pages give
                            // 20.
                            updateOffset(mContentsBeans.size());
                            mView.onSuccess(ApiType.GetLookingFor, mContentsBeans);
                        }
                    }

                    @Override
                    public void onFailed(int code, int subCode, String msg) {
                        mView.loadFinished(refresh);
                        // On load more, 404 means no more data. On refresh, 404 and other failures
                        // show the error layout when the list is empty, and a toast otherwise.
                        if (404 == code) {
                            if (!refresh) {
                                mView.noMoreData(true);
                            } else if (CheckNull.isNull(mContentsBeans)) {
                                mView.setStatusLayout(StatusLayout.Status.Error);
                            } else {
                                mView.toast(code, msg);
                            }
                        } else {
                            if (CheckNull.isNull(mContentsBeans)) {
                                mView.setStatusLayout(StatusLayout.Status.Error);
                            } else {
                                mView.toast(code, msg);
                            }
                        }
                    }
                });
    }

    @Override
    public void updateOffset(int offset) {
        mOffset = offset;
    }

    @Override
    public boolean isRefresh() {
        return mLoadType == 1;
    }

    private void loadPrepare() {
        updateOffset(0);
        mView.noMoreData(false);
    }

    @Override
    public void refresh(ApiView apiView) {
        loadPrepare();
        mLoadType = 1;
        //开始请求 start
        getLookingFor();
    }

    @Override
    public void loadMore(ApiView apiView) {
        // The offset is not reset, so the next page starts after the items already loaded.
        mLoadType = 2;
        //开始请求 start
        getLookingFor();
    }
}
