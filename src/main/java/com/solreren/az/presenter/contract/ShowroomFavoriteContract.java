/*
 * Declares a showroom favorites screen. The presenter fetches a showroom's favorite goods and
 * moves one good in or out by the isIn string. The view receives toasts, error codes, an
 * end-of-data signal and loading state.
 */
package com.solreren.az.presenter.contract;

import com.solreren.az.api.ApiView;
import com.solreren.az.widget.StatusLayout;

public interface ShowroomFavoriteContract {
    interface View extends ApiView {
        void toast(int type, String message);

        void handleGlobalCode(int client, int server, String errorMsg);

        void noMoreData();

        void setLoadingStatus(StatusLayout.Status status, Boolean err);
    }

    interface Presenter {
        void getShowroomFavorite(String availableId, boolean need);

        void updateShowroomFavoriteGoods(String availableId, String goodId, String isIn);
    }
}
