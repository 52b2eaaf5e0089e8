/*
 * A sub category that is Serializable, so it can travel in an Intent or Bundle. Every field has a
 * setter, so a list of sub categories can be built or changed locally.
 */
package com.solreren.az.bean;

import java.io.Serializable;

/**
 * A sub category; selected marks it in the filter lists.
 */
public class ChildrenBean implements Serializable {

    private String id;
    private String key;
    private String name;
    private String title;
    /**
     * selected is not transient, so it is serialized with the bean and a list passed between
     * screens keeps its marks.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
