/*
 * Shows the user's notifications, starting from the copy kept in the local database and then
 * refreshing it from the network through NotificationPresenter. onInit loads the stored rows into
 * mData and either shows them and starts a pull-refresh, or shows the empty status and fetches
 * directly. Results come back through the contract callbacks onSuccess and onFailed, which
 * dispatch on ApiType; a good result is merged into mData, deduplicated by notification id, shown,
 * and saved back. Item clicks and deletes change the adapter's list and then copy it back into
 * mData, so the two stay in step. Opening the screen resets the stored notification count to zero.
 */
package com.solreren.az.ui;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.adapter.NotificationLisAdapter;
import com.solreren.az.api.ApiType;
import com.solreren.az.base.BaseActivity;
import com.solreren.az.bean.EventType;
import com.solreren.az.bean.MessageEvent;
import com.solreren.az.bean.NotificationBean;
import com.solreren.az.bean.NotificationResultBean;
import com.solreren.az.presenter.NotificationPresenter;
import com.solreren.az.presenter.contract.NotificationContract;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CookieUtil;
import com.solreren.az.utils.KVUtils;
import com.solreren.az.widget.StatusLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotificationActivity extends BaseActivity implements NotificationContract.View {

    private StatusLayout mStatusLayout;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mNotificationList;
    private NotificationLisAdapter mAdapter;
    private List<NotificationBean> mData;
    private NotificationPresenter mPresenter;

    @Override
    public void initView() {
        mStatusLayout = $(R.id.status_notification);
        mSmartRefreshLayout = $(R.id.srl_notification);
        // A single full list is loaded per refresh, so paging is off; content is disabled while
        // refreshing so items can't be clicked mid-update.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setDisableContentWhenRefresh(true);
        // The lambda reads mPresenter only when a refresh fires, so no refresh may fire before
        // onInit has created the presenter.
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> mPresenter.getNotifications());
        mNotificationList = $(R.id.rv_notification_list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_notification;
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        mAdapter = new NotificationLisAdapter();
        // Only an unread item is marked read and saved; an item that is already read skips the
        // save and only navigates.
        mAdapter.setOnItemClickListener(position -> {
            NotificationBean bean = mAdapter.getData().get(position);
            if (!bean.isRead()) {
                bean.setRead(true);
                mPresenter.saveNotificationToDb(bean);
                // mData is rebuilt from the adapter's list so a later merge in
                // onGetNotificationSuccess starts from the current read flags.
                mData.clear();
                mData.addAll(mAdapter.getData());
            }
            ActivityUtil.onViewClick(this, bean.getUri(), bean.getAppsflyer_info());
            // The order tracking cookie is synced from the bean's module and value on every click,
            // read or not.
            CookieUtil.syncOrderTrackingCookie(bean.getOrder_dotted_module(), bean.getOrder_dotted_value());
        });
        mAdapter.setOnItemLongClickListener(position -> {
            // The dialog has a single entry, so any choice in setItems means delete.
            final CharSequence[] items = {string(R.string.cart_custom_dialog_delete)};
            new AlertDialog.Builder(this)
                    .setItems(items, (dialog, which) -> {
                        // position is the one captured by the long click when the dialog was
                        // opened.
                        NotificationBean bean = mAdapter.getData().get(position);
                        bean.objToJson();
                        mPresenter.deleteNotificationFromDb(bean);
                        mAdapter.getData().remove(position);
                        mAdapter.notifyDataSetChanged();
                        mData.clear();
                        mData.addAll(mAdapter.getData());
                        // Removing the last item switches the screen to the empty status.
                        if (CheckNull.isNull(mAdapter.getData())) {
                            mStatusLayout.setStatus(StatusLayout.Status.NoNotificationMessage);
                        }
                    })
                    .show();
        });
        mNotificationList.setAdapter(mAdapter);
        mNotificationList.setLayoutManager(new LinearLayoutManager(this));
        mNotificationList.addItemDecoration(mAdapter.getItemDecoration());
        mPresenter = new NotificationPresenter(this);
        mData = new ArrayList<>();
        // The stored copy is loaded first so something can be shown before the network answers.
        mData.addAll(mPresenter.getNotificationsFromDb());
        // When there are cached items, autoRefresh shows the spinner and fires the refresh
        // listener, which calls getNotifications; when there are none, the empty status is shown
        // and the fetch runs without a spinner.
        if (CheckNull.notNull(mData)) {
            mAdapter.updateData(mData);
            mSmartRefreshLayout.autoRefresh();
        } else {
            mStatusLayout.setStatus(StatusLayout.Status.NoNotificationMessage);
            mPresenter.getNotifications();
        }
        // Viewing the list counts as reading the count, so the badge is zeroed both by event and
        // in stored settings.
        notifyEvent(EventType.updateNotificationQuantity, String.valueOf(0), getTAG());
        KVUtils.putInt("NotificationQuantity", 0);
    }

    private void onGetNotificationSuccess(NotificationResultBean resultBean) {
        // The spinner is stopped first so it also ends when the result is null or empty, which
        // leaves the data, the status and the last fetch time unchanged.
        mSmartRefreshLayout.finishRefresh();
        if (resultBean != null && !CheckNull.isNull(resultBean.getList())) {
            mStatusLayout.setStatus(StatusLayout.Status.None);
            // Fetched items go after the existing ones and distinct keeps the first copy of each
            // id, so stored items, with their read flags, win. Example: stored [A(read), B] plus
            // fetched [A, C] gives [A(read), B, C].
            mData.addAll(resultBean.getList());
            distinct();
            mAdapter.updateData(mData);
            mPresenter.saveNotificationsToDb(mData);
            KVUtils.putString("LastGetNotificationTime", String.valueOf(System.currentTimeMillis()));
        }
    }

    /**
     * Removes later entries whose notification id was already seen, keeping the first occurrence
     * and the list order; the map serves only as a seen-set, and since HashMap allows a null key,
     * at most one bean with a null id survives.
     */
    private void distinct() {
        HashMap<String, NotificationBean> hashMap = new HashMap<>(mData.size());
        List<NotificationBean> dataList = new ArrayList<>();
        for (NotificationBean bean : mData) {
            if (!hashMap.containsKey(bean.getNotification_id())) {
                hashMap.put(bean.getNotification_id(), bean);
                dataList.add(bean);
            }
        }
        mData.clear();
        mData.addAll(dataList);
    }

    @Override
    public void onSuccess(ApiType type, Object data) {
        switch (type) {
            case GetNotification:
                onGetNotificationSuccess((NotificationResultBean) data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailed(ApiType type, int httpResultCode, int resultCode, String resultMsg) {
        switch (type) {
            case GetNotification:
                onGetNotificationFailed(httpResultCode, resultMsg);
                break;
            default:
                break;
        }
    }

    /**
     * onFailed passes the HTTP status code here, so resultCode holds that value rather than the
     * server's result code.
     */
    private void onGetNotificationFailed(int resultCode, String resultMsg) {
        mSmartRefreshLayout.finishRefresh();
        handleErrorMsg(resultCode, resultMsg);
    }

    @Override
    public void onMessageEvent(MessageEvent messageEvent) {
        super.onMessageEvent(messageEvent);
        switch (messageEvent.getEventType()) {
            // The list is replaced from the database rather than merged, so any item not yet saved
            // is dropped.
            case updateNotifications:
                mData.clear();
                mData.addAll(mPresenter.getNotificationsFromDb());
                if (CheckNull.notNull(mData)) {
                    mStatusLayout.setStatus(StatusLayout.Status.None);
                    mAdapter.updateData(mData);
                } else {
                    mStatusLayout.setStatus(StatusLayout.Status.NoNotificationMessage);
                }
                break;
            default:
                break;
        }
    }
}
