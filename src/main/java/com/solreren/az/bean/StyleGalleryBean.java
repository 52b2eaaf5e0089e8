/*
 * Holds a gallery page: a list of id strings and a list of photos, each with an id, an image URL
 * and an aspect ratio. id_list is stored apart from list, so its order and length are not tied to
 * the photos here.
 */
package com.solreren.az.bean;

import java.util.List;

public class StyleGalleryBean {

    private List<String> id_list;
    private List<StyleGalleryListBean> list;

    public List<String> getId_list() {
        return id_list;
    }

    public List<StyleGalleryListBean> getList() {
        return list;
    }

    public static class StyleGalleryListBean {

        private String id;
        private String img_url;
        /**
         * A string, not a number, so it needs parsing before any layout math.
         */
        private String aspect_ratio;

        public String getId() {
            return id;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getAspect_ratio() {
            return aspect_ratio;
        }
    }
}
