/*
 * Holds one photo's detail: base info, its colors and its products. The constructors take only a
 * BaseBean and, inside it, an id, so an instance can be built before any detail is known. Nothing
 * in the class sets the other fields, so they stay null until filled another way.
 */
package com.solreren.az.bean;

import java.util.List;

/**
 * One style gallery photo with the colors and products shown in it.
 */
public class StyleGalleryDetailBean {

    private BaseBean base;
    private List<ColorListBean> colors;
    private List<GoodsListBean> products;

    /**
     * Builds a shell that holds only base. Colors and products stay null, so callers must check
     * them.
     */
    public StyleGalleryDetailBean(BaseBean base) {
        this.base = base;
    }

    public BaseBean getBase() {
        return base;
    }

    public List<ColorListBean> getColors() {
        return colors;
    }

    public List<GoodsListBean> getProducts() {
        return products;
    }

    public static class BaseBean {

        private String id;
        private String img_url;
        /**
         * A string, not a number; parse it before using it to size the image.
         */
        private String aspect_ratio;
        private String user_name;
        private String comment;
        private String upload_time;
        private String share_url;

        /**
         * Sets only the id; the image, text and share fields stay null, so a shell can carry just
         * the id.
         */
        public BaseBean(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getAspect_ratio() {
            return aspect_ratio;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getComment() {
            return comment;
        }

        public String getUpload_time() {
            return upload_time;
        }

        public String getShare_url() {
            return share_url;
        }
    }

    public static class ColorListBean {

        private String name;
        /**
         * hex and outer_hex are stored as given, with no format check here.
         */
        private String hex;
        private String outer_hex;
        private String color_img_url;
        private UriBean uri;

        public String getName() {
            return name;
        }

        public String getHex() {
            return hex;
        }

        public String getOuter_hex() {
            return outer_hex;
        }

        public String getColor_img_url() {
            return color_img_url;
        }

        public UriBean getUri() {
            return uri;
        }
    }

    public static class GoodsListBean {

        private String goods_name;
        private String goods_img;
        private String goods_price;
        private String no_deal_price;
        private String goods_url;
        /**
         * A plain string; nothing here links it to a ColorListBean entry.
         */
        private String color;

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_img() {
            return goods_img;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getNo_deal_price() {
            return no_deal_price;
        }

        public String getGoods_url() {
            return goods_url;
        }

        public String getColor() {
            return color;
        }
    }
}
