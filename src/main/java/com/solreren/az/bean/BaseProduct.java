/*
 * Holds the display and pricing data of one product: ids, name, several image and page strings,
 * prices, default and selected colors, stickers, brand, a stock flag, a stock map and a quantity
 * limit. Getters and setters only store and return values. Prices and quantities are Strings, so
 * any arithmetic needs parsing by the caller. The only logic is toString, which builds a one-line
 * text dump of the fields it lists.
 */
package com.solreren.az.bean;

import java.util.List;
import java.util.Map;

public class BaseProduct {

    private String goods_id;
    private String goods_name;
    private String goods_img;
    private String goods_img_large;
    private String goods_plus_img;
    /**
     * goods_price, no_deal_price and clearance_price are three separate strings. Nothing here
     * compares them or chooses which one applies.
     */
    private String goods_price;
    private String no_deal_price;
    private String default_color;
    private String default_color_id;
    private String goods_url;
    private String name_prefix;
    /**
     * colors holds the variants as ColorsBean objects. selected_color is its own reference, and
     * setting it does not check that it appears in colors or matches default_color_id.
     */
    private List<ColorsBean> colors;
    private ColorsBean selected_color;
    private String clearance_price;
    private String sticker;
    private String goods_type;
    private String cat_label;
    private String sticker_config;
    /**
     * The false initialiser equals the boolean default, so a new product reports no free shipping
     * until the setter is called.
     */
    private boolean free_ship = false;//是否免费发货，true：免运费， false：不免运费
    private String off_sale_sticker;
    private UriBean uri;
    private String brand_name;
    /**
     * Because the field name itself begins with is_, its getter is isIs_stock. Renaming the field
     * means renaming both accessors to keep them paired.
     */
    private boolean is_stock;
    /**
     * The map goes from string keys to string values, and no key set is fixed here. It is stored
     * and returned by reference, so edits made through the getter change this product.
     */
    private Map<String, String> stock_number_map;
    /**
     * max_quantity is a String, so a limit such as "5" must be parsed before use. An unset value
     * is null, not zero.
     */
    private String max_quantity;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public String getGoods_img_large() {
        return goods_img_large;
    }

    public void setGoods_img_large(String goods_img_large) {
        this.goods_img_large = goods_img_large;
    }

    public String getGoods_plus_img() {
        return goods_plus_img;
    }

    public void setGoods_plus_img(String goods_plus_img) {
        this.goods_plus_img = goods_plus_img;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getNo_deal_price() {
        return no_deal_price;
    }

    public void setNo_deal_price(String no_deal_price) {
        this.no_deal_price = no_deal_price;
    }

    public String getGoods_url() {
        return goods_url;
    }

    public void setGoods_url(String goods_url) {
        this.goods_url = goods_url;
    }

    public String getName_prefix() {
        return name_prefix;
    }

    public void setName_prefix(String name_prefix) {
        this.name_prefix = name_prefix;
    }

    public String getDefault_color() {
        return default_color;
    }

    public void setDefault_color(String default_color) {
        this.default_color = default_color;
    }

    public String getDefault_color_id() {
        return default_color_id;
    }

    public void setDefault_color_id(String default_color_id) {
        this.default_color_id = default_color_id;
    }

    public List<ColorsBean> getColors() {
        return colors;
    }

    public void setColors(List<ColorsBean> colors) {
        this.colors = colors;
    }

    public ColorsBean getSelected_color() {
        return selected_color;
    }

    public void setSelected_color(ColorsBean selected_color) {
        this.selected_color = selected_color;
    }

    public String getClearance_price() {
        return clearance_price;
    }

    public void setClearance_price(String clearance_price) {
        this.clearance_price = clearance_price;
    }

    public String getSticker() {
        return sticker;
    }

    public void setSticker(String sticker) {
        this.sticker = sticker;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public String getCat_label() {
        return cat_label;
    }

    public void setCat_label(String cat_label) {
        this.cat_label = cat_label;
    }

    public String getSticker_config() {
        return sticker_config;
    }

    public void setSticker_config(String sticker_config) {
        this.sticker_config = sticker_config;
    }

    public boolean isFree_ship() {
        return free_ship;
    }

    public void setFree_ship(boolean free_ship) {
        this.free_ship = free_ship;
    }

    public String getOff_sale_sticker() {
        return off_sale_sticker;
    }

    public void setOff_sale_sticker(String off_sale_sticker) {
        this.off_sale_sticker = off_sale_sticker;
    }

    public UriBean getUri() {
        return uri;
    }

    public void setUri(UriBean uri) {
        this.uri = uri;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public boolean isIs_stock() {
        return is_stock;
    }

    public void setIs_stock(boolean is_stock) {
        this.is_stock = is_stock;
    }

    public Map<String, String> getStock_number_map() {
        return stock_number_map;
    }

    public void setStock_number_map(Map<String, String> stock_number_map) {
        this.stock_number_map = stock_number_map;
    }

    public String getMax_quantity() {
        return max_quantity;
    }

    public void setMax_quantity(String max_quantity) {
        this.max_quantity = max_quantity;
    }

    /**
     * Each String field is wrapped in single quotes, so a null one prints as 'null' with the
     * quotes. colors, selected_color, uri, free_ship and stock_number_map print without quotes
     * through their own toString. ColorsBean declares no toString, so a selected color shows as
     * its class name, an @ and a hexadecimal hash code.
     */
    @Override
    public String toString() {
        return "BaseProduct{" +
                "goods_id='" + goods_id + '\'' +
                ", goods_name='" + goods_name + '\'' +
                ", goods_img='" + goods_img + '\'' +
                ", goods_img_large='" + goods_img_large + '\'' +
                ", goods_plus_img='" + goods_plus_img + '\'' +
                ", goods_price='" + goods_price + '\'' +
                ", no_deal_price='" + no_deal_price + '\'' +
                ", default_color='" + default_color + '\'' +
                ", default_color_id='" + default_color_id + '\'' +
                ", goods_url='" + goods_url + '\'' +
                ", name_prefix='" + name_prefix + '\'' +
                ", colors=" + colors +
                ", selected_color=" + selected_color +
                ", clearance_price='" + clearance_price + '\'' +
                ", sticker='" + sticker + '\'' +
                ", goods_type='" + goods_type + '\'' +
                ", cat_label='" + cat_label + '\'' +
                ", sticker_config='" + sticker_config + '\'' +
                ", free_ship=" + free_ship +
                ", off_sale_sticker='" + off_sale_sticker + '\'' +
                ", uri=" + uri +
                ", brand_name='" + brand_name + '\'' +
                ", stock_number_map=" + stock_number_map +
                '}';
    }
}
