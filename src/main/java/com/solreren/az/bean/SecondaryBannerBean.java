/*
 * A Serializable wrapper around a list of SecondaryBannerListBean; Java serialization of it
 * succeeds only if the list and its elements are serializable too.
 */
package com.solreren.az.bean;

import java.io.Serializable;
import java.util.List;

public class SecondaryBannerBean implements Serializable{
    private List<SecondaryBannerListBean> list;

    public List<SecondaryBannerListBean> getList() {
        return list;
    }

    public void setList(List<SecondaryBannerListBean> list) {
        this.list = list;
    }
}
