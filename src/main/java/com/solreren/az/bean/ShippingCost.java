/*
 * Holds one shipping-cost row as three strings: an order value plus a cost for us and canada.
 * Nothing is parsed to a number here, so amounts keep whatever text form they were given, and null
 * passes through.
 */
package com.solreren.az.bean;

public class ShippingCost {
    private String order_value;
    private String us;
    private String canada;

    public String getOrder_value() {
        return order_value;
    }

    public void setOrder_value(String order_value) {
        this.order_value = order_value;
    }

    public String getUs() {
        return us;
    }

    public void setUs(String us) {
        this.us = us;
    }

    public String getCanada() {
        return canada;
    }

    public void setCanada(String canada) {
        this.canada = canada;
    }
}
