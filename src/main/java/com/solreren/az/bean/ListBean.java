/*
 * Holds one guide entry: texts, an image with its aspect ratio, an optional video URL, a selected
 * flag, a link and AppsFlyer info. No field has a setter, so an instance keeps the values it was
 * filled with.
 */
package com.solreren.az.bean;

/**
 * One entry of the guide pages (wedding, silhouette, veil ...).
 */
public class ListBean {

    private String key;
    private String title;
    private String sub_title;
    private String description;
    private String button;
    private String shop;
    private String img_url;
    /**
     * Defaults to 0.0f when unset. Dividing a width by it then yields Infinity rather than
     * throwing.
     */
    private float img_aspect_ratio;
    private String video_url;
    /**
     * Defaults to false and has no setter, so the selection state cannot be toggled on this
     * object.
     */
    private boolean selected;
    private UriBean uri;
    private AppsFlyerInfoBean appsflyer_info;

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getDescription() {
        return description;
    }

    public String getButton() {
        return button;
    }

    public String getShop() {
        return shop;
    }

    public String getImg_url() {
        return img_url;
    }

    public float getImg_aspect_ratio() {
        return img_aspect_ratio;
    }

    public String getVideo_url() {
        return video_url;
    }

    public boolean isSelected() {
        return selected;
    }

    public UriBean getUri() {
        return uri;
    }

    public AppsFlyerInfoBean getAppsflyer_info() {
        return appsflyer_info;
    }
}
