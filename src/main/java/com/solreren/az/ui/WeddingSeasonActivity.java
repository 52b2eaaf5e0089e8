/*
 * Shows a wedding season page: a banner with two text lines and a list of items, loaded for the
 * season named in the launching Intent's "season" extra. onInit reads that extra, wires the list
 * adapter and asks WeddingDressMiddlePresenter for the season data. The reply comes back through
 * onSuccess or onFailed. On failure or a null body, StatusLayout shows its error state, and
 * tapping it repeats the request with the same stored season.
 */
package com.solreren.az.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.widgets.library.GifSimpleDraweeView;
import com.solreren.az.R;
import com.solreren.az.adapter.WeddingSeasonAdapter;
import com.solreren.az.api.ApiType;
import com.solreren.az.base.BaseActivity;
import com.solreren.az.bean.WeddingSeasonBean;
import com.solreren.az.presenter.WeddingDressMiddlePresenter;
import com.solreren.az.presenter.contract.WeddingDressMiddleContract;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.widget.StatusLayout;

public class WeddingSeasonActivity extends BaseActivity implements WeddingDressMiddleContract.View {

    private WeddingDressMiddlePresenter mPresenter;
    private WeddingSeasonAdapter mAdapter;
    /**
     * Season key taken from the Intent extra. It is null when the extra is absent and is passed
     * unchanged to every request, retries included.
     */
    private String mSeason;

    private StatusLayout mStatusLayout;
    private GifSimpleDraweeView mBannerImage;
    private TextView mBannerText1,mBannerText2;
    private RecyclerView mSeasonList;


    @Override
    public void initView() {
        mStatusLayout = $(R.id.status_wedding_season);
        // The retry reads mPresenter and mSeason when tapped, so it depends on onInit having set
        // both.
        mStatusLayout.setOnErrorTappedListener(v -> {
            mStatusLayout.setStatus(StatusLayout.Status.Loading);
            mPresenter.getWeddingSeason(mSeason);
        });
        mBannerImage = $(R.id.sdv_wedding_season_banner_image);
        mBannerText1 = $(R.id.tv_wedding_season_banner_desc1);
        mBannerText2 = $(R.id.tv_wedding_season_banner_desc2);
        mSeasonList = $(R.id.rv_wedding_season_list);
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mSeason=intent.getStringExtra("season");

        mAdapter=new WeddingSeasonAdapter();
        // Rows pass their uri and appsflyer_info to ActivityUtil.onViewClick, with the item looked
        // up by position at click time.
        mAdapter.setOnItemClickListener(position -> ActivityUtil.onViewClick(this,mAdapter.getItemData(position).getUri(),mAdapter.getItemData(position).getAppsflyer_info()));
        mSeasonList.setAdapter(mAdapter);
        mSeasonList.setLayoutManager(new LinearLayoutManager(this));
        mSeasonList.addItemDecoration(mAdapter.getItemDecoration());

        // The presenter is created after the adapter so a reply can fill it, and loading is shown
        // before the request.
        mPresenter=new WeddingDressMiddlePresenter(this);
        mStatusLayout.setStatus(StatusLayout.Status.Loading);
        mPresenter.getWeddingSeason(mSeason);
    }

    private void onGetWeddingSeasonSuccess(WeddingSeasonBean mData){
        // A null body is treated like a failure and shows the retry state.
        if(mData==null){
            mStatusLayout.setStatus(StatusLayout.Status.Error);
        }else {
            mStatusLayout.setStatus(StatusLayout.Status.None);
            mTitleBar.setTitle(mData.getTitle());

            // The banner image and both text lines are set only when a top banner is present;
            // otherwise they are left as they were.
            if(mData.getTop_banner()!=null){
                mBannerImage.setImageURI(mData.getTop_banner().getImg_url());
                mBannerText1.setText(mData.getTop_banner().getTitle());
                mBannerText2.setText(mData.getTop_banner().getSub_title());
            }
            mAdapter.updateData(mData.getList());
        }
    }

    @Override
    public void onSuccess(ApiType api, Object data) {
        // Only GetWeddingSeason replies are handled, and the cast assumes a WeddingSeasonBean for
        // that type.
        switch (api) {
            case GetWeddingSeason:
                onGetWeddingSeasonSuccess((WeddingSeasonBean) data);
                break;
        }
    }

    @Override
    public void onFailed(ApiType api, int oldCode, int code, String msg) {
        switch (api) {
            case GetWeddingSeason:
                mStatusLayout.setStatus(StatusLayout.Status.Error);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wedding_season;
    }
}
