/*
 * Pairs a payment id with a payment name; both are read-only.
 */
package com.solreren.az.bean;

public class PaymentMethod {

    private String payment_id;
    private String payment_name;

    public String getPayment_id() {
        return payment_id;
    }

    public String getPayment_name() {
        return payment_name;
    }
}
