/*
 * Holds a type, a position, content data and a layout. DataBean carries texts, an image, two
 * flags, the contents list, a link and AppsFlyer info. Only type, data and the contents list can
 * be changed after creation; position and the layout fields have no setters.
 */
package com.solreren.az.bean;

import java.util.List;

/**
 * One module of the home page; type tells which view shows it.
 */
public class HomeBean {

    private String type;
    private int position;
    /**
     * setData replaces the whole DataBean; the old one is dropped, not merged.
     */
    private DataBean data;
    private LayoutBean layout;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public LayoutBean getLayout() {
        return layout;
    }

    public static class DataBean {

        private String title;
        private String sub_title;
        private String img_url;
        private boolean has_shop_all;
        /**
         * A plain flag read by callers; nothing in this class loads further pages.
         */
        private boolean pagination;
        private List<ContentsBean> contents;
        private UriBean uri;
        private AppsFlyerInfoBean appsflyer_info;

        public String getTitle() {
            return title;
        }

        public String getSub_title() {
            return sub_title;
        }

        public String getImg_url() {
            return img_url;
        }

        public boolean isHas_shop_all() {
            return has_shop_all;
        }

        public boolean isPagination() {
            return pagination;
        }

        public List<ContentsBean> getContents() {
            return contents;
        }

        /**
         * Replaces the list reference itself, so earlier callers that still hold the old list do
         * not see the new one.
         */
        public void setContents(List<ContentsBean> contents) {
            this.contents = contents;
        }

        public UriBean getUri() {
            return uri;
        }

        public AppsFlyerInfoBean getAppsflyer_info() {
            return appsflyer_info;
        }
    }

    public static class LayoutBean {

        /**
         * An int that defaults to 0 when unset, so a caller that uses it directly as a view height
         * gets a zero-height module.
         */
        private int height;
        /**
         * Kept as an unparsed string; callers must parse the color themselves.
         */
        private String background_color;

        public int getHeight() {
            return height;
        }

        public String getBackground_color() {
            return background_color;
        }
    }
}
