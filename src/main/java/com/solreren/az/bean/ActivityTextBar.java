/*
 * Holds one text bar as the server sent it: its text, font size, alignment, background color,
 * display window, styling attributes and link. Only getters exist, so the app cannot change an
 * instance through its methods.
 */
package com.solreren.az.bean;

import java.util.List;

/**
 * One text bar of an activity, shown between start_time and end_time.
 */
public class ActivityTextBar {

    private String text;
    private int font_size;
    private int alignment;
    private String background_color;
    private String start_time;
    private String end_time;
    /**
     * Reuses TopNotice.AttributesBean, so text bars and top notices share one attribute format.
     */
    private List<TopNotice.AttributesBean> attributes;
    private UriBean uri;

    public String getText() {
        return text;
    }

    public int getFont_size() {
        return font_size;
    }

    public int getAlignment() {
        return alignment;
    }

    public String getBackground_color() {
        return background_color;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public List<TopNotice.AttributesBean> getAttributes() {
        return attributes;
    }

    public UriBean getUri() {
        return uri;
    }
}
