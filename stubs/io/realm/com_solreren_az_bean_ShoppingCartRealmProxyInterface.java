/*
 * Declares fifteen get and set pairs, one per persisted cart field, with floats for the coupon
 * bonus, fees and totals and strings for the codes, links and data.
 */
package io.realm;

/**
 * Stand-in for the interface Realm's annotation processor generates for bean.ShoppingCart. The
 * accessors are the bean's persisted fields.
 */
public interface com_solreren_az_bean_ShoppingCartRealmProxyInterface {

    float realmGet$activity_coupon_bonus();

    void realmSet$activity_coupon_bonus(float value);

    String realmGet$activity_coupon_code();

    void realmSet$activity_coupon_code(String value);

    String realmGet$currency_symbol();

    void realmSet$currency_symbol(String value);

    String realmGet$dye_lot_url();

    void realmSet$dye_lot_url(String value);

    String realmGet$garment_bags_data();

    void realmSet$garment_bags_data(String value);

    String realmGet$goods_in_cart_data();

    void realmSet$goods_in_cart_data(String value);

    boolean realmGet$has_bride();

    void realmSet$has_bride(boolean value);

    int realmGet$id();

    void realmSet$id(int value);

    String realmGet$original_shipping_fee_display();

    void realmSet$original_shipping_fee_display(String value);

    String realmGet$recommend_goods_data();

    void realmSet$recommend_goods_data(String value);

    float realmGet$rush_fee();

    void realmSet$rush_fee(float value);

    float realmGet$shipping_fee();

    void realmSet$shipping_fee(float value);

    float realmGet$subtotal();

    void realmSet$subtotal(float value);

    float realmGet$total();

    void realmSet$total(float value);

    float realmGet$total_except_shipping_fee();

    void realmSet$total_except_shipping_fee(float value);
}
