/*
 * Describes one line of a shopping cart: identifiers, name, price, quantity, stock and
 * availability flags, shipping data and nested beans for delivery estimate, rush options and
 * chosen styles. Most members are plain accessors; the logic lies in isGoodsInCart, which treats
 * an item as in the cart only when it has a cart record id, and in equals and hashCode, which
 * compare a fixed subset of string and price fields. Quantity, the boolean flags and the nested
 * beans take no part in equality, so an item keeps the same identity while its quantity or stock
 * changes.
 */
package com.solreren.az.bean;

import android.text.TextUtils;

import java.util.Objects;

public class GoodsInCartBean {

    private String rec_id;
    private String id;
    private String name;
    private String goods_id;
    private String related_rec_id;
    private String combo_id;
    private float price;
    private String img_url;
    /**
     * Not part of equals or hashCode, so two lines that differ only in quantity are equal.
     */
    private int qty;
    private boolean editable;
    private EstimatedTimeBean estimated_time;
    /**
     * Kept as a String, so callers must parse it before comparing it with qty.
     */
    private String max_quantity;
    private String max_select_quantity;
    private boolean has_stock;
    private RushBean rush;
    private boolean available;
    private StylesBean styles;
    /**
     * A float per goods item, so totals built from it may be fractional.
     */
    private float bag_number_per_goods;
    private String url;
    private String prefix;
    private String suffix;
    private String tip;
    private String edit_type;
    private float no_deal_price;
    private String ship_to;
    private boolean is_sample;
    private boolean show_virtual_stock;
    private boolean is_clearance;
    private String diff_value;
    private boolean is_custom;

    /**
     * Read through both is_on_flash_sale() and isIs_on_flash_sale(); the two getters return the
     * same value.
     */
    private boolean is_on_flash_sale; // 是否是在闪购/抢购 商品

    public boolean is_on_flash_sale() {
        return is_on_flash_sale;
    }

    public void setIs_on_flash_sale(boolean is_on_flash_sale) {
        this.is_on_flash_sale = is_on_flash_sale;
    }

    public String getDiff_value() {
        return diff_value;
    }

    public void setDiff_value(String diff_value) {
        this.diff_value = diff_value;
    }

    public String getRec_id() {
        return rec_id;
    }

