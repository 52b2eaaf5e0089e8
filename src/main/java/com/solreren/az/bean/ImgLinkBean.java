/*
 * Holds a single image URL string, with no setter.
 */
package com.solreren.az.bean;

public class ImgLinkBean {

    private String img_url;

    public String getImg_url() {
        return img_url;
    }
}
