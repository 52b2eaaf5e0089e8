/*
 * Carries one showroom record: its ids, room name, order number, party id, time values held as
 * strings, and int flags. Every getter returns its field and every setter overwrites it. The class
 * validates nothing, so null strings and any int value pass through as given.
 */
package com.solreren.az.bean;

public class ShowroomData {
    /**
     * Times are plain strings; comparing, for example, endedTime with systemTime needs the caller
     * to parse both in the same format.
     */
    private String endedTime;
    /**
     * These flags are ints rather than booleans, so callers must compare against the exact values
     * they expect; the class gives the numbers no meaning.
     */
    private int isDelete;
    private int isFirstTime;
    private int isOwner;
    private String lastAccessTime;
    private String orderSn;
    private String partyId;
    private String roomName;
    private String showroomId;
    /**
     * Stored apart from showroomId, and nothing here keeps the two in step.
     */
    private String showroomIdDisplay;
    private String systemTime;
    /**
     * A mutable boolean that no other member of this class reads or sets.
     */
    private boolean selected;

    public String getEndedTime() {
        return endedTime;
    }

    public void setEndedTime(String endedTime) {
        this.endedTime = endedTime;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public int getIsFirstTime() {
        return isFirstTime;
    }

    public void setIsFirstTime(int isFirstTime) {
        this.isFirstTime = isFirstTime;
    }

    public int getIsOwner() {
        return isOwner;
    }

    public void setIsOwner(int isOwner) {
        this.isOwner = isOwner;
    }

    public String getLastAccessTime() {
        return lastAccessTime;
    }

    public void setLastAccessTime(String lastAccessTime) {
        this.lastAccessTime = lastAccessTime;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getPartyId() {
        return partyId;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getShowroomId() {
        return showroomId;
    }

    public void setShowroomId(String showroomId) {
        this.showroomId = showroomId;
    }

    public String getShowroomIdDisplay() {
        return showroomIdDisplay;
    }

    public void setShowroomIdDisplay(String showroomIdDisplay) {
        this.showroomIdDisplay = showroomIdDisplay;
    }

    public String getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(String systemTime) {
        this.systemTime = systemTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
