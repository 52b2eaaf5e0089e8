/*
 * Drives the checkout payment step: it loads order, address, payment-method and region data from
 * CheckoutModel, then pushes the results into PaymentContract.View. setParams must run before
 * initGetData, because the entry point in mFromType decides which chain of nested async calls runs
 * and how the payment list is ordered. Each chain ends in getRegion, and any failure along it puts
 * the screen in the Error state. continueCheckout then validates the input and routes by entry
 * point through cart, coupon or order-status checks. It saves the billing address for card
 * payments and finally updates the existing order or creates a new one. Callbacks share and
 * overwrite the presenter's fields, so later steps read values that earlier responses stored.
 */
package com.solreren.az.presenter;

import android.text.TextUtils;

import com.solreren.az.R;
import com.solreren.az.api.ApiType;
import com.solreren.az.api.ApiView;
import com.solreren.az.bean.Address;
import com.solreren.az.bean.CartStatus;
import com.solreren.az.bean.CreateOrderResult;
import com.solreren.az.bean.CreditCardInfo;
import com.solreren.az.bean.DataAnalyticsParameter;
import com.solreren.az.bean.OrderInformation;
import com.solreren.az.bean.OrderParameters;
import com.solreren.az.bean.OrderStatus;
import com.solreren.az.bean.PaymentMethod;
import com.solreren.az.bean.ShippingMethod;
import com.solreren.az.bean.UpdateOrderResult;
import com.solreren.az.model.CheckoutModel;
import com.solreren.az.presenter.contract.CheckoutContract;
import com.solreren.az.presenter.contract.PaymentContract;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.DataAnalyticsUtil;
import com.solreren.az.utils.L;
import com.solreren.az.widget.StatusLayout;

import java.util.List;

public class PaymentPresenter implements PaymentContract.Presenter {

    private PaymentContract.View mView;
    private CheckoutModel mModel;
    private String mOrderSn;
    private String mCoupon;
    private Address mAddress;
    private Address mBillingAddress;
    private String mAddressId;
    private String mShippingId;
    /**
     * Holds one of the FROM_* constants; it picks the loading chain, the payment-list handling and
     * the checkout route.
     */
    private int mFromType;
    /**
     * Payment choice code used throughout: 1 means "Credit/Debit Card" and 2 means "PayPal"; other
     * values match neither branch.
     */
    private int mMethod;
    private CreditCardInfo mCreditCardInfo;
    private String mPaymentError;
    /**
     * Set only after onGetPaymentMethodResult has filtered it down to card and PayPal entries;
     * continueCheckout reads its size and paymentId lookup iterates it.
     */
    private List<PaymentMethod> mPaymentMethodList;
    public static final String TYPE_BILLING = "billing";
    public static final int FROM_SHIPPING_FRAGMENT = 1;
    public static final int FROM_WEB_CONTINUE_CHECKOUT = 2;
    public static final int FROM_REVIEW_ORDER_CHANGE_PAYMENT = 3;
    public static final int FROM_REVIEW_ORDER_CREDIT_CARD_ERROR = 4;

    public PaymentPresenter(PaymentContract.View view) {
        this.mView = view;
        // Each presenter creates its own CheckoutModel, so no model state is shared with other
        // presenters.
        this.mModel = new CheckoutModel();
    }

    @Override
    public void setParams(int fromType, Address address, String orderSn, String coupon, int method, CreditCardInfo creditCardInfo, String paymentError) {
        mFromType = fromType;
        mAddress = address;
        // mAddressId keeps its previous value when address is null; for web entry it is filled
        // later from the fetched shipping address.
        if (address != null)
            mAddressId = address.getAddress_id();
        mOrderSn = orderSn;
        mCoupon = coupon;
        mMethod = method;
        mCreditCardInfo = creditCardInfo;
        mPaymentError = paymentError;
    }

