/*
 * Holds a subtitle and a list of ListBean items, read through getters only.
 */
package com.solreren.az.bean;

import java.util.List;

public class WeddingThemeIdeasBean {

    private String sub_title;
    private List<ListBean> list;

    public String getSub_title() {
        return sub_title;
    }

    public List<ListBean> getList() {
        return list;
    }
}
