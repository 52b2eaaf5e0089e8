/*
 * Holds a titled section with a slogan, an image and a product list. The three texts can be
 * replaced through setters. The product list has no setter, but its getter returns the live stored
 * list, so changes made through it alter this object.
 */
package com.solreren.az.bean;

import java.util.List;

public class LookingForListBean {

    private String title;
    private String slogan;
    private String img_url;
    private List<Product> goods_list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public List<Product> getGoods_list() {
        return goods_list;
    }
}
