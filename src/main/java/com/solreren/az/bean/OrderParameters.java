/*
 * Carries the choices made when placing an order: address, shipping and payment ids, a coupon, a
 * card number and code, and an expiry month and year, all as strings. Address, payment and coupon
 * have setters. Shipping, card and expiry have none, so nothing in this class assigns them.
 */
package com.solreren.az.bean;

public class OrderParameters {

    private String address_id;
    private String shipping_id;
    private String payment_id;
    private String coupon;
    private String x_card_num;
    private String x_card_code;
    /**
     * Month and year are separate strings with no format or range check here.
     */
    private String month;
    private String year;

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getShipping_id() {
        return shipping_id;
    }

    public String getPayment_id() {
        return payment_id;
    }

    public void setPayment_id(String payment_id) {
        this.payment_id = payment_id;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getX_card_num() {
        return x_card_num;
    }

    public String getX_card_code() {
        return x_card_code;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }
}
