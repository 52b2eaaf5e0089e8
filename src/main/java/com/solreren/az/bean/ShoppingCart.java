/*
 * Caches a cart snapshot in Realm under the fixed id 0, so one stored cart at a time. Realm cannot
 * hold the nested lists and objects, so they are ignored fields mirrored into JSON string columns.
 * Call objToJson before writing the cart and jsonToObj after reading it. parties, error_tips and
 * status_to_check have no string mirror and do not survive a round trip. Fees and totals are
 * floats kept directly in columns, and their getters and setters go through the Realm accessors so
 * a managed cart reads and writes its row.
 */
package com.solreren.az.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.com_solreren_az_bean_ShoppingCartRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.List;
import java.util.Map;

public class ShoppingCart extends RealmObject implements com_solreren_az_bean_ShoppingCartRealmProxyInterface {
    /**
     * Always 0 after construction, so saving a new cart with update semantics overwrites the
     * previous row instead of adding another.
     */
    @PrimaryKey
    private int id;

    /**
     * Persisted only through recommend_goods_data, via recommendGoodsToJson and
     * jsonToRecommendGoods.
     */
    @Ignore
    private List<Product> cart_recommend_goods;
    private String recommend_goods_data;
    @Ignore
    private List<ShoppingCartGoodsBean> goods_in_cart;
    private String goods_in_cart_data;
    /**
     * Has no JSON column, so a cart read back from Realm has null here.
     */
    @Ignore
    private List<BridalParty> parties;
    private float shipping_fee;
    private float subtotal;
    private float rush_fee;
    private float total_except_shipping_fee;
    private float total;
    private String dye_lot_url;
    @Ignore
    private GarmentBagsBean garment_bags;
    private String currency_symbol;
    private boolean has_bride;
    /**
     * No setter in this class and no JSON column, so on a cart loaded from Realm this list is
     * always null.
     */
    @Ignore
    private List<ErrorTipBean> error_tips;

    private String original_shipping_fee_display;
    private String garment_bags_data;
    private float activity_coupon_bonus;
    private String activity_coupon_code;
    @Ignore
    Map<String, Object> status_to_check;

    /**
     * Context injection runs first, so a proxy has its context before realmSet$id touches any
     * state.
     */
    public ShoppingCart(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$id(0);
    }
    /**
     * Each step writes only when its object is non-null. A null list therefore leaves the earlier
     * JSON string in place instead of clearing it: if goods_in_cart is null but goods_in_cart_data
     * still holds an older array, that older array is what gets saved.
     */
    public void objToJson(){
        garmentBagsToJson();
        goodsToJson();
        recommendGoodsToJson();
    }

    /**
     * Each step rebuilds its object only when the matching string is non-empty. Otherwise the
     * field keeps its current value, which is null on a freshly loaded proxy.
     */
    public void jsonToObj(){
        jsonToGarmentBags();
        jsonToGoods();
        jsonToRecommendGoods();
    }

    public void garmentBagsToJson(){
        // A new Gson per call, so these conversion methods share no serializer state.
        Gson gson = new Gson();
        if(null != garment_bags){
            // Gson writes the fields by name and omits nulls by default, so url "x" and free_num 2
            // give {"url":"x","free_num":2}, and a null url gives {"free_num":2}.
            realmSet$garment_bags_data(gson.toJson(garment_bags));
        }
    }

    public void jsonToGarmentBags() {
        Gson gson = new Gson();
        // TextUtils.isEmpty is true for both null and "", so neither reaches Gson. Malformed text
        // does reach Gson and makes fromJson throw.
        if(!TextUtils.isEmpty(realmGet$garment_bags_data())){
            garment_bags =  gson.fromJson(realmGet$garment_bags_data(), GarmentBagsBean.class);
        }
    }

