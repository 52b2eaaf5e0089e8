/*
 * Holds a what-to-wear page: a title, a top banner and a list of entries. The banner carries text,
 * shop and image fields plus a UriBean to open. Each entry extends ListBean with a round image URL
 * and a HomeBean.DataBean named favorites.
 */
package com.solreren.az.bean;

import java.util.List;

public class WhatToWearBean {

    private String title;
    private TopBannerBean top_banner;
    /**
     * Typed as WhatListBean, so each element also offers every ListBean member.
     */
    private List<WhatListBean> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public TopBannerBean getTop_banner() {
        return top_banner;
    }

    public void setTop_banner(TopBannerBean top_banner) {
        this.top_banner = top_banner;
    }

    public List<WhatListBean> getList() {
        return list;
    }

    public void setList(List<WhatListBean> list) {
        this.list = list;
    }

    /**
     * Has the same name as WeddingGownsBean.TopBannerBean but is a separate type with four more
     * text fields, so code written for one cannot take the other.
     */
    public static class TopBannerBean {

        private String title;
        private String sub_title;
        private String description;
        private String shop;
        private String img_url;
        /**
         * Holds where the banner leads as a UriBean, the same type the WeddingGownsBean banner
         * uses.
         */
        private UriBean uri;
        private AppsFlyerInfoBean appsflyer_info;


        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSub_title() {
            return sub_title;
        }

        public void setSub_title(String sub_title) {
            this.sub_title = sub_title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getShop() {
            return shop;
        }

        public void setShop(String shop) {
            this.shop = shop;
        }

        public UriBean getUri() {
            return uri;
        }

        public void setUri(UriBean uri) {
            this.uri = uri;
        }

        public AppsFlyerInfoBean getAppsflyer_info() {
            return appsflyer_info;
        }

        public void setAppsflyer_info(AppsFlyerInfoBean appsflyer_info) {
            this.appsflyer_info = appsflyer_info;
        }
    }

    /**
     * Inherits all of ListBean and adds two fields, so any code that accepts a ListBean also
     * accepts an entry from this list.
     */
    public static class WhatListBean extends ListBean {

        private String round_img_url;
        /**
         * Holds a HomeBean.DataBean by reference; the setter keeps the given object and does not
         * copy it.
         */
        private HomeBean.DataBean favorites;

        public String getRound_img_url() {
            return round_img_url;
        }

        public void setRound_img_url(String round_img_url) {
            this.round_img_url = round_img_url;
        }

        public HomeBean.DataBean getFavorites() {
            return favorites;
        }

        public void setFavorites(HomeBean.DataBean favorites) {
            this.favorites = favorites;
        }
    }
}
