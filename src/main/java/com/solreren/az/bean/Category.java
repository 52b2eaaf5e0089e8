/*
 * A category from the server, with its sub categories, filters, sort types and secondary banner.
 * id, key, name, title, searchable and sortTypes have getters only. children, filters and the
 * secondary banner can be replaced, so they are the only parts that change after the category is
 * received.
 */
package com.solreren.az.bean;

import java.util.List;

/**
 * A product category with its sub categories, filters and sort types.
 */
public class Category {

    private String id;
    private String key;
    private String name;
    private String title;
    private boolean searchable;
    private List<ChildrenBean> children;
    private List<FiltersBean> filters;
    private List<SortTypesBean> sortTypes;
    private SecondaryBannerBean secondary_banner;

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSearchable() {
        return searchable;
    }

    public List<ChildrenBean> getChildren() {
        return children;
    }

    /**
     * Replaces the whole list reference; the previous list object is not modified.
     */
    public void setChildren(List<ChildrenBean> children) {
        this.children = children;
    }

    public List<FiltersBean> getFilters() {
        return filters;
    }

    public void setFilters(List<FiltersBean> filters) {
        this.filters = filters;
    }

    public List<SortTypesBean> getSortTypes() {
        return sortTypes;
    }

    public SecondaryBannerBean getSecondary_banner() {
        return secondary_banner;
    }

    public void setSecondary_banner(SecondaryBannerBean secondary_banner) {
        this.secondary_banner = secondary_banner;
    }
}
