/*
 * Holds an order's fee breakdown exactly as received, with getters and setters only. Every amount
 * except shipping_fee is a String, so no arithmetic, rounding or currency handling happens here.
 * Callers must parse the values themselves and cope with null for any field that was never set.
 */
package com.solreren.az.bean;

/**
 * <p>
 *     goods_fee :产品价格
 *     rush_fee:rush fee
 *     order_amount：最后订单支付总价
 *     tax_fee: 税额
 *     tax_ratio:税率
 *     original_shipping_fee:原配送费
 *     shipping_fee:配送费
 *     bonus_amount:优惠券优惠金额
 *     currency_symbol:货币符号
 *     coupon_code:优惠券编码
 * </p>
 */
public class OrderFee {

    private String goods_fee;
    private String rush_fee;
    private String order_amount;
    private String tax_fee;
    private String tax_ratio;
    /**
     * A String while shipping_fee is a float, so comparing the two needs a parse first.
     */
    private String original_shipping_fee;
    /**
     * The only primitive amount: when unset it reads 0.0 rather than null, so an absent shipping
     * fee and a zero one look the same through getShipping_fee.
     */
    private float shipping_fee;
    private String bonus_amount;
    private String currency_symbol;
    /**
     * Kept beside bonus_amount; this class does not check that a code is present when an amount
     * is, or the reverse.
     */
    private String coupon_code;
    /**
     * This field and the two rebate fields below have no entry in the class comment; like the
     * other amounts they are stored and returned unchanged.
     */
    private String coupon_percent_value;
    private String rebate_tax_fee;
    private String rebate_tax_ratio;

    public String getGoods_fee() {
        return goods_fee;
    }

    public void setGoods_fee(String goods_fee) {
        this.goods_fee = goods_fee;
    }

    public String getRush_fee() {
        return rush_fee;
    }

    public void setRush_fee(String rush_fee) {
        this.rush_fee = rush_fee;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public void setOrder_amount(String order_amount) {
        this.order_amount = order_amount;
    }

    public String getTax_fee() {
        return tax_fee;
    }

    public void setTax_fee(String tax_fee) {
        this.tax_fee = tax_fee;
    }

    public float getShipping_fee() {
        return shipping_fee;
    }

    public void setShipping_fee(float shipping_fee) {
        this.shipping_fee = shipping_fee;
    }

    public String getBonus_amount() {
        return bonus_amount;
    }

    public void setBonus_amount(String bonus_amount) {
        this.bonus_amount = bonus_amount;
    }

    public String getCurrency_symbol() {
        return currency_symbol;
    }

    public void setCurrency_symbol(String currency_symbol) {
        this.currency_symbol = currency_symbol;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public String getTax_ratio() {
        return tax_ratio;
    }

    public void setTax_ratio(String tax_ratio) {
        this.tax_ratio = tax_ratio;
    }

    public String getCoupon_percent_value() {
        return coupon_percent_value;
    }

    public void setCoupon_percent_value(String coupon_percent_value) {
        this.coupon_percent_value = coupon_percent_value;
    }

    public String getOriginal_shipping_fee() {
        return original_shipping_fee;
    }

    public void setOriginal_shipping_fee(String original_shipping_fee) {
        this.original_shipping_fee = original_shipping_fee;
    }

    public String getRebate_tax_fee() {
        return rebate_tax_fee;
    }

    public void setRebate_tax_fee(String rebate_tax_fee) {
        this.rebate_tax_fee = rebate_tax_fee;
    }

    public String getRebate_tax_ratio() {
        return rebate_tax_ratio;
    }

    public void setRebate_tax_ratio(String rebate_tax_ratio) {
        this.rebate_tax_ratio = rebate_tax_ratio;
    }
}
