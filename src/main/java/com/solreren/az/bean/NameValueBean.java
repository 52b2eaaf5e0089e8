package com.solreren.az.bean;

/**
 * A name with its value, such as a style attribute of a product.
 */
public class NameValueBean {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
