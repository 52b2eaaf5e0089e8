/*
 * Holds one size measurement: a key, a name, a value and a unit as strings, plus an is_extra flag.
 * The value is not parsed, and is_extra defaults to false.
 */
package com.solreren.az.bean;

public class SizeItemsBean {

    private String key;
    private String name;
    private String value;
    private String unit;
    private boolean is_extra;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    public boolean isIs_extra() {
        return is_extra;
    }
}
