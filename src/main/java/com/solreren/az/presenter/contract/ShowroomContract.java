/*
 * Declares a showroom list screen. The presenter fetches, creates and deletes showrooms and reads
 * one by id. The view receives the list, the page number, loading state, notices, client and
 * server error codes, and toasts.
 */
package com.solreren.az.presenter.contract;

import com.solreren.az.api.ApiView;
import com.solreren.az.bean.ShowroomListBean;
import com.solreren.az.widget.StatusLayout;

import java.util.List;

public interface ShowroomContract {
    interface View extends ApiView {
        void setTitleAndShowroomName(ShowroomListBean showroom);

        void setShowroomListData(List<ShowroomListBean> data);

        void setShowroomListPage(int page);

        /**
         * err is a boxed Boolean, so null is accepted.
         */
        void setLoadingStatus(StatusLayout.Status status, Boolean err);

        void handleShowroomNotice(int noticeType, String errorTitle, String errorMsg);

        void handleGlobalCode(int client, int server, String errorMsg);

        void toast(int type, String message);

        void loadFavoriteAndFriend(String availableId);
    }

    interface Presenter {
        void getShowroomList();

        void createShowroom();

        void deleteShowroom(String availableId);

        void getShowroomInfo(String showRoomId);
    }


}
