/*
 * Shows the signed-in user's shopping cart, keeps its price summary, title count and checkout
 * button in step with the server, and runs the checks that must pass before checkout. A load
 * starts in getCartData, which calls the presenter. The answer goes through handleShoppingCart
 * (which also saves the cart to the local DB), then handleBridalParty, then
 * couponCheckAfterCartRefresh, and ends in onGetDataResult and cartLoadingFinish, which redraw
 * prices, status and the list. Edit mode hides groups that cannot be edited, collects changes in
 * the adapter and posts them in one update; cancelling reloads the saved cart from the DB.
 * Checkout chains cart status, coupon and party checks, then either opens checkout or shows a
 * combined error dialog. mCart, mData, mCoupon, mCouponResult, mIsEditMode and mGoodsQuantity are
 * shared by all these paths.
 */
package com.solreren.az.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.recyclerview.library.decoration.LinearItemDecoration;
import com.solreren.az.R;
import com.solreren.az.adapter.ShoppingCartAdapter;
import com.solreren.az.api.ApiType;
import com.solreren.az.api.ApiView;
import com.solreren.az.base.BaseActivity;
import com.solreren.az.bean.BridalParty;
import com.solreren.az.bean.BridalPartySelectResult;
import com.solreren.az.bean.CartEditParameter;
import com.solreren.az.bean.CartStatus;
import com.solreren.az.bean.CouponResult;
import com.solreren.az.bean.DataAnalyticsParameter;
import com.solreren.az.bean.ErrorTipBean;
import com.solreren.az.bean.GoodsInCartBean;
import com.solreren.az.bean.MessageEvent;
import com.solreren.az.bean.ShoppingCart;
import com.solreren.az.bean.ShoppingCartGoodsBean;
import com.solreren.az.bean.Token;
import com.solreren.az.presenter.CartPresenter;
import com.solreren.az.presenter.contract.CartContract;
import com.solreren.az.presenter.contract.CheckoutContract;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.DataAnalyticsUtil;
import com.solreren.az.utils.KVUtils;
import com.solreren.az.utils.L;
import com.solreren.az.widget.BridalPartyView;
import com.solreren.az.widget.StatusLayout;
import com.solreren.az.widget.dialog.CouponInputDialog;
import com.solreren.az.widget.dialog.CustomAlertDialog;
import com.solreren.az.widget.dialog.ToastDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShoppingCartActivity extends BaseActivity implements CartContract.View, CheckoutContract.View {

    /**
     * Strip with the dye-lot note; setRecyclerViewItemDecoration shows or hides it together with
     * the matching list spacing.
     */
    private View mShippingNoteView;
    private View mBottomView;

    /**
     * Kept so stopBridalParty and onTokenInvalid can dismiss the party-expired dialog if it is
     * still open.
     */
    private ToastDialog mPartyExpiredDialog;
    BridalPartyView mBridalPartyView;
    CouponInputDialog mCouponDialog;
    /**
     * Coupon code in use. It is read from the "coupon" KV key in onInit and autoRefresh, and
     * couponInvalid clears it together with that key.
     */
    String mCoupon;

    /**
     * Last cart from the server or from the DB. updatePriceAndQuantity, getPriceFormatText and
     * checkout read it without a null check, so they must run only after a cart has been loaded.
     */
    private ShoppingCart mCart;
    private ShoppingCartAdapter mAdapter;
    /**
     * Groups bound to the list. Each load replaces it with the cart's list, and processCartData
     * moves groups that cannot be edited out of it into mNoneEditData.
     */
    private List<ShoppingCartGoodsBean> mData;

    private RecyclerView mRecyclerView;
    /**
     * mDecoration1 puts a 1dp gap between items and mDecoration2 a 60dp gap, used while the note
     * strip is shown. Both are created in processShippingNote.
     */
    private LinearItemDecoration mDecoration1, mDecoration2;
    private StatusLayout mStatusLayout;
    private SmartRefreshLayout mRefreshLayout;
    private NestedScrollView mScrollView;
    private TextView mErrorView, mShippingNoteText;
    private TextView mSubTotal, mCouponKey, mAddCoupon, mShippingFee, mDealShippingFee, mRushFee, mTotal;
    private Button mCheckoutBtn;

    /**
     * Total quantity of goods counted as in the cart. getQtyAndAvailable recomputes it, and the
     * adapter's +/- callbacks adjust it in edit mode so the title follows each tap.
     */
    private int mGoodsQuantity = 0;
    /**
     * mIsEditMode is true from the edit button until resetEditStatus. mIsDyeLotVisible remembers
     * whether the note strip should come back when edit mode ends.
     */
    private boolean mIsEditMode, mIsDyeLotVisible = false;
    private CartPresenter mPresenter;
    private CouponResult mCouponResult;
    /**
     * Reused buffer of edits for updateCart; applyEditResult clears it before each save.
     */
    private List<CartEditParameter> mCartParameters;
    /**
     * Single-item groups hidden while editing. applyEditResult adds them back so their items are
     * still sent in the update.
     */
    private List<ShoppingCartGoodsBean> mNoneEditData;

    @Override
    public int getLayoutId() {
        return R.layout.activity_shopping_cart;
    }

    @Override
    public void initView() {
        // $ looks a view up by id. setClickListener also returns the view, and its clicks arrive
        // in onViewClick under the same id.
        mShippingNoteView = $(R.id.cart_dye_lot_variations_rl);
        mBottomView = $(R.id.cart_ll_bottom);
        mShippingNoteText = setClickListener(R.id.cart_shipping_note_text);
        mStatusLayout = $(R.id.cart_status_layout);
        setClickListener(R.id.cart_shipping_note_close);
        mScrollView = $(R.id.cart_scroll_view);
        mErrorView = $(R.id.cart_error_view);
        mBridalPartyView = $(R.id.cart_bridal_party_view);
        // Party view callbacks: picking a party posts selectParty, whose answer comes back through
        // the SelectParty cases in onSuccess and onFailed. When the countdown ends, the expiry
        // dialog is shown only outside edit mode.
        mBridalPartyView.setOnBridalPartyListener(new BridalPartyView.OnBridalPartyListener() {
            @Override
            public void bridalPartySelect(String id) {
                showProgress();
                mPresenter.selectParty(id);
            }

            @Override
            public void countDownFinish(BridalParty selectedParty) {
                if (!mIsEditMode) {
                    showBridalPartyExpireDialog(getFormatPartyExpiredMessage(selectedParty));
                }
            }

            @Override
            public void dyeLotClick(View view) {
                // Passes request code 1003, so coming back with RESULT_OK reloads the cart in
                // onActivityResult.
                ActivityUtil.toWebActivity(mActivity, "https://support.shop.example/hc/en-us/articles/207544223-Color-Consistency-Dye-Lots", 1003, false, true);
            }
        });

        mRecyclerView = $(R.id.cart_recycler_view);
        mRefreshLayout = $(R.id.cart_refresh_layout);

        mSubTotal = $(R.id.cart_sub_total);
        mCouponKey = $(R.id.cart_add_coupon_text);
        mAddCoupon = setClickListener(R.id.cart_add_coupon);
        mShippingFee = $(R.id.cart_shipping_fee);
        mDealShippingFee = $(R.id.cart_deal_shipping_fee);
        mRushFee = $(R.id.cart_rush_fee);
        mTotal = $(R.id.cart_total);

        mCheckoutBtn = setClickListener(R.id.cart_checkout_btn);
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        // processShippingNote has to run before addItemDecoration(mDecoration1) below, because it
        // is what creates both decorations.
        initTitle();
        processShippingNote();
        // The empty-cart button sends signed-in users to the home tab and everyone else to
        // sign-in, logging a different event for each.
        mStatusLayout.setOnCartShoppingOrSignInBtnClickListener(view -> {
            if (Token.hasToken()) {
                DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "cart_empty_startshopping_click", null));
                ActivityUtil.toMainActivity(mActivity, "home");
            } else {
                DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "cart_empty_signin_click", null));
                ActivityUtil.toSignActivity(this, true);
            }
        });
        // Retry from the error state reloads with the full loading layout.
        mStatusLayout.setOnErrorTappedListener(view -> getCartData(1));
        // These lists are first created here, so nothing may use them before onInit.
        mCartParameters = new ArrayList<>();
        mData = new ArrayList<>();
        mNoneEditData = new ArrayList<>();
        mPresenter = new CartPresenter(this);

        mAdapter = new ShoppingCartAdapter(this);
        mAdapter.setOnItemEditListener(onItemEditListener);
        mAdapter.setOnGoodsClickListener(mOnGoodsClickListener);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(mDecoration1);
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setDisableContentWhenRefresh(true);
        // Pull-to-refresh disables the edit button until cartLoadingFinish enables it again,
        // clears the inline error and loads silently, because the refresh header already shows
        // progress.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            //data analytics
            DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "cart_refresh_trigger", null));
            mTitleBar.setRightTextEnable(false);
            resetError();
            getCartData(0);
        });
        // The stored coupon is read before the first load, so couponCheckAfterCartRefresh can
        // check it again against the new cart.
        mCoupon = KVUtils.getString("coupon");
        getCartData(1);
    }

    private void initTitle() {
        // Shows the quantity saved by the last updateUI right away, before the network answers.
        int cartQuantity = KVUtils.getInt("cartQuantity");
        updateTitle(cartQuantity);
        // The edit button clears the adapter's modified flag, which applyEditResult later reads.
        // It sets mIsEditMode before processCartData so the adapter is bound in edit form, swaps
        // the back button for cancel and the edit text for confirm, and hides the bottom bar,
        // party view and error text while refresh is off.
        mTitleBar.setRightTextClick(view -> {
            mAdapter.setModified(false);
            mIsEditMode = true;
            //data analytics
            DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "cart_nav_edit_click", null));
            mRefreshLayout.setEnableRefresh(false);
            mTitleBar.setLeftBtn(R.drawable.cart_edit_close, cancelView -> {
                DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "cart_nav_cancel_click", null));
                backToNormalMode();
            });
            mTitleBar.setRightBtn(R.drawable.cart_edit_confirm, confirmView -> {
                DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "cart_nav_save_click", null));
                applyEditResult();
            });
            mTitleBar.setRightTextVisibility(View.GONE);
            mTitleBar.setRightBtnVisibility(View.VISIBLE);
            processCartData();
            mBottomView.setVisibility(View.GONE);
            mBridalPartyView.setVisibility(View.GONE);
            mErrorView.setVisibility(View.GONE);
            setRecyclerViewItemDecoration(false);
        });
    }

    private void updateTitle(int quantity) {
        // The format takes the item count, so a quantity of 3 fills the title's placeholder with
        // 3.
        String title = string(R.string.cart_title_format);
        mTitleBar.setTitle(String.format(title, quantity));
    }

    private void applyEditResult() {
        mCartParameters.clear();
        // An unchanged cart just leaves edit mode. Otherwise one parameter is built for each item
        // marked as in the cart, across shown and hidden groups. For example, items with
        // quantities 2 and 1 give two parameters, and rush is sent as "enable" or "disable" only
        // for items that have a rush option.
        if (mAdapter.hasModified()) {
            // Copies mData so adding the hidden groups does not change the list bound to the
            // adapter.
            List<ShoppingCartGoodsBean> allData = new ArrayList<>(mData);
            if (CheckNull.notNull(mNoneEditData)) allData.addAll(mNoneEditData);
            for (ShoppingCartGoodsBean data : allData) {
                for (GoodsInCartBean goods : data.getGoods_list()) {
                    if (!goods.isGoodsInCart()) {
                        continue;
                    }
                    CartEditParameter param = new CartEditParameter();
                    param.setRec_id(goods.getRec_id());
                    param.setGoods_number(goods.getQty());
                    if (goods.getRush() != null) {
                        param.setRush(goods.getRush().isRushed() ? "enable" : "disable");
                    }
                    mCartParameters.add(param);
                }
            }
            // The answer arrives in onSuccess as UpdateCart and leads to getCartData(2), or in
            // onFailed, which goes to onUpdateCartFailed.
            showProgress();
            mPresenter.updateCart(mCartParameters);
        } else {
            backToNormalMode();
        }
    }

    private ShoppingCartAdapter.OnGoodsClickListener mOnGoodsClickListener = new ShoppingCartAdapter.OnGoodsClickListener() {
        @Override
        public void onGoodsClicked(GoodsInCartBean goods) {
            // Uses request code 1003, so returning with RESULT_OK reloads the cart.
            ActivityUtil.toWebActivity(ShoppingCartActivity.this, goods.getUrl(), 1003, false, true);
        }

        @Override
        public void onGoodsLongClicked(GoodsInCartBean goods) {
            showLongClickDialog(goods);
        }
    };

    /**
     * The quantity callbacks only move the running total for the title; it is saved to KV at the
     * next updateUI. For example, 3 items plus one tap gives a title of 4.
     */
    private ShoppingCartAdapter.OnItemEditListener onItemEditListener = new ShoppingCartAdapter.OnItemEditListener() {
        @Override
        public void onItemQuantityIncreased(int goodsNumber) {
            mGoodsQuantity = mGoodsQuantity + goodsNumber;
            updateTitle(mGoodsQuantity);
        }

        @Override
        public void onItemQuantityDecreased(int goodsNumber) {
            mGoodsQuantity = mGoodsQuantity - goodsNumber;
            updateTitle(mGoodsQuantity);
        }

        @Override
        public void onRushSelected(boolean isRushAdded, GoodsInCartBean goods) {
            showProgress();
            // A rush change is posted at once rather than batched with edits; success reloads
            // through the RushGoods case in onSuccess.
            mPresenter.rushGoods(goods.getRec_id(), isRushAdded ? "enable" : "disable");
        }

        @Override
        public void onCheckChanged(boolean checked, GoodsInCartBean goods, int position) {
            showProgress();
            // The check change uses its own callback. Success reloads silently and
            // cartLoadingFinish dismisses the progress. Failure redraws only that row so it shows
            // its bound state again.
            mPresenter.checkGoods(checked, goods, new ApiView() {
                @Override
                public void onSuccess(ApiType type, Object data) {
                    getCartData(0);
                }

                @Override
                public void onFailed(ApiType type, int code, int errorCode, String errorMessage) {
                    dismissProgress();
                    mAdapter.notifyItemChanged(position);
                    handleErrorMsg(code, errorMessage);
                }
            });
        }
    };

    private void backToNormalMode() {
        // Edits are dropped by reloading the cart saved at the last load. updatePriceAndQuantity
        // after that reads the restored mCart, and mAdapter gets mIsEditMode already set back to
        // false.
        restoreDataFromDb();
        resetEditStatus();
        updatePriceAndQuantity();
        cartLoadingFinish(true, 200);
        mAdapter.updateData(mCart, mIsEditMode);
    }

    private void restoreDataFromDb() {
        mCart = mPresenter.loadCartDataFromDB();
        // If the DB returns no cart, the current mCart and mData stay as they are.
        if (mCart != null) {
            mData = mCart.getGoods_in_cart();
            mAdapter.updateData(mCart, mIsEditMode);
        }
    }

    private void processShippingNote() {
        mDecoration1 = new LinearItemDecoration(LinearLayoutManager.VERTICAL, 0, 0, dimen(R.dimen.dp_1));
        mDecoration2 = new LinearItemDecoration(LinearLayoutManager.VERTICAL, 0, 0, dimen(R.dimen.dp_60));
        // A trailing space is added so the last character can be replaced by the triangle image.
        String shippingNote = new StringBuilder(string(R.string.cart_shipping_note)).append(" ").toString();
        Drawable drawable = CommonUtil.getDrawable(this, R.drawable.right_triangle);
        // The bounds are shifted 4dp to the right, which leaves a small gap between the text and
        // the triangle.
        drawable.setBounds(dimen(R.dimen.dp_4), 0, drawable.getMinimumWidth() + dimen(R.dimen.dp_4), drawable.getMinimumHeight());
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        SpannableString spannableString = new SpannableString(shippingNote);
        // The span covers only the last character, which is the appended space.
        spannableString.setSpan(imageSpan, spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // getBoldSpannable styles the part of the text given by cart_dye_lot_note_format.
        SpannableStringBuilder spannable = CommonUtil.getBoldSpannable(spannableString, string(R.string.cart_dye_lot_note_format));
        mShippingNoteText.setText(spannable);
    }

    private void processCartData() {
        // The iterator lets groups be removed while walking the list. A group is hidden only if it
        // has exactly one item whose edit_type is "none" or "check"; a two-item group stays
        // visible whatever its types.
        Iterator<ShoppingCartGoodsBean> it = mData.iterator();
        mNoneEditData.clear();
        while (it.hasNext()) {
            ShoppingCartGoodsBean data = it.next();
            List<GoodsInCartBean> goodsList = data.getGoods_list();
            if (goodsList.size() == 1 && isNoEditType(goodsList.get(0).getEdit_type())) {
                mNoneEditData.add(data);
                it.remove();
            }
        }
        mAdapter.updateData(mCart, mIsEditMode);
    }

    private boolean isNoEditType(String type) {
        return "none".equals(type) || "check".equals(type);
    }

    private void autoRefresh() {
        // Reloads the stored coupon, scrolls to the top and starts the refresh layout, which runs
        // the OnRefreshListener and so getCartData(0).
        mCoupon = KVUtils.getString("coupon");
        mStatusLayout.refreshCartText();
        mScrollView.scrollTo(0, 0);
        mTitleBar.setRightTextEnable(false);
        mRefreshLayout.autoRefresh();
    }

    // loadingType: 1 shows the loading status layout, 2 shows the progress dialog, otherwise loads silently
    final void getCartData(int loadingType) {
        if (loadingType == 1) {
            mStatusLayout.setStatus(StatusLayout.Status.Loading);
        } else if (loadingType == 2) {
            showProgress();
        }
        // On success, the cart is stored first so handleBridalParty sees the new mData. The coupon
        // check runs last because it calls onGetDataResult, which computes the final price.
        mPresenter.getShoppingCart(new ApiView() {
            @Override
            public void onSuccess(ApiType type, Object data) {
                ShoppingCart cart = (ShoppingCart) data;
                handleShoppingCart(cart);
                handleBridalParty(cart.getParties());
                couponCheckAfterCartRefresh(hasActivityCoupon());
            }

            @Override
            public void onFailed(ApiType type, int code, int errorCode, String errorMessage) {
                onGetCartDataFailed(code);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the party countdown and closes the expiry dialog so neither is left running after
        // the screen closes.
        stopBridalParty();
    }

    private void stopBridalParty() {
        mBridalPartyView.stopBridalParty();
        if (mPartyExpiredDialog != null) {
            mPartyExpiredDialog.dismiss();
        }
    }

    @Override
    protected void onReceiveMessageEvent(MessageEvent event) {
        super.onReceiveMessageEvent(event);
        // reactEvent reloads with the full loading layout; activityCouponCheck reloads silently,
        // which runs the coupon check again.
        switch (event.getEventType()) {
            case reactEvent:
                mStatusLayout.refreshCartText();
                getCartData(1);
                break;
            case activityCouponCheck:
                L.v("ShoppingCartActivity coupon check");
                getCartData(0);
                break;
            default:
        }
    }

    // if coupon invalid, remove all data of coupon and update price
    final void couponInvalid() {
        mCouponResult = null;
        mCoupon = null;
        // Clearing the KV key stops onInit and autoRefresh from restoring the coupon.
        // updatePriceAndQuantity then shows the add-coupon label again.
        KVUtils.putString("coupon", null);
        updatePriceAndQuantity();
    }

    private void showLongClickDialog(GoodsInCartBean goods) {
        // The one-entry list offers delete, which first asks for confirmation.
        CharSequence[] sequence = new CharSequence[1];
        sequence[0] = string(R.string.cart_custom_dialog_delete);
        new AlertDialog.Builder(this)
            .setItems(sequence, (dialogInterface, i) -> showDeleteWarningDialog(goods))
            .show();
    }

    private void showDeleteWarningDialog(GoodsInCartBean goods) {
        new CustomAlertDialog(this)
                .message(R.string.cart_custom_dialog_delete_warning)
                .positiveBtn(R.string.common_yes)
                .negativeBtn(R.string.common_no)
                .clickListener(isPositive -> {
                    if (isPositive) {
                        //data analytics
                        DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "cart_delete_click_done", null));
                        showProgress();
                        // The answer comes back through the RemoveGoods cases in onSuccess and
                        // onFailed.
                        mPresenter.removeGoods(goods.getRec_id());
                    }
                }).show();
    }

    private void handleShoppingCart(ShoppingCart cart) {
        // Both lists are cleared before the new cart is read, so an empty answer leaves an empty
        // mData.
        mData.clear();
        mNoneEditData.clear();
        mCart = cart;
        // This saved copy is what restoreDataFromDb reads when edits are cancelled.
        mPresenter.saveCartDataToDB(mCart);
        List<ShoppingCartGoodsBean> invalidCartList = mCart.getGoods_in_cart();
        if (CheckNull.notNull(invalidCartList)) {
            mData = invalidCartList;
        } else {
            // With no goods, the party countdown stops and any coupon is dropped, including the
            // stored KV copy.
            stopBridalParty();
            mCouponResult = null;
            mCoupon = null;
            KVUtils.putString("coupon", null);
        }
    }

    private void handleShoppingCartHasError(List<ErrorTipBean> errorTips) {
        if (CheckNull.isNull(errorTips)) {
            resetError();
        } else {
            // Tips are joined with a blank line between them, so tips "A" and "B" become "A\n\nB".
            StringBuilder errorBuilder = new StringBuilder();
            for (int i = 0; i < errorTips.size(); i++) {
                errorBuilder.append(errorTips.get(i).getMsg());
                if (i < errorTips.size() - 1) {
                    errorBuilder.append("\n\n");
                }
            }
            if (TextUtils.isEmpty(errorBuilder)) {
                mErrorView.setVisibility(View.GONE);
            } else {
                mErrorView.setText(errorBuilder.toString());
                mErrorView.setVisibility(View.VISIBLE);
                // The bottom padding is 0 when the party view is shown below the error text, and
                // 25dp on every side otherwise.
                int padding = CommonUtil.dp2px(25);
                if (mBridalPartyView.getVisibility() == View.VISIBLE) {
                    mErrorView.setPadding(padding, padding, padding, 0);
                } else {
                    mErrorView.setPadding(padding, padding, padding, padding);
                }
                // Any shown error tip disables checkout until the next updateUI enables it again.
                setCheckoutBtnStatus(false);
                mScrollView.scrollTo(0, 1);
            }
        }
    }

    private void resetError() {
        mErrorView.setText("");
        mErrorView.setVisibility(View.GONE);
    }

    private boolean hasActivityCoupon() {
        // A bonus of 0 still counts as an activity coupon; only a negative bonus or an empty code
        // does not.
        return mCart != null && !TextUtils.isEmpty(mCart.getActivity_coupon_code()) && mCart.getActivity_coupon_bonus() >= 0;
    }

    private String getCoupon() {
        // Returns null with no cart or no goods. Otherwise the order is: the cart's activity
        // coupon, then the last verified result, then the stored code.
        if (mCart == null || !CheckNull.notNull(mData)) {
            return null;
        } else {
            String coupon;
            if (hasActivityCoupon()) {
                //if coupon from activity is found
                coupon = mCart.getActivity_coupon_code();
            } else {
                //if the status of coupon is success, get coupon from CouponResult
                if (mCouponResult != null) {
                    coupon = mCouponResult.getCoupon_code();
                } else {
                    // get coupon from KV member
                    coupon = mCoupon;
                }
            }
            return coupon;
        }
    }

    private void couponCheckAfterCartRefresh(boolean isActivityCoupon) {
        // Any open coupon dialog is closed first so it cannot show data from before the reload.
        hideDialog();
        String coupon = getCoupon();
        if (CheckNull.notNull(mData) && !TextUtils.isEmpty(coupon)) {
            //check coupon available
            mPresenter.checkCouponAvailable(coupon, new ApiView() {
                @Override
                public void onSuccess(ApiType type, Object data) {
                    mCouponResult = (CouponResult) data;
                    mCoupon = mCouponResult.getCoupon_code();
                    // An activity coupon comes with the cart, so only a coupon the user entered is
                    // saved to KV.
                    if (!isActivityCoupon) {
                        KVUtils.putString("coupon", mCoupon);
                    }
                    onGetDataResult();
                }

                @Override
                public void onFailed(ApiType type, int code, int errorCode, String errorMessage) {
                    // The cart is drawn before the error is handled. A 400 means the coupon was
                    // rejected: a user coupon opens the input dialog with the server message, and
                    // in every 400 case the coupon is then cleared.
                    onGetDataResult();
                    String msg = CommonUtil.getStringValueFromJson("msg", errorMessage);
                    if (code == 400) {
                        if (!isActivityCoupon) {
                            //show dialog
                            showCouponDialog(msg);
                        }
                        couponInvalid();
                    } else {
                        onRequestFailed(code, msg);
                    }
                }
            });
        } else {
            onGetDataResult();
        }
    }

    private void onGetDataResult() {
        // A reload that finishes while editing, for example after edits are saved, leaves edit
        // mode before the list is rebound.
        if (mIsEditMode) {
            resetEditStatus();
        }
        updatePriceAndQuantity();
        cartLoadingFinish(true, 200);
        mAdapter.updateData(mCart, mIsEditMode);
    }

    private void onGetCartDataFailed(int code) {
        // A failed load during editing also leaves edit mode, so the list is rebound from the
        // current mCart in normal form.
        if (mIsEditMode) {
            resetEditStatus();
            mAdapter.updateData(mCart, mIsEditMode);
        }
        cartLoadingFinish(false, code);
    }

    private void cartLoadingFinish(boolean success, int code) {
        // The code is only used on failure; success callers pass 200. With goods present, a
        // failure shows a message over the cart already on screen. With no goods, the status
        // layout shows the error page, or the empty-cart page when the load succeeded.
        dismissProgress();
        mRefreshLayout.finishRefresh();
        checkShouldShowEditButton();
        setBridalPartyVisibility();
        //enable top-right edit button
        mTitleBar.setRightTextEnable(true);
        if (CheckNull.notNull(mData)) {
            if (success) {
                setDyeLotVisibility(!TextUtils.isEmpty(mCart.getDye_lot_url()));
            } else {
                onRequestFailed(code, null);
            }
            mStatusLayout.setStatus(StatusLayout.Status.None);
        } else {
            mStatusLayout.setStatus(success ? StatusLayout.Status.CartNoData : StatusLayout.Status.Error);
        }
    }

    private void checkShouldShowEditButton() {
        // Edit is offered only when the cart has groups.
        mTitleBar.setRightTextVisibility(CheckNull.notNull(mData) ? View.VISIBLE : View.GONE);
    }

    private void setBridalPartyVisibility() {
        // Shown only when the cart has goods and the view holds party data.
        boolean show = CheckNull.notNull(mData) && CheckNull.notNull(mBridalPartyView.getBridalPartyData());
        mBridalPartyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void resetEditStatus() {
        // Leaves edit mode: turns refresh back on, puts the back button back, shows the bottom
        // bar, and brings the note strip back only if mIsDyeLotVisible is set.
        mIsEditMode = false;
        mRefreshLayout.setEnableRefresh(true);
        mTitleBar.setRightBtnVisibility(View.GONE);
        mTitleBar.setLeftBtn(R.drawable.back_btn, view -> onBackPressed());
        mBottomView.setVisibility(View.VISIBLE);
        setRecyclerViewItemDecoration(mIsDyeLotVisible);
    }

    private void updatePriceAndQuantity() {
        // The total is lowered only when mCouponResult is set. An activity coupon's bonus takes
        // priority and locks the add-coupon control; otherwise the verified result's bonus is
        // used.
        float total = mCart.getTotal();
        CouponResult couponResult = mCouponResult;
        if (couponResult != null) {
            float coupon;
            if (hasActivityCoupon()) {
                mAddCoupon.setEnabled(false);
                coupon = mCart.getActivity_coupon_bonus();
            } else if (mCouponResult != null) {
                mAddCoupon.setEnabled(true);
                coupon = mCouponResult.getBonus();
            } else {
                coupon = 0;
            }
            String couponPercentValue = couponResult.getCoupon_percent_value();
            // A percent coupon shows its percent in the label through cart_coupon_percent; other
            // coupons use the plain coupon label.
            if (!TextUtils.isEmpty(couponPercentValue)) {
                String percent = String.format(string(R.string.cart_coupon_percent), couponPercentValue);
                mCouponKey.setText(percent);
            } else {
                mCouponKey.setText(R.string.cart_coupon);
            }
            mAddCoupon.setText("- ");
            mAddCoupon.append(getPriceFormatText(coupon));
            // Going through Float.toString and BigDecimal avoids binary rounding in the
            // subtraction: a total of 100.3 minus a coupon of 20.1 gives exactly 80.2.
            total = new BigDecimal(Float.toString(total)).subtract(new BigDecimal(Float.toString(coupon))).floatValue();
        } else {
            mAddCoupon.setEnabled(true);
            mCouponKey.setText(R.string.cart_coupon);
            mAddCoupon.setText(string(R.string.cart_add_coupon));
        }
        mTotal.setText(getPriceFormatText(total));

        mRushFee.setText(getPriceFormatText(mCart.getRush_fee()));
        mSubTotal.setText(getPriceFormatText(mCart.getSubtotal()));
        // When an original shipping display is present, the original is struck through and the
        // charged fee is shown beside it with the " (50% OFF)" suffix.
        if (!TextUtils.isEmpty(mCart.getOriginal_shipping_fee_display())) {
            mDealShippingFee.setText(getPriceFormatText(mCart.getShipping_fee()));
            mDealShippingFee.append(" (50% OFF)");
            mDealShippingFee.setVisibility(View.VISIBLE);

            mShippingFee.setText(mCart.getOriginal_shipping_fee_display());
            mShippingFee.setTextColor(CommonUtil.getColor(R.color.subtitleTextColor));
            // Paint flags are set in both branches, so a strike-through from an earlier draw is
            // removed when the discount goes away.
            mShippingFee.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            mDealShippingFee.setVisibility(View.GONE);
            // A fee of exactly 0 is shown as the free label in red.
            boolean freeShipping = mCart.getShipping_fee() == 0;
            String shipping = freeShipping ? string(R.string.shipping_fee_free) : getPriceFormatText(mCart.getShipping_fee());
            mShippingFee.setText(shipping);
            int colorId = freeShipping ? R.color.commonRed : R.color.titleTextColor;
            mShippingFee.setTextColor(CommonUtil.getColor(colorId));
            mShippingFee.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        }
        updateUI(mCart.getGoods_in_cart());
    }

    private String getPriceFormatText(float price) {
        // Concatenation turns the float into text, so 12.5f is passed as "12.5".
        return CommonUtil.getFormatPrice(mCart.getCurrency_symbol(), price + "");
    }

    private void updateUI(List<ShoppingCartGoodsBean> beans) {
        // Recomputes mGoodsQuantity and saves it for initTitle on the next launch. Checkout is
        // enabled only when no item is unavailable.
        int[] info = getQtyAndAvailable(beans);
        //save shopping cart quantity
        KVUtils.putInt("cartQuantity", mGoodsQuantity);
        updateTitle(mGoodsQuantity);
        setCheckoutBtnStatus(info[1] == 0);
    }

    private void setCheckoutBtnStatus(boolean enable) {
        mCheckoutBtn.setEnabled(enable);
    }

    /**
     * Returns {quantity, unavailable count}. Quantity adds only items counted as in the cart,
     * while every unavailable item is counted. For example, an item with quantity 2 that is in the
     * cart and available, plus an unavailable item with quantity 1 that is not in the cart, gives
     * {2, 1}.
     */
    private int[] getQtyAndAvailable(List<ShoppingCartGoodsBean> beans) {
        int quantity = 0;
        int count = 0;
        for (ShoppingCartGoodsBean bean : beans) {
            List<GoodsInCartBean> goodsList = bean.getGoods_list();
            for (GoodsInCartBean goods : goodsList) {
                // update amount of goods in cart
                if (goods.isGoodsInCart()) {
                    quantity += goods.getQty();
                }
                count += goods.isAvailable() ? 0 : 1;
            }
        }
        // Side effect: callers read the new total from mGoodsQuantity rather than from the
        // returned array.
        mGoodsQuantity = quantity;
        return new int[]{quantity, count};
    }

    private void showCheckErrorMessages(String couponMsg, boolean isCartEmpty, boolean cartAvailable, int unavailableNum, String partyMsg) {
        L.v("couponMsg:" + couponMsg + ", isEmpty:" + isCartEmpty + ", available:" + cartAvailable + ", unavailable_num:" + unavailableNum + ", partyMsg:" + partyMsg);
        // Returns early when there is nothing to report.
        if (TextUtils.isEmpty(couponMsg) && !isCartEmpty && cartAvailable && TextUtils.isEmpty(partyMsg)) {
            return;
        }
        String multiDialogTip = string(R.string.error_goods_coupon_dialog_tip_format);
        String empty = string(R.string.error_cart_empty);
        String oneGoods = string(R.string.error_cart_goods_unavailable);
        String multiGoods = string(R.string.error_cart_multi_goods_unavailable);
        StringBuilder builder = new StringBuilder();
        int errorCount = 0;
        // An empty cart is reported instead of unavailable goods, never together with it. Coupon
        // and party messages are added after it.
        if (isCartEmpty) {
            errorCount++;
            appendErrorMessage(builder, empty);
        } else if (!cartAvailable) {
            errorCount++;
            String goodsUnavailableMsg = unavailableNum == 1 ? oneGoods : multiGoods;
            appendErrorMessage(builder, goodsUnavailableMsg);
        }
        if (!TextUtils.isEmpty(couponMsg)) {
            errorCount++;
            appendErrorMessage(builder, couponMsg);
        }
        if (!TextUtils.isEmpty(partyMsg)) {
            errorCount++;
            appendErrorMessage(builder, partyMsg);
        }
        // For example, unavailable goods plus a coupon message gives errorCount 2: the header is
        // formatted with 2 and put above two bullet lines.
        if (errorCount > 1) {
            //multiple errors: prepend the count header
            builder.insert(0, String.format(multiDialogTip, errorCount) + "\n");
        } else if (errorCount == 1) {
            //single error: drop the first character and the trailing line break
            builder.deleteCharAt(0);
            // With one error the builder holds the dot text, a space, the message and a newline,
            // so these two deletions trim its ends.
            builder.deleteCharAt(builder.toString().length() - 1);
        }
        if (errorCount > 0) {
            // Pressing OK after a party problem clears the party choice and reloads once that
            // succeeds; any other problem triggers autoRefresh.
            new ToastDialog(this, string(R.string.hmmm), builder.toString(), string(R.string.common_ok), () -> {
                if (!TextUtils.isEmpty(partyMsg)) {
                    showProgress();
                    mPresenter.selectParty(null, new ApiView() {
                        @Override
                        public void onSuccess(ApiType type, Object data) {
                            dismissProgress();
                            mBridalPartyView.onSelectPartySuccess((BridalPartySelectResult) data);
                            getCartData(0);
                        }

                        @Override
                        public void onFailed(ApiType type, int code, int errorCode, String errorMessage) {
                            handleErrorMsg(code, errorMessage);
                        }
                    });
                } else {
                    autoRefresh();
                }
            }).show();
        }
    }

    private void appendErrorMessage(StringBuilder builder, String errorMsg) {
        // Each entry is the dot string, a space, the message and a newline, which the single-error
        // trim above relies on.
        builder.append(string(R.string.error_goods_coupon_dialog_mid_dot));
        builder.append(" ");
        builder.append(errorMsg);
        builder.append("\n");
    }

    private void handleBridalParty(List<BridalParty> data) {
        // With no goods or no parties, the view's data and selection are cleared and it is hidden.
        if (CheckNull.notNull(mData) && CheckNull.notNull(data)) {
            mBridalPartyView.handleBridalParty(data);
            BridalParty party = mBridalPartyView.getSelectedParty();
            // A selected party that is still valid but disabled has expired, so the user is told
            // at once.
            if (mBridalPartyView.isValidParty(party) && party.isDisabled()) {
                //user is in party which has expired
                showBridalPartyExpireDialog(getFormatPartyExpiredMessage(party));
            }
        } else {
            mBridalPartyView.setBridalPartyData(null);
            mBridalPartyView.setSelectedParty(null);
            mBridalPartyView.setVisibility(View.GONE);
        }
    }

    private void showBridalPartyExpireDialog(String message) {
        // OK clears the party choice; the answer comes back through the SelectParty cases in
        // onSuccess and onFailed.
        mPartyExpiredDialog = new ToastDialog(mActivity, string(R.string.hmmm), message, string(R.string.common_ok), () -> {
            showProgress();
            mPresenter.selectParty(null);
        });
        mPartyExpiredDialog.show();
    }

    private String getFormatPartyExpiredMessage(BridalParty party) {
        return String.format(string(R.string.cart_bridal_party_expired_error_format), party.getName());
    }

    @Override
    public void onSuccess(ApiType type, Object data) {
        // Handles answers to presenter calls made without their own callback. Any change to the
        // cart contents reloads with the progress dialog.
        switch (type) {
            case UpdateCart:
            case RushGoods:
            case RemoveGoods:
                getCartData(2);
                break;
            case SelectParty:
                dismissProgress();
                mBridalPartyView.onSelectPartySuccess((BridalPartySelectResult) data);
                break;
            default:
                L.v("ShoppingCartActivity onSuccess wrong type:" + type.toString());
                break;
        }
    }

    @Override
    public void onFailed(ApiType type, int code, int errorCode, String errorMessage) {
        // Progress is dismissed first for every type; each type then gets its own error handling.
        dismissProgress();
        switch (type) {
            case UpdateCart:
            case RushGoods:
                onUpdateCartFailed(code, errorMessage, mIsEditMode);
                break;
            case RemoveGoods:
                handleErrorMsg(code, errorMessage);
                break;
            case SelectParty:
                onSelectPartyFailed(code, errorMessage);
                break;
            default:
                L.v("ShoppingCartActivity onFailed wrong type:" + type.toString());
        }
    }

    private void onUpdateCartFailed(int code, String errorMessage, boolean isEditMode) {
        String msg = CommonUtil.getStringValueFromJson("msg", errorMessage);
        // 400 and 404 are treated as the product having left the cart, which offers a refresh;
        // other codes go to the general handler with the parsed message.
        if (code == 400 || code == 404) {
            showUpdateFailedDialog(isEditMode);
        } else {
            onRequestFailed(code, msg);
        }
    }

    private void showUpdateFailedDialog(boolean isEditMode) {
        // The edit-mode text is used for a batch of edits and the other text for a single change.
        int msgId = isEditMode ? R.string.cart_edit_products_removed_need_refresh : R.string.cart_edit_product_removed_need_refresh;
        CommonUtil.alert(this, string(msgId), string(R.string.cart_edit_btn_refresh), view -> {
            // Pending edits are dropped first, then autoRefresh is posted on the list view 300 ms
            // later.
            if (isEditMode) {
                backToNormalMode();
            }
            mRecyclerView.postDelayed(() -> autoRefresh(), 300);
        });
    }

    private void onSelectPartyFailed(int code, String errorMessage) {
        // A 400 with a message shows it as the expiry dialog; any other failure goes to
        // handleErrorMsg.
        if (code == 400) {
            String expiredMsg = CommonUtil.getStringValueFromJson("msg", errorMessage);
            if (!TextUtils.isEmpty(expiredMsg)) {
                showBridalPartyExpireDialog(expiredMsg);
            } else {
                handleErrorMsg(code, errorMessage);
            }
        } else {
            handleErrorMsg(code, errorMessage);
        }
    }

    private void toDyeLotWebPage() {
        if (mCart == null) return;
        ActivityUtil.toWebActivity(this, mCart.getDye_lot_url(), 1003, false, true);
    }

    private void setDyeLotVisibility(boolean show) {
        // Remembered so resetEditStatus can bring the strip back after editing.
        mIsDyeLotVisible = show;
        setRecyclerViewItemDecoration(show);
    }

    private void setRecyclerViewItemDecoration(boolean show) {
        mShippingNoteView.setVisibility(show ? View.VISIBLE : View.GONE);
        // Both decorations are removed before one is added, so exactly one spacing is active
        // whatever the earlier state.
        mRecyclerView.removeItemDecoration(mDecoration1);
        mRecyclerView.removeItemDecoration(mDecoration2);
        if (show) {
            mRecyclerView.addItemDecoration(mDecoration2);
        } else {
            mRecyclerView.addItemDecoration(mDecoration1);
        }
    }

    private void onCheckoutClicked() {
        DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "app_Checkout_click", null),
                                        new DataAnalyticsParameter(1, "Android_app_Checkout_click", null));
        // Signed-out users go to sign-in rather than to the checks.
        if (Token.hasToken()) {
            verifyCartStatusOrCoupon();
        } else {
            ActivityUtil.toSignActivity(this, true);
        }
    }

    private void verifyCartStatusOrCoupon() {
        // If parties exist but none is chosen, the party view shows an error and the view scrolls
        // down by one pixel; nothing is sent to the server.
        if (CheckNull.notNull(mBridalPartyView.getBridalPartyData()) && mBridalPartyView.getSelectedParty() == null) {
            mScrollView.scrollTo(0, 1);
            mBridalPartyView.setBridalPartyError(true);
        } else {
            showProgress();
            checkCartStatusAndCouponAndBridalParty();
        }
    }

    private void checkCartStatusAndCouponAndBridalParty() {
        // First step of checkout. Error tips are shown inline; then the stored coupon is checked,
        // if there is one. isGoodsAvailable is passed as "no error tips" when the coupon check
        // passes or is skipped, and as false when it fails.
        mPresenter.checkCartStatus(mCart.getStatus_to_check(), new ApiView() {
            @Override
            public void onSuccess(ApiType type, Object data) {
                CartStatus result = (CartStatus) data;
                int unavailableNum = result.getUnavailable_num();
                boolean available = result.isAvailable();
                boolean isEmpty = result.isIs_empty();
                List<ErrorTipBean> errorTipBeans = result.getError_tips();
                boolean hasErrorTip = CheckNull.notNull(errorTipBeans);
                handleShoppingCartHasError(errorTipBeans);
                if (!TextUtils.isEmpty(mCoupon)) {
                    mPresenter.checkCouponAvailable(mCoupon, new ApiView() {
                        @Override
                        public void onSuccess(ApiType type, Object data) {
                            checkBridalPartyOrSuccess(!hasErrorTip, isEmpty, available, hasErrorTip, unavailableNum, 200, null);
                        }

                        @Override
                        public void onFailed(ApiType type, int code, int errorCode, String errorMessage) {
                            checkBridalPartyOrSuccess(false, isEmpty, available, hasErrorTip, unavailableNum, code, errorMessage);
                        }
                    });
                } else {
                    checkBridalPartyOrSuccess(!hasErrorTip, isEmpty, available, hasErrorTip, unavailableNum, 200, null);
                }
            }

            @Override
            public void onFailed(ApiType type, int code, int errorCode, String errorMessage) {
                dismissProgress();
                // For a 400 whose body code is in this list, checkout is disabled and the server
                // message is shown; OK runs autoRefresh. Other status codes go to handleErrorMsg.
                if (400 == code) {
                    String message = CommonUtil.getStringValueFromJson("msg", errorMessage);
                    int errCode = CommonUtil.getIntValueFromJson("code", errorMessage);
                    if (43001 == errCode || 43002 == errCode || 43003 == errCode || 41601 == errCode) {
                        setCheckoutBtnStatus(false);
                        new ToastDialog(mActivity, message, string(R.string.common_ok), () -> autoRefresh()).show();
                    }
                } else {
                    handleErrorMsg(code, errorMessage);
                }
            }
        });
    }

    private void checkBridalPartyOrSuccess(boolean isGoodsAvailable, boolean isEmpty, boolean available, boolean hasErrorTip, int unavailableNum, int couponHttpCode, String couponHttpMsg) {
        // When the party view asks for it, the selected party is selected again on the server
        // before the result is handled.
        if (mBridalPartyView.needCheckBridalParty()) {
            checkBridalParty(isGoodsAvailable, isEmpty, available, hasErrorTip, unavailableNum, couponHttpCode, couponHttpMsg);
        } else {
            processErrorWithoutPartyOrSuccess(isGoodsAvailable, isEmpty, available, hasErrorTip, unavailableNum, couponHttpCode, couponHttpMsg);
        }
    }

    private void processErrorWithoutPartyOrSuccess(boolean isGoodsAvailable, boolean isEmpty, boolean available, boolean hasErrorTip, int unavailableNum, int couponHttpCode, String couponHttpMsg) {
        // On the passing path, onCartStatusSuccess still checks for an empty or unavailable cart.
        // The failing path passes party code 200, which means no party error.
        if (isGoodsAvailable) {
            onCartStatusSuccess(isEmpty, available, unavailableNum);
        } else {
            processErrorMessages(couponHttpCode, couponHttpMsg, hasErrorTip, isEmpty, available, unavailableNum, 200, null);
        }
    }

    private void checkBridalParty(boolean isGoodsAvailable, boolean isEmpty, boolean available, boolean hasErrorTip, int unavailableNum, int couponHttpCode, String couponHttpMsg) {
        BridalParty party = mBridalPartyView.getSelectedParty();
        // This path depends on a selected party being present, as verifyCartStatusOrCoupon
        // arranges when parties exist.
        String partyId = party.getId();
        mPresenter.selectParty(partyId, new ApiView() {
            @Override
            public void onSuccess(ApiType type, Object data) {
                processErrorWithoutPartyOrSuccess(isGoodsAvailable, isEmpty, available, hasErrorTip, unavailableNum, couponHttpCode, couponHttpMsg);
            }

            @Override
            public void onFailed(ApiType type, int code, int errorCode, String partyHttpExpiredMessage) {
                dismissProgress();
                // Only a 400 carries a party message into the combined error handling; other codes
                // get the general handler.
                if (code == 400) {
                    processErrorMessages(couponHttpCode, couponHttpMsg, hasErrorTip, isEmpty, available, unavailableNum, code, partyHttpExpiredMessage);
                } else {
                    handleErrorMsg(code, partyHttpExpiredMessage);
                }
            }
        });
    }

    private void processErrorMessages(int couponHttpCode, String couponHttpMsg, boolean hasErrorTip, boolean isEmpty, boolean available, int unavailableNum, int partyHttpCode, String partyHttpMsg) {
        dismissProgress();
        // A coupon 400 clears the coupon before its message is read; a party 400 supplies the
        // party message.
        boolean isGoodsAvailable = !isEmpty && available;
        String couponExpiredMsg = null;
        if (couponHttpCode == 400) {
            couponInvalid();
            couponExpiredMsg = CommonUtil.getStringValueFromJson("msg", couponHttpMsg);
        }
        String partyExpiredMessage = null;
        if (partyHttpCode == 400) {
            partyExpiredMessage = CommonUtil.getStringValueFromJson("msg", partyHttpMsg);
        }
        // With no coupon or party message, usable goods and no tips, the coupon request failed for
        // another reason, for example a 500, and the general handler gets that code.
        if (TextUtils.isEmpty(couponExpiredMsg) && TextUtils.isEmpty(partyExpiredMessage) && isGoodsAvailable && !hasErrorTip) {
            onRequestFailed(couponHttpCode, null);
        } else if (!TextUtils.isEmpty(couponExpiredMsg) && isGoodsAvailable && partyHttpCode == 200) {
            showCouponDialog(couponExpiredMsg);
        } else {
            showCheckErrorMessages(couponExpiredMsg, isEmpty, available, unavailableNum,partyExpiredMessage);
        }
    }

    private void toCheckoutActivity() {
        // Opens checkout with type 1 and the current coupon code.
        ActivityUtil.toCheckoutActivity(this, 1, mCoupon, null, 0, null);
    }

    private void onCartStatusSuccess(boolean isEmpty, boolean available, int unavailableNum) {
        dismissProgress();
        // The party countdown stops before leaving for checkout; otherwise the reasons are listed
        // with no coupon or party message.
        if (!isEmpty && available) {
            stopBridalParty();
            toCheckoutActivity();
        } else {
            showCheckErrorMessages(null, isEmpty, available, unavailableNum, null);
        }
    }

    private void showCouponDialog(String errorMessage) {
        // Button 1 checks the typed code, 2 removes the coupon, and 3 applies the result the
        // dialog holds. A check is sent only when the dialog reports the input as usable.
        mCouponDialog = new CouponInputDialog(this, mCouponResult, errorMessage);
        mCouponDialog.setOnDialogButtonClickListener(clickBtn -> {
            if (clickBtn == 1) {
                if (mCouponDialog.isCouponAvailable()) {
                    mCouponDialog.setCouponInputDialogStatus(StatusLayout.Status.Refresh);
                    String input = mCouponDialog.getCouponText();
                    mPresenter.checkCouponAvailable(input, new ApiView() {
                        @Override
                        public void onSuccess(ApiType type, Object data) {
                            mCouponDialog.setCouponInputDialogStatus(StatusLayout.Status.None);
                            CouponResult result = (CouponResult) data;
                            // Only a global_code of 0 is accepted and saved; any other value shows
                            // the result's own message in the dialog.
                            if (result.getGlobal_code() == 0) {
                                //update coupon code
                                mCoupon = result.getCoupon_code();
                                mCouponDialog.onCouponVerifiedSuccess(result);
                                KVUtils.putString("coupon", mCoupon);
                            } else {
                                mCouponDialog.setError(result.getMsg());
                            }
                        }

                        @Override
                        public void onFailed(ApiType type, int code, int errorCode, String errorMessage) {
                            mCouponDialog.setCouponInputDialogStatus(StatusLayout.Status.None);
                            String msg = CommonUtil.getStringValueFromJson("msg", errorMessage);
                            if (code == 400) {
                                // A rejected code clears the current coupon and shows the server
                                // message inside the dialog.
                                couponInvalid();
                                mCouponDialog.setError(msg);
                            } else {
                                onRequestFailed(code, msg);
                            }
                        }
                    });
                }
            } else if (clickBtn == 2) {
                couponInvalid();
            } else if (clickBtn == 3) {
                //change the status of coupon
                mCouponResult = mCouponDialog.getCouponResult();
                updatePriceAndQuantity();
                mCouponDialog.dismiss();
            }
        });
        mCouponDialog.show();
    }

    private void hideDialog() {
        // Dismisses only a coupon dialog that is currently showing.
        if (mCouponDialog != null && mCouponDialog.isShowing()) {
            mCouponDialog.dismiss();
        }
    }

    @Override
    protected void onViewClick(View v) {
        // Closing the dye-lot note hides it until setDyeLotVisibility is called again on the next
        // successful load.
        switch (v.getId()) {
            case R.id.cart_shipping_note_text:
                DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "cart_note_dyelotvariation_click", null));
                toDyeLotWebPage();
                break;
            case R.id.cart_shipping_note_close:
                DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "cart_note_dyelotvariation_close", null));
                setDyeLotVisibility(false);
                break;
            case R.id.cart_add_coupon:
                showCouponDialog(null);
                break;
            case R.id.cart_checkout_btn:
                onCheckoutClicked();
                break;
            default:
                L.v("ShoppingCartActivity onViewClick unCatch id:" + v.getId());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK counts. 1003, used by the web pages, reloads with the loading layout;
        // 1006 and 1007 use autoRefresh.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1003) {
                mStatusLayout.refreshCartText();
                getCartData(1);
            } else if (requestCode == 1006 || requestCode == 1007) {
                autoRefresh();
            }
        }
    }

    @Override
    protected void onTokenInvalid() {
        // Shows the error page only when there are no goods, then closes the coupon and
        // party-expired dialogs.
        boolean empty = CheckNull.isNull(mData);
        mStatusLayout.setStatus(empty ? StatusLayout.Status.Error : StatusLayout.Status.None);
        hideDialog();
        if (mPartyExpiredDialog != null && mPartyExpiredDialog.isShowing()) {
            mPartyExpiredDialog.dismiss();
        }
    }
}
