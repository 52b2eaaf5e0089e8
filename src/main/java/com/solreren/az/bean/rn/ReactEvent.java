package com.solreren.az.bean.rn;

import java.util.HashMap;

/**
 * An event from the React Native side, passed on through EventBus.
 */
public class ReactEvent {

    private String key;
    private HashMap<String, Object> data;

    public ReactEvent(String key, HashMap<String, Object> data) {
        this.key = key;
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    public HashMap<String, Object> getData() {
        return data;
    }
}