    @Override
    public void initGetData() {
        // Loading stays shown until a chain ends in getRegion or any step fails; a fromType
        // matching no branch below leaves it in Loading.
        mView.setLoadingStatus(StatusLayout.Status.Loading, null);
        if (mFromType == FROM_SHIPPING_FRAGMENT) {
            // With an order number the chosen coupon and payment are read back from the order;
            // without one the default shipping method is fetched instead.
            if (hasOrderSn()) {
                mModel.getOrderInformation(mOrderSn, new ApiView() {
                    @Override
                    public void onSuccess(ApiType apiType, Object object) {
                        OrderInformation orderInformation = (OrderInformation) object;
                        onGetOrderInformationResult(orderInformation);
                        // Chained inside the success callback so mMethod and mCoupon are already
                        // filled from the order when the payment list is ordered.
                        mModel.getPaymentMethod(mAddressId, mOrderSn, new ApiView() {
                            @Override
                            public void onSuccess(ApiType apiType, Object object) {
                                onGetPaymentMethodResult((List<PaymentMethod>) object);
                                getRegion();
                            }

                            @Override
                            public void onFailed(ApiType apiType, int code, int subCode, String errMsg) {
                                mView.setLoadingStatus(StatusLayout.Status.Error, null);
                            }
                        });
                    }

                    @Override
                    public void onFailed(ApiType apiType, int code, int subCode, String errMsg) {
                        mView.setLoadingStatus(StatusLayout.Status.Error, null);
                    }
                });
            } else {
                mModel.getShippingMethod(mAddressId, mOrderSn, new ApiView() {
                    @Override
                    public void onSuccess(ApiType apiType, Object object) {
                        ShippingMethod shippingMethod = (ShippingMethod) object;
                        // mShippingId is set only on this order-less path, and createOrder later
                        // passes it to the server.
                        mShippingId = shippingMethod.getShipping_id();
                        mModel.getPaymentMethod(mAddressId, mOrderSn, new ApiView() {
                            @Override
                            public void onSuccess(ApiType apiType, Object object) {
                                onGetPaymentMethodResult((List<PaymentMethod>) object);
                                getRegion();
                            }

                            @Override
                            public void onFailed(ApiType apiType, int code, int subCode, String errMsg) {
                                mView.setLoadingStatus(StatusLayout.Status.Error, null);
                            }
                        });
                    }

                    @Override
                    public void onFailed(ApiType apiType, int code, int subCode, String errMsg) {
                        mView.setLoadingStatus(StatusLayout.Status.Error, null);
                    }
                });
            }
        } else if (mFromType == FROM_WEB_CONTINUE_CHECKOUT) {
            mModel.getOrderInformation(mOrderSn, new ApiView() {
                @Override
                public void onSuccess(ApiType apiType, Object object) {
                    onGetOrderInformationResult((OrderInformation) object);//获取用户选择信息并赋值
                    mModel.getAddress("shipping", new ApiView() {
                        @Override
                        public void onSuccess(ApiType apiType, Object object) {
                            // Replaces both the address from the order and mAddressId, so the
                            // payment-method request and the billing comparison use the account's
                            // shipping address.
                            mAddress = (Address) object;//获取shipping
                            mAddressId = mAddress.getAddress_id();
                            getAddressAndPaymentMethodAndRegion();
                        }

                        @Override
                        public void onFailed(ApiType apiType, int code, int subCode, String errMsg) {
                            mView.setLoadingStatus(StatusLayout.Status.Error, null);
                        }
                    });
                }

                @Override
                public void onFailed(ApiType apiType, int code, int subCode, String errMsg) {
                    mView.setLoadingStatus(StatusLayout.Status.Error, null);
                }
            });
        } else if (mFromType == FROM_REVIEW_ORDER_CHANGE_PAYMENT || FROM_REVIEW_ORDER_CREDIT_CARD_ERROR == mFromType) {//从reviewOrder过来
            // Review-order entry only reloads billing, payment methods and region, relying on
            // setParams for the address, order number and method.
            getAddressAndPaymentMethodAndRegion();
        }
    }

    public boolean hasPaymentMethodList() {
        return CheckNull.notNull(mPaymentMethodList);
    }

    private boolean hasOrderSn() {
        return !TextUtils.isEmpty(mOrderSn);
    }

