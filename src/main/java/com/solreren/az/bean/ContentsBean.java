/*
 * Adds the display fields of a home module item to BaseProduct: a title and its color, slogan,
 * description, image URL, category name and collection id. It also carries two separate analytics
 * events.
 */
package com.solreren.az.bean;

/**
 * One item of a home module: a banner, a product or a link.
 */
public class ContentsBean extends BaseProduct {

    private String title;
    private TitleStyleBean title_style;
    private String slogan;
    private String description;
    private String img_url;
    private String category_name;
    private String collection_id;
    /**
     * Only this event has a setter; appsflyer_view_info can only come from the loaded data.
     */
    private AppsFlyerInfoBean appsflyer_info;
    private AppsFlyerInfoBean appsflyer_view_info;

    public String getTitle() {
        return title;
    }

    public TitleStyleBean getTitle_style() {
        return title_style;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getDescription() {
        return description;
    }

    public String getImg_url() {
        return img_url;
    }

    /**
     * img_url is the only display field with a setter, so the image can be replaced without
     * touching the rest of the item.
     */
    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getCollection_id() {
        return collection_id;
    }

    public AppsFlyerInfoBean getAppsflyer_info() {
        return appsflyer_info;
    }

    public void setAppsflyer_info(AppsFlyerInfoBean appsflyer_info) {
        this.appsflyer_info = appsflyer_info;
    }

    public AppsFlyerInfoBean getAppsflyer_view_info() {
        return appsflyer_view_info;
    }

    /**
     * Holds only the title color, kept as the string the server sent.
     */
    public static class TitleStyleBean {

        private String color;

        public String getColor() {
            return color;
        }
    }
}
