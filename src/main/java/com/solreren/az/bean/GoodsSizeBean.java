/*
 * Describes a named size with its list of measurement items. bust_value_judge is kept as a raw
 * string and is never parsed here.
 */
package com.solreren.az.bean;

import java.util.List;

public class GoodsSizeBean {

    private String name;
    private String bust_value_judge;
    private List<SizeItemsBean> items;

    public String getName() {
        return name;
    }

    public String getBust_value_judge() {
        return bust_value_judge;
    }

    public List<SizeItemsBean> getItems() {
        return items;
    }
}
