/*
 * Runs the shipping-address step of checkout between a view and a CheckoutModel. It loads regions
 * and an address from a source chosen by the entry point (cart, web address change or review
 * order), checks and saves edited addresses, and handles an event date. It then sends the user to
 * payment, creates an order directly when nothing is left to pay, or returns to review order. Each
 * model call shown takes a callback, and its onSuccess or onFailed updates the view and the
 * loading state. The callbacks share mAddress, mCoupon, mOrderSn and mFromType: setParams fills
 * them first, and later responses overwrite the address and coupon.
 */
package com.solreren.az.presenter;

import android.text.TextUtils;

import com.solreren.az.R;
import com.solreren.az.api.ApiType;
import com.solreren.az.api.ApiView;
import com.solreren.az.bean.Address;
import com.solreren.az.bean.CheckAddressResult;
import com.solreren.az.bean.CheckoutResult;
import com.solreren.az.bean.CreateOrderResult;
import com.solreren.az.bean.DataAnalyticsParameter;
import com.solreren.az.bean.ErrorTipBean;
import com.solreren.az.bean.EventType;
import com.solreren.az.bean.OrderInformation;
import com.solreren.az.bean.OrderParameters;
import com.solreren.az.bean.OrderStatus;
import com.solreren.az.bean.PaymentMethod;
import com.solreren.az.bean.ShippingMethod;
import com.solreren.az.model.CheckoutModel;
import com.solreren.az.presenter.contract.CheckoutContract;
import com.solreren.az.presenter.contract.ShippingContract;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.DataAnalyticsUtil;
import com.solreren.az.utils.KVUtils;
import com.solreren.az.utils.L;
import com.solreren.az.widget.StatusLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance creates its own CheckoutModel in the constructor. It keeps the parameters and
 * current address of one shipping screen between asynchronous requests.
 */
public class ShippingPresenter implements ShippingContract.Presenter {

    /**
     * Entry-point codes stored in mFromType. They choose where initShippingGetData reads the
     * address from and where continueCheckoutAfterHandleEventDate sends the user next.
     */
    public static final int FROM_CART = 1;
    public static final int FROM_WEB_CHANGE_SHIPPING_ADDRESS = 2;
    public static final int FROM_REVIEW_ORDER_CHANGE_ADDRESS = 3;

    /**
     * Address type strings passed to the model; the shown getAddress and editAddress calls pass
     * TYPE_SHIPPING, and isTypeShipping compares against it.
     */
    public static final String TYPE_SHIPPING = "shipping";
    public static final String TYPE_BILLING = "billing";

    private ShippingContract.View mView;
    private CheckoutModel mModel;

    /**
     * The current shipping address. It is replaced by the loaded address, the order's address, the
     * server's reply after a save, or the form copy in saveAddress. The continue-checkout steps
     * read it, and continueCheckoutAfterHandleEventDate returns at once while it is null.
     */
    private Address mAddress;
    private String mCoupon;
    /**
     * A null or empty value means there is no order yet. hasOrderSn tests it to choose between
     * updating an existing order and only checking the address.
     */
    private String mOrderSn;
    /**
     * Defaults to the cart flow when setParams is never called.
     */
    private int mFromType = FROM_CART;

    public ShippingPresenter(ShippingContract.View view) {
        mView = view;
        mModel = new CheckoutModel();
    }

    @Override
    public void setParams(int fromType, Address address, String orderSn, String cpnCode) {
        mFromType = fromType;
        mAddress = address;
        mOrderSn = orderSn;
        mCoupon = cpnCode;
    }

    public Address getAddress() {
        return mAddress;
    }

    private boolean fromWeb() {
        return mFromType == FROM_WEB_CHANGE_SHIPPING_ADDRESS;
    }

    public boolean fromReviewOrder() {
        return mFromType == FROM_REVIEW_ORDER_CHANGE_ADDRESS;
    }

    private boolean fromCart() {
        return mFromType == FROM_CART;
    }

