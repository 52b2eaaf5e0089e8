/*
 * Declares a showroom detail presenter that loads a showroom, removes or updates liked goods and
 * favorites a color. Its view builds views from an image list and a page index string.
 */
package com.solreren.az.presenter.contract;

import com.solreren.az.api.ApiView;

import java.util.List;

public interface ShowroomDetailContract {
    interface View extends ApiView {
        void createViews(List<String> imgList, String pageIndex);
    }

    interface Presenter {
        void initLoad(String builder, List<String> favorites);

        void loadShowroomDetail(String showRoomId);

        void deleteFavoritedGoods(String showRoomId);

        void favoriteColor(String goodsColor, String goodId);

        void updateLikeStatus(String showRoomGoodPk, String showRoomId);
    }
}
