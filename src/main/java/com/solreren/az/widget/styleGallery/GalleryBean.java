/*
 * Holds one gallery entry: image source and aspect ratio, a price range, descriptive text, and
 * ids. GalleryViewAdapter reads only aspectRatio and imgSrc, using them to shape and load each
 * tile. toString prints every field.
 */
package com.solreren.az.widget.styleGallery;

public class GalleryBean {
    /**
     * Passed unchanged to the tile image's setAspectRatio when the tile is bound.
     */
    private float aspectRatio;
    /**
     * The prices are stored as floats, but their setters take ints, so a fractional price can't be
     * set through them.
     */
    private float minPrice;
    private float maxPrice;
    private String galleryAttr;
    private String uploadTime;
    /**
     * Handed as a string to the tile image's setImageURI.
     */
    private String imgSrc;
    private String size;
    private String comment;
    private String userName;
    private String dressStyle;
    /**
     * goodsId is held as text, while galleryId below is an int.
     */
    private String goodsId;
    private int galleryId;

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public float getMinPrice() {
        return minPrice;
    }

    /**
     * The int is widened to float, which loses precision above 2^24. For example, 16777217 is
     * stored as 16777216.0.
     */
    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
    }

    public float getMaxPrice() {
        return maxPrice;
    }

    /**
     * Same int-to-float widening as setMinPrice.
     */
    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getGalleryAttr() {
        return galleryAttr;
    }

    public void setGalleryAttr(String galleryAttr) {
        this.galleryAttr = galleryAttr;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getImgSrc() {
        return imgSrc;
    }

    public void setImgSrc(String imgSrc) {
        this.imgSrc = imgSrc;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDressStyle() {
        return dressStyle;
    }

    public void setDressStyle(String dressStyle) {
        this.dressStyle = dressStyle;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public int getGalleryId() {
        return galleryId;
    }

    public void setGalleryId(int galleryId) {
        this.galleryId = galleryId;
    }

    /**
     * String fields are wrapped in single quotes, and a null field prints as 'null'.
     */
    @Override
    public String toString() {
        return "GalleryBean{" +
                "aspectRatio=" + aspectRatio +
                ", minPrice=" + minPrice +
                ", maxPrice=" + maxPrice +
                ", galleryAttr='" + galleryAttr + '\'' +
                ", uploadTime='" + uploadTime + '\'' +
                ", imgSrc='" + imgSrc + '\'' +
                ", size='" + size + '\'' +
                ", comment='" + comment + '\'' +
                ", userName='" + userName + '\'' +
                ", dressStyle='" + dressStyle + '\'' +
                ", goodsId='" + goodsId + '\'' +
                ", galleryId=" + galleryId +
                '}';
    }
}
