/*
 * Holds the fields of a style gallery upload as plain strings, each with a getter and a setter and
 * no checks. A setter stores its argument as given, null included, and a getter returns what was
 * last set, or null if nothing was set.
 */
package com.solreren.az.bean;

/**
 * The form of a style gallery upload.
 */
public class StyleGalleryUploadParameter {

    /**
     * All eight fields are strings, size included, so any parsing or checking of their values
     * happens outside this class.
     */
    private String img_path;
    private String imageType;
    private String user_name;
    private String email;
    private String caption;
    private String dress_style;
    private String size;
    private String get_auth;

    public String getImg_path() {
        return img_path;
    }

    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getDress_style() {
        return dress_style;
    }

    public void setDress_style(String dress_style) {
        this.dress_style = dress_style;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getGet_auth() {
        return get_auth;
    }

    public void setGet_auth(String get_auth) {
        this.get_auth = get_auth;
    }
}
