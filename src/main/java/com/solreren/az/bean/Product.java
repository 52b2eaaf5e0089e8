/*
 * Extends BaseProduct with listing details: a color count, a comment summary, three flags, two
 * sales strings and a link. toString wraps the parent's text and these fields in Product{...}. It
 * includes every field here except goods_plus_url.
 */
package com.solreren.az.bean;

public class Product extends BaseProduct {

    private int colors_num;
    /**
     * Null until set, in which case toString prints comments=null. CommentsBean has no toString of
     * its own, so a set value prints in the default Object form.
     */
    private CommentsBean comments;
    private boolean favorited;
    private boolean collectable;
    private boolean is_clearance;
    /**
     * sales_total and sales_percent are strings kept as received; nothing here parses them.
     */
    private String sales_total;
    private String sales_percent;
    private String goods_plus_url;

    public int getColors_num() {
        return colors_num;
    }

    public void setColors_num(int colors_num) {
        this.colors_num = colors_num;
    }

    public CommentsBean getComments() {
        return comments;
    }

    public void setComments(CommentsBean comments) {
        this.comments = comments;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    public boolean isCollectable() {
        return collectable;
    }

    public void setCollectable(boolean collectable) {
        this.collectable = collectable;
    }

    public boolean isIs_clearance() {
        return is_clearance;
    }

    public void setIs_clearance(boolean is_clearance) {
        this.is_clearance = is_clearance;
    }

    public String getSales_total() {
        return sales_total;
    }

    public void setSales_total(String sales_total) {
        this.sales_total = sales_total;
    }

    public String getSales_percent() {
        return sales_percent;
    }

    public void setSales_percent(String sales_percent) {
        this.sales_percent = sales_percent;
    }

    public String getGoods_plus_url() {
        return goods_plus_url;
    }

    public void setGoods_plus_url(String goods_plus_url) {
        this.goods_plus_url = goods_plus_url;
    }

    @Override
    public String toString() {
        // The two sales fields are printed in single quotes because they are strings, while
        // numbers and booleans are printed bare.
        return "Product{" +
                super.toString() +
                "colors_num=" + colors_num +
                ", comments=" + comments +
                ", favorited=" + favorited +
                ", collectable=" + collectable +
                ", is_clearance=" + is_clearance +
                ", sales_total='" + sales_total + '\'' +
                ", sales_percent='" + sales_percent + '\'' +
                '}';
    }

    /**
     * Comment summary with a count and a float rating. Both default to 0 when unset, so missing
     * data reads as zero comments rated 0.
     */
    public static class CommentsBean {

        private int num;
        private float rating;

        public float getRating() {
            return rating;
        }

        public void setRating(float rating) {
            this.rating = rating;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }
    }
}
