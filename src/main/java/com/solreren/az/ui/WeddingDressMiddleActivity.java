/*
 * Builds a wedding dress landing screen from one page request and routes every tap on its content
 * to a shared click handler. onInit creates one adapter per list, creates the presenter, shows the
 * loading state and asks for the page. The presenter answers through onSuccess or onFailed, which
 * dispatch on ApiType. A success fills the banner and the six lists, while a failure or a null
 * page shows the error state, and tapping that state repeats the request. Guidance items that have
 * a video but no link open a fullscreen player whose download action needs storage permission.
 */
package com.solreren.az.ui;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdMgr;

import com.solreren.az.R;
import com.solreren.az.adapter.TrendProductAdapter;
import com.solreren.az.adapter.WeddingDressGuideAdapter;
import com.solreren.az.adapter.WeddingInspirationGuidanceAdapter;
import com.solreren.az.adapter.WeddingPriceGuideAdapter;
import com.solreren.az.adapter.WeddingShopFeaturedDressAdapter;
import com.solreren.az.api.ApiType;
import com.solreren.az.base.BaseActivity;
import com.solreren.az.base.Constant;
import com.solreren.az.bean.HomeBean;
import com.solreren.az.bean.WeddingDressMiddleBean;
import com.solreren.az.presenter.WeddingDressMiddlePresenter;
import com.solreren.az.presenter.contract.WeddingDressMiddleContract;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.CookieUtil;
import com.solreren.az.widget.CustomJzvdStd;
import com.solreren.az.widget.StatusLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.android.schedulers.AndroidSchedulers;

public class WeddingDressMiddleActivity extends BaseActivity implements WeddingDressMiddleContract.View{

    private StatusLayout mStatusLayout;

    private WeddingDressMiddlePresenter mPresenter;

    private RelativeLayout mTopBannerLayout;
    private SimpleDraweeView mTopBannerImage;
    private TextView mTopBannerText;

    private RecyclerView mPriceGuideList;
    private WeddingPriceGuideAdapter mPriceGuideAdapter;

    private RecyclerView mDressGuideList;
    private WeddingDressGuideAdapter mDressGuideAdapter;

    private TextView mShopFeaturedTitle;
    private RecyclerView mShopFeaturedList;
    private WeddingShopFeaturedDressAdapter mShopFeaturedAdapter;

    private TextView mTrendingTitle;
    private RecyclerView mTrendingList;
    private TrendProductAdapter mTrendingProductAdapter;

    private TextView mInspirationTitle;
    private RecyclerView mInspirationList;
    private WeddingInspirationGuidanceAdapter mInspirationGuidanceAdapter;

