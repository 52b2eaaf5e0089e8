/*
 * Carries one cart-line edit: a record id, a rush setting and a quantity. It can be built empty
 * and filled by setters, or filled all at once by the three-argument constructor.
 */
package com.solreren.az.bean;

public class CartEditParameter {

    /**
     * These two constants are the only rush values named here. The field itself is a plain String,
     * so nothing stops other values or null from being stored.
     */
    public static final String RUSH_ENABLE = "enable";
    public static final String RUSH_DISABLE = "disable";

    private String rec_id;

    private String rush;

    private int goods_number;

    public CartEditParameter() {
    }

    public CartEditParameter(String rec_id, String rush, int goods_number) {
        this.rec_id = rec_id;
        this.rush = rush;
        this.goods_number = goods_number;
    }

    public String getRush() {
        return rush;
    }

    public void setRush(String rush) {
        this.rush = rush;
    }

    public String getRec_id() {
        return rec_id;
    }

    public void setRec_id(String rec_id) {
        this.rec_id = rec_id;
    }

    public int getGoods_number() {
        return goods_number;
    }

    public void setGoods_number(int goods_number) {
        this.goods_number = goods_number;
    }
}
