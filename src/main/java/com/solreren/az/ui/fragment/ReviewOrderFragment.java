/*
 * Shows an order's final review before checkout: fees, shipping address, payment method, goods,
 * bridal party, and a terms checkbox that must be ticked before the order can be placed. It loads
 * the order through CheckoutPresenter and draws each answer through the onSuccess/onFailed switch
 * on ApiType. Placing an order runs a chain of calls with their own callbacks: read the pay
 * status, check any coupon, re-read the bridal party if one is active, then pay by card or PayPal.
 * Each stage either continues or dismisses the shared loading dialog and shows an error. Payment,
 * address and fee fields are shared across the whole chain, so changes made on other screens flow
 * back in through onActivityResult and setBundle.
 */
package com.solreren.az.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.recyclerview.library.decoration.LinearItemDecoration;
import com.solreren.az.R;
import com.solreren.az.adapter.ReviewOrderGoodsAdapter;
import com.solreren.az.api.ApiType;
import com.solreren.az.base.BaseLazyLoadFragment;
import com.solreren.az.bean.Address;
import com.solreren.az.bean.BridalParty;
import com.solreren.az.bean.CreditCardInfo;
import com.solreren.az.bean.DataAnalyticsParameter;
import com.solreren.az.bean.EventType;
import com.solreren.az.bean.OrderFee;
import com.solreren.az.bean.OrderInformation;
import com.solreren.az.bean.OrderParameters;
import com.solreren.az.bean.OrderStatus;
import com.solreren.az.bean.Token;
import com.solreren.az.presenter.CheckoutPresenter;
import com.solreren.az.presenter.contract.CheckoutContract;
import com.solreren.az.ui.CheckoutActivity;
import com.solreren.az.ui.CheckoutSuccessActivity;
import com.solreren.az.ui.PaymentMethodActivity;
import com.solreren.az.ui.ShippingAddressActivity;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.DataAnalyticsUtil;
import com.solreren.az.utils.L;
import com.solreren.az.widget.AddressView;
import com.solreren.az.widget.StatusLayout;
import com.solreren.az.widget.dialog.LoadingDialog;
import com.solreren.az.widget.dialog.ToastDialog;
import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.PayPal;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.models.PayPalRequest;

import java.util.Arrays;
import java.util.List;

/**
 * Ordinary loads report through this class's own onSuccess/onFailed. Steps of the place-order
 * chain pass anonymous CheckoutContract.View objects, so their results never reach the main
 * switch.
 */
public class ReviewOrderFragment extends BaseLazyLoadFragment implements CheckoutContract.View {

    private ReviewOrderGoodsAdapter mAdapter;

    /**
     * True until the first onFragmentVisible call. That first call is skipped because initData
     * already loads the order at that point.
     */
    private boolean mIsFirst;
    /**
     * Terms checkbox state; placeOrder refuses to continue while this is false.
     */
    private boolean mIsChecked;

    /**
     * 1 means credit card (card details in mCreditCardInfo) and 2 means PayPal. Any other value
     * shows no payment info and sends no payment.
     */
    private int mPaymentMethod;
    private String mOrderSn;
    /**
     * Address id taken from the arguments. It is stamped onto each fetched shipping address,
     * because the coupon check reads the id from that address.
     */
    private String mAddressId;
    /**
     * Starts from the arguments, then the order information and the payment-method screen replace
     * it. It is passed to payOrder and updateOrder.
     */
    private String mPaymentMethodId;
    private Address mOrderAddressData;
    private CreditCardInfo mCreditCardInfo;
    /**
     * Refreshed from every fee response. When empty, the coupon check is skipped during
     * placeOrder.
     */
    private String mCouponCode;
    /**
     * Result of the most recent pay-status check. The coupon and bridal-party callbacks read it
     * after later requests return.
     */
    private OrderStatus mOrderStatus;
    /**
     * Party shown on screen. onBridalPartyCheckSuccess compares it with the freshly fetched one to
     * detect expiry.
     */
    private BridalParty mSelectedBridalParty;

    private List<OrderInformation.OrderGoodsBean> mGoodsData;
    private OrderFee mOrderFeeData;
    /**
     * Filled by onGetOrderInformationSuccess. onActivityResult writes the new payment id into it,
     * so it must be loaded before a payment change returns.
     */
    private OrderInformation.PaymentInformationBean mOrderPaymentMethodData;

    private Button mPlaceOrder;

    private ImageView mCheckPlaceOrderNote;
    private ImageView mPaymentMethodIcon;

    private TextView mTotalValue;
    private TextView mTaxValue;
    private TextView mSubtotalValue;
    private TextView mCouponKey;
    private TextView mCouponValue;
    private TextView mShippingFeeValue;
    private TextView mRushFeeValue;
    private TextView mTaxRebate;
    private TextView mTaxRebateValue;
    private TextView mTaxRatioValue;
    private TextView mDealShippingFee;
    private TextView mBridalPartyText;
    private TextView mPaymentMethodInfo;
    private TextView mPlaceOrderNote;
    private TextView mPlaceOrderNoteError;

    private NestedScrollView mScrollView;

    private StatusLayout mOrderFeeStatusLayout;
    private StatusLayout mReviewOrderStatusLayout;

    private LinearLayout mPlaceOrderNoteLayout;
    private LinearLayout mPlaceOrderNoteCheckLayout;
    private LinearLayout mBridalPartyLL;

    private RecyclerView mOrderGoodsList;
    private AddressView mNormalAddress;
    private RelativeLayout mTaxRebateRl;

    /**
     * Created anew on each confirmed placeOrder. Every later success or failure path in the chain
     * dismisses it, and postNonceToServer uses the same instance.
     */
    private LoadingDialog mPlaceOrderLoadingDialog;
    private CheckoutPresenter mPresenter;

    /**
     * Request codes for startActivityForResult. onActivityResult tells the two screens apart by
     * these codes.
     */
    public static final int REQUEST_CHANGE_PAYMENT_METHOD = 0;
    public static final int REQUEST_CHANGE_ORDER_ADDRESS = 1;

    /**
     * Pay status code that means the order is already paid. In that case placing the order jumps
     * straight to the success screen.
     */
    public static final String ORDER_PAID = "2";

