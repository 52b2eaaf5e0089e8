/*
 * Shows the shipping costs for the user's country, which is labelled US or Canada, in a list that
 * first shows only as many rows as fit on screen. initView shows the loading state, and tapping
 * the error state retries the request. onInit creates the presenter, starts the request, measures
 * the list and wires up the adapter. The presenter reports back through onSuccess or onFailed. On
 * success the full result is kept in mData, and the adapter first gets a prefix of it; tapping a
 * view-type-0 item hands it the whole list.
 */
package com.solreren.az.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.adapter.ShippingCostAdapter;
import com.solreren.az.api.ApiType;
import com.solreren.az.base.BaseActivity;
import com.solreren.az.bean.ShippingCost;
import com.solreren.az.presenter.CheckoutPresenter;
import com.solreren.az.presenter.contract.CheckoutContract;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.widget.StatusLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Loading more if necessary
 */

public class ShippingCostActivity extends BaseActivity implements CheckoutContract.View {
    /**
     * Full result of the last successful request; the adapter may hold only a prefix of it.
     */
    public List<ShippingCost> mData;

    private RecyclerView mShippingCostList;
    private ShippingCostAdapter mAdapter;
    private CheckoutPresenter mPresenter;
    private StatusLayout mFullStatusLayout;
    /**
     * Row count that fits the list height, set after layout by initDataCount; it caps the first
     * page in onGetShippingCostSuccess.
     */
    private int mInitDataCount;

    @Override
    public int getLayoutId() {
        return R.layout.activity_shipping_cost;
    }

    @Override
    public void initView() {
        mFullStatusLayout = $(R.id.shipping_cost_status_layout);
        mFullStatusLayout.setStatus(StatusLayout.Status.Loading);
        // Tapping the error state shows loading again and repeats the same request.
        mFullStatusLayout.setOnErrorTappedListener(view -> {
            mFullStatusLayout.setStatus(StatusLayout.Status.Loading);
            mPresenter.getShippingCost();
        });

        mShippingCostList = $(R.id.shipping_cost_list);
        TextView countryTv = $(R.id.shipping_cost_country);
        countryTv.setText(CommonUtil.isUsCountry() ? R.string.us : R.string.canada);
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        mData = new ArrayList<>();
        mPresenter = new CheckoutPresenter(this);
        // The request starts before the adapter exists, so its result relies on mAdapter being set
        // by the lines below before it arrives.
        mPresenter.getShippingCost();
        initDataCount();
        mAdapter = new ShippingCostAdapter(this);
        mShippingCostList.setLayoutManager(new LinearLayoutManager(this));
        mShippingCostList.setAdapter(mAdapter);
        // Items of view type 0 act as an expander: tapping one passes the full mData to the
        // adapter instead of the first-page prefix.
        mAdapter.setOnItemClickListener(position -> {
            if (mAdapter.getItemViewType(position) == 0) {
                mAdapter.updateData(mData, true);
            }
        });
    }

    @Override
    public void onSuccess(ApiType apiType, Object result) {
        switch (apiType) {
            case GetShippingCost:
                onGetShippingCostSuccess((List<ShippingCost>) result);
                break;
        }
    }


    @Override
    public void onFailed(ApiType apiType, int resultCode, int code, String msg) {
        switch (apiType) {
            case GetShippingCost:
                onGetShippingCostFailed(resultCode);
                break;
        }
    }

    /**
     * Set the number of items loaded by default based on list height
     */
    public void initDataCount() {
        // The height is only known after layout, so the count is computed in a posted runnable. If
        // dp2px gives 120 and the list is 800 px high, it is 800 / 120 = 6.
        mShippingCostList.post(() -> {
            mInitDataCount = mShippingCostList.getHeight() / CommonUtil.dp2px(getBaseContext(), 40);
        });
    }

    private void onGetShippingCostSuccess(List<ShippingCost> data) {
        mFullStatusLayout.setStatus(StatusLayout.Status.None);
        mData.clear();
        mData.addAll(data);
        // The first page is the smaller of the fitting count and the result size. With a count of
        // 6, four items give 4 rows and ten items give 6.
        int count = mInitDataCount > mData.size() ? mData.size() : mInitDataCount;
        mAdapter.updateData(mData.subList(0, count), false);
    }

    private void onGetShippingCostFailed(int resultCode) {
        mFullStatusLayout.setStatus(StatusLayout.Status.Error);
    }
}
