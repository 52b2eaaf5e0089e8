/*
 * Reports whether an order is available, an unavailable_num count and a pay status code. available
 * defaults to false and unavailable_num to 0 when unset, so a missing status reads as unavailable.
 */
package com.solreren.az.bean;

public class OrderStatus {

    private boolean available;
    private int unavailable_num;
    private PayStatusBean pay_status;

    public boolean isAvailable() {
        return available;
    }

    public int getUnavailable_num() {
        return unavailable_num;
    }

    public PayStatusBean getPay_status() {
        return pay_status;
    }

    public static class PayStatusBean {

        private String code;

        public String getCode() {
            return code;
        }
    }
}
