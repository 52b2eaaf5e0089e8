/*
 * Declares a showroom edit flow. The presenter reads one showroom and saves its name, description
 * and isPublic text, and the view only shows loading state.
 */
package com.solreren.az.presenter.contract;

import com.solreren.az.api.ApiView;
import com.solreren.az.widget.StatusLayout;

public interface ShowroomEditContract {
    interface View extends ApiView {
        void setLoadingStatus(StatusLayout.Status status, Boolean err);
    }

    interface Presenter {
        void init(String availableId);

        void getShowroom(String availableId);

        void editShowroom(String showRoomId, String name, String description, String isPublic);
    }
}
