/*
 * Drives the checkout screen's server calls. Each request method gets a CheckoutService from the
 * shared Api instance, sends one request (two merged ones in getShippingMethodAndPaymentMethod)
 * and applies ApiTransformer.defaultSchedulers. It then hands the result or failure to a view,
 * tagged with an ApiType so one callback pair can tell the replies apart. Interface methods report
 * to the view given to the constructor, while the overloads with a view parameter report to the
 * caller's view, so another screen can reuse the same request. Address edits and payments are sent
 * as Gson-built JSON bodies; the other calls pass plain parameters. The only state kept between
 * calls is the stored view.
 */
package com.solreren.az.presenter;

import com.solreren.az.api.Api;
import com.solreren.az.api.ApiMultiSubscriber;
import com.solreren.az.api.ApiSubscriber;
import com.solreren.az.api.ApiTransformer;
import com.solreren.az.api.ApiType;
import com.solreren.az.api.ApiView;
import com.solreren.az.api.Response;
import com.solreren.az.bean.Address;
import com.solreren.az.bean.CheckAddressResult;
import com.solreren.az.bean.CheckoutResult;
import com.solreren.az.bean.CouponResult;
import com.solreren.az.bean.CreateOrderResult;
import com.solreren.az.bean.EditAddressResult;
import com.solreren.az.bean.OrderFee;
import com.solreren.az.bean.OrderInformation;
import com.solreren.az.bean.OrderParameters;
import com.solreren.az.bean.OrderStatus;
import com.solreren.az.bean.PayOrderParameters;
import com.solreren.az.bean.PayStatus;
import com.solreren.az.bean.PaymentMethod;
import com.solreren.az.bean.Region;
import com.solreren.az.bean.ShippingCost;
import com.solreren.az.bean.ShippingMethod;
import com.solreren.az.bean.UpdateOrderResult;
import com.solreren.az.model.service.CheckoutService;
import com.solreren.az.presenter.contract.CheckoutContract;
import com.solreren.az.utils.L;
import com.google.gson.Gson;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;

public class CheckoutPresenter implements CheckoutContract.Presenter {
    /**
     * Looks the service up on every call rather than caching it, so each request uses whatever the
     * Api singleton returns at that moment.
     */
    private CheckoutService getService() {
        return Api.getInstance().service(CheckoutService.class);
    }

    /**
     * Receives every callback from methods that do not take their own view parameter.
     */
    private CheckoutContract.View mView;

    /**
     * These type strings are sent to the service unchanged. Only TYPE_SHIPPING is tested by
     * isTypeShipping, so any other value, including TYPE_BILLING, null or a typo, is tagged as
     * billing.
     */
    public static final String TYPE_BILLING = "billing";
    public static final String TYPE_SHIPPING = "shipping";

    public CheckoutPresenter(CheckoutContract.View view) {
        mView = view;
    }

    private boolean isTypeShipping(String type) {
        // Calling equals on the constant means a null type returns false instead of throwing.
        return TYPE_SHIPPING.equals(type);
    }

