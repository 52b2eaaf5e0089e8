/*
 * Declares the checkout screen's presenter: fetching the order, payment and shipping options,
 * addresses and regions, checking coupons, and creating, updating and paying orders. The view adds
 * nothing of its own to ApiView. Several methods also take an ApiView argument of their own beside
 * the contract's view. Most order lookups are keyed by the order number string.
 */
package com.solreren.az.presenter.contract;

import com.solreren.az.api.ApiView;
import com.solreren.az.bean.Address;
import com.solreren.az.bean.OrderParameters;

/**
 * 结账页面逻辑
 */
public interface CheckoutContract {
    /**
     * Has no members of its own, so it exposes only what ApiView declares.
     */
    interface View extends ApiView{
    }

    /**
     * Every method returns void, so nothing is handed back to the caller directly. Order creation
     * and payment take their inputs as separate strings rather than a bean.
     */
    interface Presenter{
        /**
         * 请求订单信息
         */
        void getCheckout(String order, String currency, String email);

        /**
         * 请求支付方式
         */
        void getPaymentMethod(String order, String currency, ApiView view);

        /**
         * 编辑地址
         */
        void editAddress(String amount, String currency, boolean set, Address address);

        /**
         * 获取地区信息
         */
        void getRegion();

        /**
         * 获取快递服务
         */
        void getShippingCost();

        /**
         * 检测优惠券是否可用
         */
        void checkCouponAvailable(String orderNumber, String shippingMethod, String paymentMethod, ApiView view);

        /**
         * 选择快递方式
         */
        void getShippingMethod(String order, String currency, ApiView view);

        /**
         * 获取已存在地址
         */
        void getAddress(String activityId, ApiView view);

        /**
         * 检测地址
         */
        void checkAddress(Address address, String shippingId);

        /**
         * 完成或保存订单
         */
        void createOrder(String order, String volume, String payment,
                               String refer, String code, String auth, String button, String source);

        /**
         * 获取对应订单地址
         * @param order 订单编号
         */
        void getOrderAddress(String order);

        /**
         * 获取对应订单支付金额
         * @param order 订单编号
         */
        void getOrderFee(String order);

        /**
         * 获取对应订单商品
         * @param order 订单编号
         */
        void getOrderGoods(String order);

        /**
         * 获取对应订单信息
         * @param order 订单编号
         */
        void getOrderInformation(String order);

        /**
         * 修改订单
         * @param order 订单编号
         */
        void updateOrder(String order, OrderParameters orderParameters);

        /**
         * 获取用户对应订单支付相关状态
         * @param order 订单编号
         */
        void getOrderPayStatus(String order);

        /**
         * 获取用户订单状态
         * @param order 订单编号
         */
        void getOrderStatus(String order);

        /**
         * 支付操作
         */
        void payOrder(String card, String number, String email, String type,
                            String auth, String button, String source);

        /**
         * 更改婚礼日期
         */
        void updateEventDate(String order, String weddingDay);
    }
}
