/*
 * Final dress-finder step, which shows one of three panels: a sign-in or sign-up prompt when there
 * is no token, a create-showroom prompt when the user has no showrooms, or a selectable showroom
 * list. loadData calls presenter.getShowroomList, and its results reach onSuccess and onFailed,
 * which pick the panel. Loading starts from setBundle and initData. Choosing showrooms enables
 * view results, which either forwards the answers, role and selected IDs to the host's fragment at
 * index 4, or, when opened from the dress finder card, returns the IDs as the activity result. A
 * token change event or a cancelled request 1010 reloads the list. A newly created showroom list
 * is also pushed to React Native listeners.
 */
package com.solreren.az.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.adapter.DressFinderShowroomAdapter;
import com.solreren.az.api.ApiType;
import com.solreren.az.base.BaseLazyLoadFragment;
import com.solreren.az.bean.CreateShowroomResult;
import com.solreren.az.bean.DataAnalyticsParameter;
import com.solreren.az.bean.MessageEvent;
import com.solreren.az.bean.ShowroomData;
import com.solreren.az.bean.Token;
import com.solreren.az.bean.rn.ReactEvent;
import com.solreren.az.manager.RNEventManager;
import com.solreren.az.presenter.DressFinderShowroomPresenter;
import com.solreren.az.presenter.contract.DressFinderShowroomContract;
import com.solreren.az.ui.DressFinderActivity;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.DataAnalyticsUtil;
import com.solreren.az.widget.StatusLayout;
import com.solreren.az.widget.dialog.ToastDialog;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DressFinderShowroomSelectFragment extends BaseLazyLoadFragment
        implements DressFinderShowroomContract.View {
    private LinearLayout mDressFinderShowroomSignLayout;
    private StatusLayout mDressFinderStatusLayout;
    private LinearLayout mDressFinderShowroomCreateLayout;
    private LinearLayout mDressFinderShowroomSelectLayout;
    private RecyclerView mDressFinderShowroomSelectList;
    private TextView mDressFinderShowroomSelectViewResults;
    /**
     * Read from the "from" argument. It makes initData load on every call and makes viewResults
     * return a result instead of moving to the next fragment.
     */
    private boolean mFromDressFinderCard;

    private String mSelectRole;
    /**
     * Quiz answers as a single string, taken from the "data" extra and passed on as "filter".
     */
    private String mAnswers;
    private DressFinderShowroomAdapter mAdapter;
    private DressFinderShowroomPresenter mPresenter;
    /**
     * Records which sign button was clicked last, so the token-change handler can name the success
     * event for sign-in or sign-up.
     */
    private boolean mIsSignIn;

    public static DressFinderShowroomSelectFragment getFragment(Bundle bundle) {
        DressFinderShowroomSelectFragment fragment = new DressFinderShowroomSelectFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void setBundle(Bundle bundle) {
        if (bundle != null) {
           // The role comes under "type" and the answers under "data". A null bundle keeps the
           // earlier values but still loads.
           this.mSelectRole = bundle.getString("type");
            this.mAnswers = bundle.getString("data");
        }
        loadData();
    }

    private void loadData(){
        // Without a token no request is made and the sign panel is shown.
        if (Token.hasToken()) {
            mDressFinderStatusLayout.setStatus(StatusLayout.Status.Loading);
            mPresenter.getShowroomList();
        } else {
            initDressFinderShowroomLayout(0);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dress_finder_showroom_select;
    }

    @Override
    public void initView() {
        mDressFinderShowroomSignLayout = $(R.id.ll_dress_finder_showroom_sign);
        mDressFinderStatusLayout = $(R.id.layout_dress_finder_showroom_status);
        mDressFinderStatusLayout.setOnErrorTappedListener(view -> {
            mDressFinderStatusLayout.setStatus(StatusLayout.Status.Loading);
            mPresenter.getShowroomList();
        });
        setClickListener(R.id.tv_dress_finder_showroom_sign_in);
        setClickListener(R.id.tv_dress_finder_showroom_sign_up);
        mDressFinderShowroomCreateLayout = $(R.id.ll_dress_finder_showroom_create);
        setClickListener(R.id.tv_dress_finder_showroom_create);
        mDressFinderShowroomSelectLayout = $(R.id.ll_dress_finder_showroom_select);
        mDressFinderShowroomSelectList = $(R.id.list_dress_finder_showroom_select);
        mDressFinderShowroomSelectViewResults = $(R.id.btn_dress_finder_showroom_select_view_results);
        mDressFinderShowroomSelectViewResults.setOnClickListener(this);
        // The sign panel is shown by default until a load decides otherwise.
        initDressFinderShowroomLayout(0);
    }

    /**
     * Status 0 shows the sign panel, 1 the create panel and 2 the list. Exactly one panel is
     * visible for these values, and any other value hides all three. The loading or error state is
     * cleared in every case.
     */
    private void initDressFinderShowroomLayout(int status) {
        mDressFinderStatusLayout.setStatus(StatusLayout.Status.None);
        mDressFinderShowroomSignLayout.setVisibility(0 == status ? View.VISIBLE : View.GONE);
        mDressFinderShowroomCreateLayout.setVisibility(1 == status ? View.VISIBLE : View.GONE);
        mDressFinderShowroomSelectLayout.setVisibility(2 == status ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        if (null!=getArguments() ) {
            mFromDressFinderCard = getArguments().getBoolean("from",false);
        }
        if (null != savedInstanceState) {
            mSelectRole = savedInstanceState.getString("role");
            mAnswers = savedInstanceState.getString("answers");
            // Saved state takes precedence over the argument value read above.
            mFromDressFinderCard=savedInstanceState.getBoolean("from");
            mIsRestored = true;
        }
        mAdapter = new DressFinderShowroomAdapter();
        // After each item click the code scans all rows and enables view results only if at least
        // one is selected. For example, deselecting the only selected row disables the button.
        mAdapter.setOnItemClickListener(position -> {
            boolean isCheck = false;
            for (ShowroomData data : mAdapter.getData()) {
                if (data.isSelected()) {
                    isCheck = true;
                    break;
                }
            }
            mDressFinderShowroomSelectViewResults.setEnabled(isCheck);
        });
        mDressFinderShowroomSelectList.setAdapter(mAdapter);
        mDressFinderShowroomSelectList.setLayoutManager(new LinearLayoutManager(mActivity));
        mDressFinderShowroomSelectList.addItemDecoration(mAdapter.getItemDecoration());
        mPresenter = new DressFinderShowroomPresenter(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("role", mSelectRole);
        outState.putString("answers", mAnswers);
        outState.putBoolean("from", mFromDressFinderCard);
    }

    @Override
    protected void initData() {
        // The card entry loads on every initData call. The normal flow loads from setBundle and
        // reloads here only once, after restoration.
        if (mFromDressFinderCard){
            loadData();
        }else if(mIsRestored){
            mIsRestored = false;
            loadData();
        }
    }

    private void onGetShowroomListSuccess(List<ShowroomData> dataList) {
        // A list that CheckNull.isNull flags leads to the create panel. Otherwise the list panel
        // is shown with the button disabled until a row is picked.
        if (CheckNull.isNull(dataList)) {
            initDressFinderShowroomLayout(1);
        } else {
            mAdapter.updateData(dataList);
            mDressFinderShowroomSelectViewResults.setEnabled(false);
            initDressFinderShowroomLayout(2);
        }
    }

    private void onCreateShowroomSuccess(CreateShowroomResult data) {
        // Nothing happens when the result is null or its list is flagged. Otherwise React Native
        // listeners get the new list as "showroomListRefresh", and the same panel logic as a
        // fetched list applies.
        if (null != data && !CheckNull.isNull(data.getShowroomList())) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("showroomList", transformListToArray(data.getShowroomList()));
            RNEventManager.sendEvent("showroomListRefresh", map);
            onGetShowroomListSuccess(data.getShowroomList());
        }
    }

    /**
     * Each showroom becomes a map with matching field names: strings for IDs, times and names, and
     * ints for the delete, first-time and owner flags. A list that CheckNull.notNull rejects
     * yields an empty array.
     */
    private WritableArray transformListToArray(List<ShowroomData> list) {
        WritableArray array = Arguments.createArray();
        if (CheckNull.notNull(list)) {
            for (ShowroomData showroomData : list) {
                WritableMap map = Arguments.createMap();
                map.putString("showroomId", showroomData.getShowroomId());
                map.putString("endedTime", showroomData.getEndedTime());
                map.putString("lastAccessTime", showroomData.getLastAccessTime());
                map.putString("orderSn", showroomData.getOrderSn());
                map.putString("partyId", showroomData.getPartyId());
                map.putString("roomName", showroomData.getRoomName());
                map.putString("showroomIdDisplay", showroomData.getShowroomIdDisplay());
                map.putString("systemTime", showroomData.getSystemTime());
                map.putInt("isDelete", showroomData.getIsDelete());
                map.putInt("isFirstTime", showroomData.getIsFirstTime());
                map.putInt("isOwner", showroomData.getIsOwner());
                array.pushMap(map);
            }
        }
        return array;
    }

    @Override
    public void onSuccess(ApiType type, Object o) {
        switch (type) {
            case GetShowroomList:
                dismissProgress();
                onGetShowroomListSuccess((List<ShowroomData>) o);
                break;
            case CreateShowroom:
                analyticsAS("dressFinder_createShowroom_success");
                dismissProgress();
                onCreateShowroomSuccess((CreateShowroomResult) o);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailed(ApiType type, int status, int errorCode, String msg) {
        switch (type) {
            case GetShowroomList:
                dismissProgress();
                onGetShowroomListFailed(status);
                break;
            case CreateShowroom:
                // The progress dialog for this request is dismissed inside onCreateShowroomFailed.
                onCreateShowroomFailed(status, errorCode, msg);
                break;
            default:
                break;
        }
    }

    private void onGetShowroomListFailed(int status) {
        // A 404 is treated as having no showrooms and shows the create panel. Other failures show
        // the error state, whose tap retries the fetch.
        if (HttpURLConnection.HTTP_NOT_FOUND == status) {
            initDressFinderShowroomLayout(1);
        } else {
            mDressFinderStatusLayout.setStatus(StatusLayout.Status.Error);
        }
    }

    private void onCreateShowroomFailed(int status, int errorCode, String msg) {
        dismissProgress();
        // For a 400 with this error code the server message is shown in a dialog, and pressing OK
        // refetches the showroom list. Other failures go to onRequestFailed.
        if (HttpURLConnection.HTTP_BAD_REQUEST == status && 61302 == errorCode) {
            new ToastDialog(mActivity, msg, string(R.string.common_ok), () -> {
                mPresenter.getShowroomList();
            }).show();
        } else {
            onRequestFailed(status, msg);
        }
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dress_finder_showroom_sign_in:
                analyticsAS("dressFinder_signIn_click");
                ActivityUtil.toSignActivity(getActivity(), true);
                // A later AccessTokenChangeEvent uses this flag to choose between the sign-in and
                // sign-up success events.
                mIsSignIn = true;
                break;
            case R.id.tv_dress_finder_showroom_sign_up:
                analyticsAS("dressFinder_signUp_click");
                ActivityUtil.toSignActivity(getActivity(), false);
                mIsSignIn =false;
                break;
            case R.id.tv_dress_finder_showroom_create:
                analyticsAS("dressFinder_createShowroom_click");
                // The progress dialog stays up until the CreateShowroom success or failure
                // callback dismisses it.
                showProgress();
                mPresenter.createShowroom();
                break;
            case R.id.btn_dress_finder_showroom_select_view_results:
                analyticsAS("dressFinder_viewResults_click");
                viewResults();
                break;
            default:
                break;
        }
    }

    /**
     * 选定showroom，转跳至查看结果页面
     */
    private void viewResults() {
        List<String> filterList = new ArrayList<>();
        // Collects the IDs of the selected showrooms in adapter order.
        for (ShowroomData data : mAdapter.getData()) {
            if (data.isSelected()) {
                filterList.add(data.getShowroomId());
            }
        }
        // In the normal flow the host's fragment at index 4 receives the answers as "filter", the
        // IDs as "data" and the role as "type". From the card, the IDs are returned with RESULT_OK
        // and the activity closes with a fade and top-to-bottom animation.
        if (!mFromDressFinderCard){
            Bundle bundle = new Bundle();
            bundle.putString("filter", mAnswers);
            bundle.putSerializable("data", (Serializable) filterList);
            bundle.putString("type", mSelectRole);
            DressFinderActivity mActivity = (DressFinderActivity) this.mActivity;
            mActivity.changeFragment(4, bundle);
        }else {
            Intent it = new Intent();
            it.putExtra("data", (Serializable) filterList);
            getActivity().setResult(Activity.RESULT_OK, it);
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.anim_from_top_to_bottom);
        }
    }

    @Override
    protected void onReceiveMessageEvent(MessageEvent event) {
        super.onReceiveMessageEvent(event);
        switch (event.getEventType()) {
            case reactEvent:
                // A token change reported through a React Native event logs a sign-in or sign-up
                // success, depending on mIsSignIn, then shows loading and refetches the showroom
                // list.
                if ("AccessTokenChangeEvent".equals(((ReactEvent) event.getObj()).getKey())) {
                    String evenName = mIsSignIn ? "dressFinder_signIn_success" : "dressFinder_signUp_success";
                    DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, evenName, null));
                    mDressFinderStatusLayout.setStatus(StatusLayout.Status.Loading);
                    mPresenter.getShowroomList();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1010: sign-in request
        if (requestCode == 1010 && resultCode == Activity.RESULT_CANCELED) {
            mDressFinderStatusLayout.setStatus(StatusLayout.Status.Loading);
            mPresenter.getShowroomList();
        }
    }
}
