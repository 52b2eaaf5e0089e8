/*
 * Holds a total, a list of id strings and goods entries that extend BaseProduct with a favorite
 * id, a like count and a liked status. The goods list can be replaced as a whole, but total and
 * id_list are not recomputed when that happens.
 */
package com.solreren.az.bean;

import java.util.List;

public class ShowroomFavoriteBean {

    private int total;
    private List<String> id_list;
    private List<GoodsListBean> goods_list;

    public int getTotal() {
        return total;
    }

    public List<String> getId_list() {
        return id_list;
    }

    public List<GoodsListBean> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<GoodsListBean> goods_list) {
        this.goods_list = goods_list;
    }

    public static class GoodsListBean extends BaseProduct {

        private String favorite_id;
        private int like_num;
        /**
         * An int, not a boolean; its allowed values are not defined here.
         */
        private int liked_status;

        public String getFavorite_id() {
            return favorite_id;
        }

        public int getLike_num() {
            return like_num;
        }

        /**
         * Like count and liked status have separate setters, so a caller must update both to keep
         * them in step.
         */
        public void setLike_num(int like_num) {
            this.like_num = like_num;
        }

        public int getLiked_status() {
            return liked_status;
        }

        public void setLiked_status(int liked_status) {
            this.liked_status = liked_status;
        }
    }
}