    public void goodsToJson(){
        Gson gson = new Gson();
        if(null != goods_in_cart){
            realmSet$goods_in_cart_data(gson.toJson(goods_in_cart));
        }
    }
    public void jsonToGoods(){
        Gson gson = new Gson();

        if(!TextUtils.isEmpty(realmGet$goods_in_cart_data())){
            // The TypeToken carries the element type that List erases at runtime. Without it Gson
            // would fill the list with generic map objects instead of ShoppingCartGoodsBean.
            goods_in_cart =  gson.fromJson(realmGet$goods_in_cart_data(),new TypeToken<List<ShoppingCartGoodsBean>>(){}.getType());

        }
    }
    public void recommendGoodsToJson(){
        Gson gson = new Gson();
        if(null != cart_recommend_goods){
            realmSet$recommend_goods_data(gson.toJson(cart_recommend_goods));
        }
    }

    public void jsonToRecommendGoods() {
        Gson gson = new Gson();
        if(!TextUtils.isEmpty(realmGet$recommend_goods_data())){
            // Same TypeToken approach, so the elements come back as Product.
            cart_recommend_goods =  gson.fromJson(realmGet$recommend_goods_data(), new TypeToken<List<Product>>(){}.getType());
        }

    }

    /**
     * Static nested and plain, so Gson can build it without an enclosing ShoppingCart instance.
     */
    public static class GarmentBagsBean{
        private String url;
        private int free_num;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getFree_num() {
            return free_num;
        }

        public void setFree_num(int free_num) {
            this.free_num = free_num;
        }
    }

    /**
     * Returns the in-memory object, which stays null on a loaded cart until jsonToGarmentBags or
     * jsonToObj has run.
     */
    public GarmentBagsBean getGarment_bags() {
        return garment_bags;
    }

    public void setGarment_bags(GarmentBagsBean garment_bags) {
        this.garment_bags = garment_bags;
    }

    /**
     * Scalar fees go through the Realm accessor, so on a managed cart this reads the stored column
     * directly with no JSON step.
     */
    public float getShipping_fee() {
        return realmGet$shipping_fee();
    }

    public void setShipping_fee(float shipping_fee) {
        realmSet$shipping_fee(shipping_fee);
    }

    public float getSubtotal() {
        return realmGet$subtotal();
    }

    public void setSubtotal(float subtotal) {
        realmSet$subtotal(subtotal);
    }

    public float getRush_fee() {
        return realmGet$rush_fee();
    }

    public void setRush_fee(float rush_fee) {
        realmSet$rush_fee(rush_fee);
    }

    public float getTotal_except_shipping_fee() {
        return realmGet$total_except_shipping_fee();
    }

    public void setTotal_except_shipping_fee(float total_except_shipping_fee) {
        realmSet$total_except_shipping_fee(total_except_shipping_fee);
    }

    public float getTotal() {
        return realmGet$total();
    }

    public void setTotal(float total) {
        realmSet$total(total);
    }

    public String getDye_lot_url() {
        return realmGet$dye_lot_url();
    }

    public void setDye_lot_url(String dye_lot_url) {
        realmSet$dye_lot_url(dye_lot_url);
    }

    /**
     * In-memory list only; after loading it is filled only by jsonToGoods, and changes reach
     * storage only after goodsToJson.
     */
    public List<ShoppingCartGoodsBean> getGoods_in_cart() {
        return goods_in_cart;
    }

    public void setGoods_in_cart(List<ShoppingCartGoodsBean> goods_in_cart) {
        this.goods_in_cart = goods_in_cart;
    }

    public List<Product> getCart_recommend_goods() {
        return cart_recommend_goods;
    }

    public void setCart_recommend_goods(List<Product> cart_recommend_goods) {
        this.cart_recommend_goods = cart_recommend_goods;
    }

    public String getCurrency_symbol() {
        return realmGet$currency_symbol();
    }

    public void setCurrency_symbol(String currency_symbol) {
        realmSet$currency_symbol(currency_symbol);
    }

    public List<BridalParty> getParties() {
        return parties;
    }

    public void setParties(List<BridalParty> parties) {
        this.parties = parties;
    }

