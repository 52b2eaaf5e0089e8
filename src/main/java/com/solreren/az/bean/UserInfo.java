/*
 * Carries a user's account data: identity and email fields, guest flags, shopping cart totals
 * before and after login, a wedding date and a list of showrooms. Every member is a plain field
 * with a getter and setter, with no checks or conversion.
 */
package com.solreren.az.bean;

import java.util.List;

public class UserInfo {

    private String emailHashed;
    /**
     * Kept as a raw String that nothing here parses as a time, so callers must handle its format
     * and a possible null value.
     */
    private String firstInTime;
    private boolean guestCheckoutAuthorization;
    /**
     * The accessors are isGuest() and setGuest(), so a property-based mapper sees the name guest
     * while the field itself is named isGuest.
     */
    private boolean isGuest;
    private boolean noMoreShowRoom;
    /**
     * Stored separately from shoppingCartGoodsTotal; neither count is derived from the other here.
     */
    private int preLoginShoppingCartGoodsTotal;
    private int shoppingCartGoodsTotal;
    private String userEmail;
    private String userId;
    private String userName;
    private String weddingDate;
    /**
     * Null until setShowrooms is called. The setter keeps the given list itself, so later changes
     * to that list show through getShowrooms.
     */
    private List<ShowroomData> showrooms;


    public String getEmailHashed() {
        return emailHashed;
    }

    public void setEmailHashed(String emailHashed) {
        this.emailHashed = emailHashed;
    }

    public String getFirstInTime() {
        return firstInTime;
    }

    public void setFirstInTime(String firstInTime) {
        this.firstInTime = firstInTime;
    }

    public boolean isGuestCheckoutAuthorization() {
        return guestCheckoutAuthorization;
    }

    public void setGuestCheckoutAuthorization(boolean guestCheckoutAuthorization) {
        this.guestCheckoutAuthorization = guestCheckoutAuthorization;
    }

    public boolean isGuest() {
        return isGuest;
    }

    public void setGuest(boolean guest) {
        isGuest = guest;
    }

    public boolean isNoMoreShowRoom() {
        return noMoreShowRoom;
    }

    public void setNoMoreShowRoom(boolean noMoreShowRoom) {
        this.noMoreShowRoom = noMoreShowRoom;
    }

    public int getPreLoginShoppingCartGoodsTotal() {
        return preLoginShoppingCartGoodsTotal;
    }

    public void setPreLoginShoppingCartGoodsTotal(int preLoginShoppingCartGoodsTotal) {
        this.preLoginShoppingCartGoodsTotal = preLoginShoppingCartGoodsTotal;
    }

    public int getShoppingCartGoodsTotal() {
        return shoppingCartGoodsTotal;
    }

    public void setShoppingCartGoodsTotal(int shoppingCartGoodsTotal) {
        this.shoppingCartGoodsTotal = shoppingCartGoodsTotal;
    }

    public List<ShowroomData> getShowrooms() {
        return showrooms;
    }

    public void setShowrooms(List<ShowroomData> showrooms) {
        this.showrooms = showrooms;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getWeddingDate() {
        return weddingDate;
    }

    public void setWeddingDate(String weddingDate) {
        this.weddingDate = weddingDate;
    }
}
