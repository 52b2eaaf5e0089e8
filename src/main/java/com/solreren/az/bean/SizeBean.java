/*
 * Pairs two GoodsSizeBean objects, one under standard_size and one under custom_size. Either may
 * be null, and nothing here links the two.
 */
package com.solreren.az.bean;

public class SizeBean {
    private GoodsSizeBean standard_size;
    private GoodsSizeBean custom_size;

    public GoodsSizeBean getStandard_size() {
        return standard_size;
    }

    public GoodsSizeBean getCustom_size() {
        return custom_size;
    }

    public void setCustom_size(GoodsSizeBean custom_size) {
        this.custom_size = custom_size;
    }

    public void setStandard_size(GoodsSizeBean standard_size) {
        this.standard_size = standard_size;
    }
}
