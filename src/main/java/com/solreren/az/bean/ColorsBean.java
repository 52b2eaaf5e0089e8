/*
 * Describes one color variant of a product: its color name, hex values, images and links, swatch,
 * ids, prices, quantity limit, stickers and three flags. Several fields repeat product-level ones
 * by name, such as goods_name, goods_price, no_deal_price, max_quantity, sticker and
 * off_sale_sticker, so each color can carry its own values for them. Every method is a getter or
 * setter with no checks. The class is Serializable and declares no toString of its own.
 */
package com.solreren.az.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding, removing or
 * retyping a field changes that id, and instances serialized before the change can then no longer
 * be read back.
 */
public class ColorsBean implements Serializable {

    private String color;
    private String product_img;
    private String product_img_large;
    private String product_url;
    private String product_plus_img;
    private String product_plus_url;
    /**
     * hex and outer_hex are plain strings. No format, such as a leading #, is checked or added
     * here.
     */
    private String hex;
    private String outer_hex;
    private String color_img_url;
    /**
     * favorited, selected and tick are three separate flags that default to false. Setting one
     * does not change the others, so keeping only one color selected in a list is up to the
     * caller.
     */
    private boolean favorited;
    /**
     * color_id and goods_thumb_color_id are distinct string ids, and nothing here requires them to
     * match.
     */
    private String color_id;
    private String goods_name;
    private String goods_price;
    private String no_deal_price;
    private String swatch_url;
    private String goods_thumb_color_id;
    private boolean selected;
    private boolean tick;
    /**
     * Like the product-level field, max_quantity is a String, so a value such as "3" must be
     * parsed before it is compared with a quantity.
     */
    private String max_quantity;
    private String sticker;
    private String off_sale_sticker;

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getProduct_img() {
        return product_img;
    }

    public void setProduct_img(String product_img) {
        this.product_img = product_img;
    }

    public String getProduct_img_large() {
        return product_img_large;
    }

    public void setProduct_img_large(String product_img_large) {
        this.product_img_large = product_img_large;
    }

    public String getProduct_url() {
        return product_url;
    }

    public void setProduct_url(String product_url) {
        this.product_url = product_url;
    }

    public String getProduct_plus_img() {
        return product_plus_img;
    }

    public void setProduct_plus_img(String product_plus_img) {
        this.product_plus_img = product_plus_img;
    }

    public String getProduct_plus_url() {
        return product_plus_url;
    }

    public void setProduct_plus_url(String product_plus_url) {
        this.product_plus_url = product_plus_url;
    }

    public String getHex() {
        return hex;
    }

    public void setHex(String hex) {
        this.hex = hex;
    }

    public String getOuter_hex() {
        return outer_hex;
    }

    public void setOuter_hex(String outer_hex) {
        this.outer_hex = outer_hex;
    }

    public String getColor_img_url() {
        return color_img_url;
    }

    public void setColor_img_url(String color_img_url) {
        this.color_img_url = color_img_url;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    public String getGoods_thumb_color_id() {
        return goods_thumb_color_id;
    }

    public void setGoods_thumb_color_id(String goods_thumb_color_id) {
        this.goods_thumb_color_id = goods_thumb_color_id;
    }

    public String getColor_id() {
        return color_id;
    }

    public void setColor_id(String color_id) {
        this.color_id = color_id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isTick() {
        return tick;
    }

    public void setTick(boolean tick) {
        this.tick = tick;
    }

    public String getSwatch_url() {
        return swatch_url;
    }

    public void setSwatch_url(String swatch_url) {
        this.swatch_url = swatch_url;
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

    public String getMax_quantity() {
        return max_quantity;
    }

    public void setMax_quantity(String max_quantity) {
        this.max_quantity = max_quantity;
    }

    public String getSticker() {
        return sticker;
    }

    public void setSticker(String sticker) {
        this.sticker = sticker;
    }

    public String getOff_sale_sticker() {
        return off_sale_sticker;
    }

    public void setOff_sale_sticker(String off_sale_sticker) {
        this.off_sale_sticker = off_sale_sticker;
    }

}
