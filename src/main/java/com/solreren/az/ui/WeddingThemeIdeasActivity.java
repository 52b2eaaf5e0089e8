/*
 * Shows a list of wedding theme ideas under a description line. onInit wires the adapter and
 * requests the data from WeddingDressMiddlePresenter, which replies through onSuccess or onFailed.
 * A null body or a failure switches StatusLayout to its error state, and tapping it shows loading
 * and requests again.
 */
package com.solreren.az.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.adapter.WeddingThemeIdeasAdapter;
import com.solreren.az.api.ApiType;
import com.solreren.az.base.BaseActivity;
import com.solreren.az.bean.WeddingThemeIdeasBean;
import com.solreren.az.presenter.WeddingDressMiddlePresenter;
import com.solreren.az.presenter.contract.WeddingDressMiddleContract;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.widget.StatusLayout;

public class WeddingThemeIdeasActivity extends BaseActivity implements WeddingDressMiddleContract.View {

    private WeddingDressMiddlePresenter mPresenter;
    private WeddingThemeIdeasAdapter mAdapter;
    private StatusLayout mStatusLayout;
    private TextView mIdeasDesc;
    private RecyclerView mIdeasList;


    @Override
    public void initView() {
        mStatusLayout = $(R.id.status_wedding_theme_ideas);
        // The retry reads mPresenter when tapped, so it depends on onInit having created it.
        mStatusLayout.setOnErrorTappedListener(v -> {
            mStatusLayout.setStatus(StatusLayout.Status.Loading);
            mPresenter.getWeddingThemeIdeas();
        });
        mIdeasDesc = $(R.id.tv_wedding_theme_ideas_desc);
        mIdeasList = $(R.id.list_wedding_theme_ideas);
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        mAdapter=new WeddingThemeIdeasAdapter();
        // Each item is fetched by position at click time, and its uri and appsflyer_info are
        // handed to ActivityUtil.onViewClick.
        mAdapter.setOnItemClickListener(position -> ActivityUtil.onViewClick(this,mAdapter.getItemData(position).getUri(),mAdapter.getItemData(position).getAppsflyer_info()));
        mIdeasList.setAdapter(mAdapter);
        mIdeasList.setLayoutManager(new LinearLayoutManager(this));

        // The presenter is created after the adapter so the reply can fill it, and loading is
        // shown before the request.
        mPresenter=new WeddingDressMiddlePresenter(this);
        mStatusLayout.setStatus(StatusLayout.Status.Loading);
        mPresenter.getWeddingThemeIdeas();
    }

    private void onGetWeddingThemeIdeasSuccess(WeddingThemeIdeasBean mData){
        // A null body shows the error state. Otherwise only the sub-title and the list are filled,
        // and the title bar is not changed here.
        if(mData==null){
            mStatusLayout.setStatus(StatusLayout.Status.Error);
        }else {
            mStatusLayout.setStatus(StatusLayout.Status.None);
            mIdeasDesc.setText(mData.getSub_title());
            mAdapter.updateData(mData.getList());
        }
    }

    @Override
    public void onSuccess(ApiType api, Object data) {
        // Replies for other ApiType values fall through and are ignored. The cast assumes a
        // WeddingThemeIdeasBean for this type.
        switch (api) {
            case GetWeddingThemeIdeas:
                onGetWeddingThemeIdeasSuccess((WeddingThemeIdeasBean) data);
                break;
        }
    }

    @Override
    public void onFailed(ApiType api, int oldCode, int code, String msg) {
        switch (api) {
            case GetWeddingThemeIdeas:
                mStatusLayout.setStatus(StatusLayout.Status.Error);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wedding_theme_ideas;
    }
}
