/*
 * Holds one showroom's id, name, role, wedding date, order status, end and current times, invite
 * URL and deletability. Name, role, wedding date and can_del have setters, so an edit can update
 * this object in place, while the id and the times cannot change. The times stay strings, so any
 * countdown from end_time to now_time needs parsing by the caller.
 */
package com.solreren.az.bean;

import java.io.Serializable;

/**
 * A showroom of the user; passed between screens as an extra.
 */
public class ShowroomListBean implements Serializable {

    private String showroom_id;
    private String showroom_name;
    private String role;
    private String wedding_date;
    /**
     * An int code that defaults to 0 when unset; its meanings are not defined here.
     */
    private int order_status;
    private String end_time;
    /**
     * Serialization carries the stored value, so a copy sent between screens still holds it rather
     * than the current time.
     */
    private String now_time;
    private String invite_showroom_url;
    private boolean can_del;

    public String getShowroom_id() {
        return showroom_id;
    }

    public String getShowroom_name() {
        return showroom_name;
    }

    public void setShowroom_name(String showroom_name) {
        this.showroom_name = showroom_name;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getWedding_date() {
        return wedding_date;
    }

    public void setWedding_date(String wedding_date) {
        this.wedding_date = wedding_date;
    }

    public int getOrder_status() {
        return order_status;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getNow_time() {
        return now_time;
    }

    public String getInvite_showroom_url() {
        return invite_showroom_url;
    }

    public boolean isCan_del() {
        return can_del;
    }

    public void setCan_del(boolean can_del) {
        this.can_del = can_del;
    }
}
