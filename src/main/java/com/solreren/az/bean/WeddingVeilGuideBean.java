/*
 * Holds a veil guide page. It has a title, a subtitle, a banner that is only an image URL, and a
 * ListBean list. It also has a titled veil-position section with its own ListBean list, and
 * trending products in the HomeBean.DataBean shape also used by WeddingDressMiddleBean.
 */
package com.solreren.az.bean;

import java.util.List;

public class WeddingVeilGuideBean {

    private String title;
    private String sub_title;
    private TopBannerBean top_banner;
    private List<ListBean> list;
    private PositionVeilBean position_veil;
    private HomeBean.DataBean trending_products;

    public String getTitle() {
        return title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public TopBannerBean getTop_banner() {
        return top_banner;
    }

    public List<ListBean> getList() {
        return list;
    }

    public PositionVeilBean getPosition_veil() {
        return position_veil;
    }

    public HomeBean.DataBean getTrending_products() {
        return trending_products;
    }

    public static class TopBannerBean {

        private String img_url;

        public String getImg_url() {
            return img_url;
        }
    }

    /**
     * Same title-plus-list shape as WeddingDressMiddleBean.GuidesBean, kept as its own type.
     */
    public static class PositionVeilBean {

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
