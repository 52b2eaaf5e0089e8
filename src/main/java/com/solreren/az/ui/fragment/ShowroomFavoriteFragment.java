/*
 * Shows one showroom's favorited goods with "load more" paging, a per-item color switcher in a
 * bottom popup, and a recommended-accessories list below them. The fragment is the view for
 * ShowroomFavoritePresenter: setBundle, onResume, the error-retry tap and a country change all
 * call initLoad with the stored showroom id, and results come back through onSuccess and onFailed,
 * which route by ApiType to private handlers. The row chosen for a color change is kept in
 * mColorLayoutPos and mColorLayoutArrows, which the popup callbacks and the update handler later
 * read. setBundle uses views from initView and the presenter from onInit, so both must have run
 * first.
 */
package com.solreren.az.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.adapter.ShowroomFavoriteAdapter;
import com.solreren.az.adapter.ShowroomRecommAdapter;
import com.solreren.az.api.ApiType;
import com.solreren.az.base.BaseFragment;
import com.solreren.az.base.Config;
import com.solreren.az.bean.ColorsBean;
import com.solreren.az.bean.DataAnalyticsParameter;
import com.solreren.az.bean.EventType;
import com.solreren.az.bean.MessageEvent;
import com.solreren.az.bean.Product;
import com.solreren.az.bean.ShowroomFavoriteBean;
import com.solreren.az.bean.ShowroomRecommBean;
import com.solreren.az.presenter.OrderTrackingPresenter;
import com.solreren.az.presenter.ShowroomFavoritePresenter;
import com.solreren.az.presenter.contract.ShowroomFavoriteContract;
import com.solreren.az.ui.ShowroomDetailActivity;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.DataAnalyticsUtil;
import com.solreren.az.widget.StatusLayout;
import com.solreren.az.widget.dialog.ToastDialog;
import com.solreren.az.widget.popupwindow.ColorFilterPopupWindow;

import java.util.Iterator;
import java.util.List;

/**
 * My Showroom
 */

public class ShowroomFavoriteFragment extends BaseFragment implements ShowroomFavoriteContract.View {

    private NestedScrollView mScrollView;
    private StatusLayout mStatusLayout;
    private NestedScrollView mStatusScrollView;
    private ShowroomFavoriteAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private ShowroomFavoritePresenter mPresenter;
    private OrderTrackingPresenter mOrderTrackingPresenter;
    /**
     * Read from the "data" argument; every presenter call for this screen passes it.
     */
    private String mShowroomId;
    private RelativeLayout mLoadMoreLayout;
    private LinearLayout mLoadMoreTextLayout;
    private ImageView mLoadingImage;
    private Animation mLoadingAnimation;
    private View mLoadMoreGap;
    private TextView mRecommTitle;
    private RecyclerView mRecommRecyclerView;
    private ShowroomRecommAdapter mRecommAdapter;
    private ColorFilterPopupWindow mColorFilterPopupWindow;
    /**
     * Adapter position of the row whose color popup was opened last; both the popup's done
     * callback and onUpdateShowroomFavoriteGoodsSuccess act on this row.
     */
    private int mColorLayoutPos;
    private ImageView mColorLayoutArrows;
    /**
     * Compared with Config.getCurrentTag() so progress dialogs and error toasts appear only while
     * this showroom is the current one.
     */
    private String mShowroomTag;
    /**
     * Set by a showroomFavoriteListRefresh event and consumed in onResume, so the reload waits
     * until the fragment is visible again.
     */
    private boolean mNeedRefresh = false;

    /**
     * With a null bundle the fragment is returned without arguments.
     */
    public static ShowroomFavoriteFragment getFragment(Bundle bundle) {
        ShowroomFavoriteFragment fragment = new ShowroomFavoriteFragment();
        if (null != bundle) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_showroom_favorite;
    }

