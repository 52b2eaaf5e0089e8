/*
 * Declares a showroom friend list where the presenter fetches friends and deletes one by its key.
 * The view receives status and toasts.
 */
package com.solreren.az.presenter.contract;

import com.solreren.az.api.ApiView;
import com.solreren.az.widget.StatusLayout;

public interface ShowroomFriendContract {
    interface View extends ApiView {
        void setStatus(StatusLayout.Status status);

        void toast(int type, String message);
    }

    interface Presenter {
        void getShowroomFriend(String availableId);
        void deleteShowroomFriend(String friendPk, String availableId);
    }
}
