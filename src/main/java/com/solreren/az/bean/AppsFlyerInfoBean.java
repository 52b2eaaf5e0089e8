package com.solreren.az.bean;

/**
 * Analytics event sent when a module is shown or clicked.
 */
public class AppsFlyerInfoBean {

    private String event_name;
    private String event_value;

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public String getEvent_value() {
        return event_value;
    }
}
