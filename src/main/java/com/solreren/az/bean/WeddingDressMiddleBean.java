/*
 * Holds the guide page's sections: a top banner split into an image part and a text part, five
 * guide lists, and trending products in the HomeBean.DataBean shape. The five guide lists share
 * one GuidesBean shape, a title plus ListBean items, so another section of that kind needs only
 * one more field and getter. Every class here has getters only and never fills its own fields.
 */
package com.solreren.az.bean;

import java.util.List;

/**
 * The wedding dress guide page.
 */
public class WeddingDressMiddleBean {

    private TopBannerBean top_banner;
    /**
     * price_guides, wedding_page_guides, feature_guides, guidance and guide share one type. Each
     * is read through its own getter, so they stay separate sections with the same shape.
     */
    private GuidesBean price_guides;
    private GuidesBean wedding_page_guides;
    private GuidesBean feature_guides;
    private GuidesBean guidance;
    private GuidesBean guide;
    private HomeBean.DataBean trending_products;

    public TopBannerBean getTop_banner() {
        return top_banner;
    }

    public GuidesBean getPrice_guides() {
        return price_guides;
    }

    public GuidesBean getWedding_page_guides() {
        return wedding_page_guides;
    }

    public GuidesBean getFeature_guides() {
        return feature_guides;
    }

    public GuidesBean getGuidance() {
        return guidance;
    }

    public GuidesBean getGuide() {
        return guide;
    }

    public HomeBean.DataBean getTrending_products() {
        return trending_products;
    }

    public static class TopBannerBean {

        private BannerImgBean img;
        private BannerTextBean text;

        public BannerImgBean getImg() {
            return img;
        }

        public BannerTextBean getText() {
            return text;
        }
    }

    /**
     * Both banner parts carry their own uri and AppsFlyer info, so the image and the text can
     * point to different targets.
     */
    public static class BannerImgBean {

        private String img_url;
        private UriBean uri;
        private AppsFlyerInfoBean appsflyer_info;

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

    public static class BannerTextBean {

        private String description;
        /**
         * left and bottom are floats with no unit or range fixed by this class.
         */
        private float left;
        private float bottom;
        private UriBean uri;
        private AppsFlyerInfoBean appsflyer_info;

        public String getDescription() {
            return description;
        }

        public float getLeft() {
            return left;
        }

        public float getBottom() {
            return bottom;
        }

        public UriBean getUri() {
            return uri;
        }

        public AppsFlyerInfoBean getAppsflyer_info() {
            return appsflyer_info;
        }
    }

    public static class GuidesBean {

        private String title;
        private List<ListBean> list;

        public String getTitle() {
            return title;
        }

        public List<ListBean> getList() {
            return list;
        }
    }
}
