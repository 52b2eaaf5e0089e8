/*
 * Shows a showroom's owner and members, and lets the viewer invite friends through a share sheet
 * and either remove a member or leave the showroom. Data comes from ShowroomFriendPresenter, and
 * results come back through onSuccess and onFailed, which switch on ApiType. A fetch, and a delete
 * made by the owner, both end in onGetShowroomFriendSuccess, which renders the owner, the list and
 * the empty note. The member count goes out through notifyEvent(showroomFriendNum) under this
 * fragment's tag. setStatus keeps the StatusLayout state and the status scroll view's visibility
 * in step.
 */
package com.solreren.az.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.adapter.ShowroomFriendAdapter;
import com.solreren.az.api.ApiType;
import com.solreren.az.base.BaseFragment;
import com.solreren.az.base.Config;
import com.solreren.az.bean.DataAnalyticsParameter;
import com.solreren.az.bean.EventType;
import com.solreren.az.bean.ShowroomFriendBean;
import com.solreren.az.presenter.ShowroomFriendPresenter;
import com.solreren.az.presenter.contract.ShowroomFriendContract;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.DataAnalyticsUtil;
import com.solreren.az.utils.L;
import com.solreren.az.widget.StatusLayout;
import com.solreren.az.widget.dialog.CustomAlertDialog;

import java.util.List;

/**
 * Showroom friend fragment
 */
public class ShowroomFriendFragment extends BaseFragment implements ShowroomFriendContract.View {
    /**
     * Created in onInit. It also keeps the last fetched ShowroomFriendBean, which onFailed and
     * inviteFriends read back.
     */
    private ShowroomFriendPresenter mPresenter;
    private TextView mOwnerNameFirst, mOwnerName, mNoFriendNote;
    private RecyclerView mRecyclerView;
    private ShowroomFriendAdapter mAdapter;
    private CustomAlertDialog mDeleteFriendDialog;

    private StatusLayout mStatusLayout;
    private NestedScrollView mStatusScrollView;
    /**
     * Owner from the last successful load, null before it. Its is_self flag picks the delete
     * dialog's wording and decides how a delete response is handled.
     */
    private ShowroomFriendBean.OwnerBean mOwnerBean;
    /**
     * Set from the "data" extra in setBundle, and sent with every fetch and delete.
     */
    private String mShowroomId;
    /**
     * Set from the "tag" extra. onRequestFailed compares it with Config.getCurrentTag(), so toasts
     * appear only while this showroom is the current one.
     */
    private String mShowroomTag;

    /**
     * The bundle is attached as arguments only when it is non-null.
     */
    public static ShowroomFriendFragment getFragment(Bundle bundle) {
        ShowroomFriendFragment showroomFriendFragment = new ShowroomFriendFragment();
        if (bundle != null) {
            showroomFriendFragment.setArguments(bundle);
        }
        return showroomFriendFragment;
    }

    @Override
    public void setBundle(Bundle bundle) {
        mShowroomTag = bundle.getString("tag");
        mShowroomId = bundle.getString("data");
        // mStatusLayout is still null before initView, so the loading state is skipped in that
        // case.
        if (mStatusLayout != null) {
            setStatus(StatusLayout.Status.Loading);
        }
        notifyEvent(EventType.showroomFriendNum, String.valueOf(0), getTAG());
        mPresenter.getShowroomFriend(mShowroomId);
    }

    @Override
    public void initView() {
        mOwnerNameFirst = (TextView) $(R.id.tv_showroom_friend_owner_first);
        mOwnerName = (TextView) $(R.id.tv_showroom_friend_owner_name);
        mNoFriendNote = (TextView) $(R.id.tv_fragment_showroom_no_friend_note);
        setClickListener(R.id.tv_fragment_showroom_friend_invite_members);
        mRecyclerView = (RecyclerView) $(R.id.list_fragment_showroom_friend);
        mStatusScrollView = (NestedScrollView) $(R.id.status_scroll_showroom_friend);
        mStatusLayout = (StatusLayout) $(R.id.status_fragment_showroom_friend);
        // Tapping the error view shows loading again and retries the fetch for the current
        // showroom id.
        mStatusLayout.setOnErrorTappedListener(v -> {
            setStatus(StatusLayout.Status.Loading);
            mPresenter.getShowroomFriend(mShowroomId);
        });
    }

