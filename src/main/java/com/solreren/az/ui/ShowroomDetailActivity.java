/*
 * Shows a user's favorite goods from one showroom as swipeable pages, with a title bar whose order
 * button opens the current product in a web page. onInit reads the showroom id, the starting id
 * and the id list from the intent, then asks the presenter to load them. The presenter answers
 * with createViews, and later with onSuccess or onFailed for each request. Page selection, colour
 * choice, like and remove events come from the pager listener and go to the presenter, often
 * behind a progress dialog. Successful changes post a favorite-list refresh event; deleting a
 * favorite, or most error toasts, close the screen.
 */
package com.solreren.az.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solreren.az.R;
import com.solreren.az.adapter.holder.ShowroomDetailViewHolder;
import com.solreren.az.api.ApiType;
import com.solreren.az.base.BaseActivity;
import com.solreren.az.bean.DataAnalyticsParameter;
import com.solreren.az.bean.EventType;
import com.solreren.az.bean.ShowroomFavoriteGoodsBean;
import com.solreren.az.bean.UriBean;
import com.solreren.az.presenter.ShowroomDetailPresenter;
import com.solreren.az.presenter.contract.ShowroomDetailContract;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.CountryCache;
import com.solreren.az.utils.DataAnalyticsUtil;
import com.solreren.az.utils.KVUtils;
import com.solreren.az.utils.ViewPagerEventListener;
import com.solreren.az.widget.ShowroomDetailViewPager;
import com.solreren.az.widget.StatusLayout;
import com.solreren.az.widget.dialog.CustomAlertDialog;
import com.solreren.az.widget.dialog.ToastDialog;
import com.solreren.az.widget.popupwindow.ColorFilterPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * The Favorite goods in the showroom.
 */

public class ShowroomDetailActivity extends BaseActivity implements ShowroomDetailContract.View {
    private ShowroomDetailViewPager mViewPager;
    private ShowroomDetailPresenter mPresenter;
    private StatusLayout mStatusLayout;

    private ColorFilterPopupWindow mColorFilterPopupWindow;

    /**
     * Showroom id from the intent, handed to the presenter.
     */
    private String mShowroomId;
    @Override
    public int getLayoutId() {
        return R.layout.activity_showroom_detail;
    }

