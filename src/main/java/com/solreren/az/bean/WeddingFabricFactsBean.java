/*
 * Holds a fabric facts page: a title, a top banner with its own shop list, and a list of fabrics.
 * Each fabric has a title, subtitle, image, description strings and two product lists. Product
 * lists use the shared ListBean type, and every class here has getters only.
 */
package com.solreren.az.bean;

import java.util.List;

public class WeddingFabricFactsBean {

    private String title;
    private TopBannerBean top_banner;
    private List<FabricListBean> list;

    public String getTitle() {
        return title;
    }

    public TopBannerBean getTop_banner() {
        return top_banner;
    }

    public List<FabricListBean> getList() {
        return list;
    }

    /**
     * This TopBannerBean is its own type. The banners in WeddingSeasonBean and
     * WeddingVeilGuideBean lack shop_list, so the three are not interchangeable.
     */
    public static class TopBannerBean {

        private String title;
        private String sub_title;
        private String img_url;
        private List<ListBean> shop_list;

        public String getTitle() {
            return title;
        }

        public String getSub_title() {
            return sub_title;
        }

        public String getImg_url() {
            return img_url;
        }

        public List<ListBean> getShop_list() {
            return shop_list;
        }
    }

    public static class FabricListBean {

        private String title;
        private String sub_title;
        private String img_url;
        /**
         * descriptions holds plain strings, while shop_list and subclass_list hold ListBean items.
         */
        private List<String> descriptions;
        private List<ListBean> shop_list;
        private List<ListBean> subclass_list;

        public String getTitle() {
            return title;
        }

        public String getSub_title() {
            return sub_title;
        }

        public String getImg_url() {
            return img_url;
        }

        public List<String> getDescriptions() {
            return descriptions;
        }

        public List<ListBean> getShop_list() {
            return shop_list;
        }

        public List<ListBean> getSubclass_list() {
            return subclass_list;
        }
    }
}
