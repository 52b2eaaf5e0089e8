/*
 * Runs the payment step of checkout. It shows the payment method choices and an address view, then
 * passes the chosen method, card details and address to PaymentPresenter. The presenter answers
 * through the PaymentContract.View methods here: it updates widgets, shows loading or error
 * states, and reports whether an order was updated or created. Parameters reach the presenter
 * through initParams, both from the fragment arguments in onInit and later from setBundle. On
 * success the fragment either returns a result to the calling activity or switches
 * CheckoutActivity onward with the order number, payment id, method, card and address id.
 */
package com.solreren.az.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.core.widget.NestedScrollView;

import com.solreren.az.R;
import com.solreren.az.api.ApiType;
import com.solreren.az.base.BaseLazyLoadFragment;
import com.solreren.az.bean.Address;
import com.solreren.az.bean.CreateOrderResult;
import com.solreren.az.bean.CreditCardInfo;
import com.solreren.az.bean.EventType;
import com.solreren.az.bean.OrderParameters;
import com.solreren.az.bean.Region;
import com.solreren.az.bean.UpdateOrderResult;
import com.solreren.az.presenter.PaymentPresenter;
import com.solreren.az.presenter.contract.PaymentContract;
import com.solreren.az.ui.CheckoutActivity;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.KVUtils;
import com.solreren.az.widget.AddressView;
import com.solreren.az.widget.PaymentMethodLayout;
import com.solreren.az.widget.StatusLayout;
import com.solreren.az.widget.dialog.ToastDialog;

import java.util.List;

/**
 * @description: 支付
 */
public class PaymentFragment extends BaseLazyLoadFragment implements PaymentContract.View {

    /**
     * Values of the "from" argument stored in mFromType. In onUpdateOrderSuccess, value 3 sends
     * the result back through setResult, and values 1, 2 and 4 move CheckoutActivity on to the
     * next fragment.
     */
    public final static int FROM_SHIPPING_FRAGMENT = 1;
    public final static int FROM_WEB_CONTINUE_CHECKOUT = 2;
    public final static int FROM_REVIEW_ORDER_CHANGE_PAYMENT = 3;
    public final static int FROM_REVIEW_ORDER_CREDIT_CARD_ERROR = 4;

    private NestedScrollView mScrollView;
    private AddressView mAddressView;
    private PaymentMethodLayout mPaymentLayout;
    private StatusLayout mStatusLayout;

    private PaymentPresenter mPPresenter;

    /**
     * These fields are copied from the argument bundle by initParams and hold the same values
     * handed to the presenter. mCreditCardInfo is replaced later by a card scan result in
     * onActivityResult.
     */
    private int mFromType;
    private Address mAddress;
    private String mOrderSn;
    private String mCoupon;
    private int mMethod;
    private CreditCardInfo mCreditCardInfo;
    private Button mContinueCheckoutBtn;
    private String mPaymentError;

    /**
     * When args is null no arguments are set, so getArguments returns null and initParams leaves
     * every field at its default: mFromType stays 0, which matches none of the FROM_ constants.
     */
    public static PaymentFragment getFragment(Bundle args) {
        PaymentFragment fragment = new PaymentFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_payment;
    }

    @Override
    public void initView() {
        mStatusLayout = (StatusLayout) $(R.id.payment_status_layout);
        // Tapping the error state retries the initial load through the presenter.
        mStatusLayout.setOnErrorTappedListener(v -> {
            initData();
        });

        mScrollView = (NestedScrollView) $(R.id.checkout_payment_scroll_view);
        mAddressView = (AddressView) $(R.id.payment_address_view);
        // If the switch is checked, the view is refilled with the address passed in the arguments.
        // Otherwise the view is moved to status 3.
        mAddressView.setOnChangeAddressClickListener(v -> {
            if (mAddressView.getSwitchChecked()) {
                mAddressView.setAddress(mAddress);
            } else {
                mAddressView.setStatus(3);
            }
        });
        mPaymentLayout = (PaymentMethodLayout) $(R.id.payment_payment_method_view);
        mPaymentLayout.setFragment(this);
        // The address view is shown only for payment method type 1 and hidden for every other
        // type.
        mPaymentLayout.setOnPaymentMethodClickListener(type -> {
            mAddressView.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        });
        // The button is kept so focus can be moved onto it before checkout. Root layout clicks
        // also reach onViewClick, but only the continue button has a case there.
        mContinueCheckoutBtn = (Button) setClickListener(R.id.checkout_payment_continue_checkout);
        setClickListener(R.id.payment_root_layout);
    }

