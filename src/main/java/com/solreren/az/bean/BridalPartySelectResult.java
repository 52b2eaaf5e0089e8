/*
 * Result of choosing a bridal party: the chosen id, plus end_time and now_time kept as unparsed
 * strings.
 */
package com.solreren.az.bean;

public class BridalPartySelectResult {

    private String id;
    private String end_time;
    private String now_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getNow_time() {
        return now_time;
    }
}
