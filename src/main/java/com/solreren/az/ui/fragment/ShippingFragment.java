/*
 * Runs the shipping address step of checkout: an address view with edit, save and change actions,
 * an event date picker, and shipping cost and continue buttons. User actions go to
 * ShippingPresenter, which answers through the ShippingContract.View methods. Those methods update
 * the address view, flag invalid fields, open the payment step, return the address to the review
 * order screen, or finish checkout. The "from" argument selects the flow and is given to the
 * presenter together with the address, order number and coupon.
 */
package com.solreren.az.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solreren.az.R;
import com.solreren.az.api.ApiType;
import com.solreren.az.base.BaseLazyLoadFragment;
import com.solreren.az.bean.Address;
import com.solreren.az.bean.EventType;
import com.solreren.az.bean.Region;
import com.solreren.az.presenter.ShippingPresenter;
import com.solreren.az.presenter.contract.ShippingContract;
import com.solreren.az.ui.CheckoutActivity;
import com.solreren.az.ui.CheckoutSuccessActivity;
import com.solreren.az.ui.ShippingCostActivity;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.L;
import com.solreren.az.widget.AddressView;
import com.solreren.az.widget.EventDateConfirmationDialog;
import com.solreren.az.widget.EventDateView;
import com.solreren.az.widget.StatusLayout;
import com.solreren.az.widget.dialog.ToastDialog;

import java.util.List;

/**
 * @description: 地址
 */
public class ShippingFragment extends BaseLazyLoadFragment implements ShippingContract.View, View.OnFocusChangeListener {

    /**
     * Values of the "from" argument. FROM_REVIEW_ORDER_CHANGE_ADDRESS hides the event date and
     * changes the edit title.
     */
    public final static int FROM_CART = 1;
    public final static int FROM_WEB_CHANGE_SHIPPING_ADDRESS = 2;
    public final static int FROM_REVIEW_ORDER_CHANGE_ADDRESS = 3;

    /**
     * FROM_CART applies only when there are no arguments. A bundle without "from" gives 0 from
     * getInt.
     */
    private int mFromType = FROM_CART;
    private Address mAddress;
    private String mOrderSn;
    private String mCoupon;

    private ScrollView mScrollView;
    private AddressView mAddressView;
    private StatusLayout mStatusLayout;

    private TextView mContinueCheckoutBtn;
    private TextView mShippingCost;
    private EventDateView mEventDateView;

    private ShippingPresenter mSPresenter;
    private String eventDate;

    public static ShippingFragment getFragment(Bundle args) {
        ShippingFragment fragment = new ShippingFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_shipping;
    }

    @Override
    public void initView() {
        // When the address layout gains focus, the keyboard is hidden.
        $(R.id.checkout_shipping_address_layout).setOnFocusChangeListener(this);
        mScrollView = (ScrollView) $(R.id.checkout_shipping_scroll_view);
        mAddressView = (AddressView) $(R.id.checkout_shipping_address_view);
        mStatusLayout = (StatusLayout) $(R.id.checkout_shipping_status_layout);
        mStatusLayout.setStatus(StatusLayout.Status.None);
        mStatusLayout.setOnErrorTappedListener(v -> initData());
        // Scrolling by the negative of the current offset returns the view to the top. Nothing is
        // sent to the presenter when the view returns no address.
        mAddressView.setOnAddAddressClickListener(v -> {//编辑
            mScrollView.smoothScrollBy(0, -mScrollView.getScrollY());
            CommonUtil.hideKeyboard(mActivity, mAddressView);
            Address address = mAddressView.getAddress();
            if (address != null) {
                mSPresenter.editAddress(address);
            }
        });

        mAddressView.setOnSaveAddressClickListener(v -> {//保存
            mScrollView.smoothScrollBy(0, -mScrollView.getScrollY());
            CommonUtil.hideKeyboard(mActivity, mAddressView);
            Address address = mAddressView.getAddress();
            // The address view's error flag goes along with the address, so the presenter can
            // refuse to save invalid input.
            mSPresenter.saveAddress(address, mAddressView.isAddressError());
        });

        // The bottom buttons are hidden while editing, and the view enters status 2. The title is
        // changed only in the review order flow.
        mAddressView.setOnChangeAddressClickListener(v -> {//修改
            setBottomVisibility(View.GONE);
            mAddressView.setStatus(2);
            if (FROM_REVIEW_ORDER_CHANGE_ADDRESS == mFromType) {
                mAddressView.setEditTitle(string(R.string.change_shipping_address));
            }
        });
        mEventDateView = (EventDateView) $(R.id.checkout_shipping_event_date);
        mShippingCost = (TextView) setClickListener(R.id.checkout_shipping_cost);
        mContinueCheckoutBtn = (TextView) setClickListener(R.id.checkout_shipping_continue_checkout);
        mAddressView.setType(0);
    }