    public boolean isHas_bride() {
        return realmGet$has_bride();
    }

    public void setHas_bride(boolean has_bride) {
        realmSet$has_bride(has_bride);
    }

    public List<ErrorTipBean> getError_tips() {
        return error_tips;
    }

    public String getActivity_coupon_code() {
        return realmGet$activity_coupon_code();
    }

    public void setActivity_coupon_code(String activity_coupon_code) {
        realmSet$activity_coupon_code(activity_coupon_code);
    }

    public float getActivity_coupon_bonus() {
        return realmGet$activity_coupon_bonus();
    }

    public void setActivity_coupon_bonus(float activity_coupon_bonus) {
        realmSet$activity_coupon_bonus(activity_coupon_bonus);
    }

    public String getOriginal_shipping_fee_display() {
        return realmGet$original_shipping_fee_display();
    }

    public void setOriginal_shipping_fee_display(String original_shipping_fee_display) {
        realmSet$original_shipping_fee_display(original_shipping_fee_display);
    }

    public Map<String, Object> getStatus_to_check() {
        return status_to_check;
    }

    public void setStatus_to_check(Map<String, Object> status_to_check) {
        this.status_to_check = status_to_check;
    }


    @Override
    public float realmGet$activity_coupon_bonus() {
        return activity_coupon_bonus;
    }

    @Override
    public String realmGet$activity_coupon_code() {
        return activity_coupon_code;
    }

    @Override
    public String realmGet$currency_symbol() {
        return currency_symbol;
    }

    @Override
    public String realmGet$dye_lot_url() {
        return dye_lot_url;
    }

    @Override
    public String realmGet$garment_bags_data() {
        return garment_bags_data;
    }

    @Override
    public String realmGet$goods_in_cart_data() {
        return goods_in_cart_data;
    }

    @Override
    public boolean realmGet$has_bride() {
        return has_bride;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$original_shipping_fee_display() {
        return original_shipping_fee_display;
    }

    @Override
    public String realmGet$recommend_goods_data() {
        return recommend_goods_data;
    }

    @Override
    public float realmGet$rush_fee() {
        return rush_fee;
    }

    @Override
    public float realmGet$shipping_fee() {
        return shipping_fee;
    }

    @Override
    public float realmGet$subtotal() {
        return subtotal;
    }

    @Override
    public float realmGet$total() {
        return total;
    }

    @Override
    public float realmGet$total_except_shipping_fee() {
        return total_except_shipping_fee;
    }

    @Override
    public void realmSet$activity_coupon_bonus(float value) {
        activity_coupon_bonus = value;
    }

    @Override
    public void realmSet$activity_coupon_code(String value) {
        activity_coupon_code = value;
    }

    @Override
    public void realmSet$currency_symbol(String value) {
        currency_symbol = value;
    }

    @Override
    public void realmSet$dye_lot_url(String value) {
        dye_lot_url = value;
    }

    @Override
    public void realmSet$garment_bags_data(String value) {
        garment_bags_data = value;
    }

    @Override
    public void realmSet$goods_in_cart_data(String value) {
        goods_in_cart_data = value;
    }

    @Override
    public void realmSet$has_bride(boolean value) {
        has_bride = value;
    }

    @Override
    public void realmSet$id(int value) {
        id = value;
    }

    @Override
    public void realmSet$original_shipping_fee_display(String value) {
        original_shipping_fee_display = value;
    }

    @Override
    public void realmSet$recommend_goods_data(String value) {
        recommend_goods_data = value;
    }

    @Override
    public void realmSet$rush_fee(float value) {
        rush_fee = value;
    }

    @Override
    public void realmSet$shipping_fee(float value) {
        shipping_fee = value;
    }

    @Override
    public void realmSet$subtotal(float value) {
        subtotal = value;
    }

    @Override
    public void realmSet$total(float value) {
        total = value;
    }

    @Override
    public void realmSet$total_except_shipping_fee(float value) {
        total_except_shipping_fee = value;
    }
}
