/*
 * Holds one bridal party option from the server. The two time strings and the selected flag are
 * the only fields with setters, so they are the only values that can change after loading.
 */
package com.solreren.az.bean;

/**
 * A bridal party (showroom) the cart can be ordered for; end_time and now_time time its deadline.
 */
public class BridalParty {

    private String id;
    private String name;
    private String value;
    private String end_time;
    private String now_time;
    /**
     * disabled has no setter and comes only from the loaded data; selected is separate and can be
     * changed locally.
     */
    private boolean disabled;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getNow_time() {
        return now_time;
    }

    public void setNow_time(String now_time) {
        this.now_time = now_time;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
