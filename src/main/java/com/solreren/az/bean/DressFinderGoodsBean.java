/*
 * A product suggested by the dress finder: id, name, page URL, image URL, color id and price text.
 */
package com.solreren.az.bean;

public class DressFinderGoodsBean {

    private String goodsId;
    private String goodsName;
    private String goodsUrl;
    private String imgUrl;
    private String colorId;
    private String shopPriceDisplay;

    public String getGoodsId() {
        return goodsId;
    }

    /**
     * Only goodsId and goodsName have setters; the URLs, the color id and the price can only come
     * from the loaded data.
     */
    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsUrl() {
        return goodsUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getColorId() {
        return colorId;
    }

    public String getShopPriceDisplay() {
        return shopPriceDisplay;
    }
}
