/*
 * Shows the detail page for one silhouette type: a banner sized to the screen, a list of
 * silhouette types, text, and a favorites product list. The starting id comes from the "data"
 * intent extra, the presenter fetches the detail, and onSuccess or onFailed passes the result on
 * to the matching handler. Tapping a type fetches that type's detail behind a progress dialog. The
 * full-page StatusLayout error shows only while the type list is still empty; once content exists,
 * failures show a message and keep it.
 */
package com.solreren.az.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.adapter.SilhouetteTypeAdapter;
import com.solreren.az.adapter.TrendProductAdapter;
import com.solreren.az.api.ApiType;
import com.solreren.az.base.BaseActivity;
import com.solreren.az.base.Constant;
import com.solreren.az.bean.HomeBean;
import com.solreren.az.bean.SilhouetteGuideDetailBean;
import com.solreren.az.presenter.WeddingDressMiddlePresenter;
import com.solreren.az.presenter.contract.WeddingDressMiddleContract;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.widget.StatusLayout;
import com.facebook.drawee.view.SimpleDraweeView;

public class SilhouetteDetailActivity extends BaseActivity implements WeddingDressMiddleContract.View {
    private StatusLayout mStatusLayout;

    private RelativeLayout mTopBgLayout;
    private View mTopView;
    private SimpleDraweeView mTopBgImage;
    private RecyclerView mSilhouetteTypeList;
    private TextView mTextTitle;
    private TextView mTextNote;
    private TextView mFavoriteTitle;
    private RecyclerView mFavoriteList;

    private WeddingDressMiddlePresenter mPresenter;
    private SilhouetteTypeAdapter mSilhouetteTypeAdapter;
    private TrendProductAdapter mAdapter;
    private String mSilhouetteTypeId;

    @Override
    public void initView() {
        mStatusLayout = (StatusLayout) $(R.id.status_silhouette_detail);
        // A retry always fetches the id from the intent, not the last type tapped.
        mStatusLayout.setOnErrorTappedListener(v -> {
            mStatusLayout.setStatus(StatusLayout.Status.Loading);
            mPresenter.getSilhouetteGuideDetail(mSilhouetteTypeId);
        });
        mTopBgLayout = (RelativeLayout) $(R.id.rl_silhouette_detail_top);
        mTopView = $(R.id.view_top_banner);
        initTopBgLayout();
        mTopBgImage = (SimpleDraweeView) $(R.id.iv_silhouette_detail_top_bg);
        mSilhouetteTypeList = (RecyclerView) $(R.id.list_silhouette_detail_top);
        mTextTitle = (TextView) $(R.id.tv_silhouette_detail_text_title);
        mTextNote = (TextView) $(R.id.tv_silhouette_detail_text_note);
        mFavoriteTitle = (TextView) $(R.id.tv_silhouette_detail_fav);
        mFavoriteList = (RecyclerView) $(R.id.list_silhouette_detail_fav);
    }

    /**
     * Sizes the banner from the screen width minus 30dp, using ratios of 594:345 for the container
     * and 374:345 for the clickable view. Multiplying before dividing keeps integer precision. For
     * example, a width of 1080 and 30dp of 90px give 990, so 990*594/345 = 1704 and 990*374/345 =
     * 1073. The casts require a LinearLayout parent for the container and a RelativeLayout parent
     * for the view.
     */
    private void initTopBgLayout() {

        int topBgHeight = (Constant.Device.sWidth - CommonUtil.dp2px(30.0F)) * 594 / 345;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTopBgLayout.getLayoutParams();
        params.height = topBgHeight;
        mTopBgLayout.setLayoutParams(params);
        int topViewHeight = (Constant.Device.sWidth - CommonUtil.dp2px(30.0F)) * 374 / 345;
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mTopView.getLayoutParams();
        params1.height = topViewHeight;
        mTopView.setLayoutParams(params1);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_silhouette_detail;
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        mSilhouetteTypeId = getIntent().getStringExtra("data");
        mSilhouetteTypeAdapter = new SilhouetteTypeAdapter();
        // Fetches by the tapped item's key without updating mSilhouetteTypeId.
        mSilhouetteTypeAdapter.setOnItemClickListener(position -> {
            showProgress();
            mPresenter.getSilhouetteGuideDetail(mSilhouetteTypeAdapter.getItemData(position).getKey());
        });
        mSilhouetteTypeList.setLayoutManager(mSilhouetteTypeAdapter.getLayoutManager());
        mSilhouetteTypeList.setAdapter(mSilhouetteTypeAdapter);
        mAdapter = new TrendProductAdapter();
        mAdapter.setOnItemClickListener(position -> ActivityUtil.onViewClick(this, mAdapter.getItemData(position).getUri(), mAdapter.getItemData(position).getAppsflyer_info()));
        mFavoriteList.setLayoutManager(mAdapter.getLayoutManager());
        mFavoriteList.addItemDecoration(mAdapter.getItemDecoration());
        mFavoriteList.setAdapter(mAdapter);
        // Created before the first fetch. The click lambdas above read mPresenter only when they
        // fire, so this order is enough.
        mPresenter = new WeddingDressMiddlePresenter(this);
        mStatusLayout.setStatus(StatusLayout.Status.Loading);
        mPresenter.getSilhouetteGuideDetail(mSilhouetteTypeId);
    }

    /**
     * A null result counts as a failure. It keeps the current content if any types are already
     * shown, and otherwise shows the error page.
     */
    private void onGetSilhouetteGuideDetailSuccess(SilhouetteGuideDetailBean bean) {
        if(bean==null){
            if(mSilhouetteTypeAdapter.getItemCount()>0){
                dismissProgress();
            }else{
                mStatusLayout.setStatus(StatusLayout.Status.Error);
            }
            return;
        }
        dismissProgress();
        mStatusLayout.setStatus(StatusLayout.Status.None);
        mTitleBar.setTitle(bean.getTitle());
        mTopBgImage.setImageURI(bean.getBackground_img_url());
        // Replaces the banner's click target on each load, so it always opens the latest result's
        // link.
        mTopView.setOnClickListener(v-> ActivityUtil.onViewClick(this,bean.getUri(),bean.getAppsflyer_info()));
        mSilhouetteTypeAdapter.updateData(bean.getSilhouette_list());
        mTextTitle.setText(bean.getSub_title());
        mTextNote.setText(bean.getDescription());
        HomeBean.DataBean home = bean.getFavorites();
        // Favorites are optional; when they are absent, the previous favorites stay on screen.
        if (home != null) {
            mFavoriteTitle.setText(home.getTitle());
            mAdapter.updateData(home.getContents(),home.isHas_shop_all());
        }
    }

    private void onGetSilhouetteGuideDetailFailed(int httpCode, String msg) {
        if(mSilhouetteTypeAdapter.getItemCount()>0){
            dismissProgress();
            handleErrorMsg(httpCode,msg);
        }else{
            mStatusLayout.setStatus(StatusLayout.Status.Error);
        }
    }

    /**
     * Only detail responses are handled here; other request types are ignored.
     */
    @Override
    public void onSuccess(ApiType type, Object bean) {
        switch (type) {
            case GetSilhouetteGuideDetail:
                onGetSilhouetteGuideDetailSuccess((SilhouetteGuideDetailBean) bean);
                break;
        }
    }

    @Override
    public void onFailed(ApiType type, int httpCode, int code, String msg) {
        switch (type) {
            case GetSilhouetteGuideDetail:
                onGetSilhouetteGuideDetailFailed(httpCode, msg);
                break;
        }
    }
}
