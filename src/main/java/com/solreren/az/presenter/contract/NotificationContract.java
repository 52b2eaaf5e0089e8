/*
 * Declares notifications that are fetched from the network and kept in a local database, with a
 * whole-list save, a single-item save and a single-item delete.
 */
package com.solreren.az.presenter.contract;

import com.solreren.az.api.ApiView;
import com.solreren.az.bean.NotificationBean;

import java.util.List;

public interface NotificationContract {

    interface View extends ApiView {

    }

    interface Presenter {
        void getNotifications();

        List<NotificationBean> getNotificationsFromDb();

        void saveNotificationsToDb(List<NotificationBean> data);

        void saveNotificationToDb(NotificationBean data);

        void deleteNotificationFromDb(NotificationBean data);
    }
}
