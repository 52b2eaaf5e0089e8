/*
 * Shows a two-column product grid for the collection id passed as the "rec_id" extra, topped by a
 * banner header. onInit wires the adapter, creates both presenters and starts the load;
 * RecommendCatePresenter answers through onSuccess or onFailed, which either fills the title,
 * banner and list or switches StatusLayout to its error state, where a tap retries. Like taps go
 * through FavoritePresenter, which calls back into showFavoriteDialog or handleNoShowroom. Message
 * events either reload the collection or pass favorite changes to the presenter.
 */
package com.solreren.az.ui;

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
import com.solreren.az.bean.EventType;
import com.solreren.az.bean.LookingForListBean;
import com.solreren.az.bean.MessageEvent;
import com.solreren.az.bean.Product;
import com.solreren.az.bean.RecommendCateBean;
import com.solreren.az.bean.ShowroomBean;
import com.solreren.az.bean.Token;
import com.solreren.az.presenter.FavoritePresenter;
import com.solreren.az.presenter.RecommendCatePresenter;
import com.solreren.az.presenter.contract.FavoriteContract;
import com.solreren.az.presenter.contract.RecommendCateContract;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.L;
import com.solreren.az.widget.LookingForView;
import com.solreren.az.widget.StatusLayout;
import com.solreren.az.widget.dialog.CustomAlertDialog;
import com.solreren.az.widget.dialog.FavoriteDialog;
import com.solreren.az.widget.dialog.ToastDialog;

import java.util.List;

public class RecommendCateActivity extends BaseActivity implements RecommendCateContract.View, FavoriteContract.View {

