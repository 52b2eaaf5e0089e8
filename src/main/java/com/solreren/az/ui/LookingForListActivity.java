/*
 * Shows the products of one collection, chosen by the id in the "data" extra, as a two-column grid
 * under a header that describes the collection. A signed-in user can also add products to
 * showrooms. LookingForListPresenter loads the header data and product pages and reports through
 * the contract callbacks. FavoritePresenter handles liking: it fetches showrooms first, then
 * either opens FavoriteDialog or, through handleNoShowroom, offers the showroom web page. Both
 * presenters are created at the end of onInit, after every listener that calls them is registered,
 * and initView must have run first. Event-bus messages about favourite changes or reloads are
 * forwarded to the list presenter.
 */
package com.solreren.az.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.adapter.ProductListAdapter;
import com.solreren.az.api.ApiType;
import com.solreren.az.base.BaseActivity;
import com.solreren.az.base.Config;
import com.solreren.az.bean.ColorsBean;
import com.solreren.az.bean.DataAnalyticsParameter;
import com.solreren.az.bean.EventType;
import com.solreren.az.bean.LookingForListBean;
import com.solreren.az.bean.MessageEvent;
import com.solreren.az.bean.Product;
import com.solreren.az.bean.ShowroomBean;
import com.solreren.az.bean.Token;
import com.solreren.az.presenter.FavoritePresenter;
import com.solreren.az.presenter.LookingForListPresenter;
import com.solreren.az.presenter.contract.FavoriteContract;
import com.solreren.az.presenter.contract.LookingForListContract;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.DataAnalyticsUtil;
import com.solreren.az.utils.L;
import com.solreren.az.widget.LookingForView;
import com.solreren.az.widget.StatusLayout;
import com.solreren.az.widget.dialog.CustomAlertDialog;
import com.solreren.az.widget.dialog.FavoriteDialog;
import com.solreren.az.widget.dialog.ToastDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.List;

public class LookingForListActivity extends BaseActivity implements LookingForListContract.View, FavoriteContract.View {

