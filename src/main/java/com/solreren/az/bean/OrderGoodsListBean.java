package com.solreren.az.bean;

import java.util.List;

/**
 * A group of ordered goods; a combo has a name, price and qty of its own.
 */
public class OrderGoodsListBean {

    private String name;
    private String price;
    private String no_deal_price;
    private String qty;
    private List<OrderGoods> goods_list;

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

    public List<OrderGoods> getGoods_list() {
        return goods_list;
    }
}