    @Override
    public void onInit(Bundle bundle) {
        mAdapter = new ShowroomFriendAdapter();
        // Does nothing until an owner has loaded. If is_self is false the dialog asks to exit the
        // showroom, otherwise it asks to remove the member. Both paths log a click event, and on
        // Yes log a second event, show progress and delete friendId. Choosing No only closes the
        // dialog.
        mAdapter.setOnFriendDeleteClickListener(friendId -> {
            if (mOwnerBean == null) {
                return;
            }
            if (!mOwnerBean.isIs_self()) {
                DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "Showroom_selfExit_click", ""));
                mDeleteFriendDialog = new CustomAlertDialog(mActivity)
                        .title(R.string.hmmm)
                        .negativeBtn(R.string.common_no)
                        .positiveBtn(R.string.common_yes)
                        .exchangeBtnColor(true)
                        .message(R.string.showroom_exit_from_showroom)
                        .clickListener(isPositive -> {
                            if (isPositive) {
                                DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "Showroom_selfExit_yes_click", ""));
                                showProgress();
                                mPresenter.deleteShowroomFriend(mShowroomId, friendId);
                            }
                        });
            } else {
                DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "Showroom_removeMember_click", ""));
                mDeleteFriendDialog = new CustomAlertDialog(mActivity)
                        .title(R.string.hmmm)
                        .negativeBtn(R.string.common_no)
                        .positiveBtn(R.string.common_yes)
                        .exchangeBtnColor(true)
                        .message(R.string.showroom_remove_friend)
                        .clickListener(isPositive -> {
                            if (isPositive) {
                                DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "Showroom_removeMember_yes_click", ""));
                                showProgress();
                                mPresenter.deleteShowroomFriend(mShowroomId, friendId);
                            }
                        });
            }

            // Whichever branch ran has just replaced mDeleteFriendDialog, so the matching dialog
            // is shown.
            mDeleteFriendDialog.show();
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.addItemDecoration(mAdapter.getItemDecoration());
        mRecyclerView.setAdapter(mAdapter);
        // Created after the adapter is wired. setBundle and the retry listener both call through
        // this presenter.
        mPresenter = new ShowroomFriendPresenter(this);
        setStatus(StatusLayout.Status.Loading);
    }

    private void onGetShowroomFriendSuccess(ShowroomFriendBean data) {
        // A null body is treated like a failed load.
        if (data == null) {
            setStatus(StatusLayout.Status.Error);
        } else {
            mOwnerBean = data.getOwner();
            if (mOwnerBean != null) {
                mOwnerName.setText(mOwnerBean.getFriend_name());
                // The avatar letter is the first character of the owner's name in upper case, for
                // example "maria" becomes "M".
                mOwnerNameFirst.setText(String.valueOf(mOwnerBean.getFriend_name().charAt(0)).toUpperCase());
            }
            List<ShowroomFriendBean.MemberBean> memberList = data.getMembers();
            // With no members, listeners get 0. Otherwise they get data.getTotal(), the server's
            // total, not memberList.size().
            if (memberList == null || memberList.size() == 0) {
                mNoFriendNote.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                notifyEvent(EventType.showroomFriendNum, String.valueOf(0), getTAG());
            } else {
                mNoFriendNote.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                notifyEvent(EventType.showroomFriendNum, String.valueOf(data.getTotal()), getTAG());
                mAdapter.updateData(memberList);
            }
            // Reached for any non-null data, so the content replaces the loading or error view.
            setStatus(StatusLayout.Status.None);
        }
    }

    @Override
    public void onSuccess(ApiType apiType, Object data) {
        // Runs first for every result, since a delete shows progress before calling the presenter.
        dismissProgress();
        switch (apiType) {
            case GetShowroomFriend:
                onGetShowroomFriendSuccess((ShowroomFriendBean) data);
                break;

            case DeleteShowroomFriend:
                // When the viewer owns the showroom, the delete response is rendered as a
                // refreshed ShowroomFriendBean. When the viewer has left, the showroom list is
                // told to refresh instead, with "true" and no tag.
                if (mOwnerBean.isIs_self()) {
                    onGetShowroomFriendSuccess((ShowroomFriendBean) data);
                } else {
                    notifyEvent(EventType.showroomListRefresh, "true", null);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onFailed(ApiType apiType, int errorCode, int statusCode, String message) {
        dismissProgress();
        switch (apiType) {
            case GetShowroomFriend:
                // If data was loaded earlier, the content stays and only a toast appears. On a
                // first-load failure the count is reset and the error view is shown.
                if (mPresenter.getShowroomFriendBean() != null) {
                    toast(errorCode, message);
                } else {
                    notifyEvent(EventType.showroomFriendNum, String.valueOf(0), getTAG());
                    setStatus(StatusLayout.Status.Error);
                }
                break;

            case DeleteShowroomFriend:
                handleErrorMsg(errorCode, message);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onRequestFailed(int errorCode, String message) {
        // Silent when the activity is gone or finishing, or when another showroom tag is current.
        // With network, errorCode -2 shows the timeout text, an empty message shows the
        // no-connection text, and any other message is shown as it is. Without network, the
        // no-internet text is shown.
        if (mActivity == null || mActivity.isFinishing() || !TextUtils.equals(Config.getCurrentTag(), mShowroomTag)) {
            return;
        }
        if (CommonUtil.isNetworkAvailable(mActivity)) {
            if (errorCode == -2) {
                CommonUtil.toastS(mActivity, string(R.string.internet_error_time_out));
            } else if (TextUtils.isEmpty(message)) {
                CommonUtil.toastS(mActivity, string(R.string.internet_error_no_connection));
            } else {
                CommonUtil.toastS(mActivity, message);
            }
        } else {
            CommonUtil.toastS(mActivity, string(R.string.internet_error_no_internet));
        }
    }

    /**
     * Fills the share template with owner name, invite URL and name again, and the subject with
     * the name. It reads the presenter's stored bean and its owner, so data must have loaded
     * first. The text goes to a plain-text ACTION_SEND chooser.
     */
    private void inviteFriends() {
        DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "Showroom_inviteFriends_click2", ""));
        String text = CommonUtil.getString(R.string.showroom_edit_invite_friends_share_text);
        String subjectStr = CommonUtil.getString(R.string.showroom_invite_friends_title);
        ShowroomFriendBean showroomFriendBean = mPresenter.getShowroomFriendBean();
        String name = showroomFriendBean.getOwner().getFriend_name();
        String shareContent = showroomFriendBean.getInvite_showroom_url();
        text = String.format(text, name, shareContent, name);
        String subject = String.format(subjectStr, name);
        L.v("invites friends text:" + text);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, "Share"));
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_fragment_showroom_friend_invite_members:
                inviteFriends();
                break;

            default:
                break;
        }
    }

    @Override
    public void toast(int errorCode, String message) {
        // Takes the "msg" field out of message, read as JSON, before it goes to the shared toast
        // logic.
        message = CommonUtil.getStringValueFromJson("msg", message);
        onRequestFailed(errorCode, message);
    }

    @Override
    public void setStatus(StatusLayout.Status status) {
        mStatusLayout.setStatus(status);
        // The None status hides the status scroll view and shows the content. Every other status
        // shows the scroll view over it.
        mStatusScrollView.setVisibility(status == StatusLayout.Status.None ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_showroom_friend;
    }
}
