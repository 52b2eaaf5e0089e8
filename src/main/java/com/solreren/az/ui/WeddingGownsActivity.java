/*
 * Shows the wedding gowns guide screen, built from one WeddingGownsBean: a banner, a
 * getting-started card, a guidance list and a list of feature guides. initView looks up the views.
 * onInit wires both adapters and asks WeddingDressMiddlePresenter for the data. The presenter
 * answers through onSuccess or onFailed, which either fill the views or switch StatusLayout to its
 * tap-to-retry error state. A feature guide with a video but no link opens a fullscreen
 * CustomJzvdStd player, and its download button saves the video after a storage-permission check.
 * The lifecycle methods keep the player's static orientation settings and back handling in step
 * with this screen.
 */
package com.solreren.az.ui;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;

import com.android.widgets.library.GifSimpleDraweeView;
import com.solreren.az.R;
import com.solreren.az.adapter.WeddingGownsAdapter;
import com.solreren.az.adapter.WeddingInspirationGuidanceAdapter;
import com.solreren.az.api.ApiType;
import com.solreren.az.base.BaseActivity;
import com.solreren.az.bean.ListBean;
import com.solreren.az.bean.WeddingGownsBean;
import com.solreren.az.presenter.WeddingDressMiddlePresenter;
import com.solreren.az.presenter.contract.WeddingDressMiddleContract;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.widget.CustomJzvdStd;
import com.solreren.az.widget.StatusLayout;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.android.schedulers.AndroidSchedulers;

public class WeddingGownsActivity extends BaseActivity implements WeddingDressMiddleContract.View {

    private WeddingDressMiddlePresenter mPresenter;
    private WeddingInspirationGuidanceAdapter mAdapter;
    private WeddingGownsAdapter mGownsAdapter;
    private StatusLayout mStatusLayout;
    private GifSimpleDraweeView mBannerImage;
    private TextView mGettingStartedTitle;
    private LinearLayout mSilhouetteLayout;
    private GifSimpleDraweeView mSilhouetteImage;
    private TextView mSilhouetteTitle, mSilhouetteDesc;
    private RecyclerView mTheAndTryList, mWeddingGownsList;


