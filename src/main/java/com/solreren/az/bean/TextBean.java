/*
 * Holds a text, its styled ranges, a link target and AppsFlyer click info. The class has getters
 * only, so it never fills or changes its own fields.
 */
package com.solreren.az.bean;

import java.util.List;

/**
 * A text with styled ranges, rendered by AZTextView.
 */
public class TextBean {

    private String text;
    private List<StylesBean> styles;
    private UriBean uri;
    private AppsFlyerInfoBean appsflyer_click;

    public String getText() {
        return text;
    }

    public List<StylesBean> getStyles() {
        return styles;
    }

    public UriBean getUri() {
        return uri;
    }

    public AppsFlyerInfoBean getAppsflyer_click() {
        return appsflyer_click;
    }

    public static class StylesBean {

        /**
         * Nothing in this class checks start and length against the length of text, or against
         * each other.
         */
        private int start;
        private int length;
        private String color;
        private String img_key;
        private boolean bold;
        private boolean underline;

        public int getStart() {
            return start;
        }

        public int getLength() {
            return length;
        }

        public String getColor() {
            return color;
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
