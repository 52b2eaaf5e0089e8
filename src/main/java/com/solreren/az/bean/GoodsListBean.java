/*
 * Holds a goods image and a price, both as strings, with no setters and no constructor.
 */
package com.solreren.az.bean;

public class GoodsListBean {

    private String goods_img;
    private String goods_price;

    public String getGoods_img() {
        return goods_img;
    }

    public String getGoods_price() {
        return goods_price;
    }
}