    public void setRec_id(String rec_id) {
        this.rec_id = rec_id;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so this returns true only when rec_id holds
     * at least one character. A bean with rec_id "" counts as not in the cart.
     */
    public boolean isGoodsInCart(){
        return !TextUtils.isEmpty(rec_id);
    }

    public String getCombo_id() {
        return combo_id;
    }

    public void setCombo_id(String combo_id) {
        this.combo_id = combo_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getRelated_rec_id() {
        return related_rec_id;
    }

    public void setRelated_rec_id(String related_rec_id) {
        this.related_rec_id = related_rec_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public String getMax_quantity() {
        return max_quantity;
    }

    public void setMax_quantity(String max_quantity) {
        this.max_quantity = max_quantity;
    }

    public String getMax_select_quantity() {
        return max_select_quantity;
    }

    public void setMax_select_quantity(String max_select_quantity) {
        this.max_select_quantity = max_select_quantity;
    }

    /**
     * Declared apart from has_stock and available; the three flags are set and read independently,
     * and none of them is checked here against the others.
     */
    private boolean stock_available;

    public boolean isStock_available() {
        return stock_available;
    }

    public void setStock_available(boolean stock_available) {
        this.stock_available = stock_available;
    }

    /**
     * The getter for this field, getShip_to, sits further down the class.
     */
    public void setShip_to(String ship_to) {
        this.ship_to = ship_to;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public EstimatedTimeBean getEstimated_time() {
        return estimated_time;
    }

    public void setEstimated_time(EstimatedTimeBean estimated_time) {
        this.estimated_time = estimated_time;
    }

    public boolean isHas_stock() {
        return has_stock;
    }

    public void setHas_stock(boolean has_stock) {
        this.has_stock = has_stock;
    }

    public RushBean getRush() {
        return rush;
    }

    public void setRush(RushBean rush) {
        this.rush = rush;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public StylesBean getStyles() {
        return styles;
    }

    public void setStyles(StylesBean styles) {
        this.styles = styles;
    }

    public float getBag_number_per_goods() {
        return bag_number_per_goods;
    }

    public void setBag_number_per_goods(float bag_number_per_goods) {
        this.bag_number_per_goods = bag_number_per_goods;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getEdit_type() {
        return edit_type;
    }

    public void setEdit_type(String edit_type) {
        this.edit_type = edit_type;
    }

    public float getNo_deal_price() {
        return no_deal_price;
    }

    public void setNo_deal_price(float no_deal_price) {
        this.no_deal_price = no_deal_price;
    }

    public String getShip_to() {
        return ship_to;
    }

    public boolean isShow_virtual_stock() {
        return show_virtual_stock;
    }

    public void setShow_virtual_stock(boolean show_virtual_stock) {
        this.show_virtual_stock = show_virtual_stock;
    }

    /**
     * Second getter for is_on_flash_sale, with the same result as is_on_flash_sale().
     */
    public boolean isIs_on_flash_sale() {
        return is_on_flash_sale;
    }

    public boolean isIs_sample() {
        return is_sample;
    }

    public void setIs_sample(boolean is_sample) {
        this.is_sample = is_sample;
    }

    public boolean isIs_clearance() {
        return is_clearance;
    }

    public void setIs_clearance(boolean is_clearance) {
        this.is_clearance = is_clearance;
    }

    public boolean isIs_custom() {
        return is_custom;
    }

    public void setIs_custom(boolean is_custom) {
        this.is_custom = is_custom;
    }

    /**
     * Lists only some fields: goods_id, combo_id, related_rec_id, tip, ship_to, the quantity
     * limits and the boolean flags beyond editable, has_stock and available are left out.
     */
    @Override
    public String toString() {
        return "GoodsInCartBean{" +
                "rec_id='" + rec_id + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", price=" + price +
                ", img_url='" + img_url + '\'' +
                ", qty=" + qty +
                ", editable=" + editable +
                ", estimated_time=" + estimated_time +
                ", has_stock=" + has_stock +
                ", rush=" + rush +
                ", available=" + available +
                ", styles=" + styles +
                ", bag_number_per_goods=" + bag_number_per_goods +
                ", url='" + url + '\'' +
                ", prefix='" + prefix + '\'' +
                ", suffix='" + suffix + '\'' +
                ", edit_type='" + edit_type + '\'' +
                ", no_deal_price=" + no_deal_price +
                '}';
    }

    /**
     * Uses instanceof, so an instance of a subclass can be equal to a GoodsInCartBean. Prices go
     * through Float.compare, so NaN equals NaN while 0.0f and -0.0f differ. TextUtils.equals
     * accepts nulls, so two null ids match. goods_id is compared here but not hashed; that keeps
     * the contract, since equal beans still agree on every hashed field.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GoodsInCartBean)) return false;
        GoodsInCartBean that = (GoodsInCartBean) o;
        return Float.compare(that.price, price) == 0 &&
                Float.compare(that.no_deal_price, no_deal_price) == 0 &&
                TextUtils.equals(rec_id, that.rec_id) &&
                TextUtils.equals(id, that.id) &&
                TextUtils.equals(goods_id, that.goods_id) &&
                TextUtils.equals(name, that.name) &&
                TextUtils.equals(img_url, that.img_url) &&
                TextUtils.equals(url, that.url) &&
                TextUtils.equals(prefix, that.prefix) &&
                TextUtils.equals(suffix, that.suffix) &&
                TextUtils.equals(tip, that.tip) &&
                TextUtils.equals(edit_type, that.edit_type);
    }

    /**
     * Hashes eleven fields that equals also compares. Objects.hash boxes the floats, and
     * Float.hashCode follows the same rules as Float.compare: 0.0f and -0.0f hash differently, and
     * every NaN hashes alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(rec_id, id, name, price, no_deal_price, img_url, url, prefix, suffix, tip, edit_type);
    }

    /**
     * A delivery estimate given as a range from min to max in the stated unit, with a text
     * description; the bounds are not checked against each other here.
     */
    public static class EstimatedTimeBean {

        private String description;
        private int min;
        private int max;
        private String unit;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getMin() {
            return min;
        }

        public void setMin(int min) {
            this.min = min;
        }

        public int getMax() {
            return max;
        }

        public void setMax(int max) {
            this.max = max;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }
    }

    /**
     * Rush delivery data: whether it is chosen, a fee per goods item and its own time range.
     */
    public static class RushBean {

        private boolean rushed;
        private float rush_fee_per_goods;
        private RushTimeBean rush_time;

        public boolean isRushed() {
            return rushed;
        }

        public void setRushed(boolean rushed) {
            this.rushed = rushed;
        }

        public float getRush_fee_per_goods() {
            return rush_fee_per_goods;
        }

        public void setRush_fee_per_goods(float rush_fee_per_goods) {
            this.rush_fee_per_goods = rush_fee_per_goods;
        }

        public RushTimeBean getRush_time() {
            return rush_time;
        }

        public void setRush_time(RushTimeBean rush_time) {
            this.rush_time = rush_time;
        }

        /**
         * Same shape as EstimatedTimeBean, but a separate type used only for the rush time.
         */
        public static class RushTimeBean {

            private String description;
            private int min;
            private int max;
            private String unit;

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public int getMin() {
                return min;
            }

            public void setMin(int min) {
                this.min = min;
            }

            public int getMax() {
                return max;
            }

            public void setMax(int max) {
                this.max = max;
            }

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }
        }
    }

    /**
     * Style choices for the item; each is a NameValueBean except size, which uses SizeBean, and
     * any of them may be null when not set.
     */
    public static class StylesBean {

        private NameValueBean color;
        private NameValueBean sash_color;
        private NameValueBean wrap;
        private SizeBean size;
        private NameValueBean thread_color;
        private NameValueBean font;
        private NameValueBean embroidery_text;
        private NameValueBean glitter_tint;

        public NameValueBean getColor() {
            return color;
        }

        public void setColor(NameValueBean color) {
            this.color = color;
        }

        public NameValueBean getSash_color() {
            return sash_color;
        }

        public void setSash_color(NameValueBean sash_color) {
            this.sash_color = sash_color;
        }

        public NameValueBean getWrap() {
            return wrap;
        }

        public void setWrap(NameValueBean wrap) {
            this.wrap = wrap;
        }

        public SizeBean getSize() {
            return size;
        }

        public void setSize(SizeBean size) {
            this.size = size;
        }

        public NameValueBean getThread_color() {
            return thread_color;
        }

        public void setThread_color(NameValueBean thread_color) {
            this.thread_color = thread_color;
        }

        public NameValueBean getFont() {
            return font;
        }

        public void setFont(NameValueBean font) {
            this.font = font;
        }

        public NameValueBean getEmbroidery_text() {
            return embroidery_text;
        }

        public void setEmbroidery_text(NameValueBean embroidery_text) {
            this.embroidery_text = embroidery_text;
        }

        public NameValueBean getGlitter_tint() {
            return glitter_tint;
        }

        public void setGlitter_tint(NameValueBean glitter_tint) {
            this.glitter_tint = glitter_tint;
        }
    }
}