    /**
     * Re-reads the parameters and pushes them to the presenter. Only from type 4 (card error) also
     * reloads data; other types just replace the stored values.
     */
    @Override
    public void setBundle(Bundle bundle) {
        initParams(bundle);
        if (FROM_REVIEW_ORDER_CREDIT_CARD_ERROR == mFromType) {//错误信息
            initData();
        }
    }

    /**
     * Missing keys give 0 or null from the Bundle getters. This needs mPPresenter to exist
     * already, so it must run after onInit has created it.
     */
    private void initParams(Bundle parameter) {
        if (parameter != null) {
            mFromType = parameter.getInt("from");
            mOrderSn = parameter.getString("orderSn");
            mAddress = (Address) parameter.getSerializable("address");
            mCoupon = parameter.getString("coupon");
            mMethod = parameter.getInt("payment_method");
            mCreditCardInfo = (CreditCardInfo) parameter.getSerializable("credit_card");
            mPaymentError = parameter.getString("credit_card_error");
            mPPresenter.setParams(mFromType, mAddress, mOrderSn, mCoupon, mMethod, mCreditCardInfo, mPaymentError);
        }
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        // The presenter is created before initParams, because initParams calls setParams on it.
        mPPresenter = new PaymentPresenter(this);
        Bundle bundle = getArguments();
        initParams(bundle);
    }