    private ProductListAdapter mAdapter;
    private StatusLayout mStatusLayout;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private LookingForListPresenter mPresenter;
    private LookingForView mLookingForView;
    /**
     * Collection id from the launching intent. It is null if the extra is missing and is passed
     * unchanged to the list presenter.
     */
    private String mCollectionId;
    private FavoritePresenter mFavoritePresenter;
    /**
     * Kept so tokenInvalid can close an open dialog before sending the user to sign in.
     */
    private FavoriteDialog mFavoriteDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_looking_for_list;
    }

    @Override
    public void initView() {
        mSmartRefreshLayout = (SmartRefreshLayout) $(R.id.looking_for_list_refresh_layout);
        mStatusLayout = (StatusLayout) $(R.id.looking_for_list_status_layout);
        // Retries only the product load. mPresenter is read at tap time, after onInit has created
        // it.
        mStatusLayout.setOnErrorTappedListener(view -> {
            mStatusLayout.setStatus(StatusLayout.Status.Loading);
            mPresenter.getLookingForProducts();
        });
        mRecyclerView = (RecyclerView) $(R.id.looking_for_list_list);
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        initTitle();

        Intent intent = getIntent();
        mCollectionId = intent.getStringExtra("data");
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> mPresenter.refresh(LookingForListActivity.this));
        mSmartRefreshLayout.setOnLoadMoreListener(refreshLayout -> mPresenter.loadMore(LookingForListActivity.this));
        mAdapter = new ProductListAdapter(mActivity);
        mAdapter.showTopNotice(getClass());
        mAdapter.setSortLayoutVisibility(false);
        // Two-column grid, spaced by the adapter's own item decoration.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        mRecyclerView.addItemDecoration(mAdapter.getItemDecoration());
        initTopView();

        // Liking needs a token. Without one the user goes to sign-in. With one, the presenter
        // fetches showrooms first and answers through showFavoriteDialog or handleNoShowroom.
        mAdapter.setOnLikeClickListener((likedView, product, color) -> {
            if (!Token.hasToken()) {
                ActivityUtil.toSignActivity(mActivity, true);
            } else {
                mFavoritePresenter.getShowroom(product, color, likedView);
            }
        });
        mAdapter.setOnItemClickListener(position -> {
            // The position indexes the presenter's product list, so that list must stay aligned
            // with the adapter's items.
            Product product = mPresenter.getProducts().get(position);
            String url;
            // A chosen colour has its own product URL; without one, the general goods URL is
            // opened.
            if(product.getSelected_color()==null){
                url= product.getGoods_url();
            }else{
                url= product.getSelected_color().getProduct_url();
            }
            ActivityUtil.toWebActivity(mActivity, url);
        });
        mRecyclerView.setAdapter(mAdapter);

        mPresenter = new LookingForListPresenter(this, mCollectionId);
        mFavoritePresenter = new FavoritePresenter(this);
        mStatusLayout.setStatus(StatusLayout.Status.Loading);
        mPresenter.getLookingForProducts();
    }

    private void initTopView() {
        // Inflated without a parent and given to the adapter as a header, so it scrolls with the
        // grid. initLookingForView fills it later.
        View topView = LayoutInflater.from(this).inflate(R.layout.layout_looking_for_list_top, null);
        mLookingForView = topView.findViewById(R.id.looking_for_list_view);
        mAdapter.addViewToHeader(topView);
    }

    private void initTitle() {
        mTitleBar.setCartClickListener(view -> {
            DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "list_nav_cart_click", null));
            ActivityUtil.toCartActivity(LookingForListActivity.this);
        });
    }

    private void onGetLookingForProductsSuccess(List<Product> data) {
        // Null or empty data leaves the status layout and the adapter untouched.
        if (data != null && data.size() > 0) {
            mStatusLayout.setStatus(StatusLayout.Status.None);
            mAdapter.updateData(data);
        }
    }

    private void onFavoriteGoodsFailed(String errorMsg) {
        new ToastDialog(mActivity, errorMsg, string(R.string.common_ok), null).show();
    }

    private void onDeleteFavoritedGoodsFailed(String errorMsg) {
        // After a failed removal, confirming the dialog still reports the favourite flow as done
        // with false. A failed add only shows the message.
        new ToastDialog(mActivity, errorMsg, string(R.string.common_ok), () -> mFavoritePresenter.handleFavoriteDone(false,null)).show();
    }

    @Override
    public void onSuccess(ApiType apiType, Object data) {
        switch (apiType) {
            case GetLookingForProducts:
                onGetLookingForProductsSuccess((List<Product>) data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailed(ApiType apiType, int statusCode, int errorCode, String errorMsg) {
        // Every failure first dismisses any progress dialog that setLoadStatus may have opened.
        dismissProgress();
        switch (apiType) {
            case GetShowroom:
                handleErrorMsg(errorCode, errorMsg);
                break;
            case FavoriteGoods:
                onFavoriteGoodsFailed(errorMsg);
                break;
            case DeleteFavoritedGoods:
                onDeleteFavoritedGoodsFailed(errorMsg);
                break;
            // Other types, GetLookingForProducts included, are only logged here.
            default:
                L.v("ApiType:" + apiType.toString());
                break;
        }
    }

    @Override
    public void noMoreData(boolean noMore) {
        // Unlike LookingForActivity, the flag is used here. The adapter shows its no-more state
        // and load-more is switched off, and it is switched back on when the flag is false.
        mAdapter.setNoMoreData(noMore);
        mSmartRefreshLayout.setEnableLoadMore(!noMore);
    }

    @Override
    public void loadFinished(boolean isRefresh) {
        if (isRefresh) {
            if (mSmartRefreshLayout.getState() == RefreshState.Refreshing) {
                mSmartRefreshLayout.finishRefresh();
            }
        } else {
            if (mSmartRefreshLayout.getState() == RefreshState.Loading) {
                mSmartRefreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void refreshLoadEnable(boolean enable) {
        mSmartRefreshLayout.setEnableRefresh(enable);
        mSmartRefreshLayout.setEnableLoadMore(enable);
    }

    @Override
    public void toast(int errorCode, String errorMsg) {
        handleErrorMsg(errorCode, errorMsg);
    }

    @Override
    public void setStatusLayout(StatusLayout.Status status) {
        mStatusLayout.setStatus(status);
    }

    @Override
    public void initLookingForView(LookingForListBean data) {
        // Missing header data turns the whole screen into the error view, whose tap reloads the
        // products.
        if (data != null) {
            mLookingForView.setData(data);
        } else {
            mStatusLayout.setStatus(StatusLayout.Status.Error);
        }
    }

    @Override
    public void setLoadStatus(boolean isShow) {
        if (isShow) {
            showProgress();
        } else {
            dismissProgress();
        }
    }

    @Override
    public void showFavoriteDialog(List<ShowroomBean> showrooms, Product product, ColorsBean color) {
        // Without a colour, the dialog gets a null colour id. Its result goes back to the
        // presenter with a null second argument.
        String color_id = color == null ? null : color.getGoods_thumb_color_id();
        mFavoriteDialog = new FavoriteDialog(mActivity, showrooms, product.getGoods_id(), color_id, isFavorite -> mFavoritePresenter.handleFavoriteDone(isFavorite,null));
        mFavoriteDialog.show();
    }

    @Override
    public void handleNoShowroom() {
        new CustomAlertDialog(mActivity)
                .message(R.string.favorite_no_showroom)
                .positiveBtn(R.string.common_ok)
                .negativeBtn(R.string.common_cancel)
                .exchangeBtnColor(true)
                .clickListener(confirm -> {
                    // Only the positive button opens the web page at /showroom/last, with request
                    // code 1003.
                    if (confirm) {
                        String url = CommonUtil.getWebUrl("/showroom/last");
                        ActivityUtil.toWebActivity(mActivity, url, 1003, false, false);
                    }
                }).show();
    }

    @Override
    public void notifyMessageEvent(EventType type, String msg) {
        notifyEvent(type,msg,getTAG());
    }

    @Override
    public void onPresenterRequestFailed(int errorCode, String errorMsg) {
        onRequestFailed(errorCode,errorMsg);
    }

    @Override
    public void favoriteSuccess(boolean isFavoritedAllColor) {

    }

    @Override
    protected void tokenInvalid() {
        dismissProgress();
        // Only the activity whose tag matches the current tag shows the dialog, so stacked
        // instances don't each show their own.
        if(TextUtils.equals(getTAG(), Config.getCurrentTag())){
            new ToastDialog(mActivity, string(R.string.token_invalid), string(R.string.common_ok), () -> {
                // The favourite dialog is closed first so it isn't left open behind the sign-in
                // screen.
                if (mFavoriteDialog != null && mFavoriteDialog.isShowing()) {
                    mFavoriteDialog.dismiss();
                }
                ActivityUtil.toSignActivity(LookingForListActivity.this, true);
            }).show();
        }
    }

    @Override
    protected void onReceiveMessageEvent(MessageEvent event) {
        super.onReceiveMessageEvent(event);
        L.v("EventType:" + event.toString() + "===" + getTAG());
        switch (event.getEventType()) {
            // A favourite change made elsewhere is passed to the presenter to update this list;
            // ReloadingProduct reloads the products.
            case GoodsFavoriteStatusChange:
                mPresenter.handleGoodsFavoriteStatusChange(event.getData());
                break;
            case ReloadingProduct:
                mPresenter.reloadProducts();
                break;
        }
    }
}
