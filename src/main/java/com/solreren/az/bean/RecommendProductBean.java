/*
 * Holds a titled product list; the list is returned without copying.
 */
package com.solreren.az.bean;

import java.util.List;

public class RecommendProductBean {

    private String title;
    private List<Product> list;

    public String getTitle() {
        return title;
    }

    public List<Product> getList() {
        return list;
    }
}
