/*
 * Adds showroom favorite data to BaseProduct: a like count, the friends who liked the item, the
 * current vote, whether it can be deleted, and who added it. The three LIKE_STATUS constants are
 * the values liked_status is compared against. setLiked_status does not check its argument, so any
 * other int is stored as is.
 */
package com.solreren.az.bean;

import java.util.List;

public class ShowroomFavoriteGoodsBean extends BaseProduct {
    public static final int LIKE_STATUS_LIKE = 1;
    public static final int LIKE_STATUS_NONE = 0;
    public static final int LIKE_STATUS_DISLIKE = -1;

    private String favorite_id;
    private String ship_to;
    /**
     * Kept separately from liked_friends; nothing makes the count equal the list size, so the two
     * can disagree.
     */
    private int  like_num;
    private List<String> liked_friends;
 //1 喜欢, 0 尚未投票, -1不喜欢
    private int liked_status;
    private boolean can_del;
    private String added_by;

    public String getAdded_by() {
        return added_by;
    }

    public void setAdded_by(String added_by) {
        this.added_by = added_by;
    }

    public boolean isCan_del() {
        return can_del;
    }

    public void setCan_del(boolean can_del) {
        this.can_del = can_del;
    }

    public int getLiked_status() {
        return liked_status;
    }

    /**
     * No range check: a value such as 2 is stored and then matches none of the LIKE_STATUS
     * constants.
     */
    public void setLiked_status(int liked_status) {
        this.liked_status = liked_status;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public String getFavorite_id() {
        return favorite_id;
    }

    public void setFavorite_id(String favorite_id) {
        this.favorite_id = favorite_id;
    }

    public List<String> getLiked_friends() {
        return liked_friends;
    }

    public void setLiked_friends(List<String> liked_friends) {
        this.liked_friends = liked_friends;
    }

    public String getShip_to() {
        return ship_to;
    }

    public void setShip_to(String ship_to) {
        this.ship_to = ship_to;
    }
}
