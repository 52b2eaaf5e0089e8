/*
 * Extends NameValueBean with two boolean flags, a list of SizeItemsBean and a bust_value_judge
 * string. All members are plain stored values.
 */
package com.solreren.az.bean;

import java.util.List;

public class StylesListBean extends NameValueBean {
    /**
     * The fields start with is, but the setters are named setCustomSize and setSize.
     * Accessor-based bean tools therefore see properties named customSize and size.
     */
    private boolean isCustomSize;
    private boolean isSize;
    private List<SizeItemsBean> items;
    private String bust_value_judge;

    public boolean isCustomSize() {
        return isCustomSize;
    }

    public void setCustomSize(boolean customSize) {
        isCustomSize = customSize;
    }

    public List<SizeItemsBean> getItems() {
        return items;
    }

    public void setItems(List<SizeItemsBean> items) {
        this.items = items;
    }

    public boolean isSize() {
        return isSize;
    }

    public void setSize(boolean size) {
        isSize = size;
    }

    public String getBust_value_judge() {
        return bust_value_judge;
    }

    public void setBust_value_judge(String bust_value_judge) {
        this.bust_value_judge = bust_value_judge;
    }
}
