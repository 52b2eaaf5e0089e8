/*
 * Shows a wedding fabric facts page: a banner with its own list of shop links, followed by a list
 * of fabric entries. It uses the same presenter and view contract as the dress landing screen but
 * calls getWeddingFabricFacts. onInit sets up both lists, creates the presenter and requests the
 * data while the loading state shows. A success fills the title bar, the banner and the lists. A
 * null result or a failure shows the error state, and tapping that state retries.
 */
package com.solreren.az.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.widgets.library.GifSimpleDraweeView;
import com.solreren.az.R;
import com.solreren.az.adapter.WeddingFabricFactsAdapter;
import com.solreren.az.adapter.WeddingFabricFactsTextAdapter;
import com.solreren.az.api.ApiType;
import com.solreren.az.base.BaseActivity;
import com.solreren.az.bean.WeddingFabricFactsBean;
import com.solreren.az.presenter.WeddingDressMiddlePresenter;
import com.solreren.az.presenter.contract.WeddingDressMiddleContract;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.widget.StatusLayout;

public class WeddingFabricFactsActivity extends BaseActivity implements WeddingDressMiddleContract.View {

    private StatusLayout mStatusLayout;

    private GifSimpleDraweeView mBannerImage;

    private TextView mBannerTitle;

    private TextView mBannerDesc;

    private RecyclerView mBannerTextList;

    private WeddingFabricFactsTextAdapter mTextAdapter;

    private RecyclerView mFabricFactsList;

    private WeddingFabricFactsAdapter mAdapter;

    private WeddingDressMiddlePresenter mPresenter;

    @Override
    public void initView() {
        mStatusLayout = $(R.id.status_wedding_fabric_facts);
        // The retry uses mPresenter, which is only created in onInit.
        mStatusLayout.setOnErrorTappedListener(v -> {
            mStatusLayout.setStatus(StatusLayout.Status.Loading);
            mPresenter.getWeddingFabricFacts();
        });

        mBannerImage = $(R.id.sdv_wedding_fabric_facts_banner_image);

        mBannerTitle = $(R.id.tv_wedding_fabric_facts_banner_title);

        mBannerDesc = $(R.id.tv_wedding_fabric_facts_banner_desc);

        mBannerTextList = $(R.id.rv_wedding_fabric_facts_banner_list);

        mFabricFactsList = $(R.id.rv_wedding_fabric_facts_list);
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        mTextAdapter = new WeddingFabricFactsTextAdapter();
        // Each banner shop item's link and tracking info are looked up by position when tapped.
        mTextAdapter.setOnItemClickListener(position -> ActivityUtil.onViewClick(this, mTextAdapter.getItemData(position).getUri(), mTextAdapter.getItemData(position).getAppsflyer_info()));
        mBannerTextList.setAdapter(mTextAdapter);
        mBannerTextList.setLayoutManager(new LinearLayoutManager(this));
        mBannerTextList.addItemDecoration(mTextAdapter.getItemDecoration());

        mAdapter = new WeddingFabricFactsAdapter();
        // This adapter reports the tapped link and tracking info directly instead of a position.
        // Both are forwarded unchanged to onViewClick.
        mAdapter.setOnWeddingFabricFactsItemTextClickListener((uri, appsFlyerInfoBean) -> {
            ActivityUtil.onViewClick(this, uri, appsFlyerInfoBean);
        });
        mFabricFactsList.setAdapter(mAdapter);
        mFabricFactsList.setLayoutManager(new LinearLayoutManager(this));
        mFabricFactsList.addItemDecoration(mAdapter.getItemDecoration());

        mPresenter = new WeddingDressMiddlePresenter(this);

        // Loading is shown before the request is sent, so a quick reply always replaces it.
        mStatusLayout.setStatus(StatusLayout.Status.Loading);
        mPresenter.getWeddingFabricFacts();
    }

    private void onGetWeddingFabricFactsSuccess(WeddingFabricFactsBean bean) {
        if (bean == null) {
            mStatusLayout.setStatus(StatusLayout.Status.Error);
            return;
        }
        mStatusLayout.setStatus(StatusLayout.Status.None);

        // The page title from the response replaces the title bar text inherited from
        // BaseActivity.
        mTitleBar.setTitle(bean.getTitle());

        WeddingFabricFactsBean.TopBannerBean topBannerBean = bean.getTop_banner();
        // Without a banner, its image, texts and shop list keep whatever they showed before. The
        // fabric list below is still updated.
        if (topBannerBean != null) {
            mBannerImage.setImageURI(topBannerBean.getImg_url());
            mBannerTitle.setText(topBannerBean.getTitle());
            mBannerDesc.setText(topBannerBean.getSub_title());
            mTextAdapter.updateData(topBannerBean.getShop_list());
        }

        mAdapter.updateData(bean.getList());
    }

    @Override
    public void onSuccess(ApiType type, Object object) {
        switch (type) {
            // Only the fabric facts request is handled here, and it assumes the result is a
            // WeddingFabricFactsBean.
            case GetWeddingFabricFacts:
                onGetWeddingFabricFactsSuccess((WeddingFabricFactsBean) object);
                break;
        }
    }

    @Override
    public void onFailed(ApiType type, int errorCode, int serverCode, String errorMsg) {
        switch (type) {
            case GetWeddingFabricFacts:
                mStatusLayout.setStatus(StatusLayout.Status.Error);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wedding_fabric_facts;
    }

}
