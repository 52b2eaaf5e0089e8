/*
 * Connects the notification screen to the server and to the local Realm store. getNotifications
 * fetches notifications over the API and hands the result or error to the view. The other methods
 * read, save and delete stored NotificationBean records. Each bean gets objToJson before it is
 * saved and jsonToObj after it is read, so every save and load path goes through that pair. Reads
 * are limited to the current user id from KVUtils when one is stored.
 */
package com.solreren.az.presenter;

import android.text.TextUtils;

import com.solreren.az.api.Api;
import com.solreren.az.api.ApiNewSubscriber;
import com.solreren.az.api.ApiTransformer;
import com.solreren.az.api.ApiType;
import com.solreren.az.api.BaseApiResponse;
import com.solreren.az.bean.NotificationBean;
import com.solreren.az.bean.NotificationResultBean;
import com.solreren.az.model.service.NotificationService;
import com.solreren.az.presenter.contract.NotificationContract;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.DbUtil;
import com.solreren.az.utils.KVUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class NotificationPresenter implements NotificationContract.Presenter {

    private NotificationContract.View mView;

    /**
     * The view is held for the presenter's lifetime and receives every API callback.
     */
    public NotificationPresenter(NotificationContract.View view) {
        this.mView = view;
    }

    @Override
    public void getNotifications() {
        // A new service is looked up on each call, and defaultSchedulers sets the threading before
        // subscribing.
        getService().getNotifications()
                .compose(ApiTransformer.defaultSchedulers())
                .subscribe(new ApiNewSubscriber<BaseApiResponse<NotificationResultBean>>() {
                    @Override
                    public void onSuccess(Object result) {
                        // The cast relies on ApiNewSubscriber passing on the unwrapped
                        // NotificationResultBean rather than the BaseApiResponse wrapper.
                        mView.onSuccess(ApiType.GetNotification, (NotificationResultBean) result);
                    }

                    @Override
                    public void onFailed(int subCode, String message) {
                        mView.onFailed(ApiType.GetNotification, subCode, subCode, message);
                    }
                });
    }

    private NotificationService getService() {
        return Api.getInstance().service(NotificationService.class);
    }

    @Override
    public List<NotificationBean> getNotificationsFromDb() {
        List<NotificationBean> list;
        // A missing or empty user id falls back to loading every stored notification, whatever
        // user it belongs to.
        String userId = KVUtils.getString("userId");
        if (TextUtils.isEmpty(userId)) {
            list = DbUtil.getAll(NotificationBean.class);
        } else {
            // also include notifications not bound to any user
            String userIds[] = {userId, "", null};
            Realm realm = Realm.getDefaultInstance();
            // copyFromRealm detaches the results so the beans stay usable after realm.close below;
            // managed objects would become invalid once the instance closes.
            list = realm.copyFromRealm(realm.where(NotificationBean.class)
                    .in("user_id", userIds).findAll());
            realm.close();
        }

        if (CheckNull.notNull(list)) {
            for (NotificationBean notification : list) {
                notification.jsonToObj();
            }
        } else {
            // Callers always get a list, never null, even when nothing is stored.
            list = new ArrayList<>();
        }
        return list;
    }

    @Override
    public void saveNotificationsToDb(List<NotificationBean> notifications) {
        // A null list is ignored, so nothing is converted or written.
        if (notifications != null) {
            for (NotificationBean notification : notifications) {
                notification.objToJson();
            }
            DbUtil.saveAll(notifications);
        }
    }

    @Override
    public void saveNotificationToDb(NotificationBean notification) {
        if (notification != null) {
            notification.objToJson();
            DbUtil.save(notification);
        }
    }

    @Override
    public void deleteNotificationFromDb(NotificationBean notification) {
        // Matches are looked up by notification_id, and only the first match is deleted, inside a
        // write transaction as Realm requires.
        Realm realm = Realm.getDefaultInstance();
        RealmResults<NotificationBean> list = realm.where(NotificationBean.class).
                equalTo("notification_id", notification.getNotification_id()).
                findAll();
        if (CheckNull.notNull(list)) {
            realm.beginTransaction();
            list.get(0).deleteFromRealm();
            realm.commitTransaction();
        }
        // The instance is closed whether or not a record matched.
        realm.close();
    }
}
