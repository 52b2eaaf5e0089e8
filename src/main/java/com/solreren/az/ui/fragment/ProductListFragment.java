/*
 * Shows a product list for one category in a collapsing layout with an optional banner, a filter
 * bar, an in-place search box, a status/empty overlay and, for the samples category only, a
 * try-at-home info overlay. onInit reads the category and filter map from the arguments, builds
 * the presenters and calls ProductListPresenter.initLoad. The presenter then drives the screen
 * through the View contract methods (switchLayout, updateBanner, setStatusLayout, noMoreData and
 * others) and through onSuccess/onFailed keyed by ApiType. Favoriting runs through
 * FavoritePresenter, which may first ask the user to pick or create a showroom. Sort and filter
 * screens report back via onActivityResult, and app-wide MessageEvents trigger reloads. onInit
 * relies on the views and root container that initView finds.
 */
package com.solreren.az.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.recyclerview.library.decoration.FairSpaceGridItemDecoration;
import com.android.recyclerview.library.decoration.ProductListLinearItemDecoration;
import com.solreren.az.R;
import com.solreren.az.adapter.ProductListAdapter;
import com.solreren.az.api.ApiType;
import com.solreren.az.base.BaseFragment;
import com.solreren.az.base.Config;
import com.solreren.az.base.Constant;
import com.solreren.az.base.Router;
import com.solreren.az.bean.Category;
import com.solreren.az.bean.ChildrenBean;
import com.solreren.az.bean.ColorsBean;
import com.solreren.az.bean.DataAnalyticsParameter;
import com.solreren.az.bean.EventType;
import com.solreren.az.bean.FiltersBean;
import com.solreren.az.bean.MessageEvent;
import com.solreren.az.bean.Product;
import com.solreren.az.bean.SecondaryBannerBean;
import com.solreren.az.bean.SecondaryBannerListBean;
import com.solreren.az.bean.ShowroomBean;
import com.solreren.az.bean.ShowroomListBean;
import com.solreren.az.bean.SortTypesBean;
import com.solreren.az.bean.Token;
import com.solreren.az.presenter.FavoritePresenter;
import com.solreren.az.presenter.OrderTrackingPresenter;
import com.solreren.az.presenter.ProductListPresenter;
import com.solreren.az.presenter.contract.FavoriteContract;
import com.solreren.az.presenter.contract.ProductListContract;
import com.solreren.az.ui.MainActivity;
import com.solreren.az.ui.SearchActivity;
import com.solreren.az.ui.ShowroomEditActivity;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.DataAnalyticsUtil;
import com.solreren.az.utils.EditTextWatcher;
import com.solreren.az.utils.KVUtils;
import com.solreren.az.utils.L;
import com.solreren.az.widget.FilterNoResultView;
import com.solreren.az.widget.FilterView;
import com.solreren.az.widget.ProductListBannerView;
import com.solreren.az.widget.StatusLayout;
import com.solreren.az.widget.TryAtHomeInfoView;
import com.solreren.az.widget.dialog.ClearanceDialog;
import com.solreren.az.widget.dialog.CustomAlertDialog;
import com.solreren.az.widget.dialog.FavoriteDialog;
import com.solreren.az.widget.dialog.FreeSwatchDialog;
import com.solreren.az.widget.dialog.ToastDialog;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductListFragment extends BaseFragment implements ProductListContract.View, FavoriteContract.View {

    /**
     * Scroll distance in pixels, as estimated by getScrollYDistance, that the list must pass
     * before the free swatch dialog is scheduled.
     */
    private static final int DISTANCE = 100;
    /**
     * Message code checked by ShowFreeSwatchDialogHandler, so that messages with any other code
     * are ignored.
     */
    private static final int SHOW_FREE_SWATCH_DIALOG = 0;
    /**
     * Delay in milliseconds between crossing DISTANCE and the swatch dialog appearing.
     */
    private static final int SPLASH_TIME = 1500;

    private View mSearchLayout;
    private EditText mEtSearchInput;
    private ImageView mClearBtn;
    private RelativeLayout mRootContainer;
    private TryAtHomeInfoView mTryAtHomeInfoView;

    private ProductListPresenter mPresenter;
    private FilterView mFilterView;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private ProductListAdapter mAdapter;
    private RecyclerView.LayoutManager mGridManager;
    private RecyclerView.LayoutManager mLinearManager;
    private RecyclerView.ItemDecoration mGridDecoration;
    private RecyclerView.ItemDecoration mLinearDecoration;
    private StatusLayout mStatusLayout;
    private FilterNoResultView mNoResultView;
    private OrderTrackingPresenter mOrderTrackingPresenter;

    /**
     * Taken from the "isFromActivity" argument. It shows the back buttons, and only when it is
     * true does the fragment react to the favorite-change and reload events.
     */
    private boolean mFromActivity;
    /**
     * Stays true until setStatusLayout gets its first status other than Loading. Until then,
     * picking a category in the try-at-home overlay does not load filters.
     */
    private boolean mIsInit = true;
    /**
     * Copy of the "data" argument map. Its "category" and "source" entries fill mCategory and
     * mTrackSource, and a country change clears it.
     */
    private HashMap<String, String> mFilterParameters;
    private String mCategory;

    private AppBarLayout mToolbarLayout;
    private RelativeLayout mBannerLayout;
    private ProductListBannerView mBanner;

    /**
     * Set to true after LoadFilters succeeds or fails. The next error-tap reload passes its
     * negation to reload and then resets it, so a second tap passes true.
     */
    private boolean mIsTryAtHomeInfoCategory;
    /**
     * -1 means no layout has been applied yet, so the first switchLayout call always runs. 1 is
     * the two-column grid and 2 is the single-column large-image list.
     */
    private int mLayoutType = -1;
    private FavoritePresenter mFavoritePresenter;
    private FavoriteDialog mFavoriteDialog;
    private ClearanceDialog mClearanceDialog;
    /**
     * The "source" argument. When it is non-empty, goodsTracking sends it as-is instead of
     * deriving a bridesmaid or bride source.
     */
    private String mTrackSource;

    /**
     * Banner height in pixels: screen width times 134/750, truncated, plus 1dp. For a width of
     * 1080 that gives 192 plus 1dp.
     */
    private int mBannerHeight;
    /**
     * Title bar height in pixels from the theme's action bar size, plus the status bar height
     * under MainActivity. It stays 0 if the attribute does not resolve.
     */
    private int mTitleBarHeight;

    /**
     * A null bundle leaves the arguments unset, so initParams returns early and mCategory and
     * mFilterParameters stay null.
     */
    public static ProductListFragment getFragment(Bundle bundle) {
        ProductListFragment fragment = new ProductListFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_product_list;
    }

    @Override
    public void initView() {
        handleStatusBar();
        mFilterView = $(R.id.product_list_filter_view);
        mRefreshLayout = $(R.id.product_list_refresh_layout);
        mRecyclerView = $(R.id.product_list_recycler_view);
        mNoResultView = $(R.id.product_list_filter_no_result_view);
        mToolbarLayout = $(R.id.product_list_appbar_layout);
        mBannerLayout = $(R.id.product_list_banner_layout);
        mBanner = $(R.id.product_list_banner_view);

        // Must come after mRecyclerView is found, because it may attach a scroll listener to it.
        initFreeSwatchListener();

        // Created in code and added as the last child of the root container so it draws above the
        // list and the search layout. The try-at-home overlay added later in onInit draws above
        // it.
        mStatusLayout = new StatusLayout(mActivity);
        mStatusLayout.setStatus(StatusLayout.Status.None);
        // Retries the load when the error view is tapped, and clears the flag so that a following
        // tap passes true.
        mStatusLayout.setOnErrorTappedListener(v -> {
            mPresenter.reload(!mIsTryAtHomeInfoCategory);
            mIsTryAtHomeInfoCategory = false;
        });
        mRootContainer = $(R.id.product_list_root_container);
        handleSearchLayout(mRootContainer);
        mRootContainer.addView(mStatusLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void handleSearchLayout(RelativeLayout layout) {
        // Inflated with the root's layout params but not attached, then added to the given
        // RelativeLayout with full-size params.
        mSearchLayout = LayoutInflater.from(mActivity).inflate(R.layout.include_search_layout, (ViewGroup) mRootView, false);
        mSearchLayout.findViewById(R.id.tv_search_cancel).setOnClickListener(this);
        mEtSearchInput = mSearchLayout.findViewById(R.id.et_search_input);
        mClearBtn = mSearchLayout.findViewById(R.id.iv_search_clear);
        mClearBtn.setOnClickListener(this);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Under MainActivity the search layout is pushed down by the status bar height, matching
        // the spacer that handleStatusBar shows only there.
        if (mActivity instanceof MainActivity) {
            params.topMargin = Constant.Device.statusBarHeightInt;
        }
        layout.addView(mSearchLayout, params);
    }

    /**
     * TitleBar需要手动处理statusBar
     */
    private void handleStatusBar() {
        View statusBar = $(R.id.status_bar_view);
        // The spacer gets the status bar height only under MainActivity on KitKat and later. In
        // every other case it is hidden.
        if (mActivity instanceof MainActivity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                statusBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        Constant.Device.statusBarHeightInt));
                statusBar.setVisibility(View.VISIBLE);
            } else {
                statusBar.setVisibility(View.GONE);
            }
        } else {
            statusBar.setVisibility(View.GONE);
        }
    }

    private void setSampleInfoLayout() {
        // Shows the overlay only while the stored "get started" flag is unset and the category is
        // samples. Hosted in an activity it appears directly with a back button; otherwise the
        // presenter decides how it becomes visible.
        if (!KVUtils.getBoolean("hasShowSampleGetStarted_1.2.0") && mPresenter.isSamples(mCategory)) {
            if (mFromActivity) {
                mTryAtHomeInfoView.setBackBtnVisibility(View.VISIBLE);
                mTryAtHomeInfoView.setVisibility(View.VISIBLE);
            } else {
                mPresenter.setSamplesInfoVisibility(true, mTryAtHomeInfoView);
            }
        }
    }

    /**
     * 调整AppBarLayout高度
     * 只有当banner显示和消失时才会调用
     */
    private void setAppBarHeight(boolean isShowBanner) {
        // Parsed as (visibility == VISIBLE) == isShowBanner, so it returns when the banner is
        // already in the requested state and the app bar is not resized again.
        if (mBannerLayout.getVisibility() == View.VISIBLE == isShowBanner) {
            return;
        }

        // Needs a measured title bar, which is why onInit posts the first call until after layout.
        int height = mTitleBar.getMeasuredHeight();
        if (isShowBanner) {
            height += mBannerHeight;
        }

        CoordinatorLayout.LayoutParams appbarParams = (CoordinatorLayout.LayoutParams) mToolbarLayout.getLayoutParams();
        appbarParams.height = height;
        mToolbarLayout.setLayoutParams(appbarParams);
        if (isShowBanner) {
            CollapsingToolbarLayout.LayoutParams bannerLayoutParams = (CollapsingToolbarLayout.LayoutParams) mBannerLayout.getLayoutParams();
            bannerLayoutParams.height = mBannerHeight;
            // Places the banner just below the title bar inside the collapsing toolbar, so the app
            // bar height is title plus banner.
            bannerLayoutParams.topMargin = mTitleBar.getMeasuredHeight();
            mBannerLayout.setLayoutParams(bannerLayoutParams);
            mBannerLayout.setVisibility(View.VISIBLE);
        } else {
            mBannerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        // initParams must run first, because initTitle reads mFromActivity and the presenter
        // checks below read mCategory. calculateHeight fills the heights that setStatusLayout and
        // setAppBarHeight use later.
        initParams();
        initTitle();
        initLayoutManagers();
        calculateHeight();
        mPresenter = new ProductListPresenter(this);
        mFavoritePresenter = new FavoritePresenter(this);
        mOrderTrackingPresenter = new OrderTrackingPresenter();

        // Needs mPresenter for the samples check, and must precede setSampleInfoLayout, which uses
        // the view it creates.
        initTryAtHomeView();
        setSampleInfoLayout();

        // Only special categories get the info button. onInfoBtnClicked then opens the samples
        // overlay or the clearance dialog.
        if (mPresenter.isSpecialCategory(mCategory)) {
            mTitleBar.setInfoBtn(R.drawable.info_btn, v -> onInfoBtnClicked());
        }
        mClearanceDialog = new ClearanceDialog(mActivity);

        initSearchLayout();

        // Posted so that it runs after measurement. If the banner layout is already hidden, the
        // early return leaves the app bar height unchanged.
        mBannerLayout.post(() -> setAppBarHeight(false));
        mBanner.setOnBannerItemClickListener(position -> onBannerClicked(position));

        mAdapter = new ProductListAdapter(mActivity);
        // Opens the sort screen with the category's sort types and the current sort key. The
        // chosen type returns through onActivityResult as REQUEST_SORT.
        mAdapter.setOnSortByClickListener(v -> {
            DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0,
                    "list_sort_click", null));
            ActivityUtil.toSortByActivity(this,
                    (ArrayList<SortTypesBean>) mPresenter.getCategoryData().getSortTypes(), mPresenter.getSortKey());
        });
        mAdapter.setOnLikeClickListener((ivLike, product, colorsBean) -> onLikeClicked(ivLike, product, colorsBean));
        // Normal item taps and large-size taps share onItemClick and differ only in the URL chosen
        // and the analytics event logged.
        mAdapter.setOnItemClickListener(position -> onItemClick(position, false));
        mAdapter.setOnItemLargeSizeClickListener(position -> onItemClick(position, true));
        mFilterView.setOnItemClickListener(mFilterClickListener);

        // Lets load-more trigger even when the loaded items do not fill the screen.
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0,
                    "list_refresh_trigger", null));
            mPresenter.refresh(this);
        });
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0,
                    "list_loadmore_trigger", null));
            mPresenter.loadMore(this);
        });

        // Runs before initLoad, so large-image mode and the hidden layout toggle are in place
        // before the first data arrives.
        initSpecialOccasionCategory();
        mPresenter.initLoad(mFilterParameters);

    }

    /**
     * 提前计算Banner和TitleBar的高度
     */
    private void calculateHeight() {
        // Banner宽度为整个屏幕
        mBannerHeight = (int) (Constant.Device.sWidth * (float) 134 / 750) + CommonUtil.dp2px(1);

        // Resolves the theme's action bar size and converts it to pixels using the display
        // metrics.
        TypedValue tv = new TypedValue();
        if (mActivity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            mTitleBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, mActivity.getResources().getDisplayMetrics());
            if (mActivity instanceof MainActivity) {
                mTitleBarHeight += Constant.Device.statusBarHeightInt;
            }
        }
    }

    /**
     * banner点击
     */
    private void onBannerClicked(int position) {
        // The position indexes the banner's own data list. The tap routes to the item's URI and
        // logs an event only when the item has an event name.
        List<SecondaryBannerListBean> list = mBanner.getData();
        if (CheckNull.notNull(list)) {
            SecondaryBannerListBean bannerData = list.get(position);
            Router.parseUri(mActivity, bannerData.getUri());
            if (!TextUtils.isEmpty(bannerData.getEvent_name())) {
                DataAnalyticsUtil.dataAnalytics(
                        new DataAnalyticsParameter(0, bannerData.getEvent_name()
                                , bannerData.getEvent_value()));
            }
        }
    }

    private void onLikeClicked(ImageView ivLike, Product product, ColorsBean colorsBean) {
        // Without a token the user is sent to sign in. Otherwise FavoritePresenter fetches
        // showrooms, which leads to showFavoriteDialog or handleNoShowroom.
        if (!Token.hasToken()) {
            ActivityUtil.toSignActivity(mActivity, true);
        } else {
            mFavoritePresenter.getShowroom(product, colorsBean, ivLike);
        }
    }

    private void onItemClick(int position, boolean isShowLargeImage) {
        // The position is used as an index into the presenter's current product list.
        Product product = mPresenter.getProducts().get(position);
        // Special-occasion lists log a large-size or small-size event. Other lists log through
        // layoutViewAnalytics with the current layout type.
        if (mPresenter.isSpecialOccasion()) {
            analyticsAS(isShowLargeImage ? "SOD_BigSize_Click" : "SOD_SmallSize_Click");
        } else {
            layoutViewAnalytics(1, mLayoutType, product);
        }
        goodsTracking(product.getGoods_id());
        // For a large-size tap the selected color's plus URL is used, falling back to its product
        // URL; with no selected color it uses the goods plus URL, then the goods URL. A normal tap
        // never uses a plus URL.
        String url = isShowLargeImage ? product.getSelected_color() != null ?
                !TextUtils.isEmpty(product.getSelected_color().getProduct_plus_url()) ? product.getSelected_color().getProduct_plus_url() : product.getSelected_color().getProduct_url() :
                !TextUtils.isEmpty(product.getGoods_plus_url()) ? product.getGoods_plus_url() : product.getGoods_url() :
                product.getSelected_color() != null ? product.getSelected_color().getProduct_url() : product.getGoods_url();
        ActivityUtil.toWebActivity(mActivity, url);

    }

    private void goodsTracking(String goodsId) {
        // Layout 2 counts as large for choosing the tracking source.
        boolean isLarge = mLayoutType == 2;
        // brides&bridesmaids
        if (!TextUtils.isEmpty(mTrackSource)) {
            mOrderTrackingPresenter.trackGoods(mTrackSource, goodsId);
        } else if (mPresenter.isBridesmaids()) {
            String trackSource = isLarge ? "bridesmaids_large" :
                    "bridesmaids_small";
            mOrderTrackingPresenter.trackGoods(trackSource, goodsId);
        } else if (mPresenter.isBrides()) {
            String trackSource = isLarge ? "brides_large" :
                    "brides_small";
            mOrderTrackingPresenter.trackGoods(trackSource, goodsId);
        }
    }

    private void initTitle() {
        mTitleBar.setLeftLayoutVisibility(mFromActivity ? View.VISIBLE : View.GONE);
        // Toggles between layouts 1 and 2 and passes the first visible item, so the new layout
        // scrolls back to what the user was looking at.
        mTitleBar.setRightBtn(R.drawable.title_bar_view_large, v -> {
            boolean isLarge = mLayoutType == 2;
            isLarge = !isLarge;
            int firstVisibilityItemIndex = -1;
            RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                firstVisibilityItemIndex = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            } else if (layoutManager instanceof GridLayoutManager) {
                firstVisibilityItemIndex = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
            }
            // Logs the layout being switched to, not the current one.
            layoutViewAnalytics(0, isLarge ? 2 : 1, null);
            switchLayout(isLarge ? 2 : 1, firstVisibilityItemIndex);
        });
    }

    /**
     * 仅免费试装分类创建试装说明视图
     */
    private void initTryAtHomeView() {
        // The overlay exists only for the samples category. Elsewhere mTryAtHomeInfoView stays
        // null, and the event handler checks for that.
        if (mPresenter.isSamples(mCategory)) {
            mTryAtHomeInfoView = new TryAtHomeInfoView(mActivity);
            mTryAtHomeInfoView.setVisibility(View.GONE);
            mTryAtHomeInfoView.setBackBtnVisibility(mFromActivity ? View.VISIBLE : View.GONE);
            mTryAtHomeInfoView.setOnTryAtHomeInfoViewClickListener(new TryAtHomeInfoView.OnTryAtHomeInfoViewClickListener() {
                @Override
                public void onViewClick(int position) {
                    // Position 2 finishes the intro, 3 opens a mail composer, 1 goes back and 4
                    // opens the FAQ page. Any other position does nothing.
                    switch (position) {
                        case 2:
                            DataAnalyticsUtil.trackEvent(mActivity, "APP_TryAtHome1_StartYourHomeTryOn_Click", null);
                            mPresenter.setSamplesInfoVisibility(false, mTryAtHomeInfoView);
                            // Storing the flag stops setSampleInfoLayout from showing the overlay
                            // again on later visits.
                            KVUtils.putBoolean("hasShowSampleGetStarted_1.2.0", true);
                            notifyMessageEvent(EventType.CloseTryAtHomeInfoLayout, null); // 通知所有界面去掉免费试装九宫格初始化
                            break;
                        case 3:
                            // ACTION_SENDTO with mailto data limits the chooser to mail apps.
                            Intent intent = new Intent(Intent.ACTION_SENDTO);
                            intent.setData(Uri.parse("mailto:customerservice@store.example"));
                            startActivity(intent);
                            break;
                        case 1:
                            onBackPressed();
                            break;
                        case 4:
                            DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0,
                                    "SampleTransferPage_SolrerenFAQ_Click", null));
                            ActivityUtil.toWebActivity(mActivity, "https://support.store.example/hc/en-us/sections/sample-program");
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onProductClick(String url, String event) {
                    ActivityUtil.toWebActivity(mActivity, url);
                    DataAnalyticsUtil.trackEvent(mActivity, event, null);
                }

                @Override
                public void onSwitchCategory(String category, String event) {
                    tryAtHomeInfoSelectCategory(category, event);
                }
            });
            // Added after the status layout, so the overlay covers it while visible.
            mRootContainer.addView(mTryAtHomeInfoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

    }

    private void initSpecialOccasionCategory() {
        // Special-occasion lists hide the layout toggle and always show large-size images.
        if (ProductListPresenter.isSpecialOccasionCategory(mCategory)) {
            mTitleBar.setRightBtnVisibility(View.GONE);
            mAdapter.setIsShowLargeSizeImage(true);
        }
    }

    private void initSearchLayout() {
        mEtSearchInput.addTextChangedListener(new EditTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while there is text. The focus listener below
                // also hides it when the field loses focus.
                if (TextUtils.isEmpty(s)) {
                    mClearBtn.setVisibility(View.GONE);
                } else {
                    mClearBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        mEtSearchInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (TextUtils.isEmpty(mEtSearchInput.getText())) {
                    mClearBtn.setVisibility(View.GONE);
                } else {
                    mClearBtn.setVisibility(View.VISIBLE);
                }
            } else {
                mClearBtn.setVisibility(View.GONE);
            }
        });
        mEtSearchInput.setOnEditorActionListener((v, actionId, event) -> {
            // Only the IME search action submits. Other actions return false so the default
            // handling runs.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                onSearchClicked();
                return true;
            }
            return false;
        });
    }

    private void initLayoutManagers() {
        // Both decorations share the same 20dp spacing. The grid also takes a 13dp value and a
        // span of 2, matching its two-column manager.
        int decorationWidthPx = CommonUtil.getDimen(R.dimen.dp_20);

        mGridManager = new GridLayoutManager(mActivity, 2);
        mGridDecoration = new FairSpaceGridItemDecoration(CommonUtil.getDimen(R.dimen.dp_13), decorationWidthPx, 2)
                .hasHeader(true)
                .hasFooter(true);

        // Both managers and decorations are built once and swapped by switchLayout, so toggling
        // back and forth does not create new ones.
        mLinearManager = new LinearLayoutManager(mActivity);
        mLinearDecoration = new ProductListLinearItemDecoration(decorationWidthPx)
                .hasHeader(true)
                .hasFooter(true);
    }

    private void initFreeSwatchListener() {
        // The listener removes itself the first time the threshold is crossed, so the dialog is
        // scheduled at most once per listener.
        if (ProductListPresenter.isShowFreeSwatchDialog()) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int distance = getScrollYDistance();
                    if (distance > DISTANCE) {
                        mRecyclerView.removeOnScrollListener(this);
                        showFreeSwatchDialog();
                    }
                }
            });
        }
    }

    private int getScrollYDistance() {
        // The cast also works in grid mode, because GridLayoutManager extends LinearLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        if (firstVisiableChildView == null) {
            return 0;
        }
        int itemHeight = firstVisiableChildView.getHeight();
        // Estimates the offset as the visible position times the item height, minus the first
        // item's top. Position 3, height 400 and top -50 give 1200 + 50 = 1250.
        return (position) * itemHeight - firstVisiableChildView.getTop();
    }

    private void showFreeSwatchDialog() {
        // The handler holds the fragment weakly, so a pending delayed message does not keep it
        // alive, and it checks the conditions again when the message is delivered.
        ShowFreeSwatchDialogHandler handler = new ShowFreeSwatchDialogHandler(this);
        Message msg = Message.obtain();
        msg.obj = null;
        msg.what = SHOW_FREE_SWATCH_DIALOG;
        handler.sendMessageDelayed(msg, SPLASH_TIME);
    }

    /**
     * Without arguments the defaults remain: mFromActivity false, and mFilterParameters and
     * mCategory null.
     */
    private void initParams() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        mFromActivity = bundle.getBoolean("isFromActivity");

        // Copied into a new map, so clearing mFilterParameters later leaves the map passed in the
        // bundle unchanged.
        HashMap<String, String> tempBundleHashMap = (HashMap<String, String>) bundle.getSerializable("data");
        mFilterParameters = new HashMap<>();
        if (tempBundleHashMap != null) {
            mFilterParameters.putAll(tempBundleHashMap);
            mCategory = mFilterParameters.get("category");
            mTrackSource = mFilterParameters.get("source");
        }
    }

    private void onSearchClicked() {
        Editable data = mEtSearchInput.getText();
        // The search layout is hidden before the empty check, so submitting an empty query still
        // closes it.
        mPresenter.setSearchLayoutVisibility(mActivity, false, mSearchLayout, mEtSearchInput);
        if (TextUtils.isEmpty(data)) {
            return;
        }

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("category", mCategory);
        parameters.put("q", data.toString());

        Intent intent = new Intent(mActivity, SearchActivity.class);
        intent.putExtra("data", parameters);
        // The presenter's category differs from mCategory after a child category has been chosen,
        // and that child is then passed along to the search.
        if (!TextUtils.equals(mCategory, mPresenter.getCategory())) { // 如果是通过子分类搜索，将子分类传递过去
            intent.putExtra("childCategory", mPresenter.getCategory());
        }
        startActivity(intent);
    }

    /**
     * Info按钮
     */
    private void onInfoBtnClicked() {
        // Samples lists reopen the try-at-home overlay. Clearance lists show the clearance dialog,
        // and other special categories do nothing.
        if (mPresenter.isSamples(mCategory)) {
            mPresenter.setSamplesInfoVisibility(true, mTryAtHomeInfoView);
        } else {
            if (mPresenter.isClearance(mCategory)) {
                mClearanceDialog.show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            // The adapter's timer is cancelled here so it stops once the fragment is destroyed.
            mAdapter.cancelTimer();
        }
    }

    @Override
    public void onViewClick(View v) {
        // Cancel, back and a tap on the search layout background all close the search layout.
        switch (v.getId()) {
            case R.id.tv_search_cancel:
            case R.id.search_back_btn:
            case R.id.search_layout:
                mPresenter.setSearchLayoutVisibility(mActivity, false, mSearchLayout, mEtSearchInput);
                break;
            case R.id.iv_search_clear:
                mEtSearchInput.setText("");
                break;
            default:
                L.v("onViewClick no id found");
                break;
        }
    }

    private void tryAtHomeInfoSelectCategory(String category, String event) {
        DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, event, null));
        mPresenter.setSamplesInfoVisibility(false, mTryAtHomeInfoView);
        KVUtils.putBoolean("hasShowSampleGetStarted_1.2.0", true);
        notifyMessageEvent(EventType.CloseTryAtHomeInfoLayout, null);
        if (!mIsInit) {
            mPresenter.loadFilters(category, new HashMap<>(), true);
        }
    }

    @Override
    protected void onTokenInvalid() {
        // An open favorite dialog is dismissed. The error status appears only when no products are
        // loaded, so a list that is already filled stays visible.
        if (mFavoriteDialog != null && mFavoriteDialog.isShowing()) {
            mFavoriteDialog.dismiss();
        }
        boolean isListNoData = CheckNull.isNull(mPresenter.getProducts());
        mStatusLayout.setStatus(isListNoData ? StatusLayout.Status.Error : StatusLayout.Status.None);
    }

    @Override
    public void scrollToTop() {
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void onSortChanged(boolean sortByIsSelected) {
        mAdapter.setSortBySelected(sortByIsSelected);
    }

    @Override
    public void noMoreData(boolean noMoreData) {
        mAdapter.setNoMoreData(noMoreData);
        // Load-more stays off at the end of the data until noMoreData(false) or
        // refreshLoadEnable(true) turns it back on.
        mRefreshLayout.setEnableLoadMore(!noMoreData);
    }

    @Override
    public void loadFinished(boolean isRefresh) {
        // Each finish call runs only in its matching state, so a late refresh result does not end
        // a load-more in progress, or the other way round.
        if (isRefresh) {
            if (mRefreshLayout.getState() == RefreshState.Refreshing) {
                mRefreshLayout.finishRefresh();
            }
        } else {
            if (mRefreshLayout.getState() == RefreshState.Loading) {
                mRefreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void refreshLoadEnable(boolean enable) {
        mRefreshLayout.setEnableRefresh(enable);
        mRefreshLayout.setEnableLoadMore(enable);
    }

    @Override
    public void updateTitle(String title) {
        mTitleBar.setTitle(title);
    }

    @Override
    public void updateFilterView(boolean sortBySelected, List<FiltersBean> categories, List<ChildrenBean> childCategories) {
        mFilterView.setData(sortBySelected, categories, childCategories);
    }

    @Override
    public void toast(int code, String msg) {
        // The message passed in is JSON text, and only its "msg" field is shown.
        onRequestFailed(code, CommonUtil.getStringValueFromJson("msg", msg));
    }

    @Override
    public void updateCountAndSort(int count, boolean showSortBy) {
        mAdapter.updateCount(count);
        // The sort row is toggled only when its visibility actually changes.
        if (mAdapter.isSortShowing() != showSortBy) {
            mAdapter.showSortBy(showSortBy);
        }
    }

    @Override
    public void updateNoResultType(int noResultType) {
        // Types 1 to 4 open bridesmaid new arrivals, wedding new arrivals, home, or clear the
        // filters and reload. Any other type sets the listener to null.
        mStatusLayout.setFilterResultText(noResultType);
        View.OnClickListener listener;
        switch (noResultType) {
            case 1:
                listener = v -> ActivityUtil.toProductListActivity(mActivity, "bridesmaid-dresses", "new-arrival", null, null);
                break;
            case 2:
                listener = v -> ActivityUtil.toProductListActivity(mActivity, "wedding-dresses", "new-arrival", null, null);
                break;
            case 3:
                listener = v -> ActivityUtil.toMainActivity(mActivity, "home");
                break;
            case 4:
                listener = v -> mPresenter.clearFiltersAndReload();
                break;
            default:
                listener = null;
                L.v("updateNoResultType no type found");
                break;
        }
        mStatusLayout.setContinueShoppingClickListener(listener);
    }

    @Override
    public void setStatusLayout(StatusLayout.Status status, boolean showFilter) {
        // The status is set only when it differs, but the margin below is recomputed on every
        // call.
        if (mStatusLayout.getStatus() != status) {
            mStatusLayout.setStatus(status);
        }
        // The overlay starts below the title bar, or also below the filter bar and any visible
        // banner when showFilter is true. A title of 200, filter of 120 and banner of 193 give
        // 513.
        int topMargin = mTitleBarHeight;
        boolean showBanner = mBannerLayout.getVisibility() == View.VISIBLE;
        if (showFilter) {
            topMargin += mFilterView.getHeight();
            if (showBanner) {
                topMargin += mBannerHeight;
            }
        }
        // Before KitKat the status bar spacer is hidden, so under MainActivity the status bar part
        // of the title bar height is taken back out.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && mActivity instanceof MainActivity) {
            topMargin -= Constant.Device.statusBarHeightInt;
        }
        mStatusLayout.setTopMargin(topMargin);
        // The first status that is not Loading marks the initial load as finished.
        if (status != StatusLayout.Status.Loading) {
            mIsInit = false;
        }
    }

    @Override
    public void noFilterResult(List<Product> products) {
        // A non-empty list shows the best-seller fallback with the same click and like handlers; a
        // null or empty list hides it.
        if (CheckNull.notNull(products)) {
            mNoResultView.setVisibility(View.VISIBLE);
            mNoResultView.setFilterResultBestSellerData(products
                    , position -> onItemClick(position, false)
                    , (view, product, colorsBean) -> onLikeClicked(view, product, colorsBean)
            );
            mNoResultView.setBestSellerContinueBtnClickListner(v -> mPresenter.clearFiltersAndReload());
        } else {
            mNoResultView.setVisibility(View.GONE);
        }
    }

    private void removeDecoration() {
        // Both decorations are removed before one is added, so a decoration is never attached
        // twice.
        mRecyclerView.removeItemDecoration(mGridDecoration);
        mRecyclerView.removeItemDecoration(mLinearDecoration);
    }

    /**
     * action: 0 切换布局点击, 1 商品点击, 2 布局展示
     */
    private void layoutViewAnalytics(int action, int layoutType, Product product) {
        // Event names depend on the list kind: bridesmaid, bride, or special occasion. The
        // special-occasion event is built only when a product is given, from the category, the
        // size and the goods id.
        boolean isLarge = layoutType == 2;
        String event = null;
        if (mPresenter.isBridesmaids()) {
            switch (action) {
                case 0:
                    event = isLarge ? "BridesmaidListPage_ViewLarger_Click" : "BridesmaidListPage_ViewSmaller_Click";
                    break;
                case 1:
                    event = isLarge ? "BridesmaidListPage_LargeImage_Click" : "BridesmaidListPage_SmallImage_Click";
                    break;
                case 2:
                    event = isLarge ? "BridesmaidListPage_LargeImage_View" : "BridesmaidListPage_SmallImage_View";
                    break;
                default:
                    break;
            }
            analyticsAS(event);
        } else if (mPresenter.isBrides()) {
            switch (action) {
                case 0:
                    event = isLarge ? "BGListPage_ViewLarger_Click" : "BGListPage_ViewSmaller_Click";
                    break;
                case 1:
                    event = isLarge ? "BGListPage_LargeImage_Click" : "BGListPage_SmallImage_Click";
                    break;
                case 2:
                    event = isLarge ? "BGListPage_LargeImage_View" : "BGListPage_SmallImage_View";
                    break;
                default:
                    break;
            }
            analyticsAS(event);
        } else if (mPresenter.isSpecialOccasion() && product != null) {
            analyticsAS(mPresenter.getCategory() + "_" + (isLarge ? "Large_" : "Small_") + product.getGoods_id());
        }
    }

    @Override
    public void switchLayout(int type, int position) {
        // Returns when the requested layout is already applied. The first call always proceeds
        // because mLayoutType starts at -1.
        if (mLayoutType != -1 && mLayoutType == type) {
            return;
        }
        // Stored before the analytics call so the view event reports the new layout.
        mLayoutType = type;
        removeDecoration();
        switch (type) {
            case 2:
                layoutViewAnalytics(2, mLayoutType, null);
                mTitleBar.setRightBtnRes(R.drawable.title_bar_view_small);
                mRecyclerView.setLayoutManager(mLinearManager);
                mRecyclerView.addItemDecoration(mLinearDecoration);
                mAdapter.setIsSingleRow(true);
                break;
            case 1:
                layoutViewAnalytics(2, mLayoutType, null);
                mTitleBar.setRightBtnRes(R.drawable.title_bar_view_large);
                mRecyclerView.setLayoutManager(mGridManager);
                mRecyclerView.addItemDecoration(mGridDecoration);
                mAdapter.setIsSingleRow(false);
                break;
            default:
                L.v("switchLayout no type found");
                break;
        }
        // The adapter is set again so the rows rebind under the new layout manager.
        mRecyclerView.setAdapter(mAdapter);
        // A negative position, such as -1 from the toggle when nothing is visible, skips the
        // scroll.
        if (position >= 0) {
            mRecyclerView.scrollToPosition(position);
        }
    }

    @Override
    public void updateBanner(SecondaryBannerBean bean) {
        // The banner shows only for a non-null bean whose list is non-empty. Otherwise the app bar
        // shrinks and the banner stops.
        boolean showBanner = bean != null && CheckNull.notNull(bean.getList());
        setAppBarHeight(showBanner);
        if (showBanner) {
            mBanner.updateData(bean.getList());
        } else {
            mBanner.stop();
        }
    }

    @Override
    public void setLoadStatus(boolean isLoading) {
        if (isLoading) {
            showProgress();
        } else {
            dismissProgress();
        }
    }

    @Override
    public void showFavoriteDialog(List<ShowroomBean> list, Product product, ColorsBean colorsBean) {
        // With no color chosen, a null color id is passed to the dialog.
        String thumbColorId = colorsBean == null ? null : colorsBean.getGoods_thumb_color_id();
        mFavoriteDialog = new FavoriteDialog(mActivity,
                list, product.getGoods_id(), thumbColorId,
                isSuccess -> mFavoritePresenter.handleFavoriteDone(isSuccess, null)
        );
        mFavoriteDialog.show();
    }

    @Override
    public void handleNoShowroom() {
        new CustomAlertDialog(mActivity)
                .message(R.string.favorite_no_showroom)
                .positiveBtn(R.string.common_ok)
                .negativeBtn(R.string.common_cancel)
                .exchangeBtnColor(true)
                .clickListener(isConfirmed -> {
                    // Confirming shows progress and creates a showroom. The result arrives in
                    // onSuccess as CreateShowroom, and onSuccess also dismisses the progress.
                    if (isConfirmed) {
                        showProgress();
                        mFavoritePresenter.createShowroom();
                    }
                })
                .show();
    }

    private void onCreateShowroomSuccess(ShowroomListBean data) {
        // Opens the showroom editor with type 3 and request code 1010. When it returns OK,
        // onActivityResult favorites the product the user tapped.
        if (data != null && !TextUtils.isEmpty(data.getShowroom_id())) {
            Intent intent = new Intent(mActivity, ShowroomEditActivity.class);
            intent.putExtra("type", 3);
            intent.putExtra("id", data.getShowroom_id());
            startActivityForResult(intent, 1010);
            mActivity.overridePendingTransition(R.anim.anim_from_bottom_to_top, R.anim.fade_out);
        }
    }

    @Override
    public void notifyMessageEvent(EventType eventType, String data) {
        // Events are sent with this fragment's tag.
        notifyEvent(eventType, data, getTAG());
    }

    @Override
    public void onPresenterRequestFailed(int code, String msg) {
        onRequestFailed(code, msg);
    }

    private void onFavoriteGoodsFailed(String msg) {
        new ToastDialog(mActivity, msg, string(R.string.common_ok), null).show();
    }

    private void onDeleteFavoritedGoodsFailed(String msg) {
        // Closing the failure dialog reports the favorite as not done.
        new ToastDialog(mActivity, msg, string(R.string.common_ok), () -> {
            mFavoritePresenter.handleFavoriteDone(false, null);
        }).show();
    }

    @Override
    public void onSuccess(ApiType type, Object object) {
        // Progress is dismissed for every result type before the switch.
        dismissProgress();
        switch (type) {
            case LoadProducts:
                List<Product> list = (List<Product>) object;
                // The timer info is passed to the adapter before the new list.
                mAdapter.setTimerInfo(mPresenter.getTimerInfo());
                mAdapter.updateData(list);
                break;
            case CreateShowroom:
                onCreateShowroomSuccess((ShowroomListBean) object);
                break;
            case LoadFilters:
                // Marks the filter load so that the next error-tap reload passes false.
                mIsTryAtHomeInfoCategory = true;
                break;
            default:
                L.v("wrong type");
                break;
        }
    }

    @Override
    public void onFailed(ApiType type, int failedType, int code, String msg) {
        dismissProgress();
        switch (type) {
            case LoadProducts:
                break;
            case CreateShowroom:
                toast(code, msg);
                break;
            case LoadFilters:
                // A filter load failure shows the error overlay offset by the title bar only,
                // without the filter and banner.
                setStatusLayout(StatusLayout.Status.Error, false);
                mIsTryAtHomeInfoCategory = true;
                break;
            case GetShowroom:
                toast(code, msg);
                break;
            case FavoriteGoods:
                onFavoriteGoodsFailed(msg);
                break;
            case DeleteFavoritedGoods:
                onDeleteFavoritedGoodsFailed(msg);
                break;
            default:
                L.v("wrong type");
                break;
        }
    }

    private FilterView.OnFilterItemClickListener mFilterClickListener = new FilterView.OnFilterItemClickListener() {
        @Override
        public void onFilterItemClicked(int type, int position) {
            // Type 0 opens the search layout. Type 1 opens the filter screen at the tapped
            // position, and its result returns as REQUEST_FILTER. A missing category skips it.
            switch (type) {
                case 0:
                    mPresenter.setSearchLayoutVisibility(mActivity, true, mSearchLayout, mEtSearchInput);
                    break;
                case 1:
                    Category category = mPresenter.getCategoryData();
                    if (category != null) {
                        ActivityUtil.toFilterActivity(ProductListFragment.this, position,
                                category.getFilters(), category.getChildren());
                    }
                    break;
            }
        }
    };

    @Override
    protected void onReceiveMessageEvent(MessageEvent messageEvent) {
        super.onReceiveMessageEvent(messageEvent);
        EventType eventType = messageEvent.getEventType();
        switch (eventType) {
            case GoodsFavoriteStatusChange:
                // Only lists hosted in an activity react here, passing whether the adapter is in
                // best-selling mode.
                if (mFromActivity) {
                    mPresenter.handleGoodsFavoriteStatusChange(messageEvent.getData(), mAdapter.isBestSelling());
                }
                break;
            case ReloadingProduct:
                if (mFromActivity) {
                    mPresenter.reloadProducts(mAdapter.isBestSelling());
                }
                break;
            case CloseTryAtHomeInfoLayout:
                // Besides hiding the overlay, this scrolls it back to the top for the next time it
                // opens.
                if (mTryAtHomeInfoView != null) {
                    mPresenter.setSamplesInfoVisibility(false, mTryAtHomeInfoView);
                    mTryAtHomeInfoView.scrollToTop();
                }
                break;
            // On the sample-dresses list (the only one with the info view) a country change resets
            // filters and reloads that category from scratch, and re-enables refresh and
            // load-more, which an earlier noMoreData may have turned off. Other lists stay.
            case countryHasChange:
                if (mTryAtHomeInfoView == null) {
                    break;
                }
                mTryAtHomeInfoView.loadData();
                // Passes the current category to childCategory, then reloads with a new map that
                // holds only the sample category.
                mPresenter.childCategory(mPresenter.getCategory());
                mFilterParameters.clear();
                HashMap<String, String> params = new HashMap<>();
                params.put("category", "sample-dresses");
                mPresenter.initLoad(params);
                refreshLoadEnable(true);
                noMoreData(false);
                break;
            case activitySecondaryBannerChanged:
                // A change in the secondary banner is passed to the presenter to handle.
                mPresenter.onBannerChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Cancelled results and results with no data are ignored. REQUEST_SORT carries a SortTypesBean under
     * "result", REQUEST_FILTER carries the filter lists and banner, and 1010 comes from
     * onCreateShowroomSuccess.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case ActivityUtil.REQUEST_SORT:
                SortTypesBean sortBean = (SortTypesBean) data.getSerializableExtra("result");
                mPresenter.sortProducts(sortBean);
                break;
            case ActivityUtil.REQUEST_FILTER:
                List<FiltersBean> filter = (List<FiltersBean>) data.getSerializableExtra("filter");
                List<ChildrenBean> categoryFilter = (List<ChildrenBean>) data.getSerializableExtra("categoryFilter");
                SecondaryBannerBean banner = (SecondaryBannerBean) data.getSerializableExtra("banner");
                // Defaults to false when the filter screen does not send the flag.
                boolean categoryInvalid = data.getBooleanExtra("needLoadCategoryAfterColorFamilyInvalid", false);
                mPresenter.filterProducts(categoryFilter, filter, banner, categoryInvalid);
                break;
            case 1010:
                // Result of the showroom editor opened in onCreateShowroomSuccess.
                mFavoritePresenter.favoriteRecentProduct();
                break;
            default:
                break;
        }
    }

    @Override
    public void favoriteSuccess(boolean isSuccess) {
    }

    /**
     * Static, so it holds no implicit reference to the fragment. It is created on the thread that
     * handles scroll callbacks and delivers to that thread's looper.
     */
    private static class ShowFreeSwatchDialogHandler extends Handler {

        private WeakReference<ProductListFragment> mFragment;

        ShowFreeSwatchDialogHandler(ProductListFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ProductListFragment productListFragment = mFragment.get();
            if (productListFragment == null
                    || msg.what != SHOW_FREE_SWATCH_DIALOG) {
                return;
            }

            // Rechecks at delivery time that the dialog is still allowed, that the activity exists
            // and is not finishing, and that Config's current tag equals this fragment's tag.
            boolean isShowFreeSwatchDialog = ProductListPresenter.isShowFreeSwatchDialog() &&
                    productListFragment.mActivity != null && !productListFragment.mActivity.isFinishing() &&
                    Config.getCurrentTag().equals(productListFragment.getTAG());
            if (isShowFreeSwatchDialog) {
                FreeSwatchDialog swatchDialog = new FreeSwatchDialog(productListFragment.mActivity);
                swatchDialog.show();
                // The presenter is told once the dialog has been shown.
                ProductListPresenter.handleAfterFreeSwatchShow();
            }
        }

    }

}
