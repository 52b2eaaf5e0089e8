/*
 * Holds the notice text with its font size, alignment, background color, a template switch and a
 * list of attributes, all read through getters only.
 */
package com.solreren.az.bean;

import java.util.List;

/**
 * The notice bar; each attribute styles a range of the text.
 */
public class TopNotice {

    private String text;
    private int font_size;
    private int alignment;
    private String background_color;
    private boolean display_template;
    private List<AttributesBean> attributes;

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

    public boolean isDisplay_template() {
        return display_template;
    }

    public List<AttributesBean> getAttributes() {
        return attributes;
    }

    /**
     * Each attribute carries its range as start and length, and its kind and setting as an int
     * type and a string value; this class interprets neither.
     */
    public static class AttributesBean {

        private int start;
        private int length;
        private int type;
        private String value;

        public int getStart() {
            return start;
        }

        public int getLength() {
            return length;
        }

        public int getType() {
            return type;
        }

        public String getValue() {
            return value;
        }
    }
}
