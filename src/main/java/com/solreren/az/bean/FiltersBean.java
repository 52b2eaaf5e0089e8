/*
 * Holds the filter groups of a product listing and the options under each, all Serializable so
 * they can be passed or saved as a whole. A FiltersBean carries a group's name, key, family key,
 * its selected state and whether several of its options may be picked at once, plus its list of
 * OptionsBean. Each OptionsBean keeps its own selected flag and an optional ExtBean with colour
 * swatch data. Two options count as the same option when their name and key match.
 */
package com.solreren.az.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Filter的bean
 *
 */

public class FiltersBean implements Serializable {

    private String name;
    private String key;
    /**
     * Read through isColor() and written through setColor(), so the accessor names differ from the
     * field name.
     */
    private boolean isColor;
    private boolean selected;
    private boolean supportsMultipleSelection;
    private String family_key;
    /**
     * May be null until set; the getter returns this list itself, so changes made through it show
     * here.
     */
    private List<OptionsBean> options;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isColor() {
        return isColor;
    }

    public void setColor(boolean color) {
        isColor = color;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSupportsMultipleSelection() {
        return supportsMultipleSelection;
    }

    public void setSupportsMultipleSelection(boolean supportsMultipleSelection) {
        this.supportsMultipleSelection = supportsMultipleSelection;
    }

    public List<OptionsBean> getOptions() {
        return options;
    }

    public void setOptions(List<OptionsBean> options) {
        this.options = options;
    }

    public String getFamily_key() {
        return family_key;
    }

    public void setFamily_key(String family_key) {
        this.family_key = family_key;
    }



    /**
     * One choice inside a filter group; its selected flag is separate from the group's own
     * selected flag.
     */
    public static class OptionsBean implements Serializable {

        private String name;
        private String key;
        private ExtBean ext;
        private boolean is_colors_family;
        private boolean is_all_colors;
        private boolean selected;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public ExtBean getExt() {
            return ext;
        }

        public void setExt(ExtBean ext) {
            this.ext = ext;
        }

        /**
         * Uses the field name as the getter name, without an "is" or "get" prefix.
         */
        public boolean is_colors_family() {
            return is_colors_family;
        }

        public void setIs_colors_family(boolean is_colors_family) {
            this.is_colors_family = is_colors_family;
        }

        public boolean is_all_colors() {
            return is_all_colors;
        }

        public void setIs_all_colors(boolean is_all_colors) {
            this.is_all_colors = is_all_colors;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * Identity rests on name and key alone: ext, the colour flags and selected are ignored, so
         * a selected and an unselected option with the same name and key are equal. Both name and
         * key must be non-null on this object, since they are dereferenced directly.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            OptionsBean that = (OptionsBean) o;

            if (!name.equals(that.name)) return false;
            return key.equals(that.key);

        }

        /**
         * Built from the same two fields as equals, so equal options hash alike. For example, name
         * "Red" and key "r" give 31 * "Red".hashCode() + "r".hashCode(), with int overflow
         * wrapping silently.
         */
        @Override
        public int hashCode() {
            int result = name.hashCode();
            result = 31 * result + key.hashCode();
            return result;
        }

        /**
         * Swatch display data for an option: colour values, an image URL and a tick flag.
         */
        public static class ExtBean implements Serializable{

            private String hex;
            private String color_img_url;
            private String outer_hex;
            private boolean tick;

            public String getHex() {
                return hex;
            }

            public void setHex(String hex) {
                this.hex = hex;
            }

            public String getOuter_hex() {
                return outer_hex;
            }

            public void setOuter_hex(String outer_hex) {
                this.outer_hex = outer_hex;
            }

            public String getColor_img_url() {
                return color_img_url;
            }

            public void setColor_img_url(String color_img_url) {
                this.color_img_url = color_img_url;
            }

            public boolean isTick() {
                return tick;
            }

            public void setTick(boolean tick) {
                this.tick = tick;
            }
        }
    }
}
