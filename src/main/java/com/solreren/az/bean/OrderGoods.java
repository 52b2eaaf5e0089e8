/*
 * Describes one line of an order: identifiers, several price strings, a quantity, availability, an
 * image and link, and a nested StylesBean with the options chosen for the item. It is a plain
 * holder: no value is computed or validated, and prices stay as text. ship_to is the only field
 * without a setter, so it can be filled only from outside these accessors. Every other field has
 * both a getter and a setter.
 */
package com.solreren.az.bean;

public class OrderGoods {

    private String ship_to;
    private String related_rec_id;
    private String cat_id;
    private String goods_id;
    private String name;
    /**
     * price, goods_price and no_deal_price are three separate strings with no link enforced
     * between them, and any of them can be null.
     */
    private String price;
    private String goods_price;
    private String get_time;
    /**
     * Primitive, so an unset quantity reads 0, and nothing here stops a negative value.
     */
    private int qty;
    private String no_deal_price;
    private String url;
    /**
     * Defaults to false when never set, so an item reads as unavailable unless the source sets it.
     */
    private boolean available;
    private String img_url;
    /**
     * prefix and suffix are stored as given; nothing in this class combines them with any other
     * field.
     */
    private String prefix;
    private String suffix;
    /**
     * A per-line string, separate from the rush option inside styles; the two are not kept in step
     * here.
     */
    private String rush_fee;
    /**
     * Null when the source has no style data, so callers should null-check it before reaching into
     * its options.
     */
    private StylesBean styles;
    /**
     * combo_id and related_rec_id are plain identifier strings; nothing here checks that they
     * refer to another line.
     */
    private String combo_id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getGet_time() {
        return get_time;
    }

    public void setGet_time(String get_time) {
        this.get_time = get_time;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public StylesBean getStyles() {
        return styles;
    }

    public void setStyles(StylesBean styles) {
        this.styles = styles;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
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

    public String getNo_deal_price() {
        return no_deal_price;
    }

    public void setNo_deal_price(String no_deal_price) {
        this.no_deal_price = no_deal_price;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getCombo_id() {
        return combo_id;
    }

    public void setCombo_id(String combo_id) {
        this.combo_id = combo_id;
    }

    public String getRelated_rec_id() {
        return related_rec_id;
    }

    public void setRelated_rec_id(String related_rec_id) {
        this.related_rec_id = related_rec_id;
    }

    public String getShip_to() {
        return ship_to;
    }


    public String getRush_fee() {
        return rush_fee;
    }

    public void setRush_fee(String rush_fee) {
        this.rush_fee = rush_fee;
    }

    /**
     * Groups the chosen options of one item. size has its own SizeBean type and every other option
     * is a NameValueBean. Each one is null when that option is absent.
     */
    public static class StylesBean {

        private SizeBean size;
        private NameValueBean color;
        private NameValueBean sash_color;
        private NameValueBean thread_color;
        private NameValueBean wrap;
        private NameValueBean font;
        private NameValueBean embroidery_text;
        private NameValueBean glitter_tint;
        private NameValueBean rush;

        public NameValueBean getRush() {
            return rush;
        }

        public void setRush(NameValueBean rush) {
            this.rush = rush;
        }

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
