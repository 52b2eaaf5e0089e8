/*
 * Carries one flash sale response: a tip banner, timer information, the products on sale and a
 * list of recommended products. It is a plain holder whose fields are set and read through
 * matching accessors, with FlashSaleTip adding an activity image and HTML text to what TextBean
 * already holds.
 */
package com.solreren.az.bean;

import java.util.List;

public class FlashSaleBean {

    private FlashSaleTip flash_sale_tip;
    private TimerInfo flash_sale_info;
    private List<Product> prod_list;
    /**
     * A separate product list of RecommendProductBean, independent of prod_list.
     */
    private List<RecommendProductBean> no_result;

    public FlashSaleTip getFlash_sale_tip() {
        return flash_sale_tip;
    }

    public void setFlash_sale_tip(FlashSaleTip flash_sale_tip) {
        this.flash_sale_tip = flash_sale_tip;
    }

    public TimerInfo getFlash_sale_info() {
        return flash_sale_info;
    }

    public void setFlash_sale_info(TimerInfo flash_sale_info) {
        this.flash_sale_info = flash_sale_info;
    }

    public List<Product> getProd_list() {
        return prod_list;
    }

    public void setProd_list(List<Product> prod_list) {
        this.prod_list = prod_list;
    }

    public List<RecommendProductBean> getNo_result() {
        return no_result;
    }

    public void setNo_result(List<RecommendProductBean> no_result) {
        this.no_result = no_result;
    }

    /**
     * Inherits the fields of TextBean and adds two strings of its own.
     */
    public static class FlashSaleTip extends TextBean {
        private String activityImg;

        public String getActivityImg() {
            return activityImg;
        }

        public void setActivityImg(String activityImg) {
            this.activityImg = activityImg;
        }

        public String getActivityHtmlText() {
            return activityHtmlText;
        }

        public void setActivityHtmlText(String activityHtmlText) {
            this.activityHtmlText = activityHtmlText;
        }

        /**
         * Declared after its accessors; field order does not affect them.
         */
        private String activityHtmlText;
    }
}
