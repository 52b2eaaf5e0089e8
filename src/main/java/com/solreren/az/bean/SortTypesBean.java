/*
 * Holds one sort option with a key, a name and an is_default flag. It is Serializable and
 * read-only, and is_default defaults to false.
 */
package com.solreren.az.bean;

import java.io.Serializable;

public class SortTypesBean implements Serializable {

    private String key;
    private String name;
    private boolean is_default;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public boolean isIs_default() {
        return is_default;
    }
}
