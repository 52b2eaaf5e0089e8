/*
 * Describes a page to open: a page type, a string-to-string parameter map, an open style and an
 * optional close warning, plus a toString that prints all four.
 */
package com.solreren.az.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * Because the class is Serializable, an instance serializes only if the Map and the
 * CloseWarningBean it holds are serializable too.
 */
public class UriBean implements Serializable {

    /**
     * These are the possible values for open_style, but setOpen_style does not check them, so it
     * accepts any int.
     */
    public final static int OPEN_STYLE_ENTER_FROM_BOTTOM = 0;
    public final static int OPEN_STYLE_ENTER_FROM_RIGHT = 1;

    private int open_style;
    private int page_type;
    private Map<String, String> page_param;
    private CloseWarningBean close_warning;

    public int getPage_type() {
        return page_type;
    }

    public void setPage_type(int page_type) {
        this.page_type = page_type;
    }

    public int getOpen_style() {
        return open_style;
    }

    public void setOpen_style(int open_style) {
        this.open_style = open_style;
    }

    public Map<String, String> getPage_param() {
        return page_param;
    }

    public void setPage_param(Map<String, String> page_param) {
        this.page_param = page_param;
    }

    public CloseWarningBean getClose_warning() {
        return close_warning;
    }

    public void setClose_warning(CloseWarningBean close_warning) {
        this.close_warning = close_warning;
    }

    @Override
    public String toString() {
        return "UriBean{" +
                "page_type=" + page_type +
                ", open_style=" + open_style +
                ", page_param=" + page_param +
                ", close_warning=" + close_warning +
                '}';
    }
}