    @Override
    public void initShippingGetData() {
        mView.setLoadingStatus(StatusLayout.Status.Loading, null);
        mModel.getRegion(new ApiView() {
            @Override
            public void onSuccess(ApiType type, Object result) {
                List regionList = (List) result;
                if (fromCart()) {
                    mModel.getAddress(TYPE_SHIPPING, new ApiView() {
                        @Override
                        public void onSuccess(ApiType type, Object data) {
                            mAddress = (Address) data;
                            // The view gets a separate object from clone rather than mAddress
                            // itself. saveAddress later compares the address coming back from the
                            // form with mAddress.
                            Address copiedAddress = cloneAddress(mAddress);
                            // The checkout request for the event date and the address check start
                            // without waiting on each other, so setEventDate and updateAddressView
                            // can reach the view in either order.
                            checkShowEventDate(mAddress.getAddress_id());
                            mModel.checkAddress(mAddress, mOrderSn, new ApiView() {
                                @Override
                                public void onSuccess(ApiType type, Object data) {
                                    CheckAddressResult checkAddressResult = (CheckAddressResult) data;
                                    // Region list, address copy and tax tip go to the view, with
                                    // the remaining arguments passed as they stand.
                                    mView.updateAddressView(regionList, copiedAddress, 1, 0, null, checkAddressResult.getCanada_tax_tip());

                                    List<ErrorTipBean> error_tips = checkAddressResult.getError_tips();
                                    // A non-empty tip list marks the saved address as invalid and
                                    // is turned into error types. Otherwise showErrorMessage gets
                                    // a null list.
                                    if (CheckNull.notNull(error_tips)) {
                                        onCheckAddressFailed(error_tips);
                                    } else {
                                        mView.showErrorMessage(hasOrderSn(), null);
                                    }
                                    mView.setLoadingStatus(StatusLayout.Status.None, null);
                                }

                                @Override
                                public void onFailed(ApiType type, int httpCode, int code, String message) {
                                    mView.setLoadingStatus(StatusLayout.Status.Error, null);
                                }
                            });
                        }

                        @Override
                        public void onFailed(ApiType type, int httpCode, int code, String message) {
                            // No saved address yet: show an empty form
                            if (httpCode == 404) {
                                mView.setLoadingStatus(StatusLayout.Status.None, null);
                                mView.updateAddressView(regionList, null, 3, 0, null, null);
                            } else {
                                mView.setLoadingStatus(StatusLayout.Status.Error, null);
                            }
                        }
                    });
                } else if (fromWeb()) {
                    mModel.getOrderInformation(mOrderSn, new ApiView() {
                        @Override
                        public void onSuccess(ApiType type, Object data) {
                            OrderInformation orderInformation = (OrderInformation) data;
                            mView.setLoadingStatus(StatusLayout.Status.None, null);

                            // The web flow takes the coupon and address from the existing order,
                            // overwriting what setParams stored. Later getCheckout, checkAddress
                            // and toPayment calls therefore use the order's values.
                            mCoupon = orderInformation.getOrder_fee().getCoupon_code();
                            mAddress = orderInformation.getShipping_address();
                            checkShowEventDate(mAddress.getAddress_id());

                            Address copiedAddress = cloneAddress(mAddress);
                            mView.updateAddressView(regionList, copiedAddress, 2, 0, null, null);
                            mView.setLoadingStatus(StatusLayout.Status.None, null);
                        }

                        @Override
                        public void onFailed(ApiType type, int httpCode, int code, String message) {
                            mView.setLoadingStatus(StatusLayout.Status.Error, null);
                        }
                    });
                } else if (fromReviewOrder()) {
                    // The review-order flow makes no request: it shows the address from setParams
                    // with a screen title, and it does not clone the address.
                    mView.updateAddressView(regionList, mAddress, 2, 0, CommonUtil.getString(R.string.change_shipping_address), null);
                    mView.setLoadingStatus(StatusLayout.Status.None, null);
                }
            }

            @Override
            public void onFailed(ApiType type, int httpCode, int code, String message) {
                mView.setLoadingStatus(StatusLayout.Status.Error, null);
            }
        });
    }

