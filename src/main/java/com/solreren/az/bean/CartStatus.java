/*
 * Reports a cart's state through an empty flag, an availability flag, a count of unavailable items
 * and a list of error tips.
 */
package com.solreren.az.bean;

import java.util.List;

public class CartStatus {

    private boolean is_empty;
    private boolean available;
    /**
     * The fields are independent. No code here ties unavailable_num to available or to the size of
     * error_tips, and an unset list is null, not empty.
     */
    private int unavailable_num;
    private List<ErrorTipBean> error_tips;

    public boolean isIs_empty() {
        return is_empty;
    }

    public void setIs_empty(boolean is_empty) {
        this.is_empty = is_empty;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public int getUnavailable_num() {
        return unavailable_num;
    }

    public void setUnavailable_num(int unavailable_num) {
        this.unavailable_num = unavailable_num;
    }

    public List<ErrorTipBean> getError_tips() {
        return error_tips;
    }

    public void setError_tips(List<ErrorTipBean> error_tips) {
        this.error_tips = error_tips;
    }
}
