/*
 * Describes one showroom by id, display name, a status string and a favorite_id, all kept as
 * strings. Nothing here parses or checks status, so any value, including null, passes through
 * unchanged.
 */
package com.solreren.az.bean;

public class ShowroomBean {
    private String showroom_id;
    private String status;
    private String showroom_name;
    private String favorite_id;

    public String getShowroom_name() {
        return showroom_name;
    }

    public void setShowroom_name(String showroom_name) {
        this.showroom_name = showroom_name;
    }

    public String getShowroom_id() {
        return showroom_id;
    }

    public void setShowroom_id(String showroom_id) {
        this.showroom_id = showroom_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFavorite_id() {
        return favorite_id;
    }

    public void setFavorite_id(String favorite_id) {
        this.favorite_id = favorite_id;
    }
}
