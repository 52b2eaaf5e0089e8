/*
 * Base fragment that inflates a subclass's layout, wires a title bar found by its view tag, and
 * listens on the default EventBus for cart-quantity and token-invalid messages. When inflation
 * gives a view, onCreateView runs setTitleBar, initView and then onInit in that order, and it
 * always registers for events; onDestroy dismisses the loading dialog and unregisters. Each
 * instance gets a TAG built from its class name and creation time. Incoming events carrying that
 * tag as sender are ignored, and error toasts and the token-expired dialog appear only when the
 * tag equals Config.getCurrentTag().
 */
package com.solreren.az.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.widgets.library.titlebar.TitleBar;
import com.solreren.az.R;
import com.solreren.az.bean.EventType;
import com.solreren.az.bean.MessageEvent;
import com.solreren.az.ui.AppConfigurationActivity;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.DataAnalyticsUtil;
import com.solreren.az.utils.KVUtils;
import com.solreren.az.widget.dialog.LoadingDialog;
import com.solreren.az.widget.dialog.ToastDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected View mRootView;
    protected Activity mActivity;
    protected boolean mIsRestored;
    protected TitleBar mTitleBar;
    /**
     * Set once in the constructor and never changed; it is compared with the sender of incoming
     * events and with Config.getCurrentTag().
     */
    private String TAG = null;
    protected LoadingDialog mProgress;

    public BaseFragment() {
        setTAG();
    }

    public abstract int getLayoutId();
    public abstract void initView();
    public abstract void onInit(Bundle savedInstanceState);


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int id = getLayoutId();
        // Captured here, so string, dimen and the analytics helpers return empty, zero or do
        // nothing until onCreateView has run.
        mActivity = getActivity();
        mRootView = inflater.inflate(id, null);
        if (mRootView != null) {
            // The title bar is wired before initView, so subclasses can already use mTitleBar
            // there; onInit runs last and receives the saved state.
            setTitleBar();
            initView();
            onInit(savedInstanceState);
        }
        // The isRegistered guard stops a second onCreateView from registering again, which
        // EventBus rejects for the same subscriber.
        registerEventBus();
        return mRootView;
    }

    private void setTitleBar() {
        // Layouts without a view tagged TitleBar.TAG leave mTitleBar null, and the back, cart and
        // cart-count wiring is then skipped.
        mTitleBar = mRootView.findViewWithTag(TitleBar.TAG);
        if (mTitleBar != null) {
            mTitleBar.setBackBtn(
                    v -> {
                        // The keyboard is hidden first so it does not stay open while the host
                        // activity finishes.
                        CommonUtil.hideKeyboard(mActivity, mTitleBar);
                        onBackPressed();
                    }
            );
            mTitleBar.setCartClickListener(v ->
                    ActivityUtil.toCartActivity(mActivity)
            );
            mTitleBar.setTitleClick(null);
        }
    }

    private void openAppConfiguration(final View v) {
        Intent intent = new Intent(mActivity, AppConfigurationActivity.class);
        startActivity(intent);
    }


    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored cart quantity is read again on every resume, not only when a cart event
        // arrives.
        updateCartQuantity();
    }

    protected void updateCartQuantity() {
        int quantity = KVUtils.getInt("cartQuantity");
        if (mTitleBar != null) {
            mTitleBar.setCartQuantity(quantity);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgress();
        // This pairs with the register call in onCreateView; because it runs in onDestroy, the
        // subscription survives when only the view is recreated.
        EventBus.getDefault().unregister(this);
    }

    public void setBundle(Bundle bundle) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Events whose sender equals this TAG skip all handling, including onReceiveMessageEvent.
        // For example, notifyEvent(shoppingCartQuantity, getTAG(), null) updates other fragments
        // but not this one.
        if(getTAG().equals(event.getFrom())) {
            return;
        }
        switch (event.getEventType()){
            case shoppingCartQuantity:
                updateCartQuantity();
                break;
            case TokenInvalid:
                tokenInvalid(event.getData());
                break;
        }
        // Subclasses see every event from other senders here, including the two types already
        // handled above.
        onReceiveMessageEvent(event);
    }

    protected void onReceiveMessageEvent(MessageEvent event) {

    }

    /**
     * Every subscribed fragment dismisses its dialog and calls onTokenInvalid, but only the
     * fragment whose TAG equals Config.getCurrentTag() shows the dialog, so other fragments show
     * none.
     */
    protected void tokenInvalid(String message) {
        dismissProgress();
        onTokenInvalid();
        if(TextUtils.equals(getTAG(), Config.getCurrentTag()))
        {
            ToastDialog toastDialog = new ToastDialog(mActivity, string(R.string.token_invalid), string(R.string.common_ok), () -> {
                ActivityUtil.toSignActivity(getActivity(),true);
            });
            toastDialog.show();
        }
    }

    protected void onTokenInvalid() {
    }

    protected void analyticsAS(String event){
        // Skipped for a null or empty event name and before mActivity is set.
        if (!TextUtils.isEmpty(event) && mActivity != null){
            DataAnalyticsUtil.trackEvent(mActivity, event, null);
        }
    }

    protected void analyticsGA(String event){
        if (!TextUtils.isEmpty(event) && mActivity != null){
            DataAnalyticsUtil.googleAnalytics(event, null);
        }
    }

    private void setTAG() {
        // The tag is the class simple name followed by the current millisecond count, for example
        // "HomeFragment" followed by those digits.
        this.TAG = getClass().getSimpleName() + System.currentTimeMillis();
    }

    public String getTAG() {
        return this.TAG;
    }

    protected void notifyEvent(EventType eventType, String tag, String data) {
        EventBus.getDefault().post(new MessageEvent(eventType, tag, data));
    }


    /**
     * Returns null before the view is inflated; the result type comes from the assignment, so a
     * wrong type fails with a ClassCastException at the caller.
     */
    protected <T extends View> T $(int id) {
        if (mRootView != null) {
            return mRootView.findViewById(id);
        } else {
            return null;
        }
    }

    protected void handleErrorMsg(int code, String netError) {
        // Only the "msg" field of the JSON error body is passed on as the message.
        onRequestFailed(code, CommonUtil.getStringValueFromJson("msg", netError));
    }

    protected void onRequestFailed(String netError) {
        // Code -1 marks a failure without a code and is treated like any code other than -2.
        onRequestFailed(-1, netError);
    }

    /**
     * Nothing is shown if the host is gone or this is not the current fragment. Without a network
     * the no-internet toast is shown whatever the code. Otherwise -2 shows the timeout toast; for
     * any other code the message is shown, or the no-connection text if it is empty. For example,
     * code 500 with an empty message shows the no-connection text.
     */
    protected void onRequestFailed(int code, String netError) {
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (!Config.getCurrentTag().equals(this.getTAG())) {
            return;
        }

        if (CommonUtil.isNetworkAvailable(mActivity)) {
            if (code == -2) {
                CommonUtil.toastS(mActivity, string(R.string.internet_error_time_out));
            } else {
                if (TextUtils.isEmpty(netError)) {
                    CommonUtil.toastS(mActivity, string(R.string.internet_error_no_connection));
                } else {
                    CommonUtil.toastS(mActivity, netError);
                }
            }

        } else {
            CommonUtil.toastS(mActivity, string(R.string.internet_error_no_internet));
        }
    }


    protected String string(int resId) {
        if (mActivity == null) {
            return "";
        }
        return mActivity.getResources().getString(resId);
    }

    protected String[] stringArray(int resId){
        return mActivity.getResources().getStringArray(resId);
    }
    protected int dimen(int resId) {
        if (mActivity == null) {
            return 0;
        }
        // Returns the dimension in whole pixels, truncated.
        return mActivity.getResources().getDimensionPixelOffset(resId);
    }

    protected String defaultMsg(String defaultMsg, String msg) {
        // msg wins unless it is null or empty; for example defaultMsg("Failed", "") gives
        // "Failed".
        return !TextUtils.isEmpty(msg) ? msg : defaultMsg;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T setClickListener(int id) {
        View view = $(id);
        if (view != null) {
            view.setOnClickListener(this);
        }
        return (T) view;
    }

    @Override
    public void onClick(View view) {
        onViewClick(view);
    }

    /**
     * 可选方法
     * 处理点击事件
     */
    protected void onViewClick(View view) {
    }

    /**
     * The dialogs are shown only while the host is not finishing and the fragment is
     * attached.
     */
    protected boolean isActivityOk() {
        return mActivity != null && !mActivity.isFinishing() && !isDetached();
    }
    /**
     * 显示加载框
     */
    protected void showProgress() {
        if (isActivityOk()) {
            if (mProgress == null) {
                // The dialog is created once and then reused by later calls.
                mProgress = new LoadingDialog(getActivity());
            }
            mProgress.show();
        }
    }

    /**
     * 隐藏加载框
     */
    protected void dismissProgress() {
        // Unlike showProgress, this does not check isFinishing, so the dialog can still be
        // dismissed while the host closes, as in onDestroy.
        if (mActivity != null && !isDetached()) {
            if (mProgress != null) {
                mProgress.dismiss();
            }
        }

    }

    /**
     * Default back behaviour for the title bar's back button: it finishes the host activity.
     */
    public void onBackPressed() {
        if (isActivityOk()) {
            mActivity.finish();
        }
    }


}
