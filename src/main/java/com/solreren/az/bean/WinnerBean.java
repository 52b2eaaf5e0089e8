package com.solreren.az.bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A winner line of the lucky draw, cached in Realm (table WinnerBean: id, title).
 */
public class WinnerBean extends RealmObject {

    @PrimaryKey
    private int id;
    private String title;

    public String getTitle() {
        return title;
    }
}
