/*
 * Builds and maintains a shop home screen from a list of HomeBean modules, each turned into a view
 * by HomeViewFactory and stacked in mHomeViewLayout. onInit shows home data cached in the
 * presenter's database (unless a stored flag says to skip the cache once), then starts a
 * pull-to-refresh whose listener asks HomePresenter for fresh data. Both presenters receive this
 * fragment as their view, and their results come back through onSuccess and onFailed keyed by
 * ApiType; each branch updates home modules, the top text flipper, the notification badge, the
 * recently viewed and most popular modules, or a flash sale block. mViewMap records the view of
 * each non-gap module type so later responses can update or remove it in place. Notification
 * requests are rate-limited by a timestamp kept in KVUtils.
 */
package com.solreren.az.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import androidx.core.widget.NestedScrollView;

import com.solreren.az.R;
import com.solreren.az.api.ApiType;
import com.solreren.az.base.BaseFragment;
import com.solreren.az.base.Config;
import com.solreren.az.base.Constant;
import com.solreren.az.bean.ActivityInfoBean;
import com.solreren.az.bean.AppsFlyerInfoBean;
import com.solreren.az.bean.ContentsBean;
import com.solreren.az.bean.DataAnalyticsParameter;
import com.solreren.az.bean.FlashSaleBean;
import com.solreren.az.bean.Home;
import com.solreren.az.bean.HomeBean;
import com.solreren.az.bean.HomeModuleBean;
import com.solreren.az.bean.MessageEvent;
import com.solreren.az.bean.NotificationResultBean;
import com.solreren.az.bean.Product;
import com.solreren.az.bean.TopBarBean;
import com.solreren.az.presenter.HomePresenter;
import com.solreren.az.presenter.NoticePresenter;
import com.solreren.az.presenter.NotificationPresenter;
import com.solreren.az.presenter.contract.HomeContract;
import com.solreren.az.presenter.contract.NotificationContract;
import com.solreren.az.ui.DressFinderActivity;
import com.solreren.az.ui.NotificationActivity;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.DataAnalyticsUtil;
import com.solreren.az.utils.KVUtils;
import com.solreren.az.utils.L;
import com.solreren.az.widget.StatusLayout;
import com.solreren.az.widget.TextFlipperView;
import com.solreren.az.widget.dialog.FreeSwatchDialog;
import com.solreren.az.widget.dialog.LuckyDialog;
import com.solreren.az.widget.homeview.HomeFlashSaleView;
import com.solreren.az.widget.homeview.HomeGapView;
import com.solreren.az.widget.homeview.HomeGoodsPromotionView;
import com.solreren.az.widget.homeview.HomeImgSwiperBannerView;
import com.solreren.az.widget.homeview.HomeView;
import com.solreren.az.widget.homeview.HomeViewFactory;
import com.jakewharton.rxbinding.view.RxView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ShopFragment extends BaseFragment implements HomeContract.View, NotificationContract.View {

    /**
     * Attaches the bundle as the fragment's arguments only when one is given; a null bundle leaves
     * the arguments unset.
     */
    public static ShopFragment getFragment(Bundle bundle) {
        ShopFragment fragment = new ShopFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    private HomePresenter mHomePresenter;
    private NotificationPresenter mNotificationPresenter;
    private HomeViewFactory mFactory;

    private TextFlipperView mViewFlipper;
    private SmartRefreshLayout mRefreshLayout;
    private NestedScrollView mScrollView;
    private LinearLayout mHomeViewLayout;
    private LinearLayout mContentLayout;
    private StatusLayout mStatusLayout;

    /**
     * Home data currently shown, from the database cache or the last accepted server response;
     * onHomeDataSuccess compares new data against it, and the failure handlers treat null as
     * nothing shown yet.
     */
    private Home mHomeData;
    /**
     * Maps a module type string to its view; cleared on every rebuild and never given "gap"
     * modules, which several views share, so a lookup by type finds only real modules.
     */
    private Map<String, View> mViewMap;
    /**
     * Created on the first valid flash sale response and set back to null when a response is
     * invalid.
     */
    private HomeFlashSaleView flashSaleView;
    /**
     * Gap view taken out of the layout when the flash sale block is placed after the wrapper
     * module, kept so it can return to the same slot when the sale stops.
     */
    private View flashSaleGapView;
    /**
     * Set by a needGetRecentLyView event; the next onResume sends one module request and clears
     * it.
     */
    private boolean mNeedGetRecentlyView = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_shop;
    }

    @Override
    public void initView() {
        // On KitKat and later the spacer gets the status bar height held in Constant.Device; on
        // older versions it is hidden.
        View statusBarView = $(R.id.status_bar_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, Constant.Device.statusBarHeightInt));
            statusBarView.setVisibility(View.VISIBLE);
        } else {
            statusBarView.setVisibility(View.GONE);
        }
        mRefreshLayout = $(R.id.shop_refresh_layout);
        // Only pull-to-refresh is used; each refresh reloads home data through the presenter, and
        // content ignores touches while the refresh runs.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mRefreshLayout.setOnRefreshListener(refreshLayout -> mHomePresenter.loadHomeData());
        mScrollView = $(R.id.shop_scroll_view);
        mHomeViewLayout = $(R.id.shop_home_view_layout);
        mContentLayout = $(R.id.shop_content_layout);
        mStatusLayout = $(R.id.status_layout);
        mStatusLayout.setStatus(StatusLayout.Status.None);
        // A tap on the error view retries only when no refresh is already running; it hides
        // content, shows the loading status and requests both home data and the flipper again.
        mStatusLayout.setOnErrorTappedListener(
                v -> {
                    if (mRefreshLayout.getState() == RefreshState.None) {
                        mContentLayout.setVisibility(View.GONE);
                        mRefreshLayout.autoRefresh();
                        mHomePresenter.getFlipperView();
                        mStatusLayout.setStatus(StatusLayout.Status.ShopLoading);
                    }
                });
        // throttleFirst drops further taps for one second after an accepted one, so a double tap
        // opens the dress finder once.
        RxView.clicks($(R.id.shop_dress_finder_btn))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(aVoid -> {
                    analyticsAS("home_dressFinder_click");
                    startActivity(new Intent(mActivity, DressFinderActivity.class));
                    mActivity.overridePendingTransition(R.anim.anim_from_bottom_to_top, R.anim.fade_out);
                });

        mTitleBar.setCartClickListener(
                v -> {
                    DataAnalyticsUtil.dataAnalytics(
                            new DataAnalyticsParameter(0, "home_nav_cart_click", null));
                    ActivityUtil.toCartActivity(getActivity());
                }
        );
        mTitleBar.setNotificationClickListener(
                v -> {
                    DataAnalyticsUtil.dataAnalytics(
                            new DataAnalyticsParameter(0, "APP_Notification_Homepage_Click", null));
                    startActivity(new Intent(mActivity, NotificationActivity.class));
                }
        );
        // The badge starts from the count stored by onGetNotificationSuccess; clearing the
        // timestamp next makes the first getNotification call request at once, since an empty
        // value leaves lastTime at 0.
        mTitleBar.setNotificationQty(KVUtils.getIntWithDefaultValue("NotificationQuantity", 0));
        // reset when go into shop fragment.
        KVUtils.putString("LastGetNotificationTime", "");

        mViewFlipper = $(R.id.vf_shop_view_flipper);
        // item click
        mViewFlipper.setOnItemViewClickListener(bean -> {
            // Items are dispatched by flag: "free swatch" opens its dialog only while the activity
            // is usable and this fragment is the current tag, and records it as seen for the
            // product list; "lottery" opens the sweepstakes dialog unless that flag is off; any
            // other item opens its uri. A click name is sent to analytics for any flag.
            if (TextUtils.equals(bean.getFlag(), "free swatch")) {
                if (isActivityOk() && Config.getCurrentTag().equals(getTAG())) {
                    new FreeSwatchDialog(mActivity).show();
                    KVUtils.putBoolean("productListShowFreeSwatch", false);
                }
            } else if (TextUtils.equals(bean.getFlag(), "lottery")) {
                if (KVUtils.getBooleanDefaultTrue("shouldShowSweepstakes")) {
                    new LuckyDialog(mActivity).show();
                }
            } else {
                ActivityUtil.onViewClick(mActivity, bean.getUri(), null);
            }
            if (!TextUtils.isEmpty(bean.getAppsflyer_click_name())) {
                analyticsAS(bean.getAppsflyer_click_name());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // add notification update
        getNotification();
        // The request deferred by the needGetRecentLyView event is made here, once per event.
        if (mNeedGetRecentlyView) {
            mHomePresenter.reqHomeModuleData();
            mNeedGetRecentlyView = false;
        }
        // Flipping restarts only when the flipper is visible, holds more than one item and is not
        // already flipping; a single item has nothing to cycle.
        ViewFlipper viewFlipper = mViewFlipper.getViewFlipper();
        if (viewFlipper != null && viewFlipper.getVisibility() == View.VISIBLE
                && viewFlipper.getChildCount() > 1 && !viewFlipper.isFlipping()) {
            viewFlipper.startFlipping();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again counts like a resume for notifications; getNotification itself
        // decides whether enough time has passed.
        if (!hidden) {
            // add notification update
            getNotification();
        }
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        mNotificationPresenter = new NotificationPresenter(this);
        mHomePresenter = new HomePresenter(this);
        mFactory = new HomeViewFactory(mActivity);
        mViewMap = new HashMap<>();
        // Cached data is read first so modules can show before the network answers.
        mHomeData = mHomePresenter.loadHomeDataFromDb();
        // When the flag is not set, the cache is skipped this one time and the flag is stored, so
        // later starts use the cache.
        boolean useHomeDBCache = KVUtils.getBoolean("useHomeDBCache");
        if (!useHomeDBCache) {
            mHomeData = null;
            KVUtils.putBoolean("useHomeDBCache", true);
        }
        // With cached data the modules are built now and the refresh updates them; without it only
        // the loading status shows until data or an error arrives.
        if (mHomeData != null) {
            mContentLayout.setVisibility(View.VISIBLE);
            createHomeViews(mHomeData);
        } else {
            mContentLayout.setVisibility(View.GONE);
            mStatusLayout.setStatus(StatusLayout.Status.ShopLoading);
        }
        // autoRefresh fires the refresh listener, which calls loadHomeData; the flipper has its
        // own request.
        mRefreshLayout.autoRefresh();
        mHomePresenter.getFlipperView();
    }

    @Override
    protected void onReceiveMessageEvent(MessageEvent event) {
        switch (event.getEventType()) {
            case countryHasChange:
                refreshData();
                break;
            case updateShopTextFlipperView:
                mViewFlipper.handleViewFlipper();
                break;
            case activityIndexBannerChanged:
                // Index banners are merged into home data freshly read from the database and
                // handed to the existing swiper view; mHomeData and the other modules are left as
                // they are.
                Home data = mHomePresenter.loadHomeDataFromDb();
                updateBanner(data);
                break;
            case updateNotificationQuantity:
                // The event data must be a decimal integer string; any other text makes parseInt
                // throw here.
                int qty = Integer.parseInt(event.getData());
                mTitleBar.setNotificationQty(qty);
                break;
            case needGetRecentLyView:
                // request again on the next resume
                mNeedGetRecentlyView = true;
                break;
        }
    }

    /**
     * Sends a notification request only when more than 300000 ms have passed since the stored
     * time. Example: stored 1000000, now 1250000 gives 250000, so nothing is sent; at 1300001 the
     * gap is 300001, so the request goes out and 1300001 is stored. Empty or unparsable stored
     * text leaves lastTime at 0, so a request is sent. The time is stored when the request is
     * sent, so a failed request still waits out the interval.
     */
    private void getNotification() {
        long currentTime = System.currentTimeMillis();
        String lastTimeText = KVUtils.getString("LastGetNotificationTime");
        long lastTime = 0;
        if (!TextUtils.isEmpty(lastTimeText)) {
            try {
                lastTime = Long.parseLong(lastTimeText);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (currentTime - lastTime > 300000) {
            mNotificationPresenter.getNotifications();
            KVUtils.putString("LastGetNotificationTime", String.valueOf(currentTime));
        }
    }

    /**
     * Used after a country change: rebuilds from the database copy when one exists, returns to the
     * top of the list, then refreshes from the server.
     */
    private void refreshData() {
        mHomeData = mHomePresenter.loadHomeDataFromDb();
        if (mHomeData != null) {
            createHomeViews(mHomeData);
        }
        mHomePresenter.getFlipperView();
        mScrollView.scrollTo(0, 0);
        mRefreshLayout.autoRefresh();
    }

    /**
     * Finds the first "img_swiper_banners" module, or creates one at the front of the list, makes
     * sure its data and contents list exist, and inserts one ContentsBean per active index banner
     * from NoticePresenter. The given Home is changed in place. Returns null only when data or its
     * bean list is null.
     */
    private HomeBean processBanner(Home data) {
        HomeBean result = null;
        if (data != null && data.getHomeBeans() != null) {
            List<HomeBean> homeBeanList = data.getHomeBeans();
            for (HomeBean bean : homeBeanList) {
                if (TextUtils.equals(bean.getType(), "img_swiper_banners")) {
                    result = bean;
                    break;
                }
            }
            if (result == null) {
                result = new HomeBean();
                result.setType("img_swiper_banners");
                homeBeanList.add(0, result);
            }
            if (result.getData() == null) {
                result.setData(new HomeBean.DataBean());
            }
            if (result.getData().getContents() == null) {
                result.getData().setContents(new ArrayList<>());
            }
            List<ContentsBean> contentList = result.getData().getContents();
            // Banners are inserted in the order of the static list, so each insert sees the
            // contents list already grown by earlier ones.
            for (ActivityInfoBean.BannerBean.ActivityBannerBean bean : NoticePresenter.mActiveIndexBanners) {
                int position = bean.getDisplay_order();
                ContentsBean contentsBean = new ContentsBean();
                contentsBean.setImg_url(bean.getImg_src());
                contentsBean.setUri(bean.getUri());
                AppsFlyerInfoBean appInfo = new AppsFlyerInfoBean();
                appInfo.setEvent_name(bean.getEvent_label());
                contentsBean.setAppsflyer_info(appInfo);
                // display_order is 1-based, clamp it into the list range
                if (position <= 0) {
                    position = 0;
                } else if (position <= contentList.size() + 1) {
                    position--;
                } else {
                    position = contentList.size();
                }
                L.v("add index banner id:" + bean.getActivity_id() + ", real order:" + position);
                // Example with three existing contents: display_order 2 goes to index 1, 4 goes to
                // index 3 (the end), 9 is clamped to 3, and 0 or -1 go to index 0.
                contentList.add(position, contentsBean);
            }
        }
        return result;
    }

    /**
     * Only updates a swiper view that is already registered; none is created when the map has no
     * banner module.
     */
    private void updateBanner(Home data) {
        HomeBean bannerBean = processBanner(data);
        if (bannerBean != null) {
            View view = mViewMap.get("img_swiper_banners");
            if (view != null && view instanceof HomeImgSwiperBannerView) {
                ((HomeImgSwiperBannerView) view).setData(bannerBean);
            }
        }
    }

    /**
     * The layout and map are cleared first, so each call rebuilds every module from scratch; null
     * beans are skipped.
     */
    private void createHomeViews(Home data) {
        mHomeViewLayout.removeAllViews();
        mViewMap.clear();
        List<HomeBean> homeBeanList = data.getHomeBeans();
        if (CheckNull.notNull(homeBeanList)) {
            for (int i = 0; i < homeBeanList.size(); i++) {
                HomeBean bean = homeBeanList.get(i);
                if (bean != null) {
                    addHomeView(bean);
                }
            }
        }
    }

    /**
     * The factory may return null for a bean, in which case nothing is added.
     */
    private void addHomeView(HomeBean bean) {
        HomeView homeView = mFactory.getHomeView(bean);
        if (homeView != null) {
            int position = -1;
            // A position is used only when it lies strictly between 0 and the current child count;
            // otherwise -1 appends. Example: with 5 children, position 3 inserts at index 3, while
            // 0 or 5 append.
            if (bean.getPosition() > 0 && bean.getPosition() < mHomeViewLayout.getChildCount()) {
                position = bean.getPosition();
            }
            mHomeViewLayout.addView(homeView, position);
            if (!TextUtils.equals(bean.getType(), "gap")) {
                // A later module with the same type replaces the earlier one in the map.
                mViewMap.put(bean.getType(), homeView);
            }
        }
    }

    /**
     * The refresh and loading status end in every case; null data leaves the current views
     * untouched.
     */
    private void onHomeDataSuccess(Home data) {
        mRefreshLayout.finishRefresh();
        mStatusLayout.setStatus(StatusLayout.Status.None);
        if (data != null) {
            mContentLayout.setVisibility(View.VISIBLE);
            // objToJson is called on both objects before their getHomebeans_data values are
            // compared; equal values mean the response matches what is shown, so nothing is saved
            // or rebuilt.
            if (mHomeData != null) {
                data.objToJson();
                mHomeData.objToJson();
                if (TextUtils.equals(data.getHomebeans_data(), mHomeData.getHomebeans_data())) {
                    return;
                }
            }
            mHomeData = data;
            mHomePresenter.saveHomeData(data);
            // 通知活动，save，create时，再处理index banner
            if (NoticePresenter.mIsActivityActive && CheckNull.notNull(NoticePresenter.mActiveIndexBanners)) {
                // The merge runs after the save call and before the views are built, so the built
                // views include the active index banners.
                processBanner(data);
            }
            createHomeViews(data);
        }
    }

    /**
     * Records that the automatic dialog has been handled in every case; the dialog opens only when
     * the argument is false, meaning the flipper holds a lottery item, and the sweepstakes flag is
     * not off.
     */
    private void showLuckyDialog(boolean defaultValue) {
        KVUtils.putBoolean("hasAutoShowLuckyDialog_1.5.3", true);
        if (!defaultValue) {
            if (KVUtils.getBooleanDefaultTrue("shouldShowSweepstakes")) {
                new LuckyDialog(mActivity).show();
            }
        }
    }

    /**
     * Adds the response total to the stored count instead of replacing it. Example: stored 2 and a
     * total of 3 give a badge of 5. Nothing changes when CheckNull.isNull reports the list.
     */
    private void onGetNotificationSuccess(NotificationResultBean bean) {
        if (bean != null && !CheckNull.isNull(bean.getList())) {
            int qty = KVUtils.getIntWithDefaultValue("NotificationQuantity", 0);
            qty += bean.getTotal();
            mTitleBar.setNotificationQty(qty);
            KVUtils.putInt("NotificationQuantity", qty);
            // save to db
            mNotificationPresenter.saveNotificationsToDb(bean.getList());
        }
    }

    private void onGetFlipperViewSuccess(TopBarBean data) {
        if (data != null) {
            // The flipper gets the list first; the scan below only decides whether the lottery
            // dialog may show.
            mViewFlipper.setData(data.getList());
            // check lottery in list
            boolean defaultValue = true;
            List<TopBarBean.FlipperViewBean> list = data.getList();
            if (CheckNull.notNull(list)) {
                for (int i = 0; i < list.size(); i++) {
                    TopBarBean.FlipperViewBean bean = list.get(i);
                    if (bean != null && TextUtils.equals(bean.getFlag(), "lottery")) {
                        defaultValue = false;
                        break;
                    }
                }
            }
            showLuckyDialog(defaultValue);
        } else {
            // Without data no lottery item can be known, so only the handled flag is written.
            showLuckyDialog(true);
        }
    }

    /**
     * Ignored while no home modules exist. Each list is used only when it has exactly two beans;
     * an existing module view is updated with the second bean, otherwise both beans are added at
     * their own positions. Any other list, or none, removes the module view and the view just
     * before it.
     */
    private void onGetRecentlyAndMostPopularSuccess(HomeModuleBean data) {
        if (mHomeData == null || CheckNull.isNull(mHomeData.getHomeBeans())) {
            return;
        }
        List<HomeBean> recentlyList = null, mostPopularList = null;
        if (data != null) {
            recentlyList = data.getRecently_viewed();
            mostPopularList = data.getMost_popular();
        }
        // recently viewed
        View recentView = mViewMap.get("recently_viewed");
        if (recentlyList != null && recentlyList.size() == 2) {
            if (recentView != null && recentView instanceof HomeGoodsPromotionView) {
                ((HomeGoodsPromotionView) recentView).setData(recentlyList.get(1));
            } else {
                for (int i = 0; i < recentlyList.size(); i++) {
                    HomeBean bean = recentlyList.get(i);
                    addHomeView(bean);
                }
            }
        } else {
            if (recentView != null) {
                // The module view is removed first so that index - 1 still points at the view
                // before it. Example: a module at index 6 removes index 6, then 5.
                int index = mHomeViewLayout.indexOfChild(recentView);
                mHomeViewLayout.removeViewAt(index);
                mHomeViewLayout.removeViewAt(index - 1);
                mViewMap.remove("recently_viewed");
            }
        }
        // most popular
        View popularView = mViewMap.get("most_popular");
        if (mostPopularList != null && mostPopularList.size() == 2) {
            if (popularView != null && popularView instanceof HomeGoodsPromotionView) {
                ((HomeGoodsPromotionView) popularView).setData(mostPopularList.get(1));
            } else {
                for (int i = 0; i < mostPopularList.size(); i++) {
                    HomeBean bean = mostPopularList.get(i);
                    addHomeView(bean);
                }
            }
        } else {
            if (popularView != null) {
                // Same removal as for recently viewed: the module view at index, then the view
                // before it.
                int index = mHomeViewLayout.indexOfChild(popularView);
                mHomeViewLayout.removeViewAt(index);
                mHomeViewLayout.removeViewAt(index - 1);
                mViewMap.remove("most_popular");
            }
        }
    }

    /**
     * Data missing the sale info or any of its three times removes the block: its timer stops, the
     * saved gap view takes its slot, and the field is cleared so the next valid response builds a
     * new block.
     */
    private void onGetFlashSaleSuccess(FlashSaleBean bean) {
        if (bean == null || bean.getFlash_sale_info() == null
                || TextUtils.isEmpty(bean.getFlash_sale_info().getStart_time()) || TextUtils.isEmpty(bean.getFlash_sale_info().getEnd_time())
                || TextUtils.isEmpty(bean.getFlash_sale_info().getCurrent_time())) {
            if (flashSaleView != null) {
                flashSaleView.stopTime();
                int index = mHomeViewLayout.indexOfChild(flashSaleView);
                if (index >= 0) {
                    mHomeViewLayout.removeViewAt(index);
                    if (flashSaleGapView != null) {
                        mHomeViewLayout.addView(flashSaleGapView, index);
                    }
                }
                flashSaleView = null;
            }
            return;
        }
        if (flashSaleView == null) {
            flashSaleView = mFactory.getHomeFlashView();
            // Both timer events request the flash sale again, so the block is refetched when the
            // sale starts and when it ends.
            flashSaleView.setTimeListener(new HomeFlashSaleView.OnFlashSaleTimerListener() {
                @Override
                public void onStart() {
                    mHomePresenter.getFlashSale();
                }

                @Override
                public void onFinish() {
                    mHomePresenter.getFlashSale();
                }
            });
            // 出发到flashSale Activity
            flashSaleView.setClickListener(new HomeFlashSaleView.OnViewClickListener() {
                @Override
                public void onViewClick() {
                    ActivityUtil.toFlashSaleListActivity(mActivity, null);
                    DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(
                            0, "HomePage_FlashSale_ShopAll_Click", null));
                }

                @Override
                public void onItemClick(int index, Product product) {
                    // The goods id is passed when a product is given, otherwise null, matching the
                    // shop-all click; the analytics label embeds the goods name.
                    ActivityUtil.toFlashSaleListActivity(mActivity, product != null ? product.getGoods_id() : null);
                    String eLabel;
                    if (product != null) {
                        eLabel = String.format("HomePage_FlashSale_%s_Click", product.getGoods_name());
                    } else {
                        eLabel = "HomePage_FlashSale_ShopAll_Click";
                    }
                    DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(
                            0, eLabel, null));
                }
            });
        }
        // handle data
        flashSaleView.setData(bean);
        // isRunning is read after setData, so it reflects this response. After createHomeViews
        // removes all views, the block is no longer a child, and the next running response inserts
        // it again.
        int index = mHomeViewLayout.indexOfChild(flashSaleView);
        if (flashSaleView.isRunning()) {
            if (index < 0) {
                View wrapper = mViewMap.get("wrapper");
                // The block goes right after the wrapper module, replacing the gap view found
                // there. With no wrapper registered, indexOfChild(null) returns -1 and the block
                // goes to index 0.
                int wrapperIndex = mHomeViewLayout.indexOfChild(wrapper) + 1;
                // get gap view
                View child = mHomeViewLayout.getChildAt(wrapperIndex);
                if (child != null && child instanceof HomeGapView) {
                    flashSaleGapView = child;
                    mHomeViewLayout.removeViewAt(wrapperIndex);
                }
                mHomeViewLayout.addView(flashSaleView, wrapperIndex);
            }
        } else {
            // remove view, add gap view
            if (index >= 0) {
                // A stopped sale swaps the block for the saved gap view; the block object is kept
                // for reuse.
                mHomeViewLayout.removeViewAt(index);
                if (flashSaleGapView != null) {
                    mHomeViewLayout.addView(flashSaleGapView, index);
                }
            }
        }
    }

    @Override
    public void onSuccess(ApiType apiType, Object result) {
        // The result is cast according to the ApiType; any other type is ignored.
        switch (apiType) {
            case LoadHomeData:
                onHomeDataSuccess((Home) result);
                break;
            case GetFlipperView:
                onGetFlipperViewSuccess((TopBarBean) result);
                break;
            case GetNotification:
                onGetNotificationSuccess((NotificationResultBean) result);
                break;
            case GetRecentlyView:
                onGetRecentlyAndMostPopularSuccess((HomeModuleBean) result);
                break;
            case HomeFlashSale:
                onGetFlashSaleSuccess((FlashSaleBean) result);
                break;
        }
    }

    @Override
    public void onFailed(ApiType apiType, int code, int errorCode, String message) {
        switch (apiType) {
            case LoadHomeData:
                mRefreshLayout.finishRefresh();
                // The error screen shows only when nothing is displayed; with content on screen
                // the failure goes to handleErrorMsg instead.
                if (mHomeData == null) {
                    mStatusLayout.setStatus(StatusLayout.Status.Error);
                } else {
                    handleErrorMsg(code, message);
                }
                break;
            // A failed flipper request hides the flipper bar.
            case GetFlipperView:
                // 获取 flipper 失败没影响
                mViewFlipper.setVisibility(View.GONE);
                break;
            case GetNotification:
                // 获取notification失败，不关心
                break;
            case GetRecentlyView:
                // A failure here shows the error state only when no home content is shown yet.
                if (mHomeData == null) {
                    mStatusLayout.setStatus(StatusLayout.Status.Error);
                }
                break;
            // Like the recently viewed case, a flash sale failure shows the error state only when
            // no home content is shown yet.
            case HomeFlashSale:
                if (mHomeData == null) {
                    mStatusLayout.setStatus(StatusLayout.Status.Error);
                }
                break;
        }
    }

}
