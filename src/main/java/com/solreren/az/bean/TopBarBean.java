/*
 * Holds the bar's entries as a list. Each entry has its text, a flag, styled ranges, a link target
 * and the names used for AppsFlyer click and view events. Every class here has getters only, so
 * none fills or changes its own fields.
 */
package com.solreren.az.bean;

import java.util.List;

/**
 * The flipping text bar on top of the shop page.
 */
public class TopBarBean {

    private List<FlipperViewBean> list;

    public List<FlipperViewBean> getList() {
        return list;
    }

    public static class FlipperViewBean {

        private String text;
        private String flag;
        /**
         * These are the nested StylesBean below, not TextBean.StylesBean.
         */
        private List<StylesBean> styles;
        private UriBean uri;
        private String appsflyer_click_name;
        private String appsflyer_view_name;
        private String order_dotted_module;

        public String getText() {
            return text;
        }

        public String getFlag() {
            return flag;
        }

        public List<StylesBean> getStyles() {
            return styles;
        }

        public UriBean getUri() {
            return uri;
        }

        public String getAppsflyer_click_name() {
            return appsflyer_click_name;
        }

        public String getAppsflyer_view_name() {
            return appsflyer_view_name;
        }

        public String getOrder_dotted_module() {
            return order_dotted_module;
        }

        /**
         * Same shape as TextBean.StylesBean but without color, and a separate type, so changing
         * one leaves the other as it is.
         */
        public static class StylesBean {

            private int start;
            private int length;
            private String img_key;
            private boolean bold;
            private boolean underline;

            public int getStart() {
                return start;
            }

            public int getLength() {
                return length;
            }

            public String getImg_key() {
                return img_key;
            }

            public boolean isBold() {
                return bold;
            }

            public boolean isUnderline() {
                return underline;
            }
        }
    }
}
