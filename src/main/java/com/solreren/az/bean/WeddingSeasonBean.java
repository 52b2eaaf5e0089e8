/*
 * Holds a season page: a title, a top banner with a title, subtitle and image, and a list of
 * ListBean items, all read through getters only.
 */
package com.solreren.az.bean;

import java.util.List;

public class WeddingSeasonBean {

    private String title;
    private TopBannerBean top_banner;
    private List<ListBean> list;

    public String getTitle() {
        return title;
    }

    public TopBannerBean getTop_banner() {
        return top_banner;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Has the same three fields as the first three in WeddingFabricFactsBean's banner, but as a
     * separate type without a shop list.
     */
    public static class TopBannerBean {

        private String title;
        private String sub_title;
        private String img_url;

        public String getTitle() {
            return title;
        }

        public String getSub_title() {
            return sub_title;
        }

        public String getImg_url() {
            return img_url;
        }
    }
}