    @Override
    public void initView() {
        mViewPager = $(R.id.showroom_detail_view_pager);
        mStatusLayout = $(R.id.status_layout);
        // Tapping the error state shows loading and asks the presenter to reload.
        mStatusLayout.setOnErrorTappedListener(view -> {
            mStatusLayout.setStatus(StatusLayout.Status.Loading);
            mPresenter.reload();
        });

        mColorFilterPopupWindow = new ColorFilterPopupWindow(mActivity);
        mColorFilterPopupWindow.setOnDoneClickListener(colorId -> {
            ShowroomFavoriteGoodsBean currentData = this.mViewPager.getCurrentHolder().data;
            // A favorite-colour request is sent only when the picked colour differs from the one
            // already selected, so picking the same colour does nothing.
            if(!TextUtils.equals(colorId, currentData.getSelected_color().getColor_id())){
                showProgress();
                String favoriteId = this.mViewPager.getCurrentHolder().data.getFavorite_id();
                mPresenter.favoriteColor(favoriteId, colorId);
            }
        });
        // Undoes what onColorClicked set up: the arrow turns back and the window dimming is
        // removed.
        mColorFilterPopupWindow.setOnDismissListener(()->{
            CommonUtil.arrowAnimation(mViewPager.getCurrentHolder().arrow, false);
            backgroundAlpha(1.0F);
        });

        mTitleBar.getTitleView().setMaxWidth(CommonUtil.getDimen(R.dimen.dp_188));
        mTitleBar.setLeftBtn(R.drawable.cart_edit_close, v -> {
            this.onBackPressed();
        });
        mTitleBar.setRightText1(R.string.showroom_detail_item_order);
        mTitleBar.setRightText1Click(v->{
            ShowroomDetailViewHolder currentHolder = mViewPager.getCurrentHolder();
            // The order button does nothing until the current page has data with a non-empty goods
            // URL.
            if (currentHolder != null && currentHolder.data != null
                    && !TextUtils.isEmpty(currentHolder.data.getGoods_url())) {
                DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "Showroom_order_click", ""));
                ActivityUtil.toWebActivity(this, currentHolder.data.getGoods_url());
            }
        });

        // The guide overlay is shown once: the flag is stored before the image is added, and
        // tapping the image removes it from the root layout.
        boolean showroomDetailGuide = KVUtils.getBoolean("showroomDetailGuide_1.3.3");
        if(!showroomDetailGuide){
            KVUtils.putBoolean("showroomDetailGuide_1.3.3", true);
            RelativeLayout root = $(R.id.showroom_detail_root);
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            imageView.setImageResource(R.drawable.showroom_detail_guide);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(v->root.removeView(v));
            root.addView(imageView);
        }
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        Intent intent = this.getIntent();
        this.mShowroomId = intent.getStringExtra("showroom_id");
        String currentId = intent.getStringExtra("id");
        // Unchecked cast of the "data" extra, an ArrayList of ids, which is passed to the
        // presenter as the initial page list.
        List<String> initList = (ArrayList<String>) intent.getSerializableExtra("data");
        mPresenter = new ShowroomDetailPresenter(this, mShowroomId);
        mViewPager.setListener(listener);
        mStatusLayout.setStatus(StatusLayout.Status.ShowroomDetailLoading);
        mPresenter.initLoad(currentId, initList);
    }


    /**
     * Callbacks from the pager for page changes and for the buttons on each page.
     */
    private ViewPagerEventListener listener = new ViewPagerEventListener() {
        @Override
        public void onViewSelected(boolean loadData, Object dataBean) {
            ShowroomFavoriteGoodsBean data = ((ShowroomFavoriteGoodsBean) dataBean);
            DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "Showroom_product_swipe", ""));
            // The presenter is told which favorite is on screen before any load. The loadData flag
            // decides whether that page's details are fetched now.
            mPresenter.updateCurrentFavoriteId(data.getFavorite_id());
            if(loadData){
                mPresenter.loadShowroomDetail(data.getFavorite_id());
            }

            String goodsName = data.getGoods_name();
            // A null or empty goods name is shown as an empty title.
            mTitleBar.setTitle(TextUtils.isEmpty(goodsName)?"":goodsName);
            updateRightBtn(data);
        }

        @Override
        public void onItemClicked(String goodsId) {
            DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "Showroom_productPicture_click", ""));
            ActivityUtil.toWebActivity(ShowroomDetailActivity.this, goodsId);
        }

        @Override
        public void onColorClicked(UriBean uri) {
        }

        // Fills the colour popup from the current page, opens it at the bottom of the window,
        // turns the arrow and dims the window to 0.4.
        @Override
        public void onColorClicked() {
            ShowroomDetailViewHolder currentHolder = mViewPager.getCurrentHolder();
            ShowroomFavoriteGoodsBean data = currentHolder.data;
            mColorFilterPopupWindow.setData(data.getColors(), data.getSelected_color());
            mColorFilterPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            CommonUtil.arrowAnimation(mViewPager.getCurrentHolder().arrow, true);
            backgroundAlpha(0.4F);
        }

        @Override
        public void onOrderSwatchClicked(String url) {
            DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "Showroom_orderSwatch_click", ""));
            ActivityUtil.toWebActivity(ShowroomDetailActivity.this, url);
        }

        @Override
        public void onRemoveClicked(String favoriteId) {
            showDeleteConfirmDialog(favoriteId);
        }

        @Override
        public void onLikeClicked(String favoriteId, int like) {
            showProgress();
            // The like value is sent to the presenter as a string, e.g. 1 becomes "1".
            mPresenter.updateLikeStatus(favoriteId, like+"");
        }
    };

    /**
     * Sets the whole window's alpha. 0.4 dims it while the colour popup is open, and 1.0 restores
     * it.
     */
    private void backgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Closes with a fade-in and a top-to-bottom slide. This also runs when the screen closes
        // after a delete or an error toast.
        this.overridePendingTransition(R.anim.fade_in, R.anim.anim_from_top_to_bottom);
    }

    /**
     * Pops up a dialog asking whether to remove the favorite goods
     */
    private void showDeleteConfirmDialog(String favoriteId) {
        // The remove click is logged before the dialog shows; the yes click is logged separately.
        // A "no" answer does nothing.
        DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "Showroom_removeProduct_click", ""));
        new CustomAlertDialog(this)
                .message(R.string.showroom_detail_item_remove_info)
                .positiveBtn(R.string.common_yes)
                .negativeBtn(R.string.common_no)
                .exchangeBtnColor(true)
                .clickListener(isPositiveBtnClicked -> {
                    if (isPositiveBtnClicked) {
                        DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "Showroom_removeProduct_yes_click", ""));
                        showProgress();
                        mPresenter.deleteFavoritedGoods(favoriteId);
                    }
                }).show();
    }

    /**
     * Called by the presenter once the page ids are known; the current id picks the starting page.
     */
    @Override
    public void createViews(List<String> data, String currentId){
        mViewPager.initViews(data, currentId, true);
    }

    @Override
    public void onSuccess(ApiType apiType, Object result) {
        switch (apiType){
            case GetShowroomFavoriteGoodsInfo:
                // Detail data replaces the loading state, the title and the current page's
                // content, and the order button is re-evaluated.
                onShowroomInfoSuccess((ShowroomFavoriteGoodsBean) result);
                dismissProgress();
                break;

            case DeleteShowroomFavoriteGoods:
                dismissProgress();
                // After a delete, favorite lists elsewhere are told to refresh, and the screen
                // closes because the page no longer exists.
                notifyEvent(EventType.showroomFavoriteListRefresh, null, getTAG());
                this.onBackPressed();
                break;

            case UpdateShowroomFavoriteGoods:
            case UpdateShowroomFavoriteGoodsLikeStatus:
                // Colour and like changes only notify the favorite list; the screen stays open.
                notifyEvent(EventType.showroomFavoriteListRefresh, null, getTAG());
                break;

            default:
                break;
        }
    }

    private void onShowroomInfoSuccess(ShowroomFavoriteGoodsBean bean){
        mStatusLayout.setStatus(StatusLayout.Status.None);
        mTitleBar.setTitle(bean.getGoods_name());
        mViewPager.updateCurrentData(bean);
        updateRightBtn(bean);
    }

    /**
     * The product detail can not be opened if the goods ship to another country,
     * or the max quantity is zero or unreadable.
     * @param bean ShowroomFavoriteGoodsBean
     */
    private boolean enableClickToProductDetail(ShowroomFavoriteGoodsBean bean){
        // A non-empty ship-to value settles the result by itself: the button is enabled only if it
        // equals the cached country code, e.g. "US" against "US".
        String shipTo = bean.getShip_to();
        if(!TextUtils.isEmpty(shipTo)){
            return TextUtils.equals(CountryCache.getCountryCode(), shipTo);
        }
        // Without a ship-to value, the selected colour's max quantity is checked first. "0"
        // disables the button, "5" enables it, and a non-numeric value such as "n/a" disables it.
        if(bean.getSelected_color()!= null && !TextUtils.isEmpty(bean.getSelected_color().getMax_quantity())){
            int available;
            try {
                available = Integer.parseInt(bean.getSelected_color().getMax_quantity());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return false;
            }
            return available != 0;
        }
        // If no colour quantity exists, the goods' own max quantity is checked the same way. When
        // neither is set, the button stays enabled.
        if(!TextUtils.isEmpty(bean.getMax_quantity())){
            int available;
            try { available = Integer.parseInt(bean.getMax_quantity());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return false;
            }
            return available != 0;
        }
        return true;
    }

    private void updateRightBtn(ShowroomFavoriteGoodsBean bean){
        this.mTitleBar.getRightText1().setEnabled(enableClickToProductDetail(bean));
    }

    @Override
    public void onFailed(ApiType apiType, int resultCode, int code, String msg) {
        // The progress dialog is closed for every failure before the type-specific handling.
        dismissProgress();
        switch (apiType){
            case DeleteShowroomFavoriteGoods:
            case UpdateShowroomFavoriteGoods:
            case UpdateShowroomFavoriteGoodsLikeStatus:
                // A 400 result carries a business error code and message, handled by
                // onNormalErrorResult. Any other result goes to the shared handleErrorMsg.
                if (resultCode == 400) {
                    onNormalErrorResult(code, msg);
                } else {
                    handleErrorMsg(resultCode, msg);
                }
                break;
            case GetShowroomFavorite:
            case GetShowroomFavoriteGoodsInfo:
                // For load requests, a non-400 failure shows the error state, which the user can
                // tap to reload.
                if (resultCode == 400) {
                    onNormalErrorResult(code, msg);
                } else {
                    mStatusLayout.setStatus(StatusLayout.Status.Error);
                }
                break;
        }
    }

    private void onNormalErrorResult(int code, String msg) {
        // Some error codes post a refresh event first: 61204 and 63201 refresh the showroom list,
        // and 62202 refreshes the favorite list.
        if(code == 61204 ||
                code == 63201){
            notifyEvent(EventType.showroomListRefresh, null, getTAG());
        }else if(code == 62202){
            notifyEvent(EventType.showroomFavoriteListRefresh, null, getTAG());
        }

        // The toast text is the "msg" field parsed from the JSON error body.
        String errorMsg = CommonUtil.getStringValueFromJson("msg", msg);
        new ToastDialog(this, errorMsg, CommonUtil.getString(R.string.common_ok), ()->{
            // Confirming the toast closes the screen for every code except 62201.
            if(code != 62201) this.onBackPressed();
        }).show();
    }
}
