/*
 * Describes one shipping option by id and title, with two flags for whether it is the default and
 * whether it is shown. The boolean accessors are named isIs_default and isIs_show, following the
 * field names. Nothing here stops several methods in a list from all being marked default.
 */
package com.solreren.az.bean;

public class ShippingMethod {

    private String shipping_id;
    private String shipping_title;
    private boolean is_default;
    private boolean is_show;

    public String getShipping_id() {
        return shipping_id;
    }

    public void setShipping_id(String shipping_id) {
        this.shipping_id = shipping_id;
    }

    public String getShipping_title() {
        return shipping_title;
    }

    public void setShipping_title(String shipping_title) {
        this.shipping_title = shipping_title;
    }

    public boolean isIs_default() {
        return is_default;
    }

    public void setIs_default(boolean is_default) {
        this.is_default = is_default;
    }

    public boolean isIs_show() {
        return is_show;
    }

    public void setIs_show(boolean is_show) {
        this.is_show = is_show;
    }
}
