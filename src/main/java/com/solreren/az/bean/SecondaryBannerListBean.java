/*
 * Holds one secondary banner: an image, a link, an event name and value, and a display order.
 * Because it implements Serializable, UriBean must also be serializable, or Java serialization of
 * a banner fails. display_order can be set but has no getter, and event_value can be read but not
 * set.
 */
package com.solreren.az.bean;

import java.io.Serializable;

public class SecondaryBannerListBean implements Serializable {

    private String img_url;
    private UriBean uri;
    private String event_name;
    private String event_value;
    private int display_order;

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public UriBean getUri() {
        return uri;
    }

    public void setUri(UriBean uri) {
        this.uri = uri;
    }

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public String getEvent_value() {
        return event_value;
    }

    public void setDisplay_order(int display_order) {
        this.display_order = display_order;
    }
}
