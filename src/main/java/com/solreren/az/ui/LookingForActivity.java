/*
 * Lists collections fetched through LookingForPresenter, with pull-to-refresh and load-more, and
 * opens a collection's products when one is tapped. onInit wires the refresh layout and adapter,
 * creates the presenter and starts the first load with the status layout showing Loading. The
 * presenter reports back through the contract callbacks. These switch the status layout, fill the
 * adapter and stop the refresh animations. initView must run before onInit, because onInit uses
 * the views it finds.
 */
package com.solreren.az.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.adapter.LookingForAdapter;
import com.solreren.az.api.ApiType;
import com.solreren.az.base.BaseActivity;
import com.solreren.az.bean.ContentsBean;
import com.solreren.az.bean.DataAnalyticsParameter;
import com.solreren.az.presenter.LookingForPresenter;
import com.solreren.az.presenter.contract.LookingForContract;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.utils.DataAnalyticsUtil;
import com.solreren.az.widget.StatusLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.List;

public class LookingForActivity extends BaseActivity implements LookingForContract.View {

    private LookingForAdapter mAdapter;
    private StatusLayout mStatusLayout;
    private SmartRefreshLayout mSmartRefreshLayout;
    private LookingForPresenter mPresenter;
    private RecyclerView mLookingForList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_looking_for;
    }

    @Override
    public void initView() {
        mSmartRefreshLayout = (SmartRefreshLayout) $(R.id.looking_for_refresh_layout);
        mStatusLayout = (StatusLayout) $(R.id.looking_for_status_layout);
        // Tapping the error view retries the load. mPresenter is read at tap time, so this works
        // only after onInit has created it.
        mStatusLayout.setOnErrorTappedListener(view -> {
            mStatusLayout.setStatus(StatusLayout.Status.Loading);
            mPresenter.getLookingFor();
        });

        mLookingForList = (RecyclerView) $(R.id.looking_for_list);
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        initTitle();

        // Both listeners pass this activity to the presenter and resolve mPresenter when they
        // fire, after it has been created.
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> mPresenter.refresh(LookingForActivity.this));
        mSmartRefreshLayout.setOnLoadMoreListener(refreshLayout -> mPresenter.loadMore(LookingForActivity.this));

        mAdapter = new LookingForAdapter(mActivity);
        mAdapter.showTopNotice(getClass());
        mAdapter.setSortLayoutVisibility(false);
        // The collection id goes under the "data" extra, which LookingForListActivity reads as its
        // collection id.
        mAdapter.setOnItemClickListener(position -> {
            ContentsBean contentsBean = mAdapter.getItemData(position);
            String id = contentsBean.getCollection_id();
            Intent intent = new Intent(LookingForActivity.this, LookingForListActivity.class);
            intent.putExtra("data", id);
            startActivity(intent);
        });

        mLookingForList.setLayoutManager(mAdapter.getLayoutManager());
        mLookingForList.setAdapter(mAdapter);

        mPresenter = new LookingForPresenter(this);
        mStatusLayout.setStatus(StatusLayout.Status.Loading);
        mPresenter.getLookingFor();
    }

    private void initTitle() {
        mTitleBar.setCartClickListener(view -> {
            DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "list_nav_cart_click", null));
            ActivityUtil.toCartActivity(LookingForActivity.this);
        });
    }

    private void onGetLookingForSuccess(List<ContentsBean> data) {
        // A null or empty result leaves both the status layout and the adapter as they were.
        if (data != null && data.size() > 0) {
            mStatusLayout.setStatus(StatusLayout.Status.None);
            mAdapter.updateData(data);
        }
    }

    @Override
    public void onSuccess(ApiType apiType, Object data) {
        switch (apiType) {
            case GetLookingFor:
                // The presenter is expected to deliver a List<ContentsBean> for GetLookingFor; the
                // cast is unchecked.
                onGetLookingForSuccess((List<ContentsBean>) data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailed(ApiType apiType, int statusCode, int errorCode, String errorMsg) {
        switch (apiType) {
            case GetLookingFor:
                // A failed GetLookingFor request shows the error view, and tapping it retries
                // through the listener set in initView.
                mStatusLayout.setStatus(StatusLayout.Status.Error);
                break;
            default:
                break;
        }
    }

    @Override
    public void noMoreData(boolean noMore) {
        // The flag is ignored: the load-more animation is stopped either way and load-more stays
        // enabled.
        mSmartRefreshLayout.finishLoadMore();
    }

    @Override
    public void loadFinished(boolean isRefresh) {
        // Each finish call is made only when the layout is in the matching state, so a stray
        // callback never ends an animation that isn't running.
        if (isRefresh) {
            if (mSmartRefreshLayout.getState() == RefreshState.Refreshing) {
                mSmartRefreshLayout.finishRefresh();
            }
        } else {
            if (mSmartRefreshLayout.getState() == RefreshState.Loading) {
                mSmartRefreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void refreshLoadEnable(boolean enable) {
        mSmartRefreshLayout.setEnableRefresh(enable);
        mSmartRefreshLayout.setEnableLoadMore(enable);
    }

    @Override
    public void toast(int errorCode, String errorMsg) {
        handleErrorMsg(errorCode, errorMsg);
    }

    @Override
    public void setStatusLayout(StatusLayout.Status status) {
        mStatusLayout.setStatus(status);
    }
}
