/*
 * Wraps an exp_time string under data; the value is not parsed, so its format is whatever was
 * stored.
 */
package com.solreren.az.bean;

public class SelectInterestedResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String exp_time;

        public String getExp_time() {
            return exp_time;
        }
    }
}
