/*
 * Groups two home page lists, recently viewed and most popular, each a list of HomeBean set and
 * read through plain accessors.
 */
package com.solreren.az.bean;

import java.util.List;

public class HomeModuleBean {
    private List<HomeBean> recently_viewed;

    public List<HomeBean> getRecently_viewed() {
        return recently_viewed;
    }

    public void setRecently_viewed(List<HomeBean> recently_viewed) {
        this.recently_viewed = recently_viewed;
    }

    public List<HomeBean> getMost_popular() {
        return most_popular;
    }

    public void setMost_popular(List<HomeBean> most_popular) {
        this.most_popular = most_popular;
    }

    /**
     * Declared after its accessors; it may be null until set, like recently_viewed.
     */
    private List<HomeBean> most_popular;
}
