/*
 * Shows a top banner and a product list loaded through WeddingDressMiddlePresenter, with a
 * StatusLayout for the loading, error and content states. initView binds the views and makes a tap
 * on the error view retry the request. onInit builds the adapter, creates the presenter and sends
 * the first getWhatToWear request while the status is Loading. Results come back through onSuccess
 * and onFailed, keyed by ApiType. Clicks on the banner, on list items and on goods views all go to
 * ActivityUtil.onViewClick with a uri and appsflyer info.
 */
package com.solreren.az.ui;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.adapter.WhatToWearAdapter;
import com.solreren.az.api.ApiType;
import com.solreren.az.base.BaseActivity;
import com.solreren.az.bean.WhatToWearBean;
import com.solreren.az.presenter.WeddingDressMiddlePresenter;
import com.solreren.az.presenter.contract.WeddingDressMiddleContract;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.widget.StatusLayout;
import com.facebook.drawee.view.SimpleDraweeView;

public class WhatToWearActivity extends BaseActivity implements WeddingDressMiddleContract.View {

    private StatusLayout mStatusLayout;
    private LinearLayout mTopLayout;
    private SimpleDraweeView mBannerImage;
    private TextView mShopText;
    private TextView mShopTitle;
    private TextView mShopDesc;
    private TextView mShopNow;
    private RecyclerView mShopList;
    private WhatToWearAdapter mAdapter;
    private WeddingDressMiddlePresenter mPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_what_to_wear;
    }

    @Override
    public void initView() {
        mStatusLayout = $(R.id.status_what_to_wear);
        // A tap on the error view sets Loading again before re-requesting, so a retry shows the
        // same state as the first load. mPresenter is only set in onInit, so this listener needs
        // onInit to have run before it fires.
        mStatusLayout.setOnErrorTappedListener(v -> {
            mStatusLayout.setStatus(StatusLayout.Status.Loading);
            mPresenter.getWhatToWear();
        });
        mTopLayout = $(R.id.ll_what_to_wear_top);
        mBannerImage = $(R.id.iv_what_to_wear_banner_image);
        mShopText = $(R.id.tv_what_to_wear_shop_text);
        mShopTitle = $(R.id.tv_what_to_wear_shop_title);
        mShopDesc = $(R.id.tv_what_to_wear_shop_desc);
        mShopNow = $(R.id.tv_what_to_wear_shop_now);
        mShopList = $(R.id.list_what_to_wear);
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        mAdapter = new WhatToWearAdapter();
        // Item clicks read the uri and appsflyer info of the item at the tapped position from the
        // adapter. Goods-view clicks already receive both values directly.
        mAdapter.setOnItemClickListener(position -> ActivityUtil.onViewClick(this
                , mAdapter.getItemData(position).getUri()
                , mAdapter.getItemData(position).getAppsflyer_info()));
        mAdapter.setOnGoodsViewClickListener((uriBean, appsFlyerInfo) ->
                ActivityUtil.onViewClick(this, uriBean, appsFlyerInfo));
        mShopList.setAdapter(mAdapter);
        mShopList.setLayoutManager(new LinearLayoutManager(this));
        mShopList.addItemDecoration(mAdapter.getItemDecoration());

        // The adapter is attached before the presenter sends its first request, so any result
        // finds an adapter to fill.
        mPresenter = new WeddingDressMiddlePresenter(this);
        mStatusLayout.setStatus(StatusLayout.Status.Loading);
        mPresenter.getWhatToWear();
    }

    /**
     * A null bean counts as a failed load and shows the error view. Otherwise the status view is
     * cleared and the banner is filled only when present. The list is passed to the adapter either
     * way.
     */
    private void onGetWhatToWearSuccess(WhatToWearBean bean) {
        if (bean == null) {
            mStatusLayout.setStatus(StatusLayout.Status.Error);
        } else {
            mStatusLayout.setStatus(StatusLayout.Status.None);
            if (bean.getTop_banner() != null) {
                mBannerImage.setImageURI(bean.getTop_banner().getImg_url());
                mShopText.setText(bean.getTop_banner().getTitle());
                mShopTitle.setText(bean.getTop_banner().getSub_title());
                mShopDesc.setText(bean.getTop_banner().getDescription());
                mShopNow.setText(bean.getTop_banner().getShop());
                // The listener calls bean.getTop_banner() at click time, not when it is set.
                mTopLayout.setOnClickListener(v -> ActivityUtil.onViewClick(this
                        , bean.getTop_banner().getUri()
                        , bean.getTop_banner().getAppsflyer_info()));
            }
            mAdapter.updateData(bean.getList());
        }
    }

    @Override
    public void onSuccess(ApiType type, Object data) {
        // Only GetWhatToWear results are handled, and their data is cast to WhatToWearBean.
        switch (type) {
            case GetWhatToWear:
                onGetWhatToWearSuccess((WhatToWearBean) data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailed(ApiType type, int resultType, int msgId, String msg) {
        switch (type) {
            // Only a failed GetWhatToWear request switches to the error view, from which a tap
            // retries.
            case GetWhatToWear:
                mStatusLayout.setStatus(StatusLayout.Status.Error);
                break;
            default:
                break;
        }
    }
}
