/*
 * Declares favouriting goods into showrooms. The presenter fetches showrooms, creates one, and
 * saves or deletes a favourite, and the view gets event, load-status, no-showroom, dialog, failure
 * and success callbacks.
 */
package com.solreren.az.presenter.contract;

import com.solreren.az.api.ApiView;
import com.solreren.az.bean.ColorsBean;
import com.solreren.az.bean.EventType;
import com.solreren.az.bean.Product;
import com.solreren.az.bean.ShowroomBean;

import java.util.List;

public interface FavoriteContract {
    interface View extends ApiView {
        void notifyMessageEvent(EventType favorite, String token);
        void setLoadStatus(boolean status);
        void handleNoShowroom();
        /**
         * Passes the showroom list together with the product and a colour in one call.
         */
        void showFavoriteDialog(List<ShowroomBean> showRoom, Product product, ColorsBean color);
        void onPresenterRequestFailed(int code, String msg);
        void favoriteSuccess(boolean isFavorite);
    }

    interface Presenter {
        public void getShowroom(String fromActivity, String goodsId);
        public void createShowroom();
        public void favoriteGoods(String goods_id, String color, String size);
        public void deleteFavoritedGoods(String goodsId);
    }
}
