/*
 * Shows a product list for a search keyword or category passed in the launching intent, with a
 * switch between a two-column grid and a single-column list, pull-to-refresh, load-more,
 * filtering, sorting and favoriting. initView must run before onInit, because onInit uses the
 * views found there. onInit copies the intent extras, builds both presenters and the adapter,
 * applies the grid layout and starts the first load when a query is present. ProductListPresenter
 * loads pages and reports back through the ProductListContract.View callbacks, and
 * FavoritePresenter drives the showroom and favorite dialogs. Filter and sort screens return their
 * choices through onActivityResult, which passes them to the presenter.
 */
package com.solreren.az.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.recyclerview.library.decoration.FairSpaceGridItemDecoration;
import com.android.recyclerview.library.decoration.ProductListLinearItemDecoration;
import com.solreren.az.R;
import com.solreren.az.adapter.ProductListAdapter;
import com.solreren.az.api.ApiType;
import com.solreren.az.base.BaseActivity;
import com.solreren.az.base.Config;
import com.solreren.az.base.Router;
import com.solreren.az.bean.Category;
import com.solreren.az.bean.ChildrenBean;
import com.solreren.az.bean.ColorsBean;
import com.solreren.az.bean.EventType;
import com.solreren.az.bean.FiltersBean;
import com.solreren.az.bean.MessageEvent;
import com.solreren.az.bean.Product;
import com.solreren.az.bean.SecondaryBannerBean;
import com.solreren.az.bean.ShowroomBean;
import com.solreren.az.bean.SortTypesBean;
import com.solreren.az.bean.Token;
import com.solreren.az.presenter.FavoritePresenter;
import com.solreren.az.presenter.ProductListPresenter;
import com.solreren.az.presenter.contract.FavoriteContract;
import com.solreren.az.presenter.contract.ProductListContract;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.L;
import com.solreren.az.widget.FilterView;
import com.solreren.az.widget.StatusLayout;
import com.solreren.az.widget.dialog.CustomAlertDialog;
import com.solreren.az.widget.dialog.FavoriteDialog;
import com.solreren.az.widget.dialog.FreeSwatchDialog;
import com.solreren.az.widget.dialog.ToastDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity
        implements ProductListContract.View, FavoriteContract.View {

    private StatusLayout mStatusLayout;
    private FilterView mFilterView;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;

    private ProductListAdapter mAdapter;

    /**
     * Category value from the intent's "data" map; onInit uses it only to choose the search hint.
     */
    private String mType;
    private String mQuery;
    /**
     * Child category from the "childCategory" extra, handed to the presenter when it is built.
     */
    private String mChildCategory;

    private RecyclerView.LayoutManager mGridManager;
    private RecyclerView.LayoutManager mLinearManager;
    private RecyclerView.ItemDecoration mGridDecoration;
    private RecyclerView.ItemDecoration mLinearDecoration;

    /**
     * Copy of the intent's "data" map, passed to the presenter's first load.
     */
    private Map<String, String> mFilterParameters;

    /**
     * -1 means no layout has been applied yet, 1 is the grid and 2 the single column; switchLayout
     * returns early when asked for the layout already shown.
     */
    private int mLayoutType = -1;

    // 显示Free Swatch弹窗距离（RecyclerView滚动）
    private static final int DISTANCE = 100;
    // 显示Free Swatch弹窗延时（RecyclerView滚动后延时显示）
    private static final int SPLASH_TIME = 1500;
    /**
     * Value of Message.what that the handler checks before showing the Free Swatch dialog.
     */
    private static final int SHOW_FREE_SWATCH_DIALOG = 0;

    private ProductListPresenter mPresenter;
    private FavoritePresenter mFavoritePresenter;

    /**
     * Kept so onTokenInvalid can close the dialog if it is still open.
     */
    private FavoriteDialog mFavoriteDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initView() {
        mFilterView = $(R.id.search_filter_layout);
        mRefreshLayout = $(R.id.search_refresh_layout);
        mRecyclerView = $(R.id.search_recycler_view);
        // Must follow the lookup of mRecyclerView, because the scroll listener is attached to it.
        initFreeSwatchListener();
        mStatusLayout = $(R.id.search_status_full_layout);
        // onInit later replaces this listener with one that re-runs the search from the title bar
        // text.
        mStatusLayout.setOnErrorTappedListener(mOnErrorTapListener);
        mTitleBar.setRightBtn(R.drawable.title_bar_view_large,
                view -> {
                    // Toggles the layout: 2 becomes 1, and 1 or the unset -1 becomes 2.
                    int type = mLayoutType == 2 ? 1 : 2;
                    int curPosition = -1;
                    RecyclerView.LayoutManager mLayoutManager = mRecyclerView.getLayoutManager();
                    // GridLayoutManager is a subclass of LinearLayoutManager, so this check
                    // matches both managers this screen uses.
                    if (mLayoutManager instanceof LinearLayoutManager) {
                        curPosition = ((LinearLayoutManager)
                                mLayoutManager).findFirstVisibleItemPosition();
                    } else if (mLayoutManager instanceof GridLayoutManager) {
                        curPosition = ((GridLayoutManager)
                                mLayoutManager).findFirstVisibleItemPosition();
                    }
                    // Passing the first visible item keeps the user near the same product after
                    // the switch.
                    switchLayout(type, curPosition);
                });
        mTitleBar.initSearch(2, v -> onSearchClicked());
        mTitleBar.setSearchHint(R.string.category_search_hint);
        // Any touch on the list takes focus from the search box and hides the keyboard; returning
        // false lets the list still scroll and handle clicks.
        mRecyclerView.setOnTouchListener(((v, event) -> {
            v.requestFocus();
            CommonUtil.hideKeyboard(mActivity, v);
            return false;
        }));
    }

    private void initParams() {
        mFilterParameters = new HashMap<>();
        // 首页Category ID或者关键词搜索
        HashMap<String, String> params =
                (HashMap<String, String>) getIntent().getSerializableExtra("data");
        mFilterParameters.clear();
        if (params != null) {
            mFilterParameters.putAll(params);
            // The map keys are "category" for a category id and "q" for a keyword; either may be
            // absent, leaving the field null.
            mType = params.get("category");
            mQuery = params.get("q");
        }

        mChildCategory = getIntent().getStringExtra("childCategory");
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        // Runs first so mChildCategory and mType are set before the presenter is built and the
        // hint is chosen.
        initParams();
        initLayoutManagers();

        mPresenter = new ProductListPresenter(this)
                .childCategory(mChildCategory);
        mFavoritePresenter = new FavoritePresenter(this);

        if (mPresenter.isSpecialCategory(mType)) {
            mTitleBar.setSearchHint(R.string.search_product_hint);
        } else {
            mTitleBar.setSearchHint(R.string.category_search_hint);
        }

        mAdapter = new ProductListAdapter(this);
        mAdapter.showTopNotice(getClass());
        mFilterView.setOnItemClickListener(mFilterClickListener);
        // Without a token the user is sent to sign in; otherwise the presenter fetches showrooms,
        // which ends in showFavoriteDialog or handleNoShowroom.
        mAdapter.setOnLikeClickListener((view, product, color) -> {
            if (!Token.hasToken()) {
                ActivityUtil.toSignActivity(mActivity, true);
                return;
            }
            mFavoritePresenter.getShowroom(product, color, view);
        });
        // Lets load-more fire even when the first page does not fill the screen.
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        mRefreshLayout.setOnRefreshListener(refreshLayout ->
                mPresenter.refresh(SearchActivity.this));
        mRefreshLayout.setOnLoadMoreListener(refreshLayout ->
                mPresenter.loadMore(SearchActivity.this));
        // Opens the selected color's product page when a color is chosen, else the product's own
        // page.
        mAdapter.setOnItemClickListener(position -> {
            List<Product> products = mAdapter.getData();
            if (CheckNull.notNull(products)) {
                Product product = products.get(position);
                Router.routerByUrl(
                        SearchActivity.this,
                        product.getSelected_color() == null ?
                                product.getGoods_url() :
                                product.getSelected_color().getProduct_url());
            }
        });
        // mLayoutType is still -1 here, so this call always applies the grid, attaches the adapter
        // and scrolls to the top.
        switchLayout(1, 0);
        mStatusLayout.setOnErrorTappedListener(
                v -> onSearchClicked());
        // Only a non-empty keyword triggers a load now; otherwise nothing loads until the user
        // searches.
        if (!TextUtils.isEmpty(mQuery)) {
            mTitleBar.setSearchText(mQuery);
            setNoResultText(mQuery);
            mPresenter.initLoad(mFilterParameters);
        }
    }

    private void initLayoutManagers() {
        int dimen = CommonUtil.getDimen(R.dimen.dp_20);
        // Two columns, matching the span count of 2 given to the grid decoration.
        mGridManager = new GridLayoutManager(mActivity, 2);
        // Managers and decorations are built once and reused on every layout switch, so switching
        // back does not create new objects.
        mGridDecoration =
                new FairSpaceGridItemDecoration(
                        CommonUtil.getDimen(R.dimen.dp_13), dimen, 2)
                        .hasHeader(true)
                        .hasFooter(true);
        mLinearManager = new LinearLayoutManager(mActivity);
        mLinearDecoration = new ProductListLinearItemDecoration(dimen)
                .hasHeader(true)
                .hasFooter(true);
    }

    private void initFreeSwatchListener() {
        // The listener is added only when the presenter says the dialog is still due, and removes
        // itself after the first trigger, so at most one delayed show is scheduled per screen.
        if (ProductListPresenter.isShowFreeSwatchDialog()) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // DISTANCE is compared with the estimated scroll offset in pixels, so the
                    // dialog is scheduled once the list moves past about 100 pixels.
                    if (getScrollYDistance() > DISTANCE) {
                        showFreeSwatchDialog();
                        mRecyclerView.removeOnScrollListener(this);
                    }
                }
            });
        }
    }

    /**
     * Estimates vertical scroll as position times item height minus the first view's top: with the
     * first visible item at position 3, 200 pixels tall and its top at -50, the result is 600 + 50
     * = 650. The estimate treats every item as having the first visible item's height, and returns
     * 0 when that view is not laid out.
     */
    private int getScrollYDistance() {
        LinearLayoutManager mLayoutManager =
                (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int position = mLayoutManager.findFirstVisibleItemPosition();
        View firstVisibleChildView = mLayoutManager.findViewByPosition(position);
        if (firstVisibleChildView != null) {
            int itemHeight = firstVisibleChildView.getHeight();
            return (position)  * itemHeight - firstVisibleChildView.getTop();
        }
        return 0;
    }

    private void showFreeSwatchDialog() {
        // The handler holds the activity only weakly, so a message still pending after the screen
        // closes does not keep it in memory.
        Handler mHandler = new ShowFreeSwatchDialogHandler(this);
        Message message = Message.obtain();
        message.obj = null;
        message.what = SHOW_FREE_SWATCH_DIALOG;
        // SPLASH_TIME delays the dialog by 1500 milliseconds after the scroll threshold is
        // crossed.
        mHandler.sendMessageDelayed(message, SPLASH_TIME);
    }

    private void setNoResultText(String text) {
        mStatusLayout.setSearchText(text);
    }

    private void onSearchClicked() {
        Editable text = mTitleBar.getSearchText();
        // An empty search box is ignored, leaving the previous query and results in place.
        if (!TextUtils.isEmpty(text)) {
            mQuery = text.toString();
            setNoResultText(text.toString());
            mPresenter.search(mQuery);
        }
    }

    /**
     * Declared static so it carries no hidden reference to the activity; the activity is reached
     * only through the weak reference.
     */
    private static class ShowFreeSwatchDialogHandler extends Handler {
        private WeakReference<SearchActivity> mActivity;

        ShowFreeSwatchDialogHandler(SearchActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SearchActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            if (msg.what == SHOW_FREE_SWATCH_DIALOG) {
                // The conditions are checked again at delivery, because during the delay the
                // dialog may have been shown elsewhere, the screen may be finishing, or another
                // screen's tag may have become current in Config.
                boolean show = ProductListPresenter.isShowFreeSwatchDialog() &&
                        !activity.isFinishing() &&
                        Config.getCurrentTag().equals(activity.getTAG());
                if (show) {
                    new FreeSwatchDialog(activity.mActivity).show();
                    // Lets the presenter record that the dialog has been shown.
                    ProductListPresenter.handleAfterFreeSwatchShow();
                }
            }
        }
    }

    /******************************************onClickListeners****************************************/

    private View.OnClickListener mOnErrorTapListener = v -> {
        // Without a keyword there is nothing to reload, so the tap does nothing.
        if (TextUtils.isEmpty(mQuery)) {
            return;
        }
        mPresenter.reload(true);
    };

    /*************************************Callbacks*******************************************************/

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the screen being destroyed before onInit created the adapter.
        if (mAdapter != null) {
            mAdapter.cancelTimer();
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
    public void showFavoriteDialog(List<ShowroomBean> showroomBeanList,
                                   Product product, ColorsBean colorsBean) {
        // A favorite without a chosen color passes a null color id.
        String mColorId = colorsBean == null ? null : colorsBean.getGoods_thumb_color_id();
        mFavoriteDialog = new FavoriteDialog(mActivity, showroomBeanList, product.getGoods_id(), mColorId,
                (success) -> {
                    // The dialog's result goes back to the presenter; the second argument is
                    // always null on this screen.
                    mFavoritePresenter.handleFavoriteDone(success, null);
                });
        mFavoriteDialog.show();
    }

    @Override
    public void handleNoShowroom() {
        // Confirming opens the showroom web page with request code 1003; cancelling just closes
        // the dialog.
        new CustomAlertDialog(mActivity)
                .message(R.string.favorite_no_showroom)
                .positiveBtn(R.string.common_ok).negativeBtn(R.string.common_cancel)
                .exchangeBtnColor(true)
                .clickListener(result -> {
                    if (result) {
                        ActivityUtil.toWebActivity(mActivity,
                                CommonUtil.getWebUrl("/showroom/last"),
                                1003, false, false);
                    }
                })
                .show();
    }

    @Override
    public void notifyMessageEvent(EventType eventType, String data) {
        // Events are tagged with this screen's tag so receivers can tell where they came from.
        notifyEvent(eventType, data, getTAG());
    }

    @Override
    public void onPresenterRequestFailed(int code, String msg) {
        onRequestFailed(code, msg);
    }

    private void onFavoriteGoodsFailed(String msg) {
        new ToastDialog(mActivity, msg, string(R.string.common_ok), null)
                .show();
    }

    private void onDeleteFavoritedGoodsFailed(String msg) {
        // The failure is reported to the presenter only after the user dismisses the toast.
        new ToastDialog(mActivity, msg, string(R.string.common_ok),
                () -> {
                    mFavoritePresenter.handleFavoriteDone(false, null);
                })
                .show();
    }

    /***********************************Override methods******************************************/

    @Override
    public void onSuccess(ApiType mType, Object obj) {
        switch (mType) {
            case LoadProducts:
                List<Product> products = (List<Product>) obj;
                // Timer info is set before the data so the new items are bound with current timer
                // values.
                mAdapter.setTimerInfo(mPresenter.getTimerInfo());

                mAdapter.updateData(products);
                break;
            default:
                L.v("wrong type");
        }

    }

    @Override
    public void onFailed(ApiType mType, int status, int subCode, String msg) {
        // The progress indicator is dismissed for every failure type before the type-specific
        // handling.
        dismissProgress();
        switch (mType) {
            // Product load failures need nothing extra here.
            case LoadProducts:
                break;
            case GetShowroom:
                handleErrorMsg(status, msg);
                break;
            case FavoriteGoods:
                onFavoriteGoodsFailed(msg);
                break;
            case DeleteFavoritedGoods:
                onDeleteFavoritedGoodsFailed(msg);
                break;
            default:
                L.v("ApiType:" + mType.toString());
                break;
        }
    }

    @Override
    protected void onReceiveMessageEvent(MessageEvent msgEvent) {
        super.onReceiveMessageEvent(msgEvent);
        L.v("EventType:" + msgEvent.toString() + "===" + getTAG());
        switch (msgEvent.getEventType()) {
            case GoodsFavoriteStatusChange:
                // Keeps favorite marks in sync when another screen changes a product's favorite
                // status.
                mPresenter.handleGoodsFavoriteStatusChange(msgEvent.getData(), false);
                break;
            case ReloadingProduct:
                // The reload keeps the current best-selling sort state from the adapter.
                mPresenter.reloadProducts(mAdapter.isBestSelling());
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Hides the keyboard after the default back handling, using the title bar as the anchor
        // view.
        CommonUtil.hideKeyboard(this, mTitleBar);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are ignored unless the called screen returned RESULT_OK with data. REQUEST_FILTER carries
        // filter selections and REQUEST_SORT a sort choice.
        if (resultCode == RESULT_OK && data != null) {
            // 筛选条件列表
            if (requestCode == ActivityUtil.REQUEST_FILTER) {
                // The filter screen sends the chosen filters, the chosen categories and a flag for
                // reloading categories after a color family becomes invalid.
                List<FiltersBean> filters =
                        (List<FiltersBean>) data.getSerializableExtra("filter");
                List<ChildrenBean> categoryFilter =
                        (List<ChildrenBean>) data.getSerializableExtra("categoryFilter");
                boolean needLoadCategoryAfterColorFamilyInvalid =
                        data.getBooleanExtra("needLoadCategoryAfterColorFamilyInvalid",
                                false);
                // The third argument is always null on this screen.
                mPresenter.filterProducts(
                        categoryFilter, filters, null, needLoadCategoryAfterColorFamilyInvalid);
            } else if (requestCode == ActivityUtil.REQUEST_SORT) {
                SortTypesBean sortTypesBean = (SortTypesBean) data.getSerializableExtra("result");
                mPresenter.sortProducts(sortTypesBean);
            }
        }
    }

    /********************************Callbacks***********************************************/

    @Override
    public void updateTitle(String title) {

    }

    @Override
    protected void onTokenInvalid() {
        // Closes any open favorite dialog, then shows the error state only when no products are
        // loaded, so an existing list stays visible.
        if (mFavoriteDialog != null && mFavoriteDialog.isShowing()) {
            mFavoriteDialog.dismiss();
        }
        boolean isNull = CheckNull.isNull(mPresenter.getProducts());
        mStatusLayout.setStatus(isNull ? StatusLayout.Status.Error : StatusLayout.Status.None);
    }

    @Override
    public void updateBanner(SecondaryBannerBean data) {

    }

    @Override
    public void scrollToTop() {
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void onSortChanged(boolean isBestSelling) {
        mAdapter.setSortBySelected(isBestSelling);
    }

    @Override
    public void noMoreData(boolean noMore) {
        // When no more pages exist, the adapter shows its end state and load-more is turned off; a
        // later false turns it back on.
        mAdapter.setNoMoreData(noMore);
        mRefreshLayout.setEnableLoadMore(!noMore);
    }

    @Override
    public void noFilterResult(List<Product> products) {

    }

    @Override
    public void loadFinished(boolean refresh) {
        // Ends whichever animation started the load, pull-to-refresh or load-more.
        if (refresh) {
            mRefreshLayout.finishRefresh();
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void updateFilterView(boolean hasFilter, List<FiltersBean> filters,
                                 List<ChildrenBean> children) {
        mFilterView.setData(hasFilter, filters, children);
    }

    @Override
    public void toast(int status, String msg) {
        // msg arrives as JSON; only its "msg" value is shown.
        onRequestFailed(status, CommonUtil.getStringValueFromJson("msg", msg));
    }

    @Override
    public void updateCountAndSort(int count, boolean bestDealsAvailable) {
        // The sort bar is redrawn only when its visibility has to change.
        mAdapter.updateCount(count);
        boolean refresh = mAdapter.isSortShowing() != bestDealsAvailable;
        if (refresh) {
            mAdapter.showSortBy(bestDealsAvailable);
        }
    }

    @Override
    public void refreshLoadEnable(boolean isValid) {

    }

    @Override
    public void updateNoResultType(int categoryType) {
        View.OnClickListener clickListener;
        // Category types 6 and 7 link the "view coming soon" action to their coming-soon product
        // lists; any other type clears that action.
        switch (categoryType) {
            case 6:// 婚纱
                clickListener =
                        v -> ActivityUtil.toProductListActivity(mActivity,
                                "coming-soon-wedding-dresses");
                break;
            case 7:// 伴娘
                clickListener =
                        v -> ActivityUtil.toProductListActivity(mActivity,
                                "coming-soon-bridesmaid-dresses");
                break;
            default:
                clickListener = null;
                break;
        }
        mStatusLayout.setViewComingSoonStyleClickListener(clickListener);
        // Continue shopping always returns to the home tab.
        mStatusLayout.setContinueShoppingClickListener(
                v -> ActivityUtil.toMainActivity(mActivity, "home"));
    }

    @Override
    public void setStatusLayout(StatusLayout.Status type, boolean isNeedRefresh) {
        mStatusLayout.setStatus(type);
    }

    private void removeDecoration() {
        // Both decorations are removed before one is added back, so a switch never leaves two
        // stacked.
        mRecyclerView.removeItemDecoration(mGridDecoration);
        mRecyclerView.removeItemDecoration(mLinearDecoration);
    }

    @Override
    public void switchLayout(int position, int moveTo) {
        // Repeating the current layout is skipped, so tapping does not re-attach the adapter or
        // lose position.
        if (mLayoutType != -1 && mLayoutType == position) {
            return;
        }
        mLayoutType = position;
        removeDecoration();
        switch (position) {
            case 1: // 宫格
                mTitleBar.setRightBtnRes(R.drawable.title_bar_view_large);
                mRecyclerView.setLayoutManager(mGridManager);
                mRecyclerView.addItemDecoration(mGridDecoration);
                mAdapter.setIsSingleRow(false);
                break;
            case 2: // 单列
                mTitleBar.setRightBtnRes(R.drawable.title_bar_view_small);
                mRecyclerView.setLayoutManager(mLinearManager);
                mRecyclerView.addItemDecoration(mLinearDecoration);
                mAdapter.setIsSingleRow(true);
                break;
            // An unknown layout number still stores the value, re-attaches the adapter and scrolls
            // below, with no decoration attached.
            default:
                L.v("switchLayout no type found");
                break;
        }
        // Re-attaching the adapter rebinds every item, so the new single-row flag takes effect.
        mRecyclerView.setAdapter(mAdapter);
        // A negative moveTo, as the toggle sends when it cannot read a position, leaves the scroll
        // where the reset put it.
        if (moveTo >= 0) {
            mRecyclerView.scrollToPosition(moveTo);
        }
    }

    @Override
    public void favoriteSuccess(boolean needChangeValue) {

    }

    private FilterView.OnFilterItemClickListener mFilterClickListener =
            (type, filterId) -> {
                // Type 0 does nothing; type 1 opens the filter screen with the tapped filter id
                // and the loaded category's filters and children, and does nothing when no
                // category data has loaded.
                switch (type) {
                    case 0:
                        break;
                    case 1: // 更新筛选条件
                        Category category = mPresenter.getCategoryData();
                        if (category != null) {
                            ActivityUtil.toFilterActivity(SearchActivity.this,
                                    filterId, category.getFilters(), category.getChildren());
                        }
                        break;
                }
            };
}
