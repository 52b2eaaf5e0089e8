/*
 * Holds a collection page: a top banner with texts, an image, a link and AppsFlyer info, and a
 * list of entries. All fields are read-only and returned as stored.
 */
package com.solreren.az.bean;

import java.util.List;

public class SpringCollectionBean {

    private TopBannerBean top_banner;
    /**
     * Resolves to the package-level ListBean, since no nested ListBean is declared here.
     */
    private List<ListBean> list;

    public TopBannerBean getTop_banner() {
        return top_banner;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class TopBannerBean {

        private String title;
        private String description;
        private String button;
        private String img_url;
        private UriBean uri;
        private AppsFlyerInfoBean appsflyer_info;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getButton() {
            return button;
        }

        public String getImg_url() {
            return img_url;
        }

        public UriBean getUri() {
            return uri;
        }

        public AppsFlyerInfoBean getAppsflyer_info() {
            return appsflyer_info;
        }
    }
}