    /**
     * The continue and shipping cost buttons are always shown or hidden together.
     */
    private void setBottomVisibility(int visibility) {
        mContinueCheckoutBtn.setVisibility(visibility);
        mShippingCost.setVisibility(visibility);
    }

    @Override
    public void setBundle(Bundle bundle) {

    }

    /**
     * Missing keys give 0 or null, so a bundle without "from" sets mFromType to 0.
     */
    private void initParams() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mFromType = bundle.getInt("from");
            mOrderSn = bundle.getString("orderSn");
            mAddress = (Address) bundle.getSerializable("address");
            mCoupon = bundle.getString("coupon");
        }
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        initParams();

        // mEventDateView is used here, so initView must already have run. The presenter is created
        // after the arguments are parsed, so setParams receives the parsed values.
        if (FROM_REVIEW_ORDER_CHANGE_ADDRESS == mFromType) {
            mEventDateView.setVisibility(View.GONE);
        }

        mSPresenter = new ShippingPresenter(this);
        mSPresenter.setParams(mFromType, mAddress, mOrderSn, mCoupon);
    }

    @Override
    protected void initData() {
        mSPresenter.initShippingGetData();
    }

    @Override
    public void onSuccess(ApiType type, Object responseBody) {
        switch (type) {

        }
        L.v("onSuccess :" + type.toString());
    }

    @Override
    public void onFailed(ApiType type, int responseCode, int errorCode, String errorMsg) {
        switch (type) {

        }
        L.v("onFailed :" + type.toString());
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.checkout_shipping_address_layout && hasFocus) {//收货信息
            CommonUtil.hideKeyboard(mActivity, v);
        }
    }

    /**
     * Returns the presenter's current address once it exists. Before that, it returns the address
     * from the arguments.
     */
    public Address getAddress() {
        if (mSPresenter != null) {
            return mSPresenter.getAddress();
        }
        return mAddress;
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.checkout_shipping_continue_checkout:
                // From review order, checkout continues without an event date. Otherwise it
                // continues only when a date is chosen, so an empty date makes the click do
                // nothing here.
                if (mSPresenter.fromReviewOrder()) {//from Review Order
                    mSPresenter.continueCheckout(null);
                } else {
                    String eventDate = mEventDateView.getEventDate();
                    if (!TextUtils.isEmpty(eventDate)) {
                        mSPresenter.continueCheckout(eventDate);
                    }
                }
                break;
            case R.id.checkout_shipping_cost:
                startActivity(new Intent(mActivity, ShippingCostActivity.class));
                break;
        }
    }

    @Override
    protected void onTokenInvalid() {
        // Shows the error state after an invalid token only when no address was passed in.
        boolean noAddress = (mAddress == null);
        mStatusLayout.setStatus(noAddress ? StatusLayout.Status.Error : StatusLayout.Status.None);
    }

    @Override
    public void setLoadingStatus(StatusLayout.Status status, Boolean showLoading) {
        if (status != null) {
            mStatusLayout.setStatus(status);
        }
        if (showLoading != null) {
            if (showLoading) {
                showProgress();
            } else {
                dismissProgress();
            }
        }
    }

    @Override
    public void updateAddressView(List<Region> region, Address address, Integer status
            , Integer addressType, String editTitle, Boolean showCanadaTaxFeeNote) {
        // Null arguments skip their setter. A status of 1 shows the bottom buttons, and any other
        // status hides them.
        if (region != null) {
            mAddressView.setRegion(region);
        }
        if (address != null) {
            mAddressView.setAddress(address);
        }
        if (status != null) {
            mAddressView.setStatus(status);
            setBottomVisibility(status == 1 ? View.VISIBLE : View.GONE);
        }
        if (addressType != null) {
            mAddressView.setType(addressType);
        }
        if (editTitle != null) {
            mAddressView.setEditTitle(editTitle);
        }
        if (showCanadaTaxFeeNote != null) {
            mAddressView.setCanadaTaxFeeNoteVisible(showCanadaTaxFeeNote);
        }
    }

    @Override
    public void showErrorMessage(boolean showErrorMessage, List<Integer> errorFields) {
        mAddressView.showErrorMessage(mActivity, showErrorMessage, errorFields);
        // The continue button is enabled only when CheckNull.isNull reports true for the list of
        // fields in error.
        boolean isPassed = CheckNull.isNull(errorFields);
        mContinueCheckoutBtn.setEnabled(isPassed);
    }

    @Override
    public void toPayment(Address address, String orderSn, String coupon) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("address", address);
        // Coupon and order number are added only when non-empty. The "from" value FROM_CART equals
        // 1, the same as PaymentFragment.FROM_SHIPPING_FRAGMENT.
        if (!TextUtils.isEmpty(coupon)) {
            bundle.putSerializable("coupon", coupon);
        }
        if (!TextUtils.isEmpty(orderSn)) {
            bundle.putSerializable("orderSn", orderSn);
        }
        bundle.putInt("from", FROM_CART);
        ((CheckoutActivity) mActivity).changeFragment(PaymentFragment.FROM_SHIPPING_FRAGMENT, bundle);
    }

    @Override
    public void backToReviewOrder(Address address) {
        // The edited address goes back to the review order screen as the "address" extra.
        mActivity.setResult(Activity.RESULT_OK, new Intent().putExtra("address", address));
        mActivity.finish();
    }

    @Override
    public void showErrorToast(String title, String content) {
        // Confirming the dialog finishes checkout with RESULT_OK and the fade-in, top-to-bottom
        // exit animation.
        new ToastDialog(mActivity, title, content, () -> {
            mActivity.setResult(Activity.RESULT_OK);
            mActivity.finish();
            mActivity.overridePendingTransition(R.anim.fade_in, R.anim.anim_from_top_to_bottom);
        }).show();
    }

    @Override
    public void handleErrorMsg(int responseCode, int errorCode, String errorMsg) {
        super.handleErrorMsg(errorCode, errorMsg);
    }

    @Override
    public void setEventDate(Boolean isEvent, String modifyTips, String eventDate) {
        // A null isEvent leaves the date view's visibility unchanged.
        if (isEvent != null) {
            mEventDateView.setVisibility(isEvent ? View.VISIBLE : View.GONE);
        }
        // When change tips are present, the formatted date is placed in the confirmation text.
        // Answering yes asks the presenter to update the event date with the eventDate field.
        if (!TextUtils.isEmpty(modifyTips)) {
            String message = String.format(CommonUtil.getString(R.string.event_date_confirmation_msg), mEventDateView.formatDate(modifyTips));
            new EventDateConfirmationDialog(mActivity)
                    .message(message)
                    .clickListener(yesClicked -> {
                        if (yesClicked) {
                            mSPresenter.updateEventDate(eventDate);
                        }
                    })
                    .show();
        }
    }

    @Override
    public void notifyEvent(EventType eventType, String data) {
        // Presenter events are forwarded with this fragment's tag attached.
        notifyEvent(eventType, data, getTAG());
    }

    @Override
    public void toast(String content) {
        CommonUtil.toastS(mActivity, content, null);
    }

    @Override
    public void checkoutSuccess() {
        // The success screen is opened, then the checkout activity closes with RESULT_OK.
        startActivity(new Intent(mActivity, CheckoutSuccessActivity.class));
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();
    }

    @Override
    protected void onInvisible() {
    }
}
