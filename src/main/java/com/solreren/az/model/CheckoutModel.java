/*
 * Groups the checkout and order endpoints of CheckoutService, plus one cart-status check through
 * CartService, behind methods that each send one request and report to a view under an ApiType
 * tag. Address calls take a type string: "shipping" selects the shipping tags and any other value
 * selects the billing tags. Request bodies for editAddress and payOrder are built as Gson JSON,
 * and the other calls pass their arguments directly or unpacked from a bean. Failures are always
 * forwarded unchanged, and so are successes except in editAddress, which returns the caller's own
 * Address updated with the id the server assigned.
 */
package com.solreren.az.model;

import android.text.TextUtils;

import com.solreren.az.api.Api;
import com.solreren.az.api.ApiSubscriber;
import com.solreren.az.api.ApiTransformer;
import com.solreren.az.api.ApiType;
import com.solreren.az.api.ApiView;
import com.solreren.az.api.Response;
import com.solreren.az.bean.Address;
import com.solreren.az.bean.CartStatus;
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
import com.solreren.az.model.service.CartService;
import com.solreren.az.model.service.CheckoutService;
import com.solreren.az.presenter.contract.CheckoutContract;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CheckoutModel {

    /**
     * Service obtained once from Api.getInstance() in the constructor and used by every method
     * except checkCartStatus.
     */
    private CheckoutService mService;

    public CheckoutModel() {
        mService = Api.getInstance().service(CheckoutService.class);
    }

    /**
     * Compares with TextUtils.equals, so "shipping" returns true, while "billing", "Shipping" or
     * null return false and fall through to the billing branch in callers.
     */
    public boolean isShipping(String type) {
        return TextUtils.equals("shipping", type);
    }

    /**
     * Fetches the default address of the given type. Type "shipping" reports under
     * GetShippingAddress and any other value under GetBillingAddress, while the raw type string is
     * still sent to the server.
     */
    public void getAddress(String type, final ApiView view) {
        // apiType is final so that the anonymous subscriber can capture it, and it is fixed before
        // the request so both callbacks report under the same tag.
        final ApiType apiType;
        if (isShipping(type)) {
            apiType = ApiType.GetShippingAddress;
        } else {
            apiType = ApiType.GetBillingAddress;
        }
        mService.getDefaultAddress(type)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<Address>() {
                    @Override
                    public void onSuccess(Address address) {
                        view.onSuccess(apiType, address);
                    }

                    @Override
                    public void onFailed(int httpCode, int businessCode, String msg) {
                        view.onFailed(apiType, httpCode, businessCode, msg);
                    }
                });
    }

    /**
     * Sends each field of the address as a separate argument, together with type, for validation.
     * address must be non-null because every getter is called before the request. The result
     * arrives under CheckAddress for both shipping and billing.
     */
    public void checkAddress(Address address, final String type, final ApiView view) {
        String addressId = address.getAddress_id();
        String firstName = address.getFirst_name();
        String lastName = address.getLast_name();
        String addr1 = address.getAddress1();
        String addr2 = address.getAddress2();
        String countryCode = address.getCountry_code();
        String provinceCode = address.getProvince_code();
        String cityText = address.getCity_text();
        String zipCode = address.getZip_code();
        String phone = address.getPhone();
        // The argument order must match the parameter order of CheckoutService.checkAddress: all
        // eleven values are strings, so a swapped pair would still compile.
        mService.checkAddress(addressId, firstName, lastName, addr1, addr2, countryCode, provinceCode, cityText, zipCode, phone, type)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<CheckAddressResult>() {
                    @Override
                    public void onSuccess(CheckAddressResult checkAddressResult) {
                        view.onSuccess(ApiType.CheckAddress, checkAddressResult);
                    }

                    @Override
                    public void onFailed(int httpCode, int businessCode, String msg) {
                        view.onFailed(ApiType.CheckAddress, httpCode, businessCode, msg);
                    }
                });
    }

    /**
     * Saves an address and reports it back under EditShippingAddress or EditBillingAddress. The
     * caller's Address is changed in place: the order number and check-by-goods flag are written
     * into it before serialisation, and on success its id is replaced with the server's. The view
     * therefore receives the same instance the caller passed in.
     */
    public void editAddress(final String type, String orderSn, boolean checkByGoods, final Address address, final ApiView view) {
        // These writes persist on the caller's object after the call, whether the request succeeds
        // or fails.
        address.setOrder_sn(orderSn);
        address.setCheck_by_goods(checkByGoods);
        // The address lines are copied into the fields set by setAddress_1 and setAddress_2 before
        // serialisation. toJson reads the object as it stands at that moment, so moving these
        // lines after it would leave the copies out of the body.
        address.setAddress_1(address.getAddress1());
        address.setAddress_2(address.getAddress2());
        String json = new Gson().toJson(address);
        // The tag is chosen before the request so that both callbacks report under the same edit
        // tag.
        final ApiType apiType;
        if (isShipping(type)) {
            apiType = ApiType.EditShippingAddress;
        } else {
            apiType = ApiType.EditBillingAddress;
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        mService.editAddress(type, body)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<EditAddressResult>() {
                    @Override
                    public void onSuccess(EditAddressResult editAddressResult) {
                        // Only the id comes from the reply, and every other field stays as the
                        // caller supplied it.
                        address.setAddress_id(editAddressResult.getAddress_id());
                        view.onSuccess(apiType, address);
                    }

                    @Override
                    public void onFailed(int httpCode, int businessCode, String msg) {
                        view.onFailed(apiType, httpCode, businessCode, msg);
                    }
                });
    }

    /**
     * Loads the checkout data for an order. location and currency are passed through untouched, so
     * the caller chooses the currency the figures are requested in.
     */
    public void getCheckout(String orderSn, String location, String currency, final ApiView view) {
        mService.getCheckout(orderSn, location, currency)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<CheckoutResult>() {
                    @Override
                    public void onSuccess(CheckoutResult checkoutResult) {
                        view.onSuccess(ApiType.GetCheckout, checkoutResult);
                    }

                    @Override
                    public void onFailed(int httpCode, int businessCode, String msg) {
                        view.onFailed(ApiType.GetCheckout, httpCode, businessCode, msg);
                    }
                });
    }

    /**
     * The region list takes no arguments and is forwarded unchanged under GetRegion.
     */
    public void getRegion(final ApiView view) {
        mService.getRegion()
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<List<Region>>() {
                    @Override
                    public void onSuccess(List<Region> regions) {
                        view.onSuccess(ApiType.GetRegion, regions);
                    }

                    @Override
                    public void onFailed(int httpCode, int businessCode, String msg) {
                        view.onFailed(ApiType.GetRegion, httpCode, businessCode, msg);
                    }
                });
    }

    /**
     * Payment methods are looked up per order and location, come back as a list and are forwarded
     * unchanged under GetPaymentMethod.
     */
    public void getPaymentMethod(String orderSn, String location, final ApiView view) {
        mService.getPaymentMethod(orderSn, location)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<List<PaymentMethod>>() {
                    @Override
                    public void onSuccess(List<PaymentMethod> paymentMethods) {
                        view.onSuccess(ApiType.GetPaymentMethod, paymentMethods);
                    }

                    @Override
                    public void onFailed(int httpCode, int businessCode, String msg) {
                        view.onFailed(ApiType.GetPaymentMethod, httpCode, businessCode, msg);
                    }
                });
    }

    /**
     * Unlike getPaymentMethod, the reply here is a single ShippingMethod object rather than a
     * list.
     */
    public void getShippingMethod(String orderSn, String location, final ApiView view) {
        mService.getShippingMethod(orderSn, location)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<ShippingMethod>() {
                    @Override
                    public void onSuccess(ShippingMethod shippingMethod) {
                        view.onSuccess(ApiType.GetShippingMethod, shippingMethod);
                    }

                    @Override
                    public void onFailed(int httpCode, int businessCode, String msg) {
                        view.onFailed(ApiType.GetShippingMethod, httpCode, businessCode, msg);
                    }
                });
    }

    /**
     * The coupon is checked against both the order and the chosen shipping id, and the
     * CouponResult is forwarded as is under CheckCouponAvailable.
     */
    public void checkCouponAvailable(String orderSn, String couponCode, String shippingId, final ApiView view) {
        mService.checkCouponAvailable(orderSn, couponCode, shippingId)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<CouponResult>() {
                    @Override
                    public void onSuccess(CouponResult couponResult) {
                        view.onSuccess(ApiType.CheckCouponAvailable, couponResult);
                    }

                    @Override
                    public void onFailed(int httpCode, int businessCode, String msg) {
                        view.onFailed(ApiType.CheckCouponAvailable, httpCode, businessCode, msg);
                    }
                });
    }

    /**
     * Passes eight string fields to the service in this exact order. Because all of them are
     * strings, the order must match CheckoutService.createOrder. The view gets the
     * CreateOrderResult under CreateOrder.
     */
    public void createOrder(String orderSn, String location, String shippingId, String shippingAddressId, String billingAddressId
            , String acceptedTerm, String couponCode, String paymentId, final ApiView view) {
        mService.createOrder(orderSn, location, shippingId, shippingAddressId, billingAddressId, acceptedTerm, couponCode, paymentId)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<CreateOrderResult>() {
                    @Override
                    public void onSuccess(CreateOrderResult createOrderResult) {
                        view.onSuccess(ApiType.CreateOrder, createOrderResult);
                    }

                    @Override
                    public void onFailed(int httpCode, int businessCode, String msg) {
                        view.onFailed(ApiType.CreateOrder, httpCode, businessCode, msg);
                    }
                });
    }

    /**
     * Unpacks OrderParameters into separate arguments after the order number: address, shipping,
     * payment and coupon values, then card number, card code, month and year. parameters must be
     * non-null because every getter is called before the request.
     */
    public void updateOrder(String orderSn, OrderParameters parameters, final ApiView view) {
        mService.updateOrder(orderSn,
                parameters.getAddress_id(),
                parameters.getShipping_id(),
                parameters.getPayment_id(),
                parameters.getCoupon(),
                parameters.getX_card_num(),
                parameters.getX_card_code(),
                parameters.getMonth(),
                parameters.getYear()
        )
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<UpdateOrderResult>() {
                    @Override
                    public void onSuccess(UpdateOrderResult updateOrderResult) {
                        view.onSuccess(ApiType.UpdateOrder, updateOrderResult);
                    }

                    @Override
                    public void onFailed(int httpCode, int businessCode, String msg) {
                        view.onFailed(ApiType.UpdateOrder, httpCode, businessCode, msg);
                    }
                });
    }

    /**
     * The order queries from here through getOrderAddress each take only the order number and
     * forward the reply unchanged under their own ApiType.
     */
    public void getOrderInformation(String orderSn, final ApiView view) {
        mService.getOrderInformation(orderSn)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<OrderInformation>() {
                    @Override
                    public void onSuccess(OrderInformation orderInformation) {
                        view.onSuccess(ApiType.GetOrderInformation, orderInformation);
                    }

                    @Override
                    public void onFailed(int httpCode, int businessCode, String msg) {
                        view.onFailed(ApiType.GetOrderInformation, httpCode, businessCode, msg);
                    }
                });
    }

    public void getOrderStatus(String orderSn, final ApiView view) {
        mService.getOrderStatus(orderSn)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<OrderStatus>() {
                    @Override
                    public void onSuccess(OrderStatus orderStatus) {
                        view.onSuccess(ApiType.GetOrderStatus, orderStatus);
                    }

                    @Override
                    public void onFailed(int httpCode, int businessCode, String msg) {
                        view.onFailed(ApiType.GetOrderStatus, httpCode, businessCode, msg);
                    }
                });
    }

    public void getOrderFee(String orderSn, final ApiView view) {
        mService.getOrderFee(orderSn)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<OrderFee>() {
                    @Override
                    public void onSuccess(OrderFee orderFee) {
                        view.onSuccess(ApiType.GetOrderFee, orderFee);
                    }

                    @Override
                    public void onFailed(int httpCode, int businessCode, String msg) {
                        view.onFailed(ApiType.GetOrderFee, httpCode, businessCode, msg);
                    }
                });
    }

    /**
     * Goods arrive as a list of the nested OrderInformation.OrderGoodsBean type.
     */
    public void getOrderGoods(String orderSn, final ApiView view) {
        mService.getOrderGoods(orderSn)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<List<OrderInformation.OrderGoodsBean>>() {
                    @Override
                    public void onSuccess(List<OrderInformation.OrderGoodsBean> orderGoodsBeanList) {
                        view.onSuccess(ApiType.GetOrderGoods, orderGoodsBeanList);
                    }

                    @Override
                    public void onFailed(int httpCode, int businessCode, String msg) {
                        view.onFailed(ApiType.GetOrderGoods, httpCode, businessCode, msg);
                    }
                });
    }

    /**
     * Reports under GetOrderAddress, a tag separate from the shipping and billing tags used by
     * getAddress.
     */
    public void getOrderAddress(String orderSn, final ApiView view) {
        mService.getOrderAddress(orderSn)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<Address>() {
                    @Override
                    public void onSuccess(Address address) {
                        view.onSuccess(ApiType.GetOrderAddress, address);
                    }

                    @Override
                    public void onFailed(int httpCode, int businessCode, String msg) {
                        view.onFailed(ApiType.GetOrderAddress, httpCode, businessCode, msg);
                    }
                });
    }

    /**
     * Builds the nested PayOrderParameters body: payment_id at the top, and payment_body holding
     * the nonce plus a card with number, expiry year, expiry month and security code. The card
     * fields are always set from the arguments, even when a nonce is supplied.
     */
    public void payOrder(String orderSn, String paymentId, String nonce,
                         String cardNumber, String expireYear, String expireMonth, String securityCode,
                         final ApiView view) {
        // The three bean levels are built from the inside out: the card first, then the payment
        // body that holds it, then the top-level parameters.
        PayOrderParameters parameters = new PayOrderParameters();
        PayOrderParameters.PaymentBodyBean paymentBodyBean = new PayOrderParameters.PaymentBodyBean();
        PayOrderParameters.PaymentBodyBean.CardBean cardBean = new PayOrderParameters.PaymentBodyBean.CardBean();
        cardBean.setCard_number(cardNumber);
        // expireYear comes before expireMonth in this method's parameter list, so callers must
        // pass the year first.
        cardBean.setExpire_year(expireYear);
        cardBean.setExpire_month(expireMonth);
        cardBean.setSecurity_code(securityCode);
        paymentBodyBean.setNonce(nonce);
        paymentBodyBean.setCard(cardBean);
        parameters.setPayment_id(paymentId);
        parameters.setPayment_body(paymentBodyBean);
        String json = new Gson().toJson(parameters);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // The order number travels separately from the JSON body, and the view receives the raw
        // Response under PayOrder.
        mService.payOrder(orderSn, body)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<Response>() {
                    @Override
                    public void onSuccess(Response response) {
                        view.onSuccess(ApiType.PayOrder, response);
                    }

                    @Override
                    public void onFailed(int httpCode, int businessCode, String msg) {
                        view.onFailed(ApiType.PayOrder, httpCode, businessCode, msg);
                    }
                });
    }

    /**
     * Payment state is a separate query from getOrderStatus and reports under GetOrderPayStatus.
     */
    public void getOrderPayStatus(String orderSn, final ApiView view) {
        mService.getOrderPayStatus(orderSn)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<PayStatus>() {
                    @Override
                    public void onSuccess(PayStatus payStatus) {
                        view.onSuccess(ApiType.GetOrderPayStatus, payStatus);
                    }

                    @Override
                    public void onFailed(int httpCode, int businessCode, String msg) {
                        view.onFailed(ApiType.GetOrderPayStatus, httpCode, businessCode, msg);
                    }
                });
    }

    /**
     * Shipping costs are fetched without any order or location argument and arrive as a list.
     */
    public void getShippingCost(final ApiView view) {
        mService.getShippingCost()
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<List<ShippingCost>>() {
                    @Override
                    public void onSuccess(List<ShippingCost> shippingCosts) {
                        view.onSuccess(ApiType.GetShippingCost, shippingCosts);
                    }

                    @Override
                    public void onFailed(int httpCode, int businessCode, String msg) {
                        view.onFailed(ApiType.GetShippingCost, httpCode, businessCode, msg);
                    }
                });
    }

    /**
     * The event date string is sent exactly as given, with no format check here.
     */
    public void updateEventDate(String orderSn, String eventDate, final ApiView view) {
        mService.updateEventDate(orderSn, eventDate)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<Response>() {
                    @Override
                    public void onSuccess(Response response) {
                        view.onSuccess(ApiType.UpdateEventDate, response);
                    }

                    @Override
                    public void onFailed(int httpCode, int businessCode, String msg) {
                        view.onFailed(ApiType.UpdateEventDate, httpCode, businessCode, msg);
                    }
                });
    }

    /**
     * Behaves like CartModel.checkCartStatus, but reports to a CheckoutContract.View. It also
     * resolves CartService from Api on every call, since mService is a CheckoutService. A null
     * options map becomes an empty one before the request.
     */
    public void checkCartStatus(Map<String, Object> options, final CheckoutContract.View view) {
        if (options == null) options = new HashMap<>();
        Api.getInstance().service(CartService.class).checkCartStatus(options)
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiSubscriber<CartStatus>() {
                    @Override
                    public void onSuccess(CartStatus status) {
                        view.onSuccess(ApiType.CheckCartStatus, status);
                    }

                    @Override
                    public void onFailed(int httpCode, int businessCode, String msg) {
                        view.onFailed(ApiType.CheckCartStatus, httpCode, businessCode, msg);
                    }
                });
    }

}
