/*
 * Loads a showroom's friend list, keeps the last result in mShowroomFriend, and deletes friends. A
 * successful delete edits that cached bean in place and sends it back to the view rather than
 * reloading, so deleteShowroomFriend depends on getShowroomFriend having succeeded first.
 */
package com.solreren.az.presenter;

import android.text.TextUtils;

import com.solreren.az.api.Api;
import com.solreren.az.api.ApiSubscriber;
import com.solreren.az.api.ApiTransformer;
import com.solreren.az.api.ApiType;
import com.solreren.az.api.Response;
import com.solreren.az.bean.ShowroomFriendBean;
import com.solreren.az.model.service.ShowroomService;
import com.solreren.az.presenter.contract.ShowroomFriendContract;

import java.util.List;

public class ShowroomFriendPresenter implements ShowroomFriendContract.Presenter {

    private ShowroomFriendContract.View mView;
    /**
     * Last friend data loaded; changed in place by deletes and returned by getShowroomFriendBean.
     */
    private ShowroomFriendBean mShowroomFriend;

    public ShowroomFriendPresenter(ShowroomFriendContract.View view) {
        mView = view;
    }

    /**
     * Fetches the service from Api on every call instead of holding it.
     */
    public ShowroomService getService() {
        return Api.getInstance().service(ShowroomService.class);
    }

    @Override
    public void getShowroomFriend(String showroomId) {
        getService()
                .getShowroomFriend(showroomId)
                .compose(ApiTransformer.<ShowroomFriendBean>defaultSchedulers())
                .subscribe(new ApiSubscriber<ShowroomFriendBean>() {
                    @Override
                    public void onSuccess(ShowroomFriendBean showroomFriendBean) {
                        mShowroomFriend = showroomFriendBean;
                        mView.onSuccess(ApiType.GetShowroomFriend, showroomFriendBean);
                    }

                    @Override
                    public void onFailed(int code, int errorCode, String message) {
                        mView.onFailed(ApiType.GetShowroomFriend, code, errorCode, message);
                    }
                });

    }

    /**
     * Removes the first member whose friend id matches, then reports the whole cached bean to the
     * view. An id with no match leaves the list unchanged but still reports success.
     * mShowroomFriend must have been set by an earlier successful load.
     */
    private void handleDeleteShowroomFriendSuccess(String friendId) {
        List<ShowroomFriendBean.MemberBean> memberList = mShowroomFriend.getMembers();

        for (ShowroomFriendBean.MemberBean member : memberList) {
            if (TextUtils.equals(friendId, member.getFriend_id())) {
                memberList.remove(member);
                // Stopping right after the removal avoids continuing the for-each iteration over a
                // just-modified list, which standard lists reject with
                // ConcurrentModificationException.
                break;
            }
        }

        mView.onSuccess(ApiType.DeleteShowroomFriend,
                mShowroomFriend);
    }

    @Override
    public void deleteShowroomFriend(String showroomId, final String friend_id) {
        getService()
                .deleteShowroomFriend(showroomId, friend_id)
                .compose(ApiTransformer.<Response>defaultSchedulers())
                .subscribe(new ApiSubscriber<Response>() {
                    @Override
                    public void onSuccess(Response response) {
                        handleDeleteShowroomFriendSuccess(friend_id);
                    }

                    @Override
                    public void onFailed(int code, int errorCode, String message) {
                        // On failure the cached friend list is left as it was.
                        mView.onFailed(
                                ApiType.DeleteShowroomFriend,
                                code,
                                errorCode,
                                message);
                    }

                });
    }

    public ShowroomFriendBean getShowroomFriendBean() {
        return mShowroomFriend;
    }
}
