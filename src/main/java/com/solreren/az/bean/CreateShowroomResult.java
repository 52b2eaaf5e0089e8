/*
 * Holds the result of creating a showroom: a plain id, a separate id string named for display, and
 * a list of ShowroomData entries.
 */
package com.solreren.az.bean;

import java.util.List;

public class CreateShowroomResult {

    /**
     * showroomIdDisplay and showroomId are set separately, and nothing here derives one from the
     * other.
     */
    private String showroomIdDisplay;

    private String showroomId;

    private List<ShowroomData> showroomList;

    public String getShowroomIdDisplay() {
        return showroomIdDisplay;
    }

    public void setShowroomIdDisplay(String showroomIdDisplay) {
        this.showroomIdDisplay = showroomIdDisplay;
    }

    public String getShowroomId() {
        return showroomId;
    }

    public void setShowroomId(String showroomId) {
        this.showroomId = showroomId;
    }

    public List<ShowroomData> getShowroomList() {
        return showroomList;
    }

    public void setShowroomList(List<ShowroomData> showroomList) {
        this.showroomList = showroomList;
    }
}