    /**
     * Fetches checkout data for the given address with the current coupon and order number. The
     * view's first setEventDate argument gets the negation of has_special_occasion, with both date
     * arguments null. Failures go through onGetCheckoutFailed, which may show an error dialog
     * instead of the generic handler.
     */
    private void checkShowEventDate(String addressId) {
        mModel.getCheckout(addressId, mCoupon, mOrderSn, new ApiView() {
            @Override
            public void onSuccess(ApiType type, Object data) {
                CheckoutResult checkoutResult = (CheckoutResult) data;
                boolean hasSpecialOccasion = checkoutResult.isHas_special_occasion();
                mView.setEventDate(!hasSpecialOccasion, null, null);
            }

            @Override
            public void onFailed(ApiType type, int httpCode, int code, String message) {
                onGetCheckoutFailed(httpCode, code, message);
            }
        });
    }

    @Override
    public void continueCheckout(String eventDate) {
        // Analytics are sent for every click, before any branch and even when nothing else
        // happens.
        DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "app_ContinueCheckout1_click", null), new DataAnalyticsParameter(1, "Android_app_ContinueCheckout1_click", null));
        // Review order skips the event date completely and continues with no checkout result.
        if (fromReviewOrder()) {
            continueCheckoutAfterHandleEventDate(null);
        } else {
            // An empty date does nothing beyond the analytics call.
            if (!TextUtils.isEmpty(eventDate)) {
                // This fixed placeholder string is saved directly, with no checkout lookup and no
                // comparison against last_get_time.
                if (TextUtils.equals(eventDate, "0000-00-00")) {
                    updateEventDate(eventDate);
                } else {
                    mView.setLoadingStatus(null, true);
                    mModel.getCheckout(mAddress.getAddress_id(), mCoupon, mOrderSn, new ApiView() {
                        @Override
                        public void onSuccess(ApiType type, Object data) {
                            CheckoutResult result = (CheckoutResult) data;
                            String last_get_time = result.getLast_get_time();
                            // String.compareTo orders the two values character by character, which
                            // matches date order only when both strings use the same fixed-width
                            // layout. A negative result means the chosen date is before
                            // last_get_time.
                            if (eventDate.compareTo(last_get_time) < 0) {
                                mView.setLoadingStatus(null, false);
                                // A date that is too early is not saved. The view gets
                                // last_get_time and the chosen date so it can report the conflict,
                                // and loading is switched off.
                                mView.setEventDate(null, last_get_time, eventDate);
                            } else {
                                // Passing the fetched result on lets the cart flow reuse it
                                // instead of asking for checkout a second time.
                                updateEventDate(result, eventDate);
                            }
                        }

                        @Override
                        public void onFailed(ApiType type, int httpCode, int code, String message) {
                            mView.setLoadingStatus(null, false);
                            onGetCheckoutFailed(httpCode, code, message);
                        }
                    });
                }
            }
        }
    }

    /**
     * Saves the event date for mOrderSn, then continues checkout with the optional result. Loading
     * stays on through success because the next step manages the indicator itself; a failure
     * switches it off and hands the error to the view.
     */
    private void updateEventDate(CheckoutResult result, String eventDate) {
        mView.setLoadingStatus(null, true);
        mModel.updateEventDate(eventDate, mOrderSn, new ApiView() {
            @Override
            public void onSuccess(ApiType type, Object data) {
                continueCheckoutAfterHandleEventDate(result);
            }

            @Override
            public void onFailed(ApiType type, int httpCode, int code, String message) {
                mView.setLoadingStatus(null, false);
                mView.handleErrorMsg(httpCode, code, message);
            }
        });
    }

    @Override
    public void updateEventDate(String eventDate) {
        updateEventDate(null, eventDate);
    }

    private String res2Str(int res) {
        return CommonUtil.getString(res);
    }

    /**
     * Stores the address returned by the server after a save. When an order exists, the order is
     * updated with the new address id and the current coupon. Without one, the address is checked,
     * and success is reported only when no error tips come back.
     */
    private void onEditAddressResult(Address address) {
        mAddress = address;
        if (hasOrderSn()) {
            OrderParameters orderParameters = new OrderParameters();
            orderParameters.setAddress_id(address.getAddress_id());
            orderParameters.setCoupon(mCoupon);
            mModel.updateOrder(mOrderSn, orderParameters, new ApiView() {
                @Override
                public void onSuccess(ApiType type, Object data) {
                    mView.setLoadingStatus(null, false);
                    // The saved address is shown with the shipping title on both success and
                    // failure, so the form reflects what was stored. Only success clears errors
                    // and sends notifyReloading.
                    mView.updateAddressView(null, address, 1, 0, res2Str(R.string.checkout_address_shipping_title), null);
                    mView.showErrorMessage(hasOrderSn(), null);
                    mView.notifyEvent(EventType.notifyReloading, null);
                }

                @Override
                public void onFailed(ApiType type, int httpCode, int code, String message) {
                    mView.setLoadingStatus(null, false);
                    mView.updateAddressView(null, address, 1, 0, res2Str(R.string.checkout_address_shipping_title), null);
                    List<Integer> types = new ArrayList<>();
                    // Unknown codes map to 0 and are not added, so they go to handleErrorMsg.
                    int errorType = getErrorMessageTypes(code);
                    if (errorType != 0) {
                        types.add(errorType);
                    }

                    if (types.isEmpty()) {
                        mView.handleErrorMsg(httpCode, code, message);
                    } else {
                        mView.showErrorMessage(hasOrderSn(), types);
                    }
                }
            });
        } else {
            // With no order to update, the server check of the saved address decides whether the
            // save counts as complete.
            mModel.checkAddress(mAddress, mOrderSn, new CheckoutContract.View() {
                @Override
                public void onSuccess(ApiType type, Object data) {
                    mView.setLoadingStatus(null, false);

                    CheckAddressResult checkAddressResult = (CheckAddressResult) data;
                    // This first call passes only the tax tip, so it reaches the view whether or
                    // not error tips follow.
                    mView.updateAddressView(null, null, null, null, null, checkAddressResult.getCanada_tax_tip());

                    List<ErrorTipBean> error_tips = checkAddressResult.getError_tips();
                    if (CheckNull.notNull(error_tips)) {
                        mView.updateAddressView(null, null, 1, 0, res2Str(R.string.checkout_address_shipping_title), checkAddressResult.getCanada_tax_tip());

                        List<Integer> types = new ArrayList<>();
                        for (ErrorTipBean listSonBean : error_tips) {
                            // Unlike the updateOrder failure path, codes with no mapping are added
                            // here as type 0 rather than skipped.
                            types.add(getErrorMessageTypes(listSonBean.getCode()));
                        }
                        mView.showErrorMessage(hasOrderSn(), types);
                    } else {
                        onAddressUpdateSuccess();
                    }
                }

                @Override
                public void onFailed(ApiType type, int httpCode, int code, String message) {
                    mView.setLoadingStatus(null, false);
                    mView.handleErrorMsg(httpCode, code, message);
                }
            });
        }
    }

    /**
     * Finishes a save with no order: loading off, mAddress shown with the shipping title,
     * showErrorMessage with a null list, then a reload notice. The updateOrder success path uses
     * the same sequence.
     */
    private void onAddressUpdateSuccess() {
        mView.setLoadingStatus(StatusLayout.Status.None, false);
        mView.updateAddressView(null, mAddress, 1, 0, res2Str(R.string.checkout_address_shipping_title), null);
        mView.showErrorMessage(hasOrderSn(), null);
        mView.notifyEvent(EventType.notifyReloading, null);
    }

    @Override
    public void editAddress(Address address) {
        mView.setLoadingStatus(null, true);
        mModel.editAddress(TYPE_SHIPPING, mOrderSn, hasOrderSn(), address, new ApiView() {
            @Override
            public void onSuccess(ApiType type, Object data) {
                onEditAddressResult((Address) data);
            }

            @Override
            public void onFailed(ApiType type, int httpCode, int code, String message) {
                onEditAddressFailed(httpCode, code, message);
            }
        });
    }

    /**
     * Maps every tip's code, including unknown codes as 0, and hands all resulting types to the
     * view in a single showErrorMessage call after resetting the form title.
     */
    private void onCheckAddressFailed(List<ErrorTipBean> error_tips) {
        mView.setLoadingStatus(StatusLayout.Status.None, false);
        mView.updateAddressView(null, null, 1, 0, res2Str(R.string.checkout_address_shipping_title), null);
        List<Integer> types = new ArrayList<>();
        for (ErrorTipBean listSonBean : error_tips) {
            types.add(getErrorMessageTypes(listSonBean.getCode()));
        }
        mView.showErrorMessage(hasOrderSn(), types);
    }

    private void onEditAddressFailed(int httpCode, int code, String message) {
        // Only HTTP 400 with codes 54001 to 54007 becomes a field error; these are the codes
        // getErrorMessageTypes maps to types 4 to 10. For example, code 54003 gives type 6, and
        // showErrorMessage receives the list [6]. Every other failure goes to handleErrorMsg.
        if (httpCode == 400) {
            mView.updateAddressView(null, null, 1, 0, null, null);

            if (code >= 54001 && code <= 54007) {
                List<Integer> types = new ArrayList<>();
                types.add(getErrorMessageTypes(code));
                mView.showErrorMessage(hasOrderSn(), types);
            } else {
                mView.handleErrorMsg(httpCode, code, message);
            }
        } else {
            mView.handleErrorMsg(httpCode, code, message);
        }
    }

    /**
     * Checks the address with the server before saving it; editAddress runs only when the reply
     * has no error tips. This is used when an order already exists, from the review-order and
     * order flows.
     */
    private void checkAddressAfterSaveAddress(Address address) {
        mModel.checkAddress(address, mOrderSn, new CheckoutContract.View() {
            @Override
            public void onSuccess(ApiType type, Object data) {
                CheckAddressResult checkAddressResult = (CheckAddressResult) data;
                mView.updateAddressView(null, null, null, null, null, checkAddressResult.getCanada_tax_tip());

                if (checkAddressResult != null && CheckNull.notNull(checkAddressResult.getError_tips())) {
                    List<ErrorTipBean> error_tips = checkAddressResult.getError_tips();
                    onCheckAddressFailed(error_tips);
                } else {
                    // editAddress sets loading again and sends the save with the same order
                    // number.
                    editAddress(address);
                }
            }

            @Override
            public void onFailed(ApiType type, int httpCode, int code, String message) {
                mView.setLoadingStatus(null, false);
                mView.handleErrorMsg(httpCode, code, message);
            }
        });
    }

    @Override
    public void saveAddress(Address address, boolean isAddress) {
        if (address == null) {
            return;
        }

        // Equality follows Address.equals. The id and type are copied from the current address so
        // the replacing object keeps them.
        if (address.equals(mAddress) && !isAddress) {
            address.setAddress_id(mAddress.getAddress_id());
            address.setAddress_type(mAddress.getAddress_type());
            mAddress = address;
            // Whether the country matches the localized Canada string goes in the last argument,
            // where other calls pass the tax tip.
            boolean isToCA = TextUtils.equals(address.getCountry(), CommonUtil.getString(R.string.canada));
            mView.updateAddressView(null, mAddress, 1, 0, res2Str(R.string.checkout_address_shipping_title), isToCA);
        } else {
            mView.setLoadingStatus(null, true);

            if (fromReviewOrder()) {
                mModel.getOrderStatus(mOrderSn, new ApiView() {
                    @Override
                    public void onSuccess(ApiType type, Object data) {
                        OrderStatus orderStatus = (OrderStatus) data;
                        // Only an available order lets the new address be checked and saved.
                        // Otherwise loading ends and a toast is shown, with the singular text when
                        // exactly one item is unavailable and the plural text for any other count.
                        if (orderStatus.isAvailable()) {
                            checkAddressAfterSaveAddress(address);
                        } else {
                            mView.setLoadingStatus(null, false);
                            String msg;
                            if (1 == orderStatus.getUnavailable_num()) {
                                msg = res2Str(R.string.error_ordered_goods_unavailable);
                            } else {
                                msg = res2Str(R.string.error_ordered_multi_goods_unavailable);
                            }
                            mView.toast(msg);
                        }
                    }

                    @Override
                    public void onFailed(ApiType type, int httpCode, int code, String message) {
                        mView.setLoadingStatus(null, false);
                        mView.handleErrorMsg(httpCode, code, message);
                    }
                });
            } else {
                if (hasOrderSn()) {
                    checkAddressAfterSaveAddress(address);
                } else {
                    editAddress(address);
                }
            }
        }
    }

    /**
     * Returns a copy from Address.clone. On CloneNotSupportedException it prints the stack trace
     * and returns null.
     */
    private Address cloneAddress(Address address) {
        try {
            return (Address) address.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * TextUtils.isEmpty treats null as empty, so this is true only for a non-empty order number.
     */
    public boolean hasOrderSn() {
        return !TextUtils.isEmpty(mOrderSn);
    }

    private boolean isTypeShipping(String type) {
        return TextUtils.equals(TYPE_SHIPPING, type);
    }

    /**
     * When nothing is left to pay, the requests are chained: shipping method, payment method,
     * creating the order, then the status of the new order. This path never opens the payment
     * screen. Otherwise the current address, order number and coupon go straight to the payment
     * screen.
     */
    private void checkAddressAfterContinueCheckoutClicked(boolean isOrderPaid) {
        if (isOrderPaid) {
            String addressId = mAddress.getAddress_id();
            mModel.getShippingMethod(addressId, mOrderSn, new ApiView() {
                @Override
                public void onSuccess(ApiType type, Object data) {
                    ShippingMethod shippingMethod = (ShippingMethod) data;
                    mModel.getPaymentMethod(addressId, mOrderSn, new ApiView() {
                        @Override
                        public void onSuccess(ApiType type, Object data) {
                            List<PaymentMethod> paymentMethodList = (List<PaymentMethod>) data;
                            if (CheckNull.notNull(paymentMethodList)) {
                                // The first payment method in the list is used. A null or empty
                                // list ends the chain with no further call to the view.
                                PaymentMethod paymentMethod = paymentMethodList.get(0);
                                mModel.createOrder(addressId, shippingMethod.getShipping_id(), paymentMethod.getPayment_id(), mCoupon, null, null, null, null, new ApiView() {
                                    @Override
                                    public void onSuccess(ApiType type, Object data) {
                                        CreateOrderResult createOrderResult = (CreateOrderResult) data;
                                        // A reply without an order number ends the chain here,
                                        // before the stored cart values are changed.
                                        if (createOrderResult == null || TextUtils.isEmpty(createOrderResult.getOrder_sn())) {
                                            return;
                                        }

                                        // Once an order exists, the stored coupon is cleared and
                                        // the cart count is set to 0, before the status of the new
                                        // order is checked.
                                        KVUtils.putString("coupon", null);
                                        KVUtils.putInt("cartQuantity", 0);

                                        mModel.getOrderStatus(createOrderResult.getOrder_sn(), new ApiView() {
                                            @Override
                                            public void onSuccess(ApiType type, Object data) {
                                                OrderStatus orderStatus = (OrderStatus) data;
                                                mView.setLoadingStatus(StatusLayout.Status.None, false);
                                                if (orderStatus.isAvailable()) {
                                                    mView.checkoutSuccess();
                                                } else {
                                                    String msg;
                                                    // The plural cart message is used when more than one
                                                    // item is unavailable; a count of one or less gets
                                                    // the singular text.
                                                    if (orderStatus.getUnavailable_num() > 1) {
                                                        msg = CommonUtil.getString(R.string.error_cart_multi_goods_unavailable);
                                                    } else {
                                                        msg = CommonUtil.getString(R.string.error_cart_goods_unavailable);
                                                    }
                                                    mView.showErrorToast(msg, CommonUtil.getString(R.string.common_ok));
                                                }
                                            }

                                            @Override
                                            public void onFailed(ApiType type, int httpCode, int code, String message) {
                                                mView.setLoadingStatus(StatusLayout.Status.None, false);
                                                mView.handleErrorMsg(httpCode, code, message);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailed(ApiType type, int httpCode, int code, String message) {
                                        mView.setLoadingStatus(StatusLayout.Status.None, false);
                                        mView.handleErrorMsg(httpCode, code, message);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailed(ApiType type, int httpCode, int code, String message) {
                            mView.setLoadingStatus(StatusLayout.Status.None, false);
                            mView.handleErrorMsg(httpCode, code, message);
                        }
                    });
                }

                @Override
                public void onFailed(ApiType type, int httpCode, int code, String message) {
                    mView.setLoadingStatus(StatusLayout.Status.None, false);
                    mView.handleErrorMsg(httpCode, code, message);
                }
            });
        } else {
            mView.setLoadingStatus(null, false);
            mView.toPayment(mAddress, mOrderSn, mCoupon);
        }
    }

    /**
     * With no error tips, the order counts as paid when the amount is 0 and the result is
     * available. Otherwise the tips become one dialog text. With more than one tip, a header line
     * is built from the format string and the tip count, and each tip gets its own line starting
     * with the mid-dot string and a space. A single tip is shown as plain text.
     */
    private void onCheckoutResult(CheckoutResult result) {
        if (CheckNull.isNull(result.getError_tips())) {
            boolean isOrderPaid = result.getOrder_amount() == 0 && result.isIs_available();
            checkAddressAfterContinueCheckoutClicked(isOrderPaid);
        } else {
            StringBuilder builder = new StringBuilder();
            String midDot = CommonUtil.getString(R.string.error_goods_coupon_dialog_mid_dot);
            if (result.getError_tips().size() > 1) {
                builder.append(String.format(CommonUtil.getString(R.string.error_goods_coupon_dialog_tip_format), result.getError_tips().size()));
                builder.append("\n");
            }
            for (ErrorTipBean bean : result.getError_tips()) {
                if (result.getError_tips().size() > 1) {
                    builder.append(midDot);
                    builder.append(" ");
                    builder.append(bean.getMsg());
                    builder.append("\n");
                } else {
                    builder.append(bean.getMsg());
                    builder.append("\n");
                }
            }

            // When no text was collected, the tips are ignored and checkout goes on exactly as in
            // the no-tip case.
            if (TextUtils.isEmpty(builder)) {
                boolean isOrderPaid = result.getOrder_amount() == 0 && result.isIs_available();
                checkAddressAfterContinueCheckoutClicked(isOrderPaid);
            } else {
                mView.setLoadingStatus(null, false);
                // substring drops the trailing newline added after the last tip.
                mView.showErrorToast(builder.substring(0, builder.length() - 1), CommonUtil.getString(R.string.common_ok));
            }
        }
    }

    /**
     * Only HTTP 400 is handled here, with the text read from the "msg" field of the JSON message.
     * Codes 53101 to 53413 give a bulleted message with the back-to-shopping-bag caption. Other
     * codes from 51201 to 54017 show msg with an OK caption, and 50101 shows msg with the
     * back-to-shopping-bag caption. The first range is tested first, so 53200 takes the bulleted
     * branch even though it also lies in the second range, while 54005 falls only in the second
     * and gets OK.
     */
    private void onGetCheckoutFailed(int httpCode, int code, String message) {
        if (httpCode == 400) {
            String msg = CommonUtil.getStringValueFromJson("msg", message);
            String captionCartNone = CommonUtil.getString(R.string.back_to_shopping_bag);
            String captionOk = CommonUtil.getString(R.string.common_ok);
            if (code < 53101 || code > 53413) {
                if (code < 51201 || code > 54017) {
                    if (code == 50101) {
                        mView.showErrorToast(msg, captionCartNone);
                    } else {
                        mView.handleErrorMsg(httpCode, code, message);
                    }
                } else {
                    mView.showErrorToast(msg, captionOk);
                }
            } else {
                StringBuilder builder = new StringBuilder();
                String plusTip = CommonUtil.getString(R.string.error_goods_coupon_dialog_tip_format);
                // At most one message is appended, so tipsCount ends as 0 or 1. An empty msg
                // leaves the builder empty, and an empty text is shown.
                int tipsCount = 0;
                if (!TextUtils.isEmpty(msg)) {
                    appendErrorMessage(builder, msg);
                    tipsCount++;
                }
                if (tipsCount > 1) {
                    String tipMsg = String.format(plusTip, tipsCount);
                    builder.insert(0, tipMsg + "\n" + "\n");
                } else if (tipsCount == 1) {
                    // The first deleteCharAt removes the first character of the builder and the
                    // second removes the trailing newline added by appendErrorMessage.
                    builder.deleteCharAt(0);
                    builder.deleteCharAt(builder.toString().length() - 1);
                }
                mView.showErrorToast(builder.toString(), captionCartNone);
            }
        } else {
            mView.handleErrorMsg(httpCode, code, message);
        }
    }

    /**
     * Appends one bulleted line: the mid-dot string, a space, the message and a newline.
     */
    private void appendErrorMessage(StringBuilder builder, String msg) {
        builder.append(CommonUtil.getString(R.string.error_goods_coupon_dialog_mid_dot));
        builder.append(" ");
        builder.append(msg);
        builder.append("\n");
    }

    /**
     * Does nothing while mAddress is null. The cart flow reuses the given checkout result or
     * fetches one, then passes it to onCheckoutResult. The web flow checks the address again and
     * either joins its tips into one dialog or opens payment. Review order simply returns mAddress
     * to the review screen.
     */
    public void continueCheckoutAfterHandleEventDate(CheckoutResult result) {
        if (mAddress == null) {
            return;
        }

        if (fromCart()) {
            if (result == null) {
                mView.setLoadingStatus(null, true);
                mModel.getCheckout(mAddress.getAddress_id(), mCoupon, mOrderSn, new ApiView() {
                    @Override
                    public void onSuccess(ApiType type, Object data) {
                        onCheckoutResult((CheckoutResult) data);
                    }

                    @Override
                    public void onFailed(ApiType type, int httpCode, int code, String message) {
                        mView.setLoadingStatus(null, false);
                        onGetCheckoutFailed(httpCode, code, message);
                    }
                });
            } else {
                // A result that was passed in came from the event-date path, so the loading shown
                // since updateEventDate is switched off before the result is handled.
                mView.setLoadingStatus(null, false);
                onCheckoutResult(result);
            }
        } else if (fromWeb()) {
            mView.setLoadingStatus(null, true);
            mModel.checkAddress(mAddress, mOrderSn, new CheckoutContract.View() {
                @Override
                public void onSuccess(ApiType type, Object data) {
                    mView.setLoadingStatus(null, false);
                    CheckAddressResult checkAddressResult = (CheckAddressResult) data;
                    // As in the other address checks, the tax tip reaches the view before any
                    // error tips are handled.
                    mView.updateAddressView(null, null, null, null, null, checkAddressResult.getCanada_tax_tip());

                    if (CheckNull.notNull(checkAddressResult.getError_tips())) {
                        List<ErrorTipBean> error_tips = checkAddressResult.getError_tips();
                        StringBuilder builder = new StringBuilder();
                        // Each tip message goes on its own line with no bullet and no count
                        // header, unlike onCheckoutResult; the final newline is dropped before
                        // display.
                        for (ErrorTipBean bean : error_tips) {
                            builder.append(bean.getMsg());
                            builder.append("\n");
                        }
                        if (TextUtils.isEmpty(builder)) {
                            mView.toPayment(mAddress, mOrderSn, mCoupon);
                        } else {
                            mView.showErrorToast(builder.substring(0, builder.length() - 1), CommonUtil.getString(R.string.common_ok));
                        }
                    } else {
                        mView.toPayment(mAddress, mOrderSn, mCoupon);
                    }
                }

                @Override
                public void onFailed(ApiType type, int httpCode, int code, String message) {
                    mView.setLoadingStatus(null, false);
                    mView.handleErrorMsg(httpCode, code, message);
                }
            });
        } else if (fromReviewOrder()) {
            mView.backToReviewOrder(mAddress);
        }
    }

    /**
     * Get error message type to show
     *
     * @param apiCode code from server
     * @return error message type mapping to server error code, 0 if not defined
     */
    public int getErrorMessageTypes(int apiCode) {
        int type;

        // 51401 maps to 3, codes 54001 to 54007 map in order to 4 to 10, and 54010 to 54017 map in
        // order to 11 to 18. For example, 54012 gives 13, and 54008 falls to the default.
        switch (apiCode) {
            case 51401:
                type = 3;
                break;
            case 54001:
                type = 4;
                break;
            case 54002:
                type = 5;
                break;
            case 54003:
                type = 6;
                break;
            case 54004:
                type = 7;
                break;
            case 54005:
                type = 8;
                break;
            case 54006:
                type = 9;
                break;
            case 54007:
                type = 10;
                break;
            case 54010:
                type = 11;
                break;
            case 54011:
                type = 12;
                break;
            case 54012:
                type = 13;
                break;
            case 54013:
                type = 14;
                break;
            case 54014:
                type = 15;
                break;
            case 54015:
                type = 16;
                break;
            case 54016:
                type = 17;
                break;
            case 54017:
                type = 18;
                break;
            default:
                L.v("getErrorMessageTypes code not defined");
                type = 0;
                break;
        }

        return type;
    }
}