    /**
     * A null bundle leaves the arguments unset; initParams then keeps every field at its default.
     */
    public static ReviewOrderFragment getFragment(Bundle bundle) {
        ReviewOrderFragment fragment = new ReviewOrderFragment();
        if (null != bundle) fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * 信用卡相关的支付失败错误码列表
     */
    private List<Integer> mCreditCardErrorCode = Arrays.asList(
            52301, 52302, 52303, 52304, 52305,
            52306, 52307, 52308, 52309, 52310);

    @Override
    public void initView() {
        // Views are bound here before onInit and handlePlaceOrderNote use them.
        mScrollView = $(R.id.review_order_scroll_view);

        mOrderFeeStatusLayout = $(R.id.review_order_fee_layout);
        mOrderFeeStatusLayout.setStatus(StatusLayout.Status.None);

        mReviewOrderStatusLayout = $(R.id.review_order_layout);
        // Tapping the error state reruns initData, which reloads the whole order.
        mReviewOrderStatusLayout.setOnErrorTappedListener(view -> initData());

        mSubtotalValue = $(R.id.review_order_subtotal_value);
        mRushFeeValue = $(R.id.review_order_rush_fee_value);
        mCouponKey = $(R.id.review_order_coupon);
        mCouponValue = $(R.id.review_order_coupon_value);
        mShippingFeeValue = $(R.id.review_order_shipping_value);
        mDealShippingFee = $(R.id.review_order_deal_shipping_value);
        mTaxValue = $(R.id.review_order_tax_value);
        mTaxRatioValue = $(R.id.review_order_tax_ratio);
        mTaxRebateRl = $(R.id.review_order_rl_tax_rebate);
        mTaxRebate = $(R.id.review_order_rebate_tax);
        mTaxRebateValue = $(R.id.review_order_rebate_tax_value);
        mTotalValue = $(R.id.review_order_total_value);
        mBridalPartyText = $(R.id.review_order_bridal_party_text);
        mBridalPartyLL = $(R.id.review_order_bridal_party_ll);

        setClickListener(R.id.change_payment_method);
        mPaymentMethodIcon = $(R.id.payment_method_icon);
        mPaymentMethodInfo = $(R.id.payment_method_info);

        mNormalAddress = $(R.id.review_order_normal_address);
        mNormalAddress.setOnChangeAddressClickListener(this);

        mOrderGoodsList = $(R.id.review_order_goods_list);
        // Lets the goods list scroll as part of the outer NestedScrollView instead of on its own.
        mOrderGoodsList.setNestedScrollingEnabled(false);

        mPlaceOrderNoteLayout = $(R.id.layout_place_order_note);
        mPlaceOrderNoteCheckLayout = $(R.id.layout_place_order_note_check);
        mPlaceOrderNoteCheckLayout.setOnClickListener(this);

        mPlaceOrderNote = $(R.id.place_order_note);
        // Must run after mPlaceOrderNote is bound, since it sets that view's text.
        handlePlaceOrderNote();

        mPlaceOrderNoteError = $(R.id.place_order_note_error);
        mCheckPlaceOrderNote = $(R.id.place_order_note_check);
        // The button reference is kept so fee loading can enable or disable it and setOrderFee can
        // put the total on it.
        mPlaceOrder = setClickListener(R.id.place_order);
    }


    /**
     * 通过这个方法更新Fragment内部的参数
     *
     * @param bundle bundle
     */
    @Override
    public void setBundle(Bundle bundle) {
        // Only the fee is reloaded here, not the full order information. The payment row and
        // checkbox are reset to match the new arguments.
        initParams(bundle);
        scrollToTopAndRefreshOrderFee();
        setPaymentMethod();
        resetCheckStatus();
    }

    @Override
    protected void initData() {
        // The payment row is drawn from the arguments before the order loads. resetCheckStatus
        // leaves the terms box unticked.
        setPaymentMethod();
        resetCheckStatus();
        // Without a login token nothing is requested, and the layout keeps whatever status it
        // already had.
        if (Token.hasToken()) {
            mReviewOrderStatusLayout.setStatus(StatusLayout.Status.Loading);
            mPresenter.getOrderInformation(mOrderSn);
        }
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        // On each later visit the button stays disabled until the fee reply arrives;
        // onGetOrderFeeSuccess and onGetOrderFeeFailed turn it back on.
        if (!mIsFirst) {
            mPlaceOrder.setEnabled(false);
            scrollToTopAndRefreshOrderFee();
        } else {
            mIsFirst = false;
        }
    }

    @Override
    public void onInit(Bundle bundle) {
        // Reads the fragment arguments rather than the onInit bundle. The presenter must exist
        // before initData or any refresh calls it.
        initParams(getArguments());
        mPresenter = new CheckoutPresenter(this);
        mAdapter = new ReviewOrderGoodsAdapter(mActivity);

        mOrderGoodsList.setLayoutManager(new LinearLayoutManager(mActivity));
        mOrderGoodsList.setAdapter(mAdapter);
        mOrderGoodsList.addItemDecoration(new LinearItemDecoration(
                1, CommonUtil.dp2px(1),
                CommonUtil.getColor(R.color.noMoreItem)));

        // Marks the next onFragmentVisible as the first one, so it will not refresh the fee twice.
        mIsFirst = true;
        mIsChecked = false;
    }

    private void resetCheckStatus() {
        // Sets true and then toggles, so the box always ends up unticked. For example, true
        // becomes false, the unchecked icon is shown and the error is hidden.
        mIsChecked = true;
        checkPlaceOrderNote();
    }

    /**
     * Public so other code can pass new arguments in. Missing keys give null strings and a payment
     * method of 0.
     */
    public void initParams(Bundle bundle) {
        if (bundle != null) {
            mOrderSn = bundle.getString("orderSn");
            mAddressId = bundle.getString("address_id");
            mPaymentMethodId = bundle.getString("payment_id");
            mPaymentMethod = bundle.getInt("payment_method");
            // Card details are read only for method 1. For other methods mCreditCardInfo keeps its
            // previous value.
            if (mPaymentMethod == 1) {
                mCreditCardInfo = (CreditCardInfo) bundle.getSerializable("credit_card");
            }
        }
    }

    private void scrollToTopAndRefreshOrderFee() {
        // Scrolls to the top so the refreshed fee rows are in view.
        mScrollView.scrollTo(0, 0);
        refreshOrderFee();
    }

    private void refreshOrderFee() {
        // The fee area stays in Refresh status until the fee callback sets it back to None.
        mOrderFeeStatusLayout.setStatus(StatusLayout.Status.Refresh);
        mPresenter.getOrderFee(mOrderSn);
    }

    /**
     * 设置支付
     */
    private void setPaymentMethod() {
        // For card payments mCreditCardInfo must be non-null, because its number and expiry date
        // are read without a check.
        if (1 == mPaymentMethod) {
            StringBuilder creditCard = new StringBuilder("\u2022 \u2022 \u2022 \u2022  ");
            // Spaces are removed so the last-four slice and the brand regexes see digits only. For
            // example, "4111 1111 1111 1234" becomes "4111111111111234".
            String cardNumber = mCreditCardInfo.getCreditCardNumber().replace(" ", "");
            StringBuilder expirationDate = new StringBuilder(mCreditCardInfo.getCreditCardExpirationDate());
            creditCard.append(cardNumber.substring(cardNumber.length() - 4));
            // insert(3, "20") assumes a two-digit month, a separator and a two-digit year. For
            // example, "12/25" becomes "12/2025", and the row reads "• • • •  1234 12/2025".
            creditCard.append(" ").append(expirationDate.insert(3, "20"));

            mPaymentMethodInfo.setText(creditCard);
            setPaymentMethodIcon(cardNumber);
        } else if (2 == mPaymentMethod) {
            mPaymentMethodIcon.setImageResource(R.drawable.icon_payment_paypal);
            mPaymentMethodInfo.setText(R.string.paypal);
        }
    }

    /**
     * 设置信用卡支付图标
     *
     * @param cardNumber cardNumber
     */
    private void setPaymentMethodIcon(String cardNumber) {
        // Brand is picked by the first pattern that matches, checked top to bottom. For example,
        // "5412…" matches the MasterCard pattern, while "6011…" only reaches the Discover check.
        // Anything unmatched gets the generic logo.
        if (CommonUtil.isMatched(cardNumber, "^4[0-9]*")) {  // Visa
            mPaymentMethodIcon.setImageResource(R.drawable.logo_payment_visa);
        } else if (CommonUtil.isMatched(cardNumber, "^5[1-5][0-9]*")) {  // MasterCard
            mPaymentMethodIcon.setImageResource(R.drawable.logo_payment_master_card);
        } else if (CommonUtil.isMatched(cardNumber, "^(34|37)[0-9]*")) {  // American Express
            mPaymentMethodIcon.setImageResource(R.drawable.logo_payment_amertcan_express);
        } else if (CommonUtil.isMatched(cardNumber, "(^6011|^(6(4[4-9]|5[0-9])))[0-9]*")) {  // Discover
            mPaymentMethodIcon.setImageResource(R.drawable.logo_payment_discver);
        } else if (CommonUtil.isMatched(cardNumber, "^(30[0-5]|309|36|38|39)[0-9]*")) {  // Diners Club
            mPaymentMethodIcon.setImageResource(R.drawable.logo_payment_diners_club);
        } else if (CommonUtil.isMatched(cardNumber, "^(35(2[8-9]|[3-8][0-9]))[0-9]*")) {  // JCB
            mPaymentMethodIcon.setImageResource(R.drawable.logo_payment_jcb);
        } else { // Other
            mPaymentMethodIcon.setImageResource(R.drawable.logo_payment_other);
        }
    }

    /**
     * 处理与place order的条款以及染色批次的FAQ跳转
     */
    public void handlePlaceOrderNote() {
        // Builds one text from the note string plus two clickable links joined by " and ", ending
        // with a period. The leading spaces indent the first line.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("        " +
                string(R.string.place_order_note) + " ");

        String account = string(R.string.account_policy);
        SpannableString accountSpannableString = new SpannableString(account);
        // The span covers the whole link text. It keeps the link underlined and in the title color
        // after the default link styling is applied.
        accountSpannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(CommonUtil.getColor(getContext(), R.color.titleTextColor));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                // This link's address goes through CommonUtil.getWebUrl first; the dye-lot link
                // below is opened as given.
                ActivityUtil.toWebActivity(mActivity, CommonUtil.getWebUrl("https://support.shop.example/hc/en-us/articles/115005951206-What-is-your-return-policy-"));
            }
        }, 0, account.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.append(accountSpannableString).append(" and ");

        String strNumber = string(R.string.dye_lot_faq);
        SpannableString dyeLotSpannableString = new SpannableString(strNumber);
        dyeLotSpannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(CommonUtil.getColor(getContext(), R.color.titleTextColor));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                ActivityUtil.toWebActivity(mActivity, "https://support.shop.example/hc/en-us/articles/207544223-Color-Consistency-Dye-Lots");
            }
        }, 0, strNumber.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.append(dyeLotSpannableString).append(".");

        mPlaceOrderNote.setText(spannableStringBuilder);
        // ClickableSpan taps are only handled once the TextView has LinkMovementMethod.
        mPlaceOrderNote.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 设置订单金额信息
     */
    private void setOrderFee() {
        // With no fee data, every fee view keeps its previous text.
        if (mOrderFeeData != null) {
            String cn = mOrderFeeData.getCurrency_symbol();
            // 商品总额
            mSubtotalValue.setText(getPriceFormatText(cn, mOrderFeeData.getGoods_fee()));
            mRushFeeValue.setText(getPriceFormatText(cn, mOrderFeeData.getRush_fee()));

            // 优惠券总额
            String bonusAmount = mOrderFeeData.getBonus_amount();
            // Strips a leading minus because a "-" is always added in front of the coupon value
            // below. For example, "-5.00" becomes "5.00" and then shows as "-" plus the formatted
            // 5.00.
            if (bonusAmount.startsWith("-")) {
                bonusAmount = bonusAmount.substring(1);
            }

            // The tax ratio appears only when the server sends one, written as " (ratio)" after
            // the tax label.
            if (!TextUtils.isEmpty(mOrderFeeData.getTax_ratio())) {
                mTaxRatioValue.setVisibility(View.VISIBLE);
                mTaxRatioValue.setText(" (");
                mTaxRatioValue.append(mOrderFeeData.getTax_ratio());
                mTaxRatioValue.append(")");

            } else {
                mTaxRatioValue.setVisibility(View.GONE);
            }

            String rebateTaxFee = mOrderFeeData.getRebate_tax_fee();
            // The rebate row appears only when a rebate fee is present, shown as a negative amount
            // with its ratio in the label.
            if (!TextUtils.isEmpty(rebateTaxFee)) {
                mTaxRebateRl.setVisibility(View.VISIBLE);
                String ratio = mOrderFeeData.getRebate_tax_ratio();
                mTaxRebate.setText(String.format(string(R.string.tax_rebate_format), ratio));
                mTaxRebateValue.setText("-" + getPriceFormatText(cn, rebateTaxFee));
            } else {
                mTaxRebateRl.setVisibility(View.GONE);
            }

            String couponRatio = mOrderFeeData.getCoupon_percent_value();
            // A percent coupon puts the percentage in the label; otherwise the plain coupon label
            // is used.
            if (!TextUtils.isEmpty(couponRatio)) {
                mCouponKey.setText(String.format(string(R.string.coupon_percent), couponRatio));

            } else {
                mCouponKey.setText(R.string.coupon);
            }
            mCouponValue.setText("-");
            mCouponValue.append(getPriceFormatText(cn, bonusAmount));

            // 运费
            float shippingFee = mOrderFeeData.getShipping_fee();

            // When an original fee is present, the charged fee goes into the deal view. The
            // original fee is greyed and struck through.
            if (!TextUtils.isEmpty(mOrderFeeData.getOriginal_shipping_fee())) {
                mDealShippingFee.setVisibility(View.VISIBLE);
                mDealShippingFee.setText(getPriceFormatText(cn, shippingFee + ""));
                mDealShippingFee.append(" (50% OFF)");

                mShippingFeeValue.setText(getPriceFormatText(cn, mOrderFeeData.getOriginal_shipping_fee()));
                mShippingFeeValue.setTextColor(CommonUtil.getColor(R.color.subtitleTextColor));
                // setFlags replaces all paint flags. The else branch sets only ANTI_ALIAS_FLAG,
                // which removes a strike-through left from an earlier refresh.
                mShippingFeeValue.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } else {
                mDealShippingFee.setVisibility(View.GONE);
                mShippingFeeValue.setText(getPriceFormatText(cn, shippingFee + ""));

                mShippingFeeValue.setTextColor(CommonUtil.getColor(R.color.titleTextColor));
                mShippingFeeValue.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
                // A shipping fee of exactly 0 shows the free text in red instead of a price.
                boolean free = shippingFee == 0;
                String text = free ? string(R.string.shipping_fee_free) : getPriceFormatText(cn, shippingFee + "");
                mShippingFeeValue.setText(text);
                int colorResId = free ? R.color.commonRed : R.color.titleTextColor;
                mShippingFeeValue.setTextColor(CommonUtil.getColor(colorResId));
                mShippingFeeValue.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            }

            mTaxValue.setText(getPriceFormatText(cn, mOrderFeeData.getTax_fee() + ""));
            mTotalValue.setText(getPriceFormatText(cn, mOrderFeeData.getOrder_amount()));

            // The button label repeats the order total through the place_order_format string.
            String priceText = getPriceFormatText(cn, mOrderFeeData.getOrder_amount());
            String buttonText = String.format(string(R.string.place_order_format), priceText);
            mPlaceOrder.setText(buttonText);
        }
    }

    /**
     * 获取带当前币种符号的价格
     *
     * @param cn          货币符号
     * @param orderAmount 价格
     * @return cn format
     */
    private String getPriceFormatText(String cn, String orderAmount) {
        // Formatting is left entirely to CommonUtil.getFormatPrice with the symbol and the raw
        // amount string.
        return CommonUtil.getFormatPrice(cn, orderAmount);
    }

    /**
     * 设置订单地址
     */
    private void setShippingAddress() {
        // Redraws the address view from mOrderAddressData, so call it after that field changes.
        mNormalAddress.setStatus(1);
        mNormalAddress.setType(2);
        mNormalAddress.setAddress(mOrderAddressData);
    }

    /**
     * 获取订单数据返回
     *
     * @param order order information
     */
    private void onGetOrderInformationSuccess(OrderInformation order) {
        if (order != null) {
            // Resets the scroll and clears the loading status before filling each section from the
            // single order response.
            mScrollView.scrollTo(0, 0);
            mReviewOrderStatusLayout.setStatus(StatusLayout.Status.None);

            // 优惠券/费用
            mOrderFeeData = order.getOrder_fee();
            mCouponCode = mOrderFeeData.getCoupon_code();

            // 支付方式
            mOrderPaymentMethodData = order.getPayment_information();
            // The server's payment id replaces the one from the arguments.
            mPaymentMethodId = mOrderPaymentMethodData.getPayment_id();

            // 收货地址
            mOrderAddressData = order.getShipping_address();
            // Stamps the argument address id onto the fetched address. The coupon check later
            // reads it from here.
            mOrderAddressData.setAddress_id(mAddressId);

            setOrderFee();
            setShippingAddress();

            // Records the party as the selected one, which later decides whether
            // checkoutBridalParty runs during placeOrder.
            updateBridalParty(order.getParty());

            // 商品
            mGoodsData = order.getOrder_goods();
            // mGoodsData is kept so onTokenInvalid can tell whether anything was loaded.
            mAdapter.updateData(mGoodsData);
        } else {
            mReviewOrderStatusLayout.setStatus(StatusLayout.Status.Error);
        }
    }

    private void updateBridalParty(BridalParty party) {
        // Both the stored party and its row are updated together.
        mSelectedBridalParty = party;
        updateBridalPartyLayout(party);
    }

    /**
     * 获取订单费用返回
     *
     * @param fee fee
     */
    private void onGetOrderFeeSuccess(OrderFee fee) {
        // A null fee leaves the fee area in Refresh status and the button state unchanged.
        if (fee != null) {
            mOrderFeeStatusLayout.setStatus(StatusLayout.Status.None);
            // Turns the button back on after onFragmentVisible disabled it for the refresh.
            mPlaceOrder.setEnabled(true);

            mOrderFeeData = fee;
            mCouponCode = fee.getCoupon_code();

            setOrderFee();
        }
    }

    /**
     * 更新订单落地页商品数据
     *
     * @param goods goods data list
     */
    private void onGetOrderGoodsSuccess(List<OrderInformation.OrderGoodsBean> goods) {
        if (goods != null) {
            mAdapter.updateData(goods);
        }
    }

    /**
     * 订单支付成功
     * 跳转到支付成功页面
     */
    private void onPayOrderSuccess() {
        // Dismisses the dialog before leaving. The success screen gets the order amount from the
        // last fee data.
        mPlaceOrderLoadingDialog.dismiss();
        Intent intent = new Intent(mActivity, CheckoutSuccessActivity.class);
        intent.putExtra("order_amount", mOrderFeeData.getOrder_amount());
        startActivity(intent);
        // RESULT_OK tells the activity's caller that checkout finished; the activity then closes.
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();

        // Sends a reload event tagged with this fragment so other screens can refresh.
        notifyEvent(EventType.notifyReloading, null, getTAG());
    }

    private void updateBridalPartyLayout(BridalParty party) {
        // A null party hides the row. A disabled party gets " (Expired)" added and is drawn in the
        // divider color instead of red.
        if (party != null) {
            mBridalPartyLL.setVisibility(View.VISIBLE);
            boolean disabled = party.isDisabled();
            String s = CommonUtil.getString(mActivity, R.string.cart_bridal_party_selection_format);
            String text = String.format(s, party.getName(), party.getValue());
            if (disabled) {
                text += " (Expired)";
            }

            int colorId = disabled ? R.color.dividerLineColor2 : R.color.commonRed;

            mBridalPartyText.setText(text);
            mBridalPartyText.setTextColor(CommonUtil.getColor(mActivity, colorId));
        } else {
            mBridalPartyLL.setVisibility(View.GONE);
        }
    }

    /**
     * 订单更新成功
     */
    private void onUpdateOrderSuccess() {
        // After updateOrder succeeds, only the fee is reloaded, and the view scrolls to the top.
        scrollToTopAndRefreshOrderFee();
    }


    private void onGetOrderInformationFailed(int httpCode) {
        // The HTTP code is ignored; any failure shows the error state, and tapping it retries
        // initData.
        mReviewOrderStatusLayout.setStatus(StatusLayout.Status.Error);
    }

    /**
     * 订单费用请求失败
     *
     * @param httpCode httpcode
     */
    private void onGetOrderFeeFailed(int httpCode) {
        // Fee failure keeps the old fee on screen and re-enables the button, so the order can
        // still be placed.
        mOrderFeeStatusLayout.setStatus(StatusLayout.Status.None);
        mPlaceOrder.setEnabled(true);
    }

    private void onPayOrderFailed(int httpCode, String errorMessage) {
        // Three outcomes. 301 starts the PayPal flow using data in the error body. 400 is parsed
        // for global_code and msg. Anything else goes to handleErrorMsg.
        mPlaceOrderLoadingDialog.dismiss();
        if (httpCode == 301) {
            gotoPaypal(errorMessage);
        } else if (httpCode == 400) {
            int code = CommonUtil.getIntValueFromJson("global_code", errorMessage);
            String msg = CommonUtil.getStringValueFromJson("msg", errorMessage);
            // Card error codes send the user to checkout fragment 1 with the order, address,
            // payment and coupon state plus the error text, so the card can be fixed. Other 400
            // errors just show msg in a dialog.
            if (isCreditCardError(code)) {
                Bundle bundle = new Bundle();
                bundle.putInt("from", 4);
                bundle.putString("orderSn", mOrderSn);
                bundle.putSerializable("address", mOrderAddressData);
                bundle.putSerializable("payment_method", mPaymentMethod);
                bundle.putString("credit_card_error", msg);
                bundle.putSerializable("credit_card", mCreditCardInfo);
                bundle.putString("coupon", mCouponCode);
                ((CheckoutActivity) mActivity).changeFragment(1, bundle);
            } else {
                new ToastDialog(mActivity,
                        CommonUtil.getString(R.string.hmmm),
                        msg,
                        CommonUtil.getString(R.string.common_ok),
                        () -> {
                        }).show();
            }
        } else {
            handleErrorMsg(httpCode, errorMessage);
        }
    }

    /**
     * 是否是信用卡相关错误
     *
     * @param code error code
     * @return true or no
     */
    private boolean isCreditCardError(int code) {
        // Looks the code up in the fixed card error list; any code not in that list returns false.
        return mCreditCardErrorCode.contains(code);
    }

    private void gotoPaypal(String errorMsg) {
        // The Braintree client token is read from the "token" field of the error JSON. It starts a
        // PayPal billing agreement with the US locale code. An InvalidArgumentException is printed
        // and nothing else happens.
        String token = CommonUtil.getStringValueFromJson("token", errorMsg);
        try {
            PayPalRequest request = new PayPalRequest().localeCode("US");
            PayPal.requestBillingAgreement(BraintreeFragment.newInstance((FragmentActivity) mActivity, token), request);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付
     *
     * @param nonce nonce
     */
    public void postNonceToServer(String nonce) {
        // Uses the loading dialog created by placeOrder, so a place-order attempt must have
        // started. An empty nonce only dismisses the dialog; otherwise the nonce is paid with no
        // card fields.
        if (TextUtils.isEmpty(nonce)) {
            mPlaceOrderLoadingDialog.dismiss();
        } else {
            mPlaceOrderLoadingDialog.show();
            mPresenter.payOrder(mOrderSn, mPaymentMethodId, nonce, null, null, null, null);
        }
    }

    /**
     * paypal支付取消
     */
    public void payPalCancel() {
        L.e("Paypal Cancel");
    }

    /**
     * 修改支付方式
     */
    private void changePaymentMethod() {
        // Card details are passed on only for method 1. The result comes back to onActivityResult
        // under REQUEST_CHANGE_PAYMENT_METHOD.
        Intent intent = new Intent(mActivity, PaymentMethodActivity.class);
        intent.putExtra("payment_method", mPaymentMethod);
        if (mPaymentMethod == 1) { //Credit card
            intent.putExtra("credit_card", mCreditCardInfo);
        }
        intent.putExtra("from", 3);
        intent.putExtra("orderSn", mOrderSn);
        intent.putExtra("address", mOrderAddressData);
        intent.putExtra("coupon", mCouponCode);
        startActivityForResult(intent, REQUEST_CHANGE_PAYMENT_METHOD);
    }

    /**
     * 更改地址
     */
    private void changeOrderAddress() {
        // Sends the current order, address and coupon; the chosen address returns through
        // onActivityResult.
        Intent intent = new Intent(mActivity, ShippingAddressActivity.class);
        intent.putExtra("from", 3);
        intent.putExtra("orderSn", mOrderSn);
        intent.putExtra("address", mOrderAddressData);
        intent.putExtra("coupon", mCouponCode);
        startActivityForResult(intent, REQUEST_CHANGE_ORDER_ADDRESS);
    }

    /**
     * Place Order 底部条款选择
     */
    private void checkPlaceOrderNote() {
        // Every toggle also clears the error message and the highlighted state that placeOrder
        // sets for an unticked box.
        mIsChecked = !mIsChecked;
        int id = mIsChecked ? R.drawable.icon_place_order_checked : R.drawable.icon_place_order_unchecked;
        mCheckPlaceOrderNote.setImageResource(id);
        mPlaceOrderNoteError.setVisibility(View.GONE);
        mPlaceOrderNoteLayout.setSelected(false);
    }

    /**
     * 支付事件
     */
    private void placeOrder() {
        // The click is logged before the checkbox test, so taps with an unticked box are counted
        // too.
        DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "app_PlaceOrder_click", null),
                new DataAnalyticsParameter(1, "Android_app_PlaceOrder_click", null));

        // Unticked: the error is shown and the note layout is marked selected. Ticked: the
        // verification chain starts behind a new loading dialog.
        if (!mIsChecked) {
            mPlaceOrderNoteError.setVisibility(View.VISIBLE);
            mPlaceOrderNoteLayout.setSelected(true);
        } else {
            mPlaceOrderLoadingDialog = new LoadingDialog(mActivity,
                    string(R.string.processing_order),
                    string(R.string.processing_order_note));
            mPlaceOrderLoadingDialog.show();
            verifyOrderStatusAndCoupon();
        }
    }

    private void checkPartyOrSuccess(boolean success, OrderStatus status, int couponHttpCode, String couponMessage) {
        // The party is re-checked only when an active, non-disabled party is selected; otherwise
        // the coupon result is handled directly.
        if (mSelectedBridalParty == null || mSelectedBridalParty.isDisabled()) {
            processErrorMessageWithoutPartyOrSuccess(success, status, couponHttpCode, couponMessage);
        } else {
            checkoutBridalParty(success, status, couponHttpCode, couponMessage);
        }
    }

    /**
     * 先判断 订单的状态与coupon code
     */
    private void verifyOrderStatusAndCoupon() {
        // Step one of placing an order. A pay status equal to ORDER_PAID goes straight to
        // onPayOrderSuccess. Otherwise the coupon, when one is set, is checked before
        // checkPartyOrSuccess.
        mPresenter.getOrderStatus(mOrderSn, new CheckoutContract.View() {
            @Override
            public void onSuccess(ApiType type, Object data) {
                mOrderStatus = (OrderStatus) data;

                String status = null;
                // Either a null status or a null pay_status leaves status null, which counts as
                // not paid.
                if (mOrderStatus != null && mOrderStatus.getPay_status() != null) {
                    status = mOrderStatus.getPay_status().getCode();
                }

                if (!TextUtils.isEmpty(status) && ORDER_PAID.equals(status)) {
                    onPayOrderSuccess();
                } else {
                    if (!TextUtils.isEmpty(mCouponCode)) {
                        // Coupon success is passed on as HTTP 200 with no message. On failure, the
                        // HTTP code and body go forward so processErrorMessage can read the coupon
                        // message.
                        mPresenter.checkCouponAvailable(mCouponCode, mOrderAddressData.getAddress_id(), mOrderSn, new CheckoutContract.View() {
                            @Override
                            public void onSuccess(ApiType type, Object data) {
                                checkPartyOrSuccess(true, mOrderStatus, 200, null);
                            }

                            @Override
                            public void onFailed(ApiType type, int httpCode, int globalCode, String message) {
                                checkPartyOrSuccess(false, mOrderStatus, httpCode, message);
                            }
                        });
                    } else {
                        // No coupon: handled as a passed coupon check.
                        checkPartyOrSuccess(true, mOrderStatus, 200, null);
                    }
                }
            }

            @Override
            public void onFailed(ApiType type, int httpCode, int errorCode, String message) {
                // Failure to read the status ends the attempt: the dialog closes and handleFailed
                // shows the error.
                mPlaceOrderLoadingDialog.dismiss();
                handleFailed(httpCode, errorCode, message);
            }
        });
    }

    private void handleFailed(int httpCode, int errorCode, String message) {
        String msg = null;
        // The "msg" field is taken from the body only for error codes at or above 41301; otherwise
        // onRequestFailed gets a null message.
        if (errorCode >= 41301) {
            msg = CommonUtil.getStringValueFromJson("msg", message);
        }
        onRequestFailed(httpCode, msg);
    }

    private void processErrorMessageWithoutPartyOrSuccess(boolean success, OrderStatus status, int couponHttpCode, String couponMessage) {
        // Only a failed coupon check reaches the error path, and it passes no party.
        if (success) {
            onOrderStatusSuccess(status);
        } else {
            mPlaceOrderLoadingDialog.dismiss();
            processErrorMessage(couponHttpCode, couponMessage, status, null);
        }
    }

    private void processErrorMessage(int couponHttpCode, String couponMessage, OrderStatus status, BridalParty party) {
        String couponMsg = null;
        // A coupon message is read only from HTTP 400 bodies. The dialog appears if there is a
        // coupon message, any unavailable goods, or an expired party. Otherwise onRequestFailed
        // gets the coupon HTTP code.
        if (couponHttpCode == 400) {
            couponMsg = CommonUtil.getStringValueFromJson("msg", couponMessage);
        }
        if (!TextUtils.isEmpty(couponMsg)
                || !status.isAvailable()
                || party != null) {
            showCheckErrorMessages(couponMsg, status.isAvailable(), status.getUnavailable_num(), party);
        } else {
            onRequestFailed(couponHttpCode, null);
        }
    }

    private void onBridalPartyCheckSuccess(boolean success, OrderStatus status, int couponHttpCode, String couponMessage, BridalParty party) {
        // useless means the freshly fetched party is disabled. expired also requires the stored
        // party to be active, which checkPartyOrSuccess already ensures before this runs. Expiry
        // wins over coupon success.
        boolean useless = party != null && party.isDisabled();
        boolean expired = mSelectedBridalParty != null && !mSelectedBridalParty.isDisabled() && useless;

        if (expired) {
            mPlaceOrderLoadingDialog.dismiss();
            processErrorMessage(couponHttpCode, couponMessage, status, party);
        } else if (success) {
            onOrderStatusSuccess(status);
        } else {
            mPlaceOrderLoadingDialog.dismiss();
            processErrorMessageWithoutPartyOrSuccess(success, status, couponHttpCode, couponMessage);
        }

        // The stored party becomes the freshly fetched one, so later attempts skip the party check
        // if it is now disabled or null.
        mSelectedBridalParty = party;
    }

    private void checkoutBridalParty(boolean success, OrderStatus status, int couponHttpCode, String couponMessage) {
        // Re-reads the order only for its party, then carries the earlier coupon result into
        // onBridalPartyCheckSuccess.
        mPresenter.getOrderInformation(mOrderSn, new CheckoutContract.View() {
            @Override
            public void onSuccess(ApiType type, Object data) {
                OrderInformation info = (OrderInformation) data;
                BridalParty party = info.getParty();
                onBridalPartyCheckSuccess(success, status, couponHttpCode, couponMessage, party);
            }

            @Override
            public void onFailed(ApiType type, int httpCode, int errorCode, String message) {
                mPlaceOrderLoadingDialog.dismiss();
                String msg = null;
                // Unlike handleFailed, the threshold is tested on global_code parsed from the
                // body, not on the errorCode argument.
                if (CommonUtil.getIntValueFromJson("global_code", message) >= 41301) {
                    msg = CommonUtil.getStringValueFromJson("msg", message);
                }

                onRequestFailed(httpCode, msg);
            }
        });
    }

    private void showBridalPartyExpireDialog(BridalParty party) {
        // Formats the expiry text with the party name and shows it in a dialog with an empty OK
        // action.
        String s = string(R.string.cart_bridal_party_expired_error_format);
        String m = String.format(s, party.getName());
        new ToastDialog(mActivity,
                string(R.string.hmmm),
                m,
                string(R.string.common_ok),
                () -> {
                }
        ).show();
    }


    private void onOrderStatusSuccess(OrderStatus status) {
        // Card payment sends the spaceless number, the year from index 3 on and the month from the
        // first two characters. For example, "12/25" gives year "25" and month "12". PayPal sends
        // only the order and payment id.
        if (status.isAvailable()) {
            if (mPaymentMethod == 1) {
                mPresenter.payOrder(
                        mOrderSn,
                        mPaymentMethodId,
                        null,
                        mCreditCardInfo.getCreditCardNumber().replace(" ", ""),
                        mCreditCardInfo.getCreditCardExpirationDate().substring(3),
                        mCreditCardInfo.getCreditCardExpirationDate().substring(0, 2),
                        mCreditCardInfo.getCreditCardSecureCode());
            } else if (mPaymentMethod == 2) {
                mPresenter.payOrder(mOrderSn, mPaymentMethodId, null, null, null, null, null);
            }
        } else { //库存不足
            mPlaceOrderLoadingDialog.dismiss();
            // Goods are out of stock and there is nothing else to report, so only the stock
            // message appears.
            showCheckErrorMessages(null, status.isAvailable(), status.getUnavailable_num(), null);
        }
    }

    /**
     * 订单检测失败后的弹窗
     *
     * @param couponMsg            couponMsg
     * @param isAvailable          isAvailable
     * @param unavailablePromptNum unavailablePromptNum
     */
    private void showCheckErrorMessages(String couponMsg, boolean isAvailable, int unavailablePromptNum, BridalParty party) {
        L.v("couponMsg:" + couponMsg + ", available:" + isAvailable + ", unavailable_num:" + unavailablePromptNum);
        // Picks a dialog from the three signals: coupon message, stock availability and expired
        // party. When all three are clear, nothing is shown.
        if (TextUtils.isEmpty(couponMsg) && isAvailable && party == null) {
            //没有错误，无需提示
        } else if (TextUtils.isEmpty(couponMsg) && !isAvailable && party == null) {
            //只库存不足
            String subOrderAddFail = unavailablePromptNum == 1 ?
                    string(R.string.error_ordered_goods_unavailable) : string(R.string.error_ordered_multi_goods_unavailable);
            // One unavailable item uses the singular text. Pressing OK reloads the goods and
            // disables the button until the fee is refreshed.
            new ToastDialog(mActivity,
                    string(R.string.hmmm),
                    subOrderAddFail,
                    string(R.string.common_ok), () -> {
                mPresenter.getOrderGoods(mOrderSn);
                mPlaceOrder.setEnabled(false);
            }).show();
        } else if (!TextUtils.isEmpty(couponMsg) && isAvailable && party == null) {
            //只优惠券无效
            new ToastDialog(mActivity,
                    string(R.string.hmmm),
                    couponMsg + "It will be removed from this order.",
                    string(R.string.common_ok), () -> {
                // Pressing OK sends an update carrying only the payment id. Its success path
                // reloads the fee via onUpdateOrderSuccess.
                OrderParameters orderParameters = new OrderParameters();
                orderParameters.setPayment_id(mPaymentMethodId);
                showProgress();
                mPresenter.updateOrder(mOrderSn, orderParameters);
            }).show();
        } else if (TextUtils.isEmpty(couponMsg) && isAvailable && party != null) {
            // Redraws the party row as expired, then shows the expiry dialog.
            updateBridalPartyLayout(party);
            showBridalPartyExpireDialog(party);
        } else {
            // Mixed case: one bullet line per problem, with size counting them. For example, two
            // unavailable items plus an invalid coupon give size 2 and two bullets.
            String message = "";
            int size = 0;
            if (!isAvailable) {
                //有库存不足的商品
                message = unavailablePromptNum == 1 ? "• " + string(R.string.error_ordered_goods_unavailable) +
                        "\n" : "• " + string(R.string.error_ordered_multi_goods_unavailable) + "\n";
                size++;
            }
            if (!TextUtils.isEmpty(couponMsg)) {
                //优惠券无效
                size++;
                message = message + "• " + couponMsg + string(R.string.error_ordered_coupon_invalid) + "\n";
            }
            if (party != null) {
                size++;
                updateBridalPartyLayout(party);
                String line = String.format(string(R.string.cart_bridal_party_expired_error_format), party.getName());
                message = message + "• " + line + string(R.string.error_ordered_coupon_invalid) + "\n";
            }
            // Reaching this branch means at least one bullet was added, so message ends in "\n".
            // The substring removes that last newline. OK updates the order, reloads the goods and
            // disables the button.
            String tip = String.format(string(R.string.error_goods_coupon_dialog_tip_format), size) + "\n";

            // 去掉最后一行的换行符
            new ToastDialog(mActivity,
                    string(R.string.hmmm),
                    tip + message.substring(0, message.length() - 1),
                    string(R.string.common_ok),
                    () -> {
                        // Sends the update and the goods reload together; the button stays
                        // disabled until a fee reply re-enables it.
                        OrderParameters orderParameters = new OrderParameters();
                        orderParameters.setPayment_id(mPaymentMethodId);
                        mPresenter.updateOrder(mOrderSn, orderParameters);
                        mPresenter.getOrderGoods(mOrderSn);
                        mPlaceOrder.setEnabled(false);
                    }).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handled only for RESULT_OK, or for RESULT_CANCELED with extras present.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CHANGE_PAYMENT_METHOD) { //更改支付方式后返回
                mPaymentMethodId = data.getStringExtra("payment_id");
                mPaymentMethod = data.getIntExtra("payment_method", -1);
                if (mPaymentMethod == 1) {
                    mCreditCardInfo = (CreditCardInfo) data.getSerializableExtra("credit_card");
                }

                // Keeps mOrderPaymentMethodData in step with the new payment id, then redraws the
                // payment row and refreshes the fee.
                mOrderPaymentMethodData.setPayment_id(mPaymentMethodId);
                setPaymentMethod();
                scrollToTopAndRefreshOrderFee();
            } else if (requestCode == REQUEST_CHANGE_ORDER_ADDRESS) { //更改地址后
                // The returned address replaces the stored one; fee and goods are both reloaded
                // for it.
                mOrderAddressData = (Address) data.getSerializableExtra("address");
                setShippingAddress();
                scrollToTopAndRefreshOrderFee();
                mPresenter.getOrderGoods(mOrderSn);
            }
        } else if (resultCode == Activity.RESULT_CANCELED && data != null) {
            // Only the exact result value "10301" closes the activity, with a fade-in and
            // slide-down transition.
            if (TextUtils.equals(data.getStringExtra("result"), "10301")) {
                mActivity.finish();
                mActivity.overridePendingTransition(R.anim.fade_in, R.anim.anim_from_top_to_bottom);
            }
        }
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        // checkout_normal_change_address comes from the AddressView, which got this fragment as
        // its change-address listener in initView.
        switch (view.getId()) {
            case R.id.change_payment_method:
                changePaymentMethod();
                break;

            case R.id.checkout_normal_change_address:
                changeOrderAddress();
                break;

            case R.id.place_order:
                placeOrder();
                break;

            case R.id.layout_place_order_note_check:
                checkPlaceOrderNote();
                break;

            default:
                break;
        }
    }

    @Override
    public void onSuccess(ApiType type, Object data) {
        // Dispatches replies to requests made without their own callback. Each ApiType casts data
        // to the type that request returns.
        switch (type) {
            case GetOrderInformation:
                onGetOrderInformationSuccess((OrderInformation) data);
                break;
            case GetOrderFee:
                onGetOrderFeeSuccess((OrderFee) data);
                break;
            case GetOrderGoods:
                // Unchecked cast; the presenter is trusted to deliver a goods list for
                // GetOrderGoods.
                onGetOrderGoodsSuccess((List<OrderInformation.OrderGoodsBean>) data);
                break;
            case PayOrder:
                onPayOrderSuccess();
                break;
            case UpdateOrder:
                // The progress shown before the coupon-removal update is hidden before the fee
                // reload starts.
                dismissProgress();
                onUpdateOrderSuccess();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailed(ApiType type, int httpCode, int errorCode, String message) {
        switch (type) {
            case GetOrderInformation:
                onGetOrderInformationFailed(httpCode);
                break;
            case GetOrderFee:
                // Fee failure clears the refresh status and re-enables the button through
                // onGetOrderFeeFailed.
                mOrderFeeStatusLayout.setStatus(StatusLayout.Status.None);
                onGetOrderFeeFailed(httpCode);
                break;
            case GetOrderGoods:
                handleErrorMsg(httpCode, message);
                break;
            case PayOrder:
                onPayOrderFailed(httpCode, message);
                break;
            case UpdateOrder:
                dismissProgress();
                // Update failures go through the same message extraction as status-check failures.
                handleFailed(httpCode, errorCode, message);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onTokenInvalid() {
        // With no goods loaded the page shows the error state; otherwise loaded content stays
        // visible.
        boolean b = CheckNull.isNull(mGoodsData);
        mReviewOrderStatusLayout.setStatus(b ? StatusLayout.Status.Error : StatusLayout.Status.None);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_review_order;
    }


}
