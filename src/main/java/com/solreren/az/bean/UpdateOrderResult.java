/*
 * Holds the order number returned after an order update, read-only.
 */
package com.solreren.az.bean;

public class UpdateOrderResult {

    private String order_sn;

    public String getOrder_sn() {
        return order_sn;
    }
}
