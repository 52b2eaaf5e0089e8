/*
 * Wraps a list of ContentsBean entries, which is returned as stored.
 */
package com.solreren.az.bean;

import java.util.List;

public class LookingForBean {

    private List<ContentsBean> list;

    public List<ContentsBean> getList() {
        return list;
    }
}
