/*
 * Holds the content of a silhouette guide detail page. The text parts are a title, a sub_title, a
 * description and a background image URL. The structured parts are a favorites block that reuses
 * HomeBean.DataBean, a list of ListBean entries, a UriBean and an AppsFlyerInfoBean. Every member
 * is a plain field with one getter and one setter; nothing is derived or checked. Nested objects
 * and the list stay null when they are unset.
 */
package com.solreren.az.bean;

import java.util.List;

public class SilhouetteGuideDetailBean {

    private String title;
    private String description;
    private String background_img_url;
    /**
     * Reuses HomeBean.DataBean instead of a dedicated type, so any change to that class also
     * changes the shape of this block.
     */
    private HomeBean.DataBean favorites;
    /**
     * May be null as well as empty, and callers must handle both.
     */
    private List<ListBean> silhouette_list;
    private String  sub_title;
    private UriBean uri;
    private AppsFlyerInfoBean appsflyer_info;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBackground_img_url() {
        return background_img_url;
    }

    public void setBackground_img_url(String background_img_url) {
        this.background_img_url = background_img_url;
    }

    public HomeBean.DataBean getFavorites() {
        return favorites;
    }

    public void setFavorites(HomeBean.DataBean favorites) {
        this.favorites = favorites;
    }

    public List<ListBean> getSilhouette_list() {
        return silhouette_list;
    }

    public void setSilhouette_list(List<ListBean> silhouette_list) {
        this.silhouette_list = silhouette_list;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public UriBean getUri() {
        return uri;
    }

    public void setUri(UriBean uri) {
        this.uri = uri;
    }

    public AppsFlyerInfoBean getAppsflyer_info() {
        return appsflyer_info;
    }

    public void setAppsflyer_info(AppsFlyerInfoBean appsflyer_info) {
        this.appsflyer_info = appsflyer_info;
    }
}
