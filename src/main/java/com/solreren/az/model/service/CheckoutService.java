/*
 * Retrofit endpoints for checkout and orders. Checkout lookups cover the checkout summary,
 * addresses and address validation, coupons, payment and shipping methods and costs, and regions.
 * Order calls create, update, read, pay for and poll an order, and update its event date. Many
 * lookups take an optional order_sn alongside address_id, so the same endpoints serve a new
 * checkout and an existing order. Retrofit leaves out null @Query and @Field values, so callers
 * can pass null for unused options. Each call returns a cold RxJava Observable that sends its
 * request on subscription.
 */
package com.solreren.az.model.service;

import com.solreren.az.api.Response;
import com.solreren.az.bean.Address;
import com.solreren.az.bean.CheckAddressResult;
import com.solreren.az.bean.CheckoutResult;
import com.solreren.az.bean.CouponResult;
import com.solreren.az.bean.CreateOrderResult;
import com.solreren.az.bean.EditAddressResult;
import com.solreren.az.bean.OrderFee;
import com.solreren.az.bean.OrderInformation;
import com.solreren.az.bean.OrderStatus;
import com.solreren.az.bean.PayStatus;
import com.solreren.az.bean.PaymentMethod;
import com.solreren.az.bean.Region;
import com.solreren.az.bean.ShippingCost;
import com.solreren.az.bean.ShippingMethod;
import com.solreren.az.bean.UpdateOrderResult;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Order-scoped calls put order_sn into the path, while checkout-scoped calls send it as a query
 * parameter.
 */
public interface CheckoutService {
    /**
     * get checkout shopping cart goods
     */
    @GET("checkout")
    Observable<CheckoutResult> getCheckout(@Query("address_id") String address_id,
                                           @Query("coupon_code") String coupon_code,
                                           @Query("order_sn") String order_sn);

    /**
     * get default address
     */
    @GET("addresses/{type}/default")
    Observable<Address> getDefaultAddress(@Path("type") String type);

    /**
     * update default address
     */
    @PUT("addresses/{type}/default")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Observable<EditAddressResult> editAddress(@Path("type") String type, @Body RequestBody body);

    /**
     * check if the specified address is valid
     */
    @GET("addresses/validation")
    Observable<CheckAddressResult> checkAddress(
                                                @Query("id") String id,
                                                @Query("first_name") String firstName,
                                                @Query("last_name") String lastName,
                                                @Query("address_1") String address1,
                                                @Query("address_2") String address2,
                                                @Query("country_code") String countryCode,
                                                @Query("province_code") String provinceCode,
                                                @Query("city_text") String city,
                                                @Query("zip_code") String zipCode,
                                                @Query("phone") String phone,
                                                @Query("order_sn") String orderSn);

    /**
     * create a new order
     */
    @FormUrlEncoded
    @POST("order")
    Observable<CreateOrderResult> createOrder(@Field("address_id") String address_id,
                                   @Field("shipping_id") String shipping_id,
                                   @Field("payment_id") String payment_id,
                                   @Field("coupon") String coupon,
                                   @Field("x_card_num") String creditCardNumber,
                                   @Field("x_card_code") String cvc,
                                   @Field("month") String month,
                                   @Field("year") String year);

    /**
     * get shipping cost
     */
    @GET("shipping/methods/default/cost")
    Observable<List<ShippingCost>> getShippingCost();

    /**
     * check if the specified coupon code is available
     */
    @GET("coupons/{code}")
    Observable<CouponResult> checkCouponAvailable(@Path("code") String code, @Query("address_id") String address_id, @Query("order_sn") String order_sn);

    /**
     * get the list of available payment method for checkout
     */
    @GET("payment/methods")
    Observable<List<PaymentMethod>> getPaymentMethod(@Query("address_id") String address_id, @Query("order_sn") String orderSn);

    /**
     * get the default shipping method for checkout
     */
    @GET("shipping/methods/default")
    Observable<ShippingMethod> getShippingMethod(@Query("address_id") String address_id, @Query("order_sn") String orderSn);

    /**
     * Takes no arguments and returns the whole list of regions in one response.
     */
    @GET("region")
    Observable<List<Region>> getRegion();

    /**
     * get order status
     */
    @GET("order/{order_sn}/status")
    Observable<OrderStatus> getOrderStatus(@Path("order_sn") String orderSn);

    /**
     * The OrderGoodsBean type nested in OrderInformation is also the element type of
     * getOrderGoods, which fetches only the goods part.
     */
    @GET("order/{order_sn}")
    Observable<OrderInformation> getOrderInformation(@Path("order_sn") String orderSn);

    /**
     * Sends a caller-built JSON RequestBody to payment/pay/{order_sn} with explicit JSON
     * Content-Type and Accept headers.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("payment/pay/{order_sn}")
    Observable<Response> payOrder(@Path("order_sn") String orderSn, @Body RequestBody body);

    /**
     * Reads the payment status from payments/pay/{order_sn}, a path separate from the payOrder
     * path, and returns it as PayStatus.
     */
    @GET("payments/pay/{order_sn}")
    Observable<PayStatus> getOrderPayStatus(@Path("order_sn") String orderSn);

    /**
     * get order address
     */
    @GET("order/{order_sn}/address")
    Observable<Address> getOrderAddress(@Path("order_sn") String orderSn);

    /**
     * get order goods
     */
    @GET("order/{order_sn}/goods")
    Observable<List<OrderInformation.OrderGoodsBean>> getOrderGoods(@Path("order_sn") String orderSn);

    /**
     * get order fee
     */
    @GET("order/{order_sn}/fee")
    Observable<OrderFee> getOrderFee(@Path("order_sn") String orderSn);

    /**
     * update order event date
     */
    @FormUrlEncoded
    @PUT("user/event_date")
    Observable<Response> updateEventDate(@Field("event_date") String dateString, @Field("order_sn") String orderSn);

    /**
     * Form PUT to the existing order's path, carrying the same address, shipping, payment, coupon
     * and card fields as createOrder; null arguments are left out of the form body. Example: with
     * orderSn "A1" and only addressId set, it sends PUT order/A1 whose body contains only
     * address_id.
     */
    @FormUrlEncoded
    @PUT("order/{order_sn}")
    Observable<UpdateOrderResult> updateOrder(
            @Path("order_sn") String orderSn,
            @Field("address_id") String addressId,
            @Field("shipping_id") String shippingId,
            @Field("payment_id") String paymentId,
            @Field("coupon") String coupon,
            @Field("x_card_num") String creditCardNumber,
            @Field("x_card_code") String cvc,
            @Field("month") String month,
            @Field("year") String year);
}