    @Override
    protected void initData() {
        mPPresenter.initGetData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // getScanResult works from the request and result codes. Whatever it returns replaces the
        // stored card and is shown in the payment layout.
        mCreditCardInfo = mPaymentLayout.getScanResult(requestCode, resultCode, data);
        mPaymentLayout.setCreditCardInfo(mCreditCardInfo);
    }


    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.checkout_payment_continue_checkout:
                // The keyboard is hidden and focus moved to the button first, which takes focus
                // away from the field being edited before its values are read below.
                CommonUtil.hideKeyboard(mActivity, mAddressView);
                mContinueCheckoutBtn.requestFocusFromTouch();
                // The address view's status is sent along with the address, so the presenter also
                // receives which state the address view was in.
                mPPresenter.continueCheckout(mPaymentLayout.getPaymentMethod(),
                        mPaymentLayout.getCreditCardInfo(), mAddressView.getAddress(), mAddressView.getStatus());
                break;
        }
    }

    @Override
    protected void onTokenInvalid() {
        // After an invalid token, the content stays visible if the presenter already has a payment
        // method list. Otherwise the error state, which retries on tap, is shown.
        mStatusLayout.setStatus(mPPresenter.hasPaymentMethodList() ? StatusLayout.Status.None : StatusLayout.Status.Error);
    }

    /**
     * Null arguments leave that part unchanged. For example, (null, false) only dismisses the
     * progress indicator.
     */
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
    public void updateAddressView(List<Region> regions, Address address, Integer status, Integer type, Boolean switchChecked) {
        if (regions != null) {
            mAddressView.setRegion(regions);
        }
        if (address != null) {
            mAddressView.setAddress(address);
        }
        if (status != null) {
            mAddressView.setStatus(status);
        }
        if (type != null) {
            mAddressView.setType(type);
        }
        if (switchChecked != null) {
            mAddressView.setSwitchChecked(switchChecked);
        }
    }

    @Override
    public void updatePaymentView(int[] methods, CreditCardInfo creditCardInfo
            , String error_title, String error_note) {
        // The error title and note are applied only when non-empty, so both null and "" leave the
        // current text as it is.
        if (methods != null) {
            mPaymentLayout.initPaymentMethodView(methods);
        }
        if (creditCardInfo != null) {
            mPaymentLayout.setCreditCardInfo(creditCardInfo);
        }
        if (!TextUtils.isEmpty(error_title)) {
            mPaymentLayout.setPaymentMethodTitle(error_title);
        }
        if (!TextUtils.isEmpty(error_note)) {
            mPaymentLayout.setPaymentMethodError(error_note);
        }
    }

    @Override
    public void scroll(boolean isTop) {
        // Scrolls to y 0 for the top, or to the bottom edge of the payment layout so that
        // section's end comes into view.
        int y = isTop ? 0 : mPaymentLayout.getBottom();
        mScrollView.scrollTo(0, y);
    }

    @Override
    public void toast(String content) {
        CommonUtil.toastS(mActivity, content);
    }

    @Override
    public void handleErrorMsg(int responseCode, int errorCode, String errorMsg) {
        // For HTTP 400, the text is taken from the "msg" field of the JSON error body. Error code
        // 41301 or above opens a dialog that closes checkout, while 41300 or below goes to
        // onRequestFailed. Other response codes go to the base two-argument handler.
        if (400 == responseCode) {
            String msg = CommonUtil.getStringValueFromJson("msg", errorMsg);
            if (errorCode >= 41301) {
                showErrorDialog(msg, string(R.string.common_ok));
            } else {
                onRequestFailed(responseCode, msg);
            }
        } else {
            handleErrorMsg(responseCode, errorMsg);
        }
    }

    @Override
    public void showErrorDialog(String message, String yes) {
        // Confirming the dialog finishes the activity with RESULT_OK and plays a fade-in and
        // top-to-bottom exit animation.
        new ToastDialog(mActivity, string(R.string.hmmm), message, yes, () -> {
            mActivity.setResult(Activity.RESULT_OK);
            mActivity.finish();
            mActivity.overridePendingTransition(R.anim.fade_in, R.anim.anim_from_top_to_bottom);
        }).show();
    }

    @Override
    public void onUpdateOrderSuccess(UpdateOrderResult bean, OrderParameters orderParameters
            , int paymentMethod, CreditCardInfo creditCardInfo, String addressId) {
        // When changing payment from the review order screen, the new payment id, method and card
        // go back to the caller as result extras instead of starting a new step.
        if (FROM_REVIEW_ORDER_CHANGE_PAYMENT == mFromType) {
            Intent intent = new Intent();
            intent.putExtra("payment_id", orderParameters.getPayment_id());
            intent.putExtra("payment_method", paymentMethod);
            intent.putExtra("credit_card", creditCardInfo);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else if (FROM_REVIEW_ORDER_CREDIT_CARD_ERROR == mFromType
                || FROM_WEB_CONTINUE_CHECKOUT == mFromType
                || FROM_SHIPPING_FRAGMENT == mFromType) {
            // The next checkout fragment receives the order number from the update result, along
            // with the chosen payment and address.
            Bundle bundle = new Bundle();
            bundle.putString("orderSn", bean.getOrder_sn());
            bundle.putString("payment_id", orderParameters.getPayment_id());
            bundle.putSerializable("payment_method", paymentMethod);
            bundle.putSerializable("credit_card", creditCardInfo);
            bundle.putString("address_id", addressId);
            ((CheckoutActivity) mActivity).changeFragment(FROM_WEB_CONTINUE_CHECKOUT, bundle);
            // Other listeners are told to reload, with the event tagged by this fragment's tag.
            notifyEvent(EventType.notifyReloading, null, getTAG());
        }
    }

    @Override
    public void onCreateOrderSuccess(CreateOrderResult bean, OrderParameters orderParameters
            , int paymentMethod, CreditCardInfo creditCardInfo, String addressId) {
        // Once an order exists, the stored coupon is cleared and the stored cart quantity is reset
        // to 0.
        KVUtils.putString("coupon", null);
        KVUtils.putInt("cartQuantity", 0);
        String order_sn = bean.getOrder_sn();
        Bundle bundle = new Bundle();
        bundle.putString("orderSn", order_sn);
        bundle.putString("payment_id", orderParameters.getPayment_id());
        bundle.putSerializable("payment_method", paymentMethod);
        bundle.putSerializable("credit_card", creditCardInfo);
        bundle.putString("address_id", addressId);
        CheckoutActivity activity = ((CheckoutActivity) mActivity);
        // The order detail URL is set only when an order number came back; it is the web base for
        // "/account/order.php?order_sn=" followed by that number.
        if (!TextUtils.isEmpty(order_sn)) {
            activity.setOrderDetailUrl(CommonUtil.getWebUrl("/account/order.php?order_sn=") + order_sn);
        }
        activity.changeFragment(FROM_WEB_CONTINUE_CHECKOUT, bundle);
    }

    @Override
    public void onSuccess(ApiType type, Object responseBody) {

    }

    @Override
    public void onFailed(ApiType type, int responseCode, int errorCode, String errorMsg) {

    }

    /**
     * Card validation for the presenter is delegated to the payment layout widget.
     */
    @Override
    public boolean verifyCreditCard() {
        return mPaymentLayout.verifyCreditCard();
    }

    /**
     * Address validation for the presenter is delegated to the address view.
     */
    @Override
    public boolean checkAddress() {
        return mAddressView.checkAddress();
    }
}
