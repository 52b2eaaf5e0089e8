package com.solreren.az.bean;

import java.util.List;

/**
 * A group of goods in the cart; a combo has a name, price and qty of its own.
 */
public class ShoppingCartGoodsBean {

    private String name;
    private String price;
    private String no_deal_price;
    private String qty;
    private List<GoodsInCartBean> goods_list;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getNo_deal_price() {
        return no_deal_price;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public List<GoodsInCartBean> getGoods_list() {
        return goods_list;
    }
}
