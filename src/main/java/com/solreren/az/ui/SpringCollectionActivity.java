/*
 * Shows a spring collection page made of a top banner and a list, both loaded through
 * WeddingDressMiddlePresenter. onInit sets up the adapter and starts the request, and the
 * presenter answers through onSuccess or onFailed, which handle only GetSpringCollection. The
 * StatusLayout shows loading, content or an error that repeats the request when tapped.
 */
package com.solreren.az.ui;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.adapter.SpringCollectionAdapter;
import com.solreren.az.api.ApiType;
import com.solreren.az.base.BaseActivity;
import com.solreren.az.bean.SpringCollectionBean;
import com.solreren.az.presenter.WeddingDressMiddlePresenter;
import com.solreren.az.presenter.contract.WeddingDressMiddleContract;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.widget.StatusLayout;
import com.facebook.drawee.view.SimpleDraweeView;

public class SpringCollectionActivity extends BaseActivity implements
    WeddingDressMiddleContract.View {

  private StatusLayout mStatusLayout;

  private WeddingDressMiddlePresenter mPresenter; //列表Presenter

  private SpringCollectionAdapter mAdapter;

  private LinearLayout mTopBannerLayout;
  private SimpleDraweeView mImage;
  private TextView mTitle;
  private TextView mDesc;
  private TextView mShopNewest;
  private RecyclerView mSpringCollectionList;

  @Override
  public int getLayoutId() {
    return R.layout.activity_spring_collection;
  }

  @Override
  public void initView() {
    mStatusLayout = $(R.id.status_spring_collection);
    // Retrying repeats the request made in onInit and shows Loading until a callback sets the
    // status again. mPresenter is created in onInit, so these taps rely on onInit having run.
    mStatusLayout.setOnErrorTappedListener(view -> {
      mStatusLayout.setStatus(StatusLayout.Status.Loading);
      mPresenter.getSpringCollection();
    });
    mTopBannerLayout = findViewById(R.id.ll_top_banner);
    mImage = $(R.id.iv_spring_collection_image);
    mTitle = $(R.id.tv_spring_collection_title);
    mDesc = $(R.id.tv_spring_collection_desc);
    mShopNewest = $(R.id.tv_spring_collection_shop_newest);
    mSpringCollectionList = $(R.id.list_spring_collection);
  }

  @Override
  public void onInit(Bundle savedInstanceState) {
    mAdapter = new SpringCollectionAdapter();
    // Each row opens its own uri through ActivityUtil together with its appsflyer_info. The data
    // is read by position at tap time, so it reflects the adapter's current contents.
    mAdapter.setOnItemClickListener(
        position -> ActivityUtil.onViewClick(SpringCollectionActivity.this,
            mAdapter.getItemData(position).getUri(),
            mAdapter.getItemData(position).getAppsflyer_info()));
    mSpringCollectionList.setAdapter(mAdapter);
    mSpringCollectionList.setLayoutManager(new LinearLayoutManager(this));
    mPresenter = new WeddingDressMiddlePresenter(this);
    mStatusLayout.setStatus(StatusLayout.Status.Loading);
    mPresenter.getSpringCollection();
  }

  /**
   * A null response shows the error state. Otherwise the content shows, the banner is filled and
   * made clickable only when it is present, and the list is updated in both cases.
   */
  private void onGetSpringCollectionSuccess(SpringCollectionBean data) {
    if (data == null) {
      mStatusLayout.setStatus(StatusLayout.Status.Error);
      return;
    }
    mStatusLayout.setStatus(StatusLayout.Status.None);
    SpringCollectionBean.TopBannerBean banner = data.getTop_banner();
    if (banner != null) {
      mImage.setImageURI(banner.getImg_url());
      mTitle.setText(banner.getTitle());
      mDesc.setText(banner.getDescription());
      mShopNewest.setText(banner.getButton());
      // The click handler captures this banner object, so a later load replaces the listener with
      // one for the new banner.
      mTopBannerLayout.setOnClickListener(v -> ActivityUtil.onViewClick(
          SpringCollectionActivity.this, banner.getUri(), banner.getAppsflyer_info()));
    }
    mAdapter.updateData(data.getList());
  }

  @Override
  public void onSuccess(ApiType apiType, Object object) {
    switch (apiType) {
      case GetSpringCollection:
        SpringCollectionBean data = (SpringCollectionBean) object;
        onGetSpringCollectionSuccess(data);
        break;
    }
  }

  /**
   * A failed load switches to the error state, where a tap retries the request.
   */
  @Override
  public void onFailed(ApiType apiType, int errCode, int subCode, String errMessage) {
    switch (apiType) {
      case GetSpringCollection:
        mStatusLayout.setStatus(StatusLayout.Status.Error);
        break;
    }
  }

}