    private TextView mDressGuideVideoTitle;
    private RecyclerView mDressGuideVideoList;
    private WeddingInspirationGuidanceAdapter mDressGuideVideoAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wedding_dress_middle;
    }

    @Override
    public void initView() {
        mStatusLayout = $(R.id.status_wedding_dress_middle);
        // Tapping the error state shows loading again and repeats the same request. It relies on
        // mPresenter, which is only assigned in onInit.
        mStatusLayout.setOnErrorTappedListener(v -> {
            mStatusLayout.setStatus(StatusLayout.Status.Loading);
            mPresenter.getWeddingDressMiddle();
        });

        mTopBannerLayout = $(R.id.rl_wedding_dress_top_banner);
        mTopBannerImage = $(R.id.iv_wedding_dress_top_banner_image);
        mTopBannerText = $(R.id.tv_wedding_dress_top_banner_text);
        // setFlags replaces every paint flag, so the banner text ends up drawn with only underline
        // and anti-aliasing.
        mTopBannerText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        initTopBannerLayout();

        mPriceGuideList = $(R.id.list_wedding_price_guide);
        mDressGuideList = $(R.id.list_wedding_dress_guide);

        mShopFeaturedTitle = $(R.id.tv_wedding_shop_featured_dress_title);
        mShopFeaturedList = $(R.id.list_wedding_shop_featured_dress);

        mTrendingTitle = $(R.id.tv_wedding_trending_products_title);
        mTrendingList = $(R.id.list_wedding_trending_products);

        mInspirationTitle = $(R.id.tv_wedding_inspiration_guidance_title);
        mInspirationList = $(R.id.list_wedding_inspiration_guidance);

        mDressGuideVideoTitle = $(R.id.tv_wedding_dress_guide_video_title);
        mDressGuideVideoList = $(R.id.list_wedding_dress_guide_video);
    }

    private void initTopBannerLayout() {
        // Keeps a 375:230 width-to-height ratio for the banner. For example, an sWidth of 1080
        // gives 1080 * 230 / 375 = 662, after integer division drops the .4. Multiplying before
        // dividing keeps that precision.
        int topBannerImageHeight = Constant.Device.sWidth * 230 / 375;

        // The cast needs the banner's parent to be a LinearLayout. onGetWeddingDressMiddleSuccess
        // later reads this height back to place the banner text.
        LinearLayout.LayoutParams topBannerGroupLayoutParams = (LinearLayout.LayoutParams) mTopBannerLayout.getLayoutParams();
        topBannerGroupLayoutParams.height = topBannerImageHeight;
        mTopBannerLayout.setLayoutParams(topBannerGroupLayoutParams);
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        mPriceGuideAdapter = new WeddingPriceGuideAdapter();
        // The item is looked up by position when the tap happens, so a click always uses the data
        // from the latest updateData call.
        mPriceGuideAdapter.setOnItemClickListener(position -> ActivityUtil.onViewClick(this, mPriceGuideAdapter.getItemData(position).getUri(),mPriceGuideAdapter.getItemData(position).getAppsflyer_info()));
        mPriceGuideList.setAdapter(mPriceGuideAdapter);
        // This list takes both its layout manager and its spacing from the adapter itself.
        mPriceGuideList.setLayoutManager(mPriceGuideAdapter.getLayoutManager());
        mPriceGuideList.addItemDecoration(mPriceGuideAdapter.getItemDecoration());

        mDressGuideAdapter = new WeddingDressGuideAdapter();
        mDressGuideAdapter.setOnItemClickListener(position -> ActivityUtil.onViewClick(this, mDressGuideAdapter.getItemData(position).getUri(),mDressGuideAdapter.getItemData(position).getAppsflyer_info()));
        mDressGuideList.setAdapter(mDressGuideAdapter);
        // The dress guide list uses a plain vertical layout and adds no item decoration.
        mDressGuideList.setLayoutManager(new LinearLayoutManager(this));

        mShopFeaturedAdapter = new WeddingShopFeaturedDressAdapter();
        mShopFeaturedAdapter.setOnItemClickListener(position -> ActivityUtil.onViewClick(this, mShopFeaturedAdapter.getItemData(position).getUri(),mShopFeaturedAdapter.getItemData(position).getAppsflyer_info()));
        mShopFeaturedList.setAdapter(mShopFeaturedAdapter);
        mShopFeaturedList.setLayoutManager(mShopFeaturedAdapter.getLayoutManager());
        mShopFeaturedList.addItemDecoration(mShopFeaturedAdapter.getItemDecoration());

        mTrendingProductAdapter = new TrendProductAdapter();
        mTrendingProductAdapter.setOnItemClickListener(position -> ActivityUtil.onViewClick(this, mTrendingProductAdapter.getItemData(position).getUri(), mTrendingProductAdapter.getItemData(position).getAppsflyer_info()));
        mTrendingList.setAdapter(mTrendingProductAdapter);
        mTrendingList.setLayoutManager(mTrendingProductAdapter.getLayoutManager());
        mTrendingList.addItemDecoration(mTrendingProductAdapter.getItemDecoration());

        mInspirationGuidanceAdapter = new WeddingInspirationGuidanceAdapter();
        mInspirationGuidanceAdapter.setOnItemClickListener(position -> {
            String videoUrl = mInspirationGuidanceAdapter.getItemData(position).getVideo_url();
            // The link is always handed to onViewClick first. The player only opens when the item
            // has a non-empty video URL, has no link, and no player is already current.
            ActivityUtil.onViewClick(this, mInspirationGuidanceAdapter.getItemData(position).getUri(), mInspirationGuidanceAdapter.getItemData(position).getAppsflyer_info());
            if (!TextUtils.isEmpty(videoUrl) && mInspirationGuidanceAdapter.getItemData(position).getUri() == null) {
                if (JzvdMgr.getCurrentJzvd() == null) {
                    // Switches off saved playback progress and clears any user-action listener
                    // before opening the fullscreen player.
                    Jzvd.SAVE_PROGRESS = false;
                    Jzvd.setJzUserAction(null);
                    CustomJzvdStd.startFullscreen(this, CustomJzvdStd.class, videoUrl, "");
                    ((CustomJzvdStd)  JzvdMgr.getCurrentJzvd()).setOnDownloadListener(v -> download(videoUrl));
                }
            }
        });
        mInspirationList.setAdapter(mInspirationGuidanceAdapter);
        mInspirationList.setLayoutManager(new LinearLayoutManager(this));
        mInspirationList.addItemDecoration(mInspirationGuidanceAdapter.getItemDecoration());

        // This list uses a second instance of the guidance adapter and has the same click and
        // video behaviour as the inspiration list.
        mDressGuideVideoAdapter = new WeddingInspirationGuidanceAdapter();
        mDressGuideVideoAdapter.setOnItemClickListener(position -> {
            String videoUrl = mDressGuideVideoAdapter.getItemData(position).getVideo_url();
            ActivityUtil.onViewClick(this, mDressGuideVideoAdapter.getItemData(position).getUri(), mDressGuideVideoAdapter.getItemData(position).getAppsflyer_info());
            if (!TextUtils.isEmpty(videoUrl) && mDressGuideVideoAdapter.getItemData(position).getUri() == null) {
                if (JzvdMgr.getCurrentJzvd() == null) {
                    Jzvd.SAVE_PROGRESS = false;
                    Jzvd.setJzUserAction(null);
                    CustomJzvdStd.startFullscreen(this, CustomJzvdStd.class, videoUrl, "");
                    ((CustomJzvdStd)  JzvdMgr.getCurrentJzvd()).setOnDownloadListener(v -> download(videoUrl));
                }
            }
        });
        mDressGuideVideoList.setAdapter(mDressGuideVideoAdapter);
        mDressGuideVideoList.setLayoutManager(new LinearLayoutManager(this));
        mDressGuideVideoList.addItemDecoration(mDressGuideVideoAdapter.getItemDecoration());

        mPresenter = new WeddingDressMiddlePresenter(this);

        // The presenter already exists at this point, so the retry handler set in initView can use
        // it once loading fails.
        mStatusLayout.setStatus(StatusLayout.Status.Loading);
        mPresenter.getWeddingDressMiddle();

        // Records the page tag with the order tracking cookie each time the screen is initialised.
        CookieUtil.syncOrderTrackingCookie("bride_mid_page", null);
    }

    /**
     * Saves the video as dress_guide.mp4. If storage permission is already granted, it downloads
     * straight away. On API 23 and later without the permission, it asks for it first. Below API
     * 23 without the permission, nothing happens.
     */
    private void download(String videoUrl) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT>=23){
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Results are observed on the main thread, so the download start and the
                // missing-permission dialog both run on the UI thread.
                new RxPermissions(mActivity).request(permissions).observeOn(AndroidSchedulers.mainThread()).subscribe(granted -> {
                    if(granted){
                        CommonUtil.downloadFiles(mActivity, videoUrl, "dress_guide.mp4");
                    }else if(mActivity!=null){
                        String title = CommonUtil.getString(R.string.main_lack_permission_storage_title);
                        String msg = CommonUtil.getString(R.string.main_lack_permission_storage);
                        // A denied request shows a dialog explaining that storage permission is
                        // missing, and no download starts.
                        CommonUtil.showMissingPermissionDialog(mActivity,title,msg);
                    }
                });
            }
        } else {
            CommonUtil.downloadFiles(mActivity, videoUrl, "dress_guide.mp4");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The player's orientation settings are static and shared, so this screen sets landscape
        // fullscreen each time it becomes visible.
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving the screen stops all playback and restores the sensor-driven fullscreen
        // orientation for other screens.
        Jzvd.releaseAllVideos();
        Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        Jzvd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    public void onBackPressed() {
        // When the player consumes the back press, for example by leaving fullscreen, the activity
        // stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button finishes the screen and still passes the event on to the
                // superclass.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onGetWeddingDressMiddleSuccess(WeddingDressMiddleBean bean) {
        // A null page is treated like a failed request and shows the error state, which the user
        // can tap to retry.
        if (bean == null) {
            mStatusLayout.setStatus(StatusLayout.Status.Error);
            return;
        }
        mStatusLayout.setStatus(StatusLayout.Status.None);

        WeddingDressMiddleBean.TopBannerBean topBannerBean = bean.getTop_banner();
        if (topBannerBean != null) {
            if (topBannerBean.getImg() != null) {
                mTopBannerImage.setImageURI(topBannerBean.getImg().getImg_url());
                mTopBannerImage.setOnClickListener(v -> ActivityUtil.onViewClick(this, bean.getTop_banner().getImg().getUri(), bean.getTop_banner().getImg().getAppsflyer_info()));
            }
            if (topBannerBean.getText() != null) {
                LinearLayout.LayoutParams topBannerGroupLayoutParams = (LinearLayout.LayoutParams) mTopBannerLayout.getLayoutParams();
                int topBannerGroupLayoutHeight = topBannerGroupLayoutParams.height;

                // The server sends the text position as fractions. left scales the screen width,
                // and bottom scales the banner height set in initTopBannerLayout. For example, a
                // width of 1080 with a left of 0.1 gives 108, and a height of 662 with a bottom of
                // 0.2 gives 132.
                int left = (int)(Constant.Device.sWidth *  bean.getTop_banner().getText().getLeft());
                int bottom = (int)(topBannerGroupLayoutHeight * bean.getTop_banner().getText().getBottom());

                RelativeLayout.LayoutParams topImageLayoutParams = (RelativeLayout.LayoutParams) mTopBannerText.getLayoutParams();
                // Only the left and bottom margins carry the offset; the top and right margins are
                // zero.
                topImageLayoutParams.setMargins(left, 0, 0, bottom);

                mTopBannerText.setText(bean.getTop_banner().getText().getDescription());
                mTopBannerText.setOnClickListener(v -> ActivityUtil.onViewClick(this, bean.getTop_banner().getText().getUri(), bean.getTop_banner().getText().getAppsflyer_info()));
            }
        }

        // The price guides and page guides are read without null checks, so the response must
        // contain both. The later sections are skipped when they are absent.
        mPriceGuideAdapter.updateData(bean.getPrice_guides().getList());

        mDressGuideAdapter.updateData(bean.getWedding_page_guides().getList());

        if (bean.getFeature_guides() != null) {
            mShopFeaturedTitle.setText(bean.getFeature_guides().getTitle());
            mShopFeaturedAdapter.updateData(bean.getFeature_guides().getList());
        }

        HomeBean.DataBean trending = bean.getTrending_products();
        if (trending != null) {
            mTrendingTitle.setText(trending.getTitle());
            // The trending adapter also receives the has_shop_all flag along with its contents.
            mTrendingProductAdapter.updateData(trending.getContents(), trending.isHas_shop_all());
        }

        if (bean.getGuidance() != null) {
            mInspirationTitle.setText(bean.getGuidance().getTitle());
            mInspirationGuidanceAdapter.updateData(bean.getGuidance().getList(), true);
        }

        if (bean.getGuide() != null) {
            mDressGuideVideoTitle.setText(bean.getGuide().getTitle());
            mDressGuideVideoAdapter.updateData(bean.getGuide().getList(), true);
        }
    }


    @Override
    public void onSuccess(ApiType type, Object object) {
        switch (type) {
            // Only the page request is handled here, and it assumes the result object is a
            // WeddingDressMiddleBean. Any other type is ignored.
            case GetWeddingDressMiddle:
                onGetWeddingDressMiddleSuccess((WeddingDressMiddleBean) object);
                break;
        }
    }

    @Override
    public void onFailed(ApiType type, int errorCode, int serverCode, String errorMsg) {
        switch (type) {
            case GetWeddingDressMiddle:
                // A failed page request swaps to the error state, whose tap handler repeats the
                // request.
                mStatusLayout.setStatus(StatusLayout.Status.Error);
                break;
        }
    }
}
