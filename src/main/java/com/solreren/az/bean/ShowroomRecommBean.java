/*
 * Wraps a list of Product. setList takes a raw List, so a list of any element type is accepted and
 * fails only when an element is read as Product.
 */
package com.solreren.az.bean;

import java.util.List;

public class ShowroomRecommBean {

    private List<Product> list;

    public List<Product> getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }
}
