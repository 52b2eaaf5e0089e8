/*
 * Carries one response of notifications: the items, a total count and two last-fetch time strings,
 * one for the device id and one for the user id.
 */
package com.solreren.az.bean;

import java.util.List;

public class NotificationResultBean {

    /**
     * Set independently of list, so nothing here keeps it equal to list.size(). The list itself
     * stays null if it is never set.
     */
    private int total;
    private String device_id_last_get_time;
    private String user_id_last_get_time;
    private List<NotificationBean> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<NotificationBean> getList() {
        return list;
    }

    public void setList(List<NotificationBean> list) {
        this.list = list;
    }

    public String getDevice_id_last_get_time() {
        return device_id_last_get_time;
    }

    public void setDevice_id_last_get_time(String device_id_last_get_time) {
        this.device_id_last_get_time = device_id_last_get_time;
    }

    public String getUser_id_last_get_time() {
        return user_id_last_get_time;
    }

    public void setUser_id_last_get_time(String user_id_last_get_time) {
        this.user_id_last_get_time = user_id_last_get_time;
    }


}
