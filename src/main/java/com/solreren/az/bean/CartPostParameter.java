/*
 * Request body built with setters only. It holds the goods id and quantity, three flags for
 * clearance, sample and custom items, and a style. The style nests the chosen color, sash color
 * and size, plus a list of custom size key/value pairs. No getters exist, so the app writes it and
 * never reads it back.
 */
package com.solreren.az.bean;

import java.util.List;

/**
 * Body of the add-to-cart request.
 */
public class CartPostParameter {

    private String goods_id;
    /**
     * Quantity is a String, not an int, so the caller formats the number itself.
     */
    private String goods_number;
    private boolean is_clearance;
    private boolean is_sample;
    /**
     * Set independently of StyleBean.custom_size; this class does not keep the flag and the list
     * consistent with each other.
     */
    private boolean is_custom;
    private StyleBean style;

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setGoods_number(String goods_number) {
        this.goods_number = goods_number;
    }

    public void setIs_clearance(boolean is_clearance) {
        this.is_clearance = is_clearance;
    }

    public void setIs_sample(boolean is_sample) {
        this.is_sample = is_sample;
    }

    public void setIs_custom(boolean is_custom) {
        this.is_custom = is_custom;
    }

    public void setStyle(StyleBean style) {
        this.style = style;
    }

    public static class StyleBean {

        private SelectBean select;
        /**
         * A list of pairs rather than a map, so the order is kept and a repeated key is not
         * merged.
         */
        private List<CustomSizeBean> custom_size;

        public void setSelect(SelectBean select) {
            this.select = select;
        }

        public void setCustom_size(List<CustomSizeBean> custom_size) {
            this.custom_size = custom_size;
        }

        public static class SelectBean {

            private String color;
            private String sash_color;
            private String size;

            public void setColor(String color) {
                this.color = color;
            }

            public void setSash_color(String sash_color) {
                this.sash_color = sash_color;
            }

            public void setSize(String size) {
                this.size = size;
            }
        }

        /**
         * One custom measurement, held as a key string and a value string.
         */
        public static class CustomSizeBean {

            private String key;
            private String value;

            public void setKey(String key) {
                this.key = key;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
