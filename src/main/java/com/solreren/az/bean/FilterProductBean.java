/*
 * Pairs a Category object, held as filters, with a ProductBean, held as products. Both are plain
 * references that stay null until set.
 */
package com.solreren.az.bean;

public class FilterProductBean {

    private Category filters;

    private ProductBean products;

    public Category getFilters() {
        return filters;
    }

    public void setFilters(Category filters) {
        this.filters = filters;
    }

    public ProductBean getProducts() {
        return products;
    }

    public void setProducts(ProductBean products) {
        this.products = products;
    }
}