    @Override
    public void setBundle(Bundle bundle) {
        mShowroomTag = bundle.getString("tag");
        mShowroomId = bundle.getString("data");
        if (null != mStatusLayout) {
            setLoadingStatus(StatusLayout.Status.Loading, null);
        }
        // Scrolling by minus the current offset returns the list to the top before the new
        // showroom's data arrives.
        mScrollView.scrollBy(0, -mScrollView.getScrollY());
        // Broadcasts a count of 0 so listeners show zero until onGetShowroomFavoriteSuccess sends
        // the real total.
        notifyEvent(EventType.showroomFavoriteNum, String.valueOf(0), getTAG());
        mPresenter.initLoad(mShowroomId);
    }

    @Override
    public void initView() {
        mScrollView = (NestedScrollView) $(R.id.scroll_showroom_favorite);
        mStatusScrollView = (NestedScrollView) $(R.id.status_scroll_showroom_favorite);
        mRecyclerView = (RecyclerView) $(R.id.list_fragment_showroom_favorite);
        mLoadMoreLayout = (RelativeLayout) $(R.id.fl_load_more_fragment_showroom_favorite);
        mLoadMoreTextLayout = (LinearLayout) $(R.id.ll_load_more_fragment_showroom_favorite);
        mLoadMoreTextLayout.setOnClickListener(this);
        mLoadingImage = (ImageView) $(R.id.image_loading_fragment_showroom_favorite);
        mLoadMoreGap = $(R.id.view_gap_fragment_showroom_favorite);
        mRecommTitle = (TextView) $(R.id.tv_recomm_title_fragment_showroom_favorite);
        mRecommRecyclerView = (RecyclerView) $(R.id.list_recomm_fragment_showroom_favorite);
        mStatusLayout = (StatusLayout) $(R.id.status_fragment_showroom_favorite);
        // Retry after an error puts the overlay back into Loading and reloads the same showroom.
        mStatusLayout.setOnErrorTappedListener(view -> {
            setLoadingStatus(StatusLayout.Status.Loading, null);
            mPresenter.initLoad(mShowroomId);
        });
        // The empty-showroom action logs the click and opens the product list for the
        // "bridesmaid-dresses" category.
        mStatusLayout.setOnShowroomNoFavoriteListener(view -> {
            DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "Showroom_addItems_click", ""));
            ActivityUtil.toProductListActivity(mActivity, "bridesmaid-dresses");
        });
    }

    @Override
    public void onInit(Bundle savedInstanceState) {

        mColorFilterPopupWindow = new ColorFilterPopupWindow(mActivity);
        // An update is requested only when the picked color differs from the row's current one, so
        // choosing the same color closes the popup with no progress dialog and no request.
        mColorFilterPopupWindow.setOnDoneClickListener(selectColorId -> {
            if (!TextUtils.equals(selectColorId, mAdapter.getItemData(mColorLayoutPos).getSelected_color().getColor_id())) {
                showProgress();
                mPresenter.updateShowroomFavoriteGoods(mShowroomId,
                        mAdapter.getItemData(mColorLayoutPos).getFavorite_id(),
                        selectColorId);
            }
        });
        // Undoes what the color-layout click did when it opened the popup: the arrow animates back
        // and the window returns to full opacity.
        mColorFilterPopupWindow.setOnDismissListener(() -> {
            CommonUtil.arrowAnimation(mColorLayoutArrows, false);
            backgroundAlpha(1);
        });

        mAdapter = new ShowroomFavoriteAdapter();
        mAdapter.setOnItemClickListener(i -> {
            int viewType = mAdapter.getItemViewType(i);
            // 0: favorite goods item, 2: accessories banner, 1: add more
            if (0 == viewType) {
                DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "Showroom_productDetails_click", ""));
                Intent intent = new Intent(mActivity, ShowroomDetailActivity.class);
                intent.putExtra("showroom_id", mShowroomId);
                intent.putExtra("id", mAdapter.getItemData(i).getFavorite_id());
                // The detail screen receives the presenter's id list together with the tapped
                // favorite id and the showroom id.
                intent.putExtra("data", mPresenter.getIdList());
                startActivity(intent);
                mActivity.overridePendingTransition(R.anim.anim_from_bottom_to_top, R.anim.fade_out);
            } else if (2 == viewType) {
                DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "Showroom_AccessoriesBanner_Click", ""));
                // The banner scrolls to the recommendations title and collapses the app bar only
                // when recommendations are showing; otherwise the tap is only logged.
                if (mRecommRecyclerView.getVisibility() == View.VISIBLE) {
                    mScrollView.smoothScrollTo(0, mRecommTitle.getTop());
                    notifyEvent(EventType.ShowroomAppbarCollapse, null, null);
                }
            } else if (1 == viewType) {
                DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "Showroom_addMore_click", ""));
                ActivityUtil.toProductListActivity(mActivity, "bridesmaid-dresses");
            }
        });
        mAdapter.setOnColorLayoutClickListener((pos, view) -> {
            // Stored before the popup opens because the done callback and the update-success
            // handler have no other way to know which row is being edited.
            mColorLayoutPos = pos;
            mColorLayoutArrows = view;
            ShowroomFavoriteBean.GoodsListBean goodsListBean = mAdapter.getItemData(pos);
            mColorFilterPopupWindow.setData(goodsListBean.getColors(),
                    goodsListBean.getSelected_color());
            mColorFilterPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            CommonUtil.arrowAnimation(mColorLayoutArrows, true);
            backgroundAlpha(0.4f);
        });
        // The adapter supplies its own layout manager and item decoration, so the grid layout
        // stays defined inside the adapter.
        mRecyclerView.setLayoutManager(mAdapter.getLayoutManager());
        mRecyclerView.addItemDecoration(mAdapter.getItemDecoration());
        mRecyclerView.setAdapter(mAdapter);

        mRecommAdapter = new ShowroomRecommAdapter();
        mRecommAdapter.setOnItemClickListener(position -> {
            Product product = mRecommAdapter.getItemData(position);
            if (product != null) {
                mOrderTrackingPresenter.trackGoods("showroom_accessories_recommend", product.getGoods_id());
                DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "Showroom_RecommendProduct_Click", ""));
                ActivityUtil.toWebActivity(mActivity, product.getGoods_url());
            }
        });
        mRecommRecyclerView.setLayoutManager(mRecommAdapter.getLayoutManager());
        mRecommRecyclerView.addItemDecoration(mRecommAdapter.getItemDecoration());
        mRecommRecyclerView.setAdapter(mRecommAdapter);

        // Presenters are created last; the Loading overlay stays up until the first result or
        // error arrives.
        mPresenter = new ShowroomFavoritePresenter(this);
        mOrderTrackingPresenter = new OrderTrackingPresenter();
        setLoadingStatus(StatusLayout.Status.Loading, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so several refresh events received while the
        // fragment was hidden lead to one reload.
        if (mNeedRefresh && !TextUtils.isEmpty(mShowroomId)) {
            mNeedRefresh = false;
            // The reload always runs, but a progress dialog appears only if this showroom is the
            // current tag.
            if (TextUtils.equals(Config.getCurrentTag(), mShowroomTag)) {
                showProgress();
            }
            mPresenter.initLoad(mShowroomId);
        }
    }

    private void onGetShowroomFavoriteSuccess(ShowroomFavoriteBean showroomFavoriteBean) {
        setLoadingStatus(StatusLayout.Status.None, null);
        finishLoadmore();
        // A null goods list skips the no-more branch, so load more stays enabled; an empty list
        // gives 0 % 20 == 0 and also keeps load more on.
        mAdapter.updateData(showroomFavoriteBean.getGoods_list());
        // a page holds 20 items; a partial page means there is nothing more to load
        if (null != showroomFavoriteBean.getGoods_list() &&
                showroomFavoriteBean.getGoods_list().size() % 20 != 0) {
            mAdapter.noMoreData();
            setEnableLoadMore(false);
        } else {
            setEnableLoadMore(true);
        }
        // The total from the response is broadcast, not the size of the loaded list, so the count
        // can be higher than the number of rows shown.
        notifyEvent(EventType.showroomFavoriteNum, String.valueOf(showroomFavoriteBean.getTotal()), getTAG());
    }

    private void onGetShowroomRecommSuccess(ShowroomRecommBean showroomRecommBean) {
        // The title and list are hidden together when the bean is null or CheckNull reports its
        // list as null.
        if (null != showroomRecommBean && !CheckNull.isNull(showroomRecommBean.getList())) {
            setRecommVisibility(true);
            mRecommAdapter.updateData(showroomRecommBean.getList());
        } else {
            setRecommVisibility(false);
        }
    }

    private void setRecommVisibility(boolean b) {
        mRecommTitle.setVisibility(b ? View.VISIBLE : View.GONE);
        mRecommRecyclerView.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    private void onUpdateShowroomFavoriteGoodsSuccess(String selectColorId) {
        // Looks up the edited row by the stored position and searches its colors for the one the
        // server accepted; if none matches, the row is left unchanged.
        ShowroomFavoriteBean.GoodsListBean goodsListBean = mAdapter.getItemData(mColorLayoutPos);
        List<ColorsBean> colors = goodsListBean.getColors();
        if ((null != colors) && (colors.size() > 0)) {
            for (ColorsBean colorsBean : colors) {
                if (TextUtils.equals(selectColorId, colorsBean.getColor_id())) {
                    goodsListBean.setGoods_img(colorsBean.getProduct_img());
                    goodsListBean.setSelected_color(colorsBean);
                    // Like status and like count are reset to zero for the newly chosen color.
                    goodsListBean.setLiked_status(0);
                    goodsListBean.setLike_num(0);
                    String goodsPrice = colorsBean.getGoods_price();
                    // Prices are replaced only when the color carries a non-empty value; otherwise
                    // the previous price stays.
                    if (!TextUtils.isEmpty(goodsPrice)) {
                        goodsListBean.setGoods_price(goodsPrice);
                    }
                    String noDealPrice = colorsBean.getNo_deal_price();
                    if (!TextUtils.isEmpty(noDealPrice)) {
                        goodsListBean.setNo_deal_price(noDealPrice);
                    }
                    // Only this row is refreshed, and the loop stops at the first matching color
                    // id.
                    mAdapter.updateDataPos(mColorLayoutPos);
                    break;
                }
            }
        }
    }

    @Override
    public void onSuccess(ApiType apiType, Object o) {
        // The progress dialog is closed for every result before dispatching, since setBundle,
        // onResume and the color update can each have opened it; each cast depends on the ApiType
        // that produced the result.
        dismissProgress();
        switch (apiType) {
            case GetShowroomFavorite:
                onGetShowroomFavoriteSuccess((ShowroomFavoriteBean) o);
                break;
            case GetShowroomRecomm:
                onGetShowroomRecommSuccess((ShowroomRecommBean) o);
                break;
            case UpdateShowroomFavoriteGoods:
                onUpdateShowroomFavoriteGoodsSuccess((String) o);
                break;
        }
    }

    @Override
    public void onFailed(ApiType apiType, int statusCode, int error, String errorMsg) {
        dismissProgress();
        // An UpdateShowroomFavoriteGoods failure falls through with only the progress dialog
        // closed, so the row keeps its old color.
        switch (apiType) {
            case GetShowroomFavorite:
                finishLoadmore();
                // A failed favorites load resets the spinner and broadcasts a count of 0.
                notifyEvent(EventType.showroomFavoriteNum, String.valueOf(0), getTAG());
                break;
            case GetShowroomRecomm:
                setRecommVisibility(false);
                break;
        }
    }

    @Override
    protected void onRequestFailed(int errorCode, String errorMsg) {
        // Toasts are skipped when the activity is gone or finishing, or when this showroom is not
        // the current tag.
        if (null == mActivity || mActivity.isFinishing()) {
            return;
        }
        if (!TextUtils.equals(Config.getCurrentTag(), mShowroomTag)) {
            return;
        }
        if (CommonUtil.isNetworkAvailable(mActivity)) {
            // With a network available, error code -2 gives the timeout message, an empty message
            // gives the no-connection text, and anything else shows the server's message; with no
            // network the no-internet text is shown.
            if (errorCode == -2) {
                CommonUtil.toastS(mActivity, string(R.string.internet_error_time_out));
            } else if (TextUtils.isEmpty(errorMsg)) {
                CommonUtil.toastS(mActivity, string(R.string.internet_error_no_connection));
            } else {
                CommonUtil.toastS(mActivity, errorMsg);
            }
        } else {
            CommonUtil.toastS(mActivity, string(R.string.internet_error_no_internet));
        }
    }

    private void loadMore() {
        mLoadMoreTextLayout.setVisibility(View.GONE);
        mLoadingImage.setVisibility(View.VISIBLE);
        // The rotation animation is loaded once and reused; a linear interpolator keeps the spin
        // speed constant.
        if (null == mLoadingAnimation) {
            mLoadingAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.img_animation);
            LinearInterpolator lin = new LinearInterpolator();
            mLoadingAnimation.setInterpolator(lin);
        }
        mLoadingImage.startAnimation(mLoadingAnimation);
        // The spinner stays until finishLoadmore runs from a success, a failure or noMoreData.
        mPresenter.getShowroomFavorite(mShowroomId, true);
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            // The load-more text layout is the only view registered for clicks in initView.
            case R.id.ll_load_more_fragment_showroom_favorite:
                loadMore();
                break;
        }
    }

    @Override
    protected void onReceiveMessageEvent(MessageEvent event) {
        super.onReceiveMessageEvent(event);
        switch (event.getEventType()) {
            case showroomFavoriteListRefresh:
                // Only sets the flag; the reload itself happens in onResume.
                mNeedRefresh = true;
                break;
            case countryHasChange:
                // A country change reloads at once with the Loading overlay.
                setLoadingStatus(StatusLayout.Status.Loading, null);
                mPresenter.initLoad(mShowroomId);
                break;
            default:
                break;
        }
    }

    @Override
    public void handleGlobalCode(int errorCode, int globalCode, String errorMsg) {
        // This one global code shows its message in a dialog with an OK button; every other code
        // goes through the toast logic in onRequestFailed.
        if (62201 == globalCode) {
            new ToastDialog(mActivity, errorMsg, string(R.string.common_ok), null).show();
        } else {
            onRequestFailed(errorCode, errorMsg);
        }
    }

    @Override
    public void toast(int code, String msg) {
        // The message arrives as JSON, and only its "msg" field is passed on for display.
        onRequestFailed(code, CommonUtil.getStringValueFromJson("msg", msg));
    }

    @Override
    public void setLoadingStatus(StatusLayout.Status status, Boolean progress) {
        // A null progress leaves the progress dialog as it is, and a null status hides the
        // overlay's scroll container.
        if (null != progress) {
            if (progress) {
                showProgress();
            } else {
                dismissProgress();
            }
        }
        if (null != status) {
            mStatusLayout.setStatus(status);
            // The overlay container is visible for every status except None.
            mStatusScrollView.setVisibility(status == StatusLayout.Status.None ? View.GONE : View.VISIBLE);
        } else {
            mStatusScrollView.setVisibility(View.GONE);
        }
    }

    @Override
    public void noMoreData() {
        // Marks the adapter finished, stops the spinner and hides the load-more row.
        mAdapter.noMoreData();
        finishLoadmore();
        setEnableLoadMore(false);
    }

    private void setEnableLoadMore(boolean enable) {
        // The load-more row and the gap view are never visible together, so the gap takes the
        // place of the row once paging ends.
        mLoadMoreLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
        mLoadMoreGap.setVisibility(enable ? View.GONE : View.VISIBLE);
    }

    private void finishLoadmore() {
        mLoadMoreTextLayout.setVisibility(View.VISIBLE);
        mLoadingImage.setVisibility(View.GONE);
        // The animation is cleared only if it was ever created, meaning loadMore has run at least
        // once.
        if (null != mLoadingAnimation) {
            mLoadingImage.clearAnimation();
        }
    }

    private void backgroundAlpha(float b) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        // Dims the whole activity window: 0.4 while the color popup is open, 1 to restore it on
        // dismiss.
        lp.alpha = b;
        mActivity.getWindow().setAttributes(lp);
    }
}
