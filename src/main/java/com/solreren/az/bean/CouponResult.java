/*
 * Adds a coupon's details to whatever it inherits from Response: percent value, currency symbol,
 * range text, code, expiry, coupon and apply types, and a numeric bonus.
 */
package com.solreren.az.bean;

import com.solreren.az.api.Response;

public class CouponResult extends Response{

    /**
     * coupon_percent_value is a String while bonus is a float, so only bonus can be used in
     * arithmetic without parsing.
     */
    private String coupon_percent_value;
    private String currency_symbol;
    private String range_text;
    private String coupon_code;
    /**
     * exp_time is a raw string. Nothing here parses it or compares it with the current time.
     */
    private String exp_time;
    private String coupon_type;
    private String apply_type;
    /**
     * bonus defaults to 0.0f. As a float it keeps about seven significant digits, so an amount
     * like 12.34 is stored as the nearest binary value, not exactly.
     */
    private float bonus;

    public float getBonus() {
        return bonus;
    }

    public void setBonus(float bonus) {
        this.bonus = bonus;
    }

    public String getApply_type() {
        return apply_type;
    }

    public void setApply_type(String apply_type) {
        this.apply_type = apply_type;
    }

    public String getCoupon_type() {
        return coupon_type;
    }

    public void setCoupon_type(String coupon_type) {
        this.coupon_type = coupon_type;
    }

    public String getExp_time() {
        return exp_time;
    }

    public void setExp_time(String exp_time) {
        this.exp_time = exp_time;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public String getRange_text() {
        return range_text;
    }

    public void setRange_text(String range_text) {
        this.range_text = range_text;
    }

    public String getCurrency_symbol() {
        return currency_symbol;
    }

    public void setCurrency_symbol(String currency_symbol) {
        this.currency_symbol = currency_symbol;
    }

    public String getCoupon_percent_value() {
        return coupon_percent_value;
    }

    public void setCoupon_percent_value(String coupon_percent_value) {
        this.coupon_percent_value = coupon_percent_value;
    }

}