    @Override
    public void getAddress(String type, final ApiView view) {
        CheckoutService service = getService();
        // Example: "shipping" tags the reply GetShippingAddress; "billing" or anything else tags
        // it GetBillingAddress. The type string itself still goes to getDefaultAddress as given.
        final ApiType apiType = isTypeShipping(type) ? ApiType.GetShippingAddress : ApiType.GetBillingAddress;
        service.getDefaultAddress(type)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<Address>() {
                    @Override
                    public void onSuccess(Address address) {
                        view.onSuccess(apiType, address);
                    }

                    @Override
                    public void onFailed(int type, int code, String message) {
                        view.onFailed(apiType, type, code, message);
                    }
                });
    }

    @Override
    public void checkAddress(Address address, String type) {
        // Delegates to the three-argument overload with the constructor's view.
        checkAddress(address, type, mView);
    }

    /**
     * Sends each address field as a separate argument, with type last. The reply is tagged
     * CheckAddress whatever the type, so callers cannot tell shipping from billing checks by the
     * ApiType alone.
     */
    public void checkAddress(Address address, String type, final CheckoutContract.View view) {
        getService().checkAddress(
                address.getAddress_id(),
                address.getFirst_name(),
                address.getLast_name(),
                address.getAddress1(),
                address.getAddress2(),
                address.getCountry_code(),
                address.getProvince_code(),
                address.getCity_text(),
                address.getZip_code(),
                address.getPhone(),
                type
        )
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<CheckAddressResult>() {
                    @Override
                    public void onSuccess(CheckAddressResult checkAddressResult) {
                        view.onSuccess(ApiType.CheckAddress, checkAddressResult);
                    }

                    @Override
                    public void onFailed(int type, int code, String errorMessage) {
                        view.onFailed(ApiType.CheckAddress, type, code, errorMessage);
                    }
                });
    }

    @Override
    public void editAddress(final String type, String orderSn, boolean checkByGoods, Address address) {
        CheckoutService service = getService();
        // Mutates the caller's Address before serialising. It adds the order number and check
        // flag, and copies address1/address2 through setAddress_1/setAddress_2, so those values
        // are set before Gson reads the object.
        address.setOrder_sn(orderSn);
        address.setCheck_by_goods(checkByGoods);
        address.setAddress_1(address.getAddress1());
        address.setAddress_2(address.getAddress2());

        // The whole Address, including the fields set above, becomes the JSON request body.
        String jsonData = new Gson().toJson(address);
        final ApiType apiType = isTypeShipping(type) ? ApiType.EditShippingAddress : ApiType.EditBillingAddress;
        service.editAddress(type, RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), jsonData))
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<EditAddressResult>() {
                    @Override
                    public void onSuccess(EditAddressResult editAddressResult) {
                        // Stores the server-assigned id on the caller's own Address object and
                        // then reports that object, so the caller's instance is updated in place.
                        address.setAddress_id(editAddressResult.getAddress_id());
                        // Reports to mView, not to a passed view, because this method has no view
                        // parameter.
                        mView.onSuccess(apiType, address);
                    }

                    @Override
                    public void onFailed(int type, int code, String message) {
                        mView.onFailed(apiType, type, code, message);
                    }
                });
    }

    @Override
    public void getCheckout(String orderSn, String shippingId, String paymentId) {
        getService().getCheckout(orderSn, shippingId, paymentId)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<CheckoutResult>() {
                    @Override
                    public void onSuccess(CheckoutResult checkoutResult) {
                        mView.onSuccess(ApiType.GetCheckout, checkoutResult);
                    }

                    @Override
                    public void onFailed(int type, int code, String message) {
                        mView.onFailed(ApiType.GetCheckout, type, code, message);
                    }
                });
    }

    /**
     * Overload for callers that need the result delivered to a view other than the constructor's.
     */
    public void getCheckout(String orderSn, String shippingId, String paymentId, final CheckoutContract.View view) {
        getService().getCheckout(orderSn, shippingId, paymentId)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<CheckoutResult>() {
                    @Override
                    public void onSuccess(CheckoutResult checkoutResult) {
                        view.onSuccess(ApiType.GetCheckout, checkoutResult);
                    }

                    @Override
                    public void onFailed(int type, int code, String message) {
                        view.onFailed(ApiType.GetCheckout, type, code, message);
                    }
                });
    }

    @Override
    public void getRegion() {
        // Delegates to the overload with the constructor's view.
        getRegion(mView);
    }

    public void getRegion(final ApiView view) {
        getService().getRegion()
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<List<Region>>() {
                    @Override
                    public void onSuccess(List<Region> regionList) {
                        view.onSuccess(ApiType.GetRegion, regionList);
                    }

                    @Override
                    public void onFailed(int type, int code, String message) {
                        view.onFailed(ApiType.GetRegion, type, code, message);
                    }
                });
    }

    @Override
    public void getPaymentMethod(String orderSn, String countryCode, final ApiView view) {
        getService().getPaymentMethod(orderSn, countryCode)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<List<PaymentMethod>>() {
                    @Override
                    public void onSuccess(List<PaymentMethod> paymentMethodList) {
                        view.onSuccess(ApiType.GetPaymentMethod, paymentMethodList);
                    }

                    @Override
                    public void onFailed(int type, int code, String message) {
                        view.onFailed(ApiType.GetPaymentMethod, type, code, message);
                    }
                });
    }


    @Override
    public void getShippingMethod(String orderSn, String countryCode, final ApiView view) {
        getService().getShippingMethod(orderSn, countryCode)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<ShippingMethod>() {
                    @Override
                    public void onSuccess(ShippingMethod shippingMethod) {
                        view.onSuccess(ApiType.GetShippingMethod, shippingMethod);
                    }

                    @Override
                    public void onFailed(int type, int code, String message) {
                        view.onFailed(ApiType.GetShippingMethod, type, code, message);
                    }
                });
    }

    @Override
    public void checkCouponAvailable(String couponCode, String orderSn, String countryCode, final ApiView view) {
        getService().checkCouponAvailable(couponCode, orderSn, countryCode)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<CouponResult>() {
                    @Override
                    public void onSuccess(CouponResult couponResult) {
                        view.onSuccess(ApiType.CheckCouponAvailable, couponResult);
                    }

                    @Override
                    public void onFailed(int type, int code, String message) {
                        view.onFailed(ApiType.CheckCouponAvailable, type, code, message);
                    }
                });
    }

    @Override
    public void createOrder(String addressId, String shippingId, String paymentId, String couponCode, String paymentNonce, String cardNumber, String expireMonth, String expireYear) {
        getService().createOrder(addressId, shippingId, paymentId, couponCode, paymentNonce, cardNumber, expireMonth, expireYear)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<CreateOrderResult>() {
                    @Override
                    public void onSuccess(CreateOrderResult createOrderResult) {
                        mView.onSuccess(ApiType.CreateOrder, createOrderResult);
                    }

                    @Override
                    public void onFailed(int type, int code, String message) {
                        mView.onFailed(ApiType.CreateOrder, type, code, message);
                    }
                });
    }

    @Override
    public void updateOrder(String orderSn, OrderParameters parameters) {
        getService().updateOrder(orderSn,
                parameters.getAddress_id(),
                parameters.getShipping_id(),
                parameters.getPayment_id(),
                parameters.getCoupon(),
                parameters.getX_card_num(),
                parameters.getX_card_code(),
                parameters.getMonth(),
                parameters.getYear())
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<UpdateOrderResult>() {
                    @Override
                    public void onSuccess(UpdateOrderResult updateOrderResult) {
                        mView.onSuccess(ApiType.UpdateOrder, updateOrderResult);
                    }

                    @Override
                    public void onFailed(int type, int code, String message) {
                        mView.onFailed(ApiType.UpdateOrder, type, code, message);
                    }
                });
    }

    @Override
    public void getOrderInformation(String orderSn) {
        // Delegates to the overload with the constructor's view.
        getOrderInformation(orderSn, mView);
    }

    public void getOrderInformation(String orderSn, final ApiView view) {
        getService().getOrderInformation(orderSn)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<OrderInformation>() {
                    @Override
                    public void onSuccess(OrderInformation orderInformation) {
                        view.onSuccess(ApiType.GetOrderInformation, orderInformation);
                    }

                    @Override
                    public void onFailed(int type, int code, String message) {
                        view.onFailed(ApiType.GetOrderInformation, type, code, message);
                    }
                });
    }

    @Override
    public void getOrderStatus(String orderSn) {
        getService().getOrderStatus(orderSn)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<OrderStatus>() {
                    @Override
                    public void onSuccess(OrderStatus orderStatus) {
                        mView.onSuccess(ApiType.GetOrderStatus, orderStatus);
                    }

                    @Override
                    public void onFailed(int type, int code, String message) {
                        mView.onFailed(ApiType.GetOrderStatus, type, code, message);
                    }
                });
    }

    public void getOrderStatus(String orderSn, final CheckoutContract.View view) {
        getService().getOrderStatus(orderSn)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<OrderStatus>() {
                    @Override
                    public void onSuccess(OrderStatus orderStatus) {
                        view.onSuccess(ApiType.GetOrderStatus, orderStatus);
                    }

                    @Override
                    public void onFailed(int type, int code, String message) {
                        view.onFailed(ApiType.GetOrderStatus, type, code, message);
                    }
                });
    }

    @Override
    public void getOrderFee(String orderSn) {
        getService().getOrderFee(orderSn)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<OrderFee>() {
                    @Override
                    public void onSuccess(OrderFee orderFee) {
                        mView.onSuccess(ApiType.GetOrderFee, orderFee);
                    }

                    @Override
                    public void onFailed(int type, int code, String message) {
                        mView.onFailed(ApiType.GetOrderFee, type, code, message);
                    }
                });
    }

    @Override
    public void getOrderGoods(String orderSn) {
        getService().getOrderGoods(orderSn)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<List<OrderInformation.OrderGoodsBean>>() {
                    @Override
                    public void onSuccess(List<OrderInformation.OrderGoodsBean> orderGoodsBeans) {
                        mView.onSuccess(ApiType.GetOrderGoods, orderGoodsBeans);
                    }

                    @Override
                    public void onFailed(int type, int code, String message) {
                        mView.onFailed(ApiType.GetOrderGoods, type, code, message);
                    }
                });
    }

    @Override
    public void getOrderAddress(String orderSn) {
        getService().getOrderAddress(orderSn)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<Address>() {
                    @Override
                    public void onSuccess(Address address) {
                        mView.onSuccess(ApiType.GetOrderAddress, address);
                    }

                    @Override
                    public void onFailed(int type, int code, String message) {
                        mView.onFailed(ApiType.GetOrderAddress, type, code, message);
                    }
                });
    }

    @Override
    public void payOrder(String orderSn, String paymentId, String creditCardNonce, String ccNum, String expYear, String expMonth, String ccSc) {
        CheckoutService service = getService();
        Gson gson = new Gson();

        PayOrderParameters parameters = new PayOrderParameters();
        PayOrderParameters.PaymentBodyBean paymentBodyBean = new PayOrderParameters.PaymentBodyBean();
        PayOrderParameters.PaymentBodyBean.CardBean cardBean = new PayOrderParameters.PaymentBodyBean.CardBean();
        cardBean.setCard_number(ccNum);
        cardBean.setExpire_year(expYear);
        cardBean.setExpire_month(expMonth);
        cardBean.setSecurity_code(ccSc);

        paymentBodyBean.setNonce(creditCardNonce);
        paymentBodyBean.setCard(cardBean);

        parameters.setPayment_id(paymentId);
        parameters.setPayment_body(paymentBodyBean);

        String jsonData = gson.toJson(parameters);
        service.payOrder(orderSn, RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonData))
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<com.solreren.az.api.Response>() {
                    @Override
                    public void onSuccess(com.solreren.az.api.Response response) {
                        mView.onSuccess(ApiType.PayOrder, response);
                    }

                    @Override
                    public void onFailed(int type, int code, String message) {
                        mView.onFailed(ApiType.PayOrder, type, code, message);
                    }
                });
    }

    @Override
    public void getOrderPayStatus(String orderSn) {
        getService().getOrderPayStatus(orderSn)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<PayStatus>() {
                    @Override
                    public void onSuccess(PayStatus payStatus) {
                        mView.onSuccess(ApiType.GetOrderPayStatus, payStatus);
                    }

                    @Override
                    public void onFailed(int type, int code, String message) {
                        mView.onFailed(ApiType.GetOrderPayStatus, type, code, message);
                    }
                });
    }

    @Override
    public void getShippingCost() {
        getService().getShippingCost()
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<List<ShippingCost>>() {
                    @Override
                    public void onSuccess(List<ShippingCost> shippingCosts) {
                        mView.onSuccess(ApiType.GetShippingCost, shippingCosts);
                    }

                    @Override
                    public void onFailed(int type, int code, String message) {
                        mView.onFailed(ApiType.GetShippingCost, type, code, message);
                    }
                });
    }


    @Override
    public void updateEventDate(String orderSn, String eventDate) {
        getService().updateEventDate(orderSn, eventDate)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<com.solreren.az.api.Response>() {
                    @Override
                    public void onSuccess(com.solreren.az.api.Response response) {
                        mView.onSuccess(ApiType.UpdateEventDate, response);
                    }

                    @Override
                    public void onFailed(int type, int code, String message) {
                        mView.onFailed(ApiType.UpdateEventDate, type, code, message);
                    }
                });
    }

    /**
     * Maps a server error code to a small integer category the caller can switch on. For example,
     * 54001 gives 4 and 51401 gives 3. Codes 54002–54007 map to 5–10 in order and 54010–54013 map
     * to 11–14, so 54008 and 54009 fall to the default of 0, like any unlisted code.
     */
    public int getErrorMessageTypes(int code) {
        int r;
        switch (code) {
            case 54001:
                r = 4;
                break;
            case 51401:
                r = 3;
                break;
            case 54002:
                r = 5;
                break;
            case 54003:
                r = 6;
                break;
            case 54004:
                r = 7;
                break;
            case 54005:
                r = 8;
                break;
            case 54006:
                r = 9;
                break;
            case 54007:
                r = 10;
                break;
            case 54010:
                r = 11;
                break;
            case 54011:
                r = 12;
                break;
            case 54012:
                r = 13;
                break;
            case 54013:
                r = 14;
                break;
            default:
                r = 0;
                L.v("getErrorMessageTypes code not defined");
                break;
        }
        return r;
    }


    /**
     * Issues both requests together with mergeDelayError, so a failure in one does not stop the
     * other's result from reaching the view; the error is delivered after the other source
     * finishes.
     */
    public void getShippingMethodAndPaymentMethod(String orderSn, String countryCode, final CheckoutContract.View view) {
        CheckoutService service = getService();
        Observable.mergeDelayError(service.getShippingMethod(orderSn, countryCode),
                service.getPaymentMethod(orderSn, countryCode))
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiMultiSubscriber<Object>() {

                    @Override
                    public void onSuccess(int id, Object o) {
                        // ApiMultiSubscriber supplies an id with each result. Id 1 is taken as
                        // shipping methods and any other id as payment methods. The shipping
                        // observable is listed first in the merge.
                        ApiType type = id == 1 ? ApiType.GetShippingMethod : ApiType.GetPaymentMethod;
                        view.onSuccess(type, o);
                    }

                    @Override
                    public void onFailed(int id, int type, int code, String message) {
                        // Failures use the same id rule, so the view learns which of the two
                        // requests failed.
                        ApiType apiType = id == 1 ? ApiType.GetShippingMethod : ApiType.GetPaymentMethod;
                        view.onFailed(apiType, type, code, message);
                    }
                });
    }
}
