/*
 * Shows the wedding veil guide, filled from one WeddingVeilGuideBean: a banner image, a guide
 * section drawn by two adapters from the same list, a position-veil section and a
 * trending-products section. initView finds the views. onInit wires four adapters whose click
 * handlers pass each item's uri and appsflyer_info to ActivityUtil.onViewClick, then asks
 * WeddingDressMiddlePresenter for the data. The reply reaches onSuccess or onFailed. A null body
 * or a failure shows StatusLayout's error state, and tapping it repeats the request.
 */
package com.solreren.az.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.adapter.PositionVeilAdapter;
import com.solreren.az.adapter.TrendProductAdapter;
import com.solreren.az.adapter.WeddingVeilGuideAdapter;
import com.solreren.az.adapter.WeddingVeilGuideTextAdapter;
import com.solreren.az.api.ApiType;
import com.solreren.az.base.BaseActivity;
import com.solreren.az.bean.HomeBean;
import com.solreren.az.bean.WeddingVeilGuideBean;
import com.solreren.az.presenter.WeddingDressMiddlePresenter;
import com.solreren.az.presenter.contract.WeddingDressMiddleContract;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.widget.StatusLayout;
import com.facebook.drawee.view.SimpleDraweeView;

public class WeddingVeilGuideActivity extends BaseActivity implements WeddingDressMiddleContract.View {

    private WeddingDressMiddlePresenter mPresenter;
    private StatusLayout mStatusLayout;
    private WeddingVeilGuideAdapter mWeddingVeilGuideAdapter;
    private WeddingVeilGuideTextAdapter mWeddingVeilGuideTextAdapter;
    private PositionVeilAdapter mPositionVeilAdapter;
    private TrendProductAdapter mProductAdapter;


    private SimpleDraweeView mBannerImage;
    private RecyclerView mWeddingVeilGuideList,mWeddingVeilGuideTextList,mPositionVeilList,mTrendingList;
    private TextView mWeddingVeilGuideTitle,mWeddingVeilGuideDesc,mPositionVeilTitle,mTrendingTitle;


    @Override
    public void initView() {
        mStatusLayout = $(R.id.status_wedding_veil_guide);
        // The retry reads mPresenter when tapped, so it depends on onInit having created it.
        mStatusLayout.setOnErrorTappedListener(v -> {
            mStatusLayout.setStatus(StatusLayout.Status.Loading);
            mPresenter.getWeddingVeilGuide();
        });

        mBannerImage = $(R.id.iv_wedding_veil_guide_image);

        mWeddingVeilGuideTitle = $(R.id.tv_wedding_veil_guide_title);
        mWeddingVeilGuideDesc = $(R.id.tv_wedding_veil_guide_desc);
        mWeddingVeilGuideTextList = $(R.id.list_wedding_veil_guide_text);
        mWeddingVeilGuideList = $(R.id.list_wedding_veil_guide);

        mPositionVeilTitle = $(R.id.tv_wedding_veil_guide_position_veil_title);
        mPositionVeilList = $(R.id.list_wedding_veil_guide_position_veil);

        mTrendingTitle = $(R.id.tv_wedding_veil_guide_trending_title);
        mTrendingList = $(R.id.list_wedding_veil_guide_trending);
    }

