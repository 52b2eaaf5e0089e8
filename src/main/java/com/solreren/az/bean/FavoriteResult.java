/*
 * Wraps one favorite id string, which stays null until it is set.
 */
package com.solreren.az.bean;

public class FavoriteResult {

    private String favorite_id;

    public String getFavorite_id() {
        return favorite_id;
    }

    public void setFavorite_id(String favorite_id) {
        this.favorite_id = favorite_id;
    }
}
