/*
 * Holds a recommended category page: a page title, a title, a subtitle, a banner string and a
 * product list. All are read-only and returned as stored, so a value that was never filled reads
 * as null.
 */
package com.solreren.az.bean;

import java.util.List;

public class RecommendCateBean {

    private String page_title;
    private String title;
    private String subtitle;
    private String banner;
    private List<Product> goods_list;

    public String getPage_title() {
        return page_title;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getBanner() {
        return banner;
    }

    public List<Product> getGoods_list() {
        return goods_list;
    }
}
