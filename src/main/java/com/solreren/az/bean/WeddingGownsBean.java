/*
 * Holds the content of a wedding gowns page: a title, a top banner, one getting-started ListBean,
 * a guidance list and feature guide groups. Each feature guide group is a titled list of ListBean
 * entries. The nested types are plain holders with getters and setters.
 */
package com.solreren.az.bean;

import java.util.List;

public class WeddingGownsBean {

    private TopBannerBean top_banner;
    /**
     * Holds a single ListBean, unlike guidance, which holds a list of the same type.
     */
    private ListBean getting_start;
    private List<ListBean> guidance;
    private List<FeatureGuidesBean> feature_guides;
    private String title;


    public TopBannerBean getTop_banner() {
        return top_banner;
    }

    public void setTop_banner(TopBannerBean top_banner) {
        this.top_banner = top_banner;
    }

    public ListBean getGetting_start() {
        return getting_start;
    }

    public void setGetting_start(ListBean getting_start) {
        this.getting_start = getting_start;
    }

    public List<ListBean> getGuidance() {
        return guidance;
    }

    public void setGuidance(List<ListBean> guidance) {
        this.guidance = guidance;
    }

    public List<FeatureGuidesBean> getFeature_guides() {
        return feature_guides;
    }

    public void setFeature_guides(List<FeatureGuidesBean> feature_guides) {
        this.feature_guides = feature_guides;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * A separate type from WhatToWearBean.TopBannerBean. This one holds only an image URL, a
     * UriBean to open and an AppsFlyerInfoBean.
     */
    public static class TopBannerBean {

        private String img_url;
        private UriBean uri;
        private AppsFlyerInfoBean appsflyer_info;

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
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
     * Groups ListBean entries under one title; both fields stay null until set.
     */
    public static class FeatureGuidesBean {

        private String title;
        /**
         * Uses ListBean, the same item type as guidance and getting_start, so one item type serves
         * the whole page.
         */
        private List<ListBean> list;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }
    }
}
