/*
 * Result holding a single key string, with a getter only.
 */
package com.solreren.az.bean;

public class FindSilhouetteResult {

    private String key;

    public String getKey() {
        return key;
    }
}