    @Override
    public void onInit(Bundle savedInstanceState) {

        mWeddingVeilGuideTextAdapter=new WeddingVeilGuideTextAdapter();
        // Click handlers look items up by position when tapped, so they act on the data from the
        // latest updateData.
        mWeddingVeilGuideTextAdapter.setOnItemClickListener(position -> ActivityUtil.onViewClick(this,mWeddingVeilGuideTextAdapter.getItemData(position).getUri(),mWeddingVeilGuideTextAdapter.getItemData(position).getAppsflyer_info()));
        mWeddingVeilGuideTextList.setLayoutManager(new LinearLayoutManager(this));
        mWeddingVeilGuideTextList.setAdapter(mWeddingVeilGuideTextAdapter);

        mWeddingVeilGuideAdapter=new WeddingVeilGuideAdapter();
        mWeddingVeilGuideAdapter.setOnItemClickListener(position -> ActivityUtil.onViewClick(this,mWeddingVeilGuideAdapter.getItemData(position).getUri(),mWeddingVeilGuideAdapter.getItemData(position).getAppsflyer_info()));
        mWeddingVeilGuideList.setAdapter(mWeddingVeilGuideAdapter);
        mWeddingVeilGuideList.setLayoutManager(new LinearLayoutManager(this));

        mPositionVeilAdapter=new PositionVeilAdapter();
        mPositionVeilAdapter.setOnItemClickListener(position -> ActivityUtil.onViewClick(this,mPositionVeilAdapter.getItemData(position).getUri(),mPositionVeilAdapter.getItemData(position).getAppsflyer_info()));
        mPositionVeilList.setAdapter(mPositionVeilAdapter);
        mPositionVeilList.setLayoutManager(new LinearLayoutManager(this));

        mProductAdapter=new TrendProductAdapter();
        mProductAdapter.setOnItemClickListener(position -> ActivityUtil.onViewClick(this,mProductAdapter.getItemData(position).getUri(),mProductAdapter.getItemData(position).getAppsflyer_info()));
        mTrendingList.setAdapter(mProductAdapter);
        // TrendProductAdapter supplies its own layout manager and item decoration, while the other
        // three lists use a vertical LinearLayoutManager.
        mTrendingList.setLayoutManager(mProductAdapter.getLayoutManager());
        mTrendingList.addItemDecoration(mProductAdapter.getItemDecoration());

        // The presenter is created after all four adapters so a reply can fill them, and loading
        // is shown before the request so the reply replaces it.
        mPresenter=new WeddingDressMiddlePresenter(this);
        mStatusLayout.setStatus(StatusLayout.Status.Loading);
        mPresenter.getWeddingVeilGuide();

    }


    private void onGetWeddingVeilGuideSuccess(WeddingVeilGuideBean data){
        // A null body is treated like a failed request and shows the tap-to-retry error state.
        if(data==null){
            mStatusLayout.setStatus(StatusLayout.Status.Error);
        }else {
            mStatusLayout.setStatus(StatusLayout.Status.None);

            // Each section is filled only when its part of the bean is non-null; a missing section
            // keeps whatever its views held before.
            if(data.getTop_banner()!=null){
                mBannerImage.setImageURI(data.getTop_banner().getImg_url());
            }
            // The guide title and sub-title are set only when the list is present. The same list
            // feeds both the text adapter and the image adapter.
            if(data.getList()!=null){
                mWeddingVeilGuideTitle.setText(data.getTitle());
                mWeddingVeilGuideDesc.setText(data.getSub_title());
                mWeddingVeilGuideTextAdapter.updateData(data.getList());
                mWeddingVeilGuideAdapter.updateData(data.getList());
            }
            if(data.getPosition_veil()!=null){
                mPositionVeilTitle.setText(data.getPosition_veil().getTitle());
                mPositionVeilAdapter.updateData(data.getPosition_veil().getList());
            }

            // Trending products use the home page's DataBean shape, and its has_shop_all flag is
            // passed to the adapter along with the contents.
            HomeBean.DataBean dataBeans=data.getTrending_products();
            if(dataBeans!=null){
                mTrendingTitle.setText(dataBeans.getTitle());
                mProductAdapter.updateData(dataBeans.getContents(),dataBeans.isHas_shop_all());
            }

        }
    }

    @Override
    public void onSuccess(ApiType api, Object data) {
        // Only GetWeddingVeilGuide replies are handled, and the cast assumes a
        // WeddingVeilGuideBean for that type.
        switch (api) {
            case GetWeddingVeilGuide:
                onGetWeddingVeilGuideSuccess((WeddingVeilGuideBean) data);
                break;
        }
    }

    @Override
    public void onFailed(ApiType api, int oldCode, int code, String msg) {
        // A failed veil guide request shows the error state, whose tap listener repeats the
        // request; other api types are ignored.
        switch (api) {
            case GetWeddingVeilGuide:
                mStatusLayout.setStatus(StatusLayout.Status.Error);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wedding_veil_guide;
    }
}
