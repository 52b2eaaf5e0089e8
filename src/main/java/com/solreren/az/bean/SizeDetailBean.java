/*
 * Holds one set of body measurements as floats, with a name, a height and an extra_length. Every
 * getter returns its field and every setter overwrites it, with no unit conversion or range
 * checks.
 */
package com.solreren.az.bean;

public class SizeDetailBean {
    /**
     * Floats default to 0, so an unset measurement cannot be told apart from a real 0.
     */
    private float height;
    /**
     * Kept apart from height; any combined length is left to the caller to work out.
     */
    private float extra_length;
    private String name;

    private float bust;
    private float hips;
    private float waist;
    private float hollowtohem;

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getExtra_length() {
        return extra_length;
    }

    public void setExtra_length(float extra_length) {
        this.extra_length = extra_length;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getBust() {
        return bust;
    }

    public void setBust(float bust) {
        this.bust = bust;
    }

    public float getHips() {
        return hips;
    }

    public void setHips(float hips) {
        this.hips = hips;
    }

    public float getWaist() {
        return waist;
    }

    public void setWaist(float waist) {
        this.waist = waist;
    }

    public float getHollowtohem() {
        return hollowtohem;
    }

    public void setHollowtohem(float hollowtohem) {
        this.hollowtohem = hollowtohem;
    }
}
