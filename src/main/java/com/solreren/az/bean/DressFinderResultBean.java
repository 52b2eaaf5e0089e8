/*
 * Collects dress-finder choices: a dress type, a category name, a sort key, a map from each filter
 * key to its chosen values, and goods ids to exclude.
 */
package com.solreren.az.bean;

import java.util.List;
import java.util.Map;

public class DressFinderResultBean {

    private String dressType;
    private String catName;
    private String sort_by;
    /**
     * Each key maps to a list, so one filter can hold several choices. The map and its lists are
     * stored and returned by reference.
     */
    private Map<String, List<String>> filters;
    private List<String> exceptGoodsIds;

    public Map<String, List<String>> getFilters() {
        return filters;
    }

    /**
     * This setter is named setFilter, in the singular, yet it assigns the same filters field that
     * getFilters returns.
     */
    public void setFilter(Map<String, List<String>> filter) {
        this.filters = filter;
    }

    public String getDressType() {
        return dressType;
    }

    public void setDressType(String dressType) {
        this.dressType = dressType;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getSort_by() {
        return sort_by;
    }

    public void setSort_by(String sort_by) {
        this.sort_by = sort_by;
    }

    public List<String> getExceptGoodsIds() {
        return exceptGoodsIds;
    }

    public void setExceptGoodsIds(List<String> exceptGoodsIds) {
        this.exceptGoodsIds = exceptGoodsIds;
    }
}