    private void getRegion() {
        mModel.getRegion(new ApiView() {
            @Override
            public void onSuccess(ApiType apiType, Object object) {
                // Region list and current shipping address are sent with type 1 and true, the same
                // flags handleBillingAddress uses when billing equals shipping.
                mView.updateAddressView((List) object, mAddress, 1, 1, true);
                mView.setLoadingStatus(StatusLayout.Status.None, false);
            }

            @Override
            public void onFailed(ApiType apiType, int code, int subCode, String errMsg) {
                mView.setLoadingStatus(StatusLayout.Status.Error, null);//只要有一个失败就认为整个界面失败
            }
        });
    }

    private void onGetOrderInformationResult(OrderInformation orderInformation) {
        // Only web entry takes the shipping address from the order; both branches map the payment
        // text to mMethod, and any other text leaves mMethod as it was.
        if (FROM_WEB_CONTINUE_CHECKOUT == mFromType) {
            mAddress = orderInformation.getShipping_address();
            mCoupon = orderInformation.getOrder_fee().getCoupon_code();
            String paymentInfo = orderInformation.getPayment_information().getPayment_info();
            if ("Credit/Debit Card".equals(paymentInfo)) {
                mMethod = 1;
            } else if ("PayPal".equals(paymentInfo)) {
                mMethod = 2;
            }
        } else if (FROM_SHIPPING_FRAGMENT == mFromType) {

            mCoupon = orderInformation.getOrder_fee().getCoupon_code();
            String paymentInfo = orderInformation.getPayment_information().getPayment_info();
            if ("Credit/Debit Card".equals(paymentInfo)) {
                mMethod = 1;
            } else if ("PayPal".equals(paymentInfo)) {
                mMethod = 2;
            }
        }

    }

    private void getAddressAndPaymentMethodAndRegion() {
        // Billing address is fetched first so handleBillingAddress can compare it with mAddress
        // before the payment list and region load.
        mModel.getAddress(TYPE_BILLING, new ApiView() {
            @Override
            public void onSuccess(ApiType apiType, Object object) {
                onGetBillingAddressResult((Address) object);
                mModel.getPaymentMethod(mAddressId, mOrderSn, new ApiView() {
                    @Override
                    public void onSuccess(ApiType apiType, Object object) {
                        onGetPaymentMethodResult((List<PaymentMethod>) object);
                        getRegion();
                    }

                    @Override
                    public void onFailed(ApiType apiType, int code, int subCode, String errMsg) {
                        mView.setLoadingStatus(StatusLayout.Status.Error, null);
                    }
                });
            }

            @Override
            public void onFailed(ApiType apiType, int code, int subCode, String errMsg) {
                mView.setLoadingStatus(StatusLayout.Status.Error, null);
            }
        });
    }

    private void onGetPaymentMethodResult(List<PaymentMethod> list) {
        //当前只做Credit和payPal两种方式
        for (int i = 0; i < list.size(); i++) {
            PaymentMethod method = list.get(i);
            if (!TextUtils.equals("Credit/Debit Card", method.getPayment_name()) && !TextUtils.equals("PayPal", method.getPayment_name())) {
                list.remove(method);
                i--;
            }
        }
        mPaymentMethodList = list;
        // Shipping entry without an order number lists methods in server order; every other entry
        // puts the current mMethod first.
        if (mFromType == FROM_SHIPPING_FRAGMENT) {
            if (hasOrderSn()) {
                handlePaymentMethodWithOrderSn(list);
            } else {
                handlePaymentMethodWithoutOrderSn(list);
            }
        } else if (mFromType == FROM_WEB_CONTINUE_CHECKOUT || mFromType == FROM_REVIEW_ORDER_CREDIT_CARD_ERROR) {
            handlePaymentMethodWithOrderSn(list);
        } else if (mFromType == FROM_REVIEW_ORDER_CHANGE_PAYMENT) {
            handlePaymentMethodWithOrderSn(list);
            // Change-payment entry also sends a title string as the third updatePaymentView
            // argument.
            mView.updatePaymentView(null, null, CommonUtil.getString(R.string.change_payment_method), null);
        }

    }

