package com.solreren.az.bean;

/**
 * One analytics event: type picks the channel, key names the event and value is its optional value.
 */
public class DataAnalyticsParameter {

    private int type;
    private String key;
    private String value;

    public DataAnalyticsParameter(int type, String key, String value) {
        this.type = type;
        this.key = key;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