    /**
     * Owns the product list used for click lookups; it is created at the end of onInit, so the
     * listeners set earlier only reach it when they fire.
     */
    private RecommendCatePresenter mPresenter;
    private FavoritePresenter mFavoritePresenter;
    /**
     * Kept in a field so tokenInvalid can close it before sending the user to sign in.
     */
    private FavoriteDialog mFavoriteDialog;
    private ProductListAdapter mAdapter;
    private StatusLayout mStatusLayout;
    private RecyclerView mRecyclerView;
    private LookingForView mTopBannerView;
    /**
     * Read once in onInit and reused for the first load, error retries and ReloadingProduct
     * reloads.
     */
    private String mCollectionId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_recommend_goods;
    }

    @Override
    public void initView() {
        mStatusLayout = $(R.id.status_recommend_goods);
        // Retry on the error view: it shows the loading state again and repeats the same
        // collection request.
        mStatusLayout.setOnErrorTappedListener(v -> {
            mStatusLayout.setStatus(StatusLayout.Status.Loading);
            mPresenter.getRecommendCate(mCollectionId);
        });
        mRecyclerView = $(R.id.rv_recommend_goods_list);
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        // This relies on initView having already assigned mRecyclerView, because the grid and
        // adapter are attached to it here.
        mCollectionId = getIntent().getStringExtra("rec_id");
        mAdapter = new ProductListAdapter(mActivity);
        mAdapter.setSortLayoutVisibility(false);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        // The header is added after the layout manager and decoration are set, so it sits above
        // the two-column product rows.
        mRecyclerView.addItemDecoration(mAdapter.getItemDecoration());
        initTopView();
        mAdapter.setOnLikeClickListener((view, product, colorsBean) -> {
            // Without a token the user is sent to sign in and no favorite request is made.
            if (!Token.hasToken()) {
                ActivityUtil.toSignActivity(mActivity, true);
            } else {
                // 获取有效的showroom数据
                mFavoritePresenter.getShowroom(product, colorsBean, view);
            }
        });
        mAdapter.setOnItemClickListener(position -> {
            // The click position is used directly as an index into the presenter's product list,
            // so the adapter and presenter lists must stay in the same order.
            Product product = mPresenter.getProducts().get(position);
            // A product with a selected colour opens that colour's product URL; otherwise the
            // goods URL is used.
            String url = product.getSelected_color() == null ? product.getGoods_url() : product.getSelected_color().getProduct_url();
            ActivityUtil.toProductsDetailWithUrl(mActivity, url);
        });
        mRecyclerView.setAdapter(mAdapter);
        mPresenter = new RecommendCatePresenter(this);
        mFavoritePresenter = new FavoritePresenter(this);
        mStatusLayout.setStatus(StatusLayout.Status.Loading);
        mPresenter.getRecommendCate(mCollectionId);
    }

    private void initTopView() {
        // The header layout is inflated with no parent; LookingForView inside it is kept so the
        // banner can be filled once data arrives.
        View topView = LayoutInflater.from(this).inflate(R.layout.layout_looking_for_list_top, null);
        mTopBannerView = topView.findViewById(R.id.looking_for_list_view);
        mAdapter.addViewToHeader(topView);
    }


    private void onGetRecommendGoodsSuccess(RecommendCateBean recommendCateBean) {
        // A missing response or an empty goods list is treated like a failed load: the error state
        // appears and its tap handler retries.
        if (recommendCateBean == null || CheckNull.isNull(recommendCateBean.getGoods_list())) {
            mStatusLayout.setStatus(StatusLayout.Status.Error);
            return;
        }
        mStatusLayout.setStatus(StatusLayout.Status.None);
        mTitleBar.setTitle(recommendCateBean.getPage_title());
        // The banner view takes a LookingForListBean, so banner image, title and subtitle are
        // copied into one, with the subtitle used as the slogan.
        LookingForListBean listBean = new LookingForListBean();
        listBean.setImg_url(recommendCateBean.getBanner());
        listBean.setTitle(recommendCateBean.getTitle());
        listBean.setSlogan(recommendCateBean.getSubtitle());
        mTopBannerView.setData(listBean);
        mAdapter.updateData(recommendCateBean.getGoods_list());
    }

    @Override
    public void onFailed(ApiType type, int errorCode, int subCode, String msg) {
        // Only collection-load failures change the screen; failures of other request types are
        // ignored here.
        switch (type) {
            case GetRecommendCate:
                mStatusLayout.setStatus(StatusLayout.Status.Error);
                break;
        }
    }

    @Override
    public void setLoadStatus(boolean loading) {
        if (loading) {
            showProgress();
        } else {
            dismissProgress();
        }
    }

    @Override
    public void favoriteSuccess(boolean show) {
    }

    @Override
    public void showFavoriteDialog(List<ShowroomBean> data, Product product, ColorsBean colorsBean) {
        // colorId stays null when no colour is selected, and the dialog gets only the goods id.
        String colorId = colorsBean == null ? null : colorsBean.getGoods_thumb_color_id();
        // When the dialog finishes, its result is handed back to FavoritePresenter with a null
        // second argument.
        mFavoriteDialog = new FavoriteDialog(mActivity, data, product.getGoods_id(), colorId, success ->
                mFavoritePresenter.handleFavoriteDone(success, null));
        mFavoriteDialog.show();
    }

    @Override
    public void handleNoShowroom() {
        new CustomAlertDialog(mActivity)
                .message(R.string.favorite_no_showroom)
                .positiveBtn(R.string.common_ok)
                .negativeBtn(R.string.common_cancel)
                .exchangeBtnColor(true)
                .clickListener(positive -> {
                    if (positive) {
                        // Confirming the alert opens the showroom web page built by
                        // CommonUtil.getWebUrl.
                        ActivityUtil.toWebActivity(mActivity, CommonUtil.getWebUrl("/showroom/last"), 1003, false, false);
                    }
                }).show();
    }

    @Override
    public void onSuccess(ApiType type, Object t) {
        switch (type) {
            case GetRecommendCate:
                onGetRecommendGoodsSuccess((RecommendCateBean) t);
                break;
        }
    }

    @Override
    protected void tokenInvalid() {
        dismissProgress();
        // The dialog is shown only when this activity's tag equals Config's current tag; otherwise
        // only the progress indicator is dismissed.
        if (TextUtils.equals(getTAG(), Config.getCurrentTag())) {
            new ToastDialog(mActivity, string(R.string.token_invalid), string(R.string.common_ok),
                    () -> {
                        // An open favorite dialog is closed first so it is not left above the
                        // sign-in flow.
                        if (mFavoriteDialog != null && mFavoriteDialog.isShowing()) {
                            mFavoriteDialog.dismiss();
                        }
                        ActivityUtil.toSignActivity(RecommendCateActivity.this, true);
                    }).show();
        }
    }

    @Override
    protected void onReceiveMessageEvent(MessageEvent event) {
        // The base class handles the event before this screen reacts to the two types it cares
        // about.
        super.onReceiveMessageEvent(event);
        L.v("EventType:" + event.toString() + "===" + getTAG());
        switch (event.getEventType()) {
            case GoodsFavoriteStatusChange:
                // 收藏状态变化，处理商品收藏状态
                mPresenter.handleGoodsFavoriteStatusChange(event.getData());
                break;
            case ReloadingProduct:
                mPresenter.getRecommendCate(mCollectionId);
                break;
        }
    }

    @Override
    public void notifyMessageEvent(EventType eventType, String page) {
        notifyEvent(eventType, page, getTAG());
    }

    @Override
    public void onPresenterRequestFailed(int errorCode, String msg) {
        onRequestFailed(errorCode, msg);
    }
}
