/*
 * Result of a checkout check: the order amount, a time string, a special-occasion flag, an
 * availability flag, and a list of error tips, each a code and a message.
 */
package com.solreren.az.bean;

import java.util.List;

public class CheckoutResult {

    /**
     * Stored as a float, so a value such as 19.99 is held only approximately.
     */
    private float order_amount;
    private String last_get_time;
    private boolean has_special_occasion;
    private boolean is_available;
    private List<ErrorTipBean> error_tips;

    public float getOrder_amount() {
        return order_amount;
    }

    public String getLast_get_time() {
        return last_get_time;
    }

    public boolean isHas_special_occasion() {
        return has_special_occasion;
    }

    public boolean isIs_available() {
        return is_available;
    }

    public List<ErrorTipBean> getError_tips() {
        return error_tips;
    }
}