    private void handlePaymentMethodWithoutOrderSn(List<PaymentMethod> list) {
        if (CheckNull.isNull(list)) {
            mView.setLoadingStatus(StatusLayout.Status.Error, null);
            return;
        }
        mView.setLoadingStatus(StatusLayout.Status.None, null);

        // Array index follows list order; e.g. [PayPal, Card] gives {2, 1}.
        int[] methodType = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            String paymentName = list.get(i).getPayment_name();
            if ("Credit/Debit Card".equals(paymentName)) {
                methodType[i] = 1;
            } else if ("PayPal".equals(paymentName)) {
                methodType[i] = 2;
            }
        }
        mView.updatePaymentView(methodType, null, null, null);
    }

    private void handlePaymentMethodWithOrderSn(List<PaymentMethod> list) {
        if (CheckNull.isNull(list)) {
            mView.setLoadingStatus(StatusLayout.Status.Error, false);
            return;
        }
        mView.setLoadingStatus(StatusLayout.Status.None, false);

        // the currently selected method goes first, the others follow
        int[] methodType = new int[list.size()];
        // Example: mMethod=2 and list [Card, PayPal] gives {2, 1}, because the PayPal entry is
        // skipped and Card fills index 1.
        methodType[0] = mMethod;
        int index = 1;
        for (int i = 0; i < list.size(); i++) {
            String paymentName = list.get(i).getPayment_name();
            if (("Credit/Debit Card".equals(paymentName) && mMethod == 1) || ("PayPal".equals(paymentName) && mMethod == 2)) {
                continue;
            }
            if ("Credit/Debit Card".equals(paymentName)) {
                methodType[index] = 1;
            } else if ("PayPal".equals(paymentName)) {
                methodType[index] = 2;
            }
            index++;
        }
        mView.updatePaymentView(methodType, null, null, null);
        // Card details passed in through setParams are re-shown only when present.
        if (mCreditCardInfo != null) {
            mView.updatePaymentView(null, mCreditCardInfo, null, null);
        }
        // After a card error from review-order the error text is shown and the view scrolls with
        // true, the same flag continueCheckout uses to scroll to the card form.
        if (FROM_REVIEW_ORDER_CREDIT_CARD_ERROR == mFromType && !TextUtils.isEmpty(mPaymentError)) {
            mView.updatePaymentView(null, null, null, mPaymentError);
            mView.scroll(true);
        }
    }

    private void onGetBillingAddressResult(Address address) {
        mBillingAddress = address;
        handleBillingAddress();
    }

    private void handleBillingAddress() {
        // Runs only when both addresses are known; Address.equals decides between type 1 with true
        // (same as shipping) and type 2 with false (separate billing form).
        if ((mAddress != null) && (mBillingAddress != null)) {
            if (mBillingAddress.equals(mAddress)) {
                mView.updateAddressView(null, mBillingAddress, 1, 1, true);
            } else {
                mView.updateAddressView(null, mBillingAddress, 2, 1, false);
            }

        }

    }

    @Override
    public void continueCheckout(int method, CreditCardInfo info, Address address, int addressType) {

        // Sends the click event to two analytics targets before any validation.
        DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "app_ContinueCheckout2_click", null),
                new DataAnalyticsParameter(1, "Android_app_ContinueCheckout2_click", null));
        // With exactly one method in the filtered list, mMethod becomes 1 and the method argument
        // is ignored.
        if (1 == mPaymentMethodList.size()) {
            mMethod = 1;
        } else {
            mMethod = method;
        }
        // addressType 1 means billing equals shipping, so no billing-address form check is needed.
        boolean isSame = addressType == 1;
        if (1 == mMethod) {//creditCard
            boolean creditCardOk = mView.verifyCreditCard();
            // When billing equals shipping the address check is skipped; otherwise the view
            // validates the billing form.
            boolean addressOK = isSame || mView.checkAddress();
            if (creditCardOk & addressOK) {
                continueOnAddressAndCreditCardOk(mMethod, info, address, isSame);
            } else {
                // A card error takes precedence: the view scrolls with true to it; only when the
                // card is fine does it scroll with false to the address form.
                if (!creditCardOk) {
                    mView.scroll(true);
                } else if (!mView.checkAddress()) {
                    mView.scroll(false);
                }
            }
        } else if (2 == mMethod) {
            // PayPal goes straight on with no card or address validation.
            continueOnAddressAndCreditCardOk(mMethod, info, address, isSame);
        }
    }

    private void continueOnAddressAndCreditCardOk(int paymentMethod, CreditCardInfo info, Address address, boolean isSame) {
        // Shows a progress state; each later path clears it with setLoadingStatus(null, false)
        // once it ends.
        mView.setLoadingStatus(null, true);
        // Only the order-less shipping path checks cart and coupon first; change-payment checks
        // the existing order's status instead, and the other entries skip checks.
        if (mFromType == FROM_SHIPPING_FRAGMENT) {
            if (hasOrderSn()) {
                continueCheckoutAfterVerifyGoodsAndCouponSuccess(paymentMethod, info, isSame, address);
            } else {
                verifyGoodsStatusOrCoupon(paymentMethod, info, isSame, address);//checkStatus->checkCoupon->onStatus,onCoupon
            }
        } else if (FROM_WEB_CONTINUE_CHECKOUT == mFromType || FROM_REVIEW_ORDER_CREDIT_CARD_ERROR == mFromType) {
            continueCheckoutAfterVerifyGoodsAndCouponSuccess(paymentMethod, info, isSame, address);
        } else if (FROM_REVIEW_ORDER_CHANGE_PAYMENT == mFromType) {
            getOrderStatusAfterContinueCheckout(paymentMethod, info, isSame, address);
        }
    }

    private void onCartStatusSuccess(CartStatus cartStatus, int paymentMethod, CreditCardInfo info, boolean isSame, Address address) {
        // An empty cart or unavailable goods stops checkout and shows the dialog; otherwise the
        // flow continues to payment.
        if (cartStatus.isIs_empty() || !cartStatus.isAvailable()) {
            mView.setLoadingStatus(null, false);
            showCheckCartStatusAndCouponErrorMsg(null, cartStatus.isIs_empty(), cartStatus.isAvailable(), cartStatus.getUnavailable_num());
        } else {
            continueCheckoutAfterVerifyGoodsAndCouponSuccess(paymentMethod, info, isSame, address);
        }
    }

    private void appendErrorMessage(StringBuilder stringBuilder, String msg) {
        String midDot = CommonUtil.getString(R.string.error_goods_coupon_dialog_mid_dot);
        // The first message gets only the bullet prefix; later ones start on a new line, e.g. "•
        // a\n• b".
        if (stringBuilder == null || stringBuilder.length() == 0) {
            stringBuilder.append(midDot).append(" ").append(msg);
        } else {
            stringBuilder.append("\n").append(midDot).append(" ").append(msg);
        }
    }

    private void showCheckCartStatusAndCouponErrorMsg(String couponMsg, boolean isEmpty, boolean available, int unavailable_num) {
        L.v("couponMsg:" + couponMsg + ", isEmpty:" + isEmpty + ", available:" + available + ", unavailable_num:" + unavailable_num);
        // A dialog appears if the coupon has a message, the cart is empty or goods are
        // unavailable; otherwise nothing is shown.
        if ((!TextUtils.isEmpty(couponMsg)) || ((isEmpty || (!available)))) {//其中一个满足即为失败

            String cartEmpty = CommonUtil.getString(R.string.error_cart_empty);
            String errorFormat = CommonUtil.getString(R.string.error_goods_coupon_dialog_tip_format);
            String goodsUnavailable = CommonUtil.getString(R.string.error_cart_goods_unavailable);
            String goodsMultiUnavailable = CommonUtil.getString(R.string.error_cart_multi_goods_unavailable);

            int errorMsgCount = 0;
            StringBuilder stringBuilder = new StringBuilder();
            // Empty cart and unavailable goods exclude each other, so at most one cart message
            // plus one coupon message are counted, giving errorMsgCount 0 to 2.
            if (isEmpty) {
                errorMsgCount++;
                appendErrorMessage(stringBuilder, cartEmpty);
            } else if (!available) {
                errorMsgCount++;
                // Singular text for exactly one unavailable item, plural text for any other count.
                appendErrorMessage(stringBuilder, 1 == unavailable_num ? goodsUnavailable : goodsMultiUnavailable);
            }
            if (!TextUtils.isEmpty(couponMsg)) {
                errorMsgCount++;
                appendErrorMessage(stringBuilder, couponMsg);
            }
            if (1 == errorMsgCount) {
                // A lone message drops its first two characters, where appendErrorMessage put the
                // bullet prefix, so it shows without a bullet.
                stringBuilder = new StringBuilder(stringBuilder.toString().substring(2));
            } else if (2 == errorMsgCount) {
                // Two messages get a header from the format string with count 2, e.g. header, then
                // "\n• cart empty\n• coupon message".
                stringBuilder.insert(0, String.format(errorFormat, errorMsgCount) + "\n");
            }

            String backToBag = CommonUtil.getString(R.string.back_to_shopping_bag);

            mView.showErrorDialog(stringBuilder.toString(), backToBag);
        }
    }

    private void verifyGoodsStatusOrCoupon(int paymentMethod, CreditCardInfo info, boolean isSame, Address address) {
        // Cart status is fetched first and kept in the closure, so a coupon failure can still
        // report cart problems in the same dialog.
        mModel.checkCartStatus(null, new CheckoutContract.View() {
            @Override
            public void onSuccess(ApiType apiType, Object object) {
                CartStatus cartStatus = (CartStatus) object;
                // The coupon is checked only when one is set; its check uses mAddress's id, so
                // mAddress must be filled by then.
                if (!TextUtils.isEmpty(mCoupon)) {
                    mModel.checkCouponAvailable(mCoupon, mAddress.getAddress_id(), null, new CheckoutContract.View() {
                        @Override
                        public void onSuccess(ApiType apiType, Object object) {
                            onCartStatusSuccess(cartStatus, paymentMethod, info, isSame, address);
                        }

                        @Override
                        public void onFailed(ApiType apiType, int code, int subCode, String errMsg) {
                            mView.setLoadingStatus(null, false);
                            boolean isCartOk = !cartStatus.isIs_empty() && cartStatus.isAvailable();
                            String string = null;
                            // Only a 400 response is parsed for a "msg" field in the error body;
                            // other codes leave string null.
                            if (code == 400) {
                                string = CommonUtil.getStringValueFromJson("msg", errMsg);
                            }
                            // A coupon failure with no readable message and a healthy cart goes to
                            // the generic error handler; otherwise the combined dialog shows the
                            // coupon message and any cart problem.
                            if (TextUtils.isEmpty(string) && isCartOk) {
                                mView.handleErrorMsg(code, subCode, errMsg);
                            } else {
                                showCheckCartStatusAndCouponErrorMsg(string, cartStatus.isIs_empty(), cartStatus.isAvailable(), cartStatus.getUnavailable_num());
                            }
                        }
                    });
                } else {
                    onCartStatusSuccess(cartStatus, paymentMethod, info, isSame, address);
                }
            }

            @Override
            public void onFailed(ApiType apiType, int code, int subCode, String errMsg) {
                mView.setLoadingStatus(null, false);
                mView.handleErrorMsg(code, subCode, errMsg);
            }
        });
    }

    private void continueCheckoutAfterVerifyGoodsAndCouponSuccess(int paymentMethod, CreditCardInfo info, boolean isSame, Address address) {

        String paymentId = null;
        // Picks the server id matching mMethod; if several match the last wins, and paymentId
        // stays null when none matches.
        for (PaymentMethod method : mPaymentMethodList) {
            if ("Credit/Debit Card".equals(method.getPayment_name()) && (1 == mMethod)) {
                paymentId = method.getPayment_id();
            } else if ("PayPal".equals(method.getPayment_name()) && (2 == mMethod)) {
                paymentId = method.getPayment_id();
            }
        }
        OrderParameters orderParam = new OrderParameters();
        orderParam.setPayment_id(paymentId);
        orderParam.setCoupon(mCoupon);

        if (1 == mMethod) {//选择Credit
            // For "same as shipping" the shipping address is cloned so parseNameByConsignee
            // changes the copy, not mAddress; if cloning fails a null address is sent.
            if (isSame) {
                // billing address is the shipping address
                try {
                    address = (Address) mAddress.clone();
                    address.parseNameByConsignee();
                } catch (CloneNotSupportedException e) {
                    address = null;
                    e.printStackTrace();
                }
            }
            // Card payments save the billing address first and the order is processed only after
            // it succeeds; hasOrderSn() tells the model whether an order number is in play.
            mModel.editAddress(TYPE_BILLING, mOrderSn, hasOrderSn(), address, new ApiView() {
                @Override
                public void onSuccess(ApiType apiType, Object object) {
                    mBillingAddress = (Address) object;
                    processOrder(mShippingId, orderParam, paymentMethod, info);
                }

                @Override
                public void onFailed(ApiType apiType, int code, int subCode, String errMsg) {
                    mView.handleErrorMsg(code, subCode, errMsg);
                }
            });
        } else if (2 == mMethod) {
            // PayPal skips saving a billing address and goes straight to order processing.
            processOrder(mShippingId, orderParam, paymentMethod, info);
        }
    }

    private void processOrder(String shippingId, OrderParameters orderParam, int paymentMethod, CreditCardInfo info) {
        // An existing order number means update; otherwise a new order is created.
        if (hasOrderSn()) {
            updateOrder(orderParam, paymentMethod, info);
        } else {
            createOrder(shippingId, orderParam, paymentMethod, info);
        }
    }

    private void updateOrder(OrderParameters orderParam, int paymentMethod, CreditCardInfo info) {
        mModel.updateOrder(mOrderSn, orderParam, new ApiView() {
            @Override
            public void onSuccess(ApiType apiType, Object object) {
                mView.setLoadingStatus(null, false);
                // The view gets the result along with the order parameters, payment choice, card
                // info and mAddressId, so the next step has what it needs.
                mView.onUpdateOrderSuccess((UpdateOrderResult) object, orderParam, paymentMethod, info, mAddressId);
            }

            @Override
            public void onFailed(ApiType apiType, int code, int subCode, String errMsg) {
                mView.setLoadingStatus(null, false);
                mView.handleErrorMsg(code, subCode, errMsg);
            }
        });
    }

    private void createOrder(String shippingId, OrderParameters orderParam, int paymentMethod, CreditCardInfo info) {
        // Creates the order from the current shipping address id, the shipping id fetched at load
        // time, the chosen payment id and the coupon; the four nulls are passed as-is.
        mModel.createOrder(mAddress.getAddress_id(), shippingId, orderParam.getPayment_id(), mCoupon, null, null, null, null, new ApiView() {
            @Override
            public void onSuccess(ApiType apiType, Object object) {
                mView.setLoadingStatus(null, false);
                mView.onCreateOrderSuccess((CreateOrderResult) object, orderParam, paymentMethod, info, mAddressId);
            }

            @Override
            public void onFailed(ApiType apiType, int code, int subCode, String errMsg) {
                mView.setLoadingStatus(null, false);
                mView.handleErrorMsg(code, subCode, errMsg);
            }
        });
    }

    /**
     * Used only for change-payment entry: the existing order is re-checked before payment
     * continues.
     */
    private void getOrderStatusAfterContinueCheckout(int paymentMethod, CreditCardInfo info, boolean isSame, Address address) {
        mModel.getOrderStatus(mOrderSn, new ApiView() {
            @Override
            public void onSuccess(ApiType apiType, Object object) {
                OrderStatus orderStatus = (OrderStatus) object;
                // If goods are still available checkout goes on; otherwise progress is cleared and
                // a toast names one or several unavailable items.
                if (orderStatus.isAvailable()) {
                    continueCheckoutAfterVerifyGoodsAndCouponSuccess(paymentMethod, info, isSame, address);
                } else {
                    mView.setLoadingStatus(null, false);
                    String msg;
                    if (1 == orderStatus.getUnavailable_num()) {
                        msg = CommonUtil.getString(R.string.error_ordered_goods_unavailable);
                    } else {
                        msg = CommonUtil.getString(R.string.error_ordered_multi_goods_unavailable);
                    }
                    mView.toast(msg);
                }
            }

            @Override
            public void onFailed(ApiType apiType, int code, int subCode, String errMsg) {
                mView.setLoadingStatus(null, false);
                mView.handleErrorMsg(code, subCode, errMsg);
            }
        });
    }
}