    @Override
    public void initView() {
        mStatusLayout = $(R.id.status_wedding_gowns);
        // The retry reads mPresenter when tapped, so it depends on onInit having created it. It
        // shows loading first so the next reply replaces it.
        mStatusLayout.setOnErrorTappedListener(v -> {
            mStatusLayout.setStatus(StatusLayout.Status.Loading);
            mPresenter.getWeddingGowns();
        });
        mBannerImage = $(R.id.sdv_wedding_gowns_banner_image);
        mGettingStartedTitle = $(R.id.tv_wedding_gowns_getting_started_title);
        mSilhouetteLayout = $(R.id.ll_wedding_gowns_silhouette);
        mSilhouetteImage = $(R.id.sdv_wedding_gowns_silhouette_image);
        mSilhouetteTitle = $(R.id.tv_wedding_gowns_silhouette_title);
        mSilhouetteDesc = $(R.id.tv_wedding_gowns_silhouette_desc);
        mTheAndTryList = $(R.id.rv_wedding_gowns_the_and_try_list);
        mWeddingGownsList = $(R.id.rv_wedding_gowns_list);
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        mAdapter=new WeddingInspirationGuidanceAdapter();
        // The item is looked up by position at click time, so the click uses the data from the
        // latest updateData.
        mAdapter.setOnItemClickListener(position -> ActivityUtil.onViewClick(this,mAdapter.getItemData(position).getUri(),mAdapter.getItemData(position).getAppsflyer_info()));
        mTheAndTryList.setAdapter(mAdapter);
        mTheAndTryList.setLayoutManager(new LinearLayoutManager(this));
        mTheAndTryList.addItemDecoration(mAdapter.getItemDecoration());

        mGownsAdapter=new WeddingGownsAdapter();
        // Every tap goes to ActivityUtil.onViewClick first. The fullscreen video path runs only
        // when the item has a video URL, has no uri, and no Jzvd player is current, so repeated
        // taps can't stack players.
        mGownsAdapter.setOnWeddingGownsItemClickListener((uriBean, appsFlyerInfoBean, fullscreen_guide_video) -> {
            ActivityUtil.onViewClick(this,uriBean,appsFlyerInfoBean);
            if(!TextUtils.isEmpty(fullscreen_guide_video) && uriBean==null && JzvdMgr.getCurrentJzvd() == null){
                Jzvd.setJzUserAction(null);
                // Clears any user-action hook and turns off Jzvd's saved playback progress before
                // the player opens, so the guide video does not resume from a stored position.
                Jzvd.SAVE_PROGRESS = false;
                CustomJzvdStd.startFullscreen(this, CustomJzvdStd.class, fullscreen_guide_video, "");
                // The cast holds because startFullscreen was just given CustomJzvdStd.class,
                // making the current player that type.
                CustomJzvdStd player = (CustomJzvdStd) JzvdMgr.getCurrentJzvd();
                player.setOnDownloadListener(v -> {
                    // Without write-storage permission, API M and later ask for it through
                    // RxPermissions, and the result is handled on the main thread because it may
                    // open a dialog. If granted, the video is saved as dress_guide.mp4; if denied,
                    // the missing-permission dialog is shown.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            new RxPermissions(mActivity)
                                    .request(permissions)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(isGrant -> {
                                        if (isGrant) {
                                            CommonUtil.downloadFiles(mActivity,fullscreen_guide_video,"dress_guide.mp4");
                                        } else if(mActivity !=null){
                                            CommonUtil.showMissingPermissionDialog(mActivity,
                                                    CommonUtil.getString(R.string.main_lack_permission_storage_title),
                                                        CommonUtil.getString(R.string.main_lack_permission_storage));
                                        }
                                    });
                        }
                    } else {
                        // Permission is already held, so the download starts at once under the
                        // same file name.
                        CommonUtil.downloadFiles(mActivity,fullscreen_guide_video,"dress_guide.mp4");
                    }
                });
            }
        });
        mWeddingGownsList.setAdapter(mGownsAdapter);
        mWeddingGownsList.setLayoutManager(new LinearLayoutManager(this));
        mWeddingGownsList.addItemDecoration(mGownsAdapter.getItemDecoration());

        // The presenter is built after both adapters so that a reply can fill them. Loading is
        // shown before the request so the first result or error replaces it.
        mPresenter=new WeddingDressMiddlePresenter(this);
        mStatusLayout.setStatus(StatusLayout.Status.Loading);
        mPresenter.getWeddingGowns();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Jzvd's orientation settings are static and shared, so this screen sets its own on
        // resume, and onPause puts fullscreen back to sensor rotation for other screens.
        Jzvd.FULLSCREEN_ORIENTATION=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;//全屏时横屏
        Jzvd.NORMAL_ORIENTATION=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;//默认竖屏
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing all videos stops playback, including a fullscreen guide video, when the screen
        // leaves the foreground.
        Jzvd.releaseAllVideos();
        Jzvd.FULLSCREEN_ORIENTATION=ActivityInfo.SCREEN_ORIENTATION_SENSOR;//横竖屏切换
        Jzvd.NORMAL_ORIENTATION=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;//默认竖屏
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when a player consumed the press, for example by leaving
        // fullscreen; the activity then stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home button closes the screen, and the item is still passed to super.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void onGetWeddingGownsSuccess(WeddingGownsBean mData){
        // A null body is treated like a failed request and shows the tap-to-retry error state.
        if(mData==null){
            mStatusLayout.setStatus(StatusLayout.Status.Error);
        }else {
            mStatusLayout.setStatus(StatusLayout.Status.None);
            mTitleBar.setTitle(mData.getTitle());

            // Without a top banner, the image and its click handler are left as they were.
            if (mData.getTop_banner() != null) {
                mBannerImage.setImageURI(mData.getTop_banner().getImg_url());
                mBannerImage.setOnClickListener(view -> ActivityUtil.onViewClick(this, mData.getTop_banner().getUri(),mData.getTop_banner().getAppsflyer_info()));
            }

            ListBean bean = mData.getGetting_start();
            // INVISIBLE rather than GONE keeps the card's space when there is no getting-started
            // entry. Note the mapping: description goes to the silhouette title and sub_title to
            // the silhouette description.
            if(bean!=null){
                mSilhouetteLayout.setVisibility(View.VISIBLE);
                mSilhouetteImage.setImageURI(bean.getImg_url());
                mGettingStartedTitle.setText(bean.getTitle());
                mSilhouetteTitle.setText(bean.getDescription());
                mSilhouetteDesc.setText(bean.getSub_title());
                mSilhouetteLayout.setOnClickListener(view -> ActivityUtil.onViewClick(this, bean.getUri(),bean.getAppsflyer_info()));
            }else {
                mSilhouetteLayout.setVisibility(View.INVISIBLE);
            }
            mAdapter.updateData(mData.getGuidance(),false);

            mGownsAdapter.updateData(mData.getFeature_guides());
        }
    }

    @Override
    public void onSuccess(ApiType api, Object data) {
        // Only GetWeddingGowns is handled, and replies for any other ApiType are ignored. The cast
        // assumes the presenter delivers a WeddingGownsBean for this type.
        switch (api) {
            case GetWeddingGowns:
                onGetWeddingGownsSuccess((WeddingGownsBean) data);
                break;
        }
    }

    @Override
    public void onFailed(ApiType api, int oldCode, int code, String msg) {
        // A failed GetWeddingGowns request shows the error state, whose tap listener repeats it.
        switch (api) {
            case GetWeddingGowns:
                mStatusLayout.setStatus(StatusLayout.Status.Error);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wedding_gowns;
    }
}
