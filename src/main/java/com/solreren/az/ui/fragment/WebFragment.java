/*
 * Hosts a WebView built in code, and hands loading, navigation and page messaging to
 * WebLogicPresenter. The fragment reacts through WebLogicContract.View callbacks such as progress,
 * title, load error, cart and dispatch results. Bundle arguments set the URL, title, type, the
 * cart and back buttons, and an optional close-warning dialog. Cookies are synced before the first
 * load and again when the access token changes, and the opened URL is saved as Realm history.
 * App-wide MessageEvents become reloads, login hand-offs or messages to the page, and a
 * download-complete receiver lives from onResume to onPause.
 */
package com.solreren.az.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.solreren.az.R;
import com.solreren.az.base.BaseFragment;
import com.solreren.az.base.Config;
import com.solreren.az.bean.CloseWarningBean;
import com.solreren.az.bean.DataAnalyticsParameter;
import com.solreren.az.bean.EventType;
import com.solreren.az.bean.MessageEvent;
import com.solreren.az.bean.UrlHistory;
import com.solreren.az.bean.rn.ReactEvent;
import com.solreren.az.presenter.WebLogicPresenter;
import com.solreren.az.presenter.contract.WebLogicContract;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.CookieUtil;
import com.solreren.az.utils.DataAnalyticsUtil;
import com.solreren.az.utils.L;
import com.solreren.az.widget.StatusLayout;
import com.solreren.az.widget.dialog.CustomAlertDialog;

import io.realm.Realm;

/**
 * Web页面
 */
public class WebFragment extends BaseFragment implements WebLogicContract.View {

    private ProgressBar mWvPb;
    private WebLogicPresenter mWebLogicPresenter;
    private WebView mWebView;
    /**
     * From "argumentUrl". It is loaded in onInit, saved to history and loaded again by the error
     * retry.
     */
    private String mOriginalUrl;
    /**
     * From "argumentType", default 1003. The value 1001 is what isPresentUrl checks to choose the
     * closing animation.
     */
    private int mType;
    private String mOriginalTitle;

    private boolean mFromActivity;

    private boolean mNeedCart;

    /**
     * Close-warning dialog texts, filled only when the warning is enabled. The buttons fall back
     * to common_ok and common_no when the bean leaves them empty.
     */
    private String mDialogMsg = null;
    private String mDialogOk = null;
    private String mDialogCancel = null;
    private StatusLayout mStatusLayout;
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * A single instance is reused: each addRequestToHistory overwrites its fields and upserts it.
     */
    private UrlHistory mHistory = new UrlHistory();
    /**
     * Default Realm opened in onInit and closed in onDestroy if still open.
     */
    private Realm mRealm;

    public static WebFragment getFragment(Bundle bundle) {
        WebFragment webFragment = new WebFragment();
        if (bundle != null) {
            webFragment.setArguments(bundle);
        }
        return webFragment;
    }

    @Override
    public void initView() {
        mTitleBar.getTitleView()
                .setMaxWidth(dimen(R.dimen.web_title_max_width));
        mWvPb = (ProgressBar) $(R.id.web_progress);
        mWvPb.setProgress(0);
        // Built with the activity as context and added to the "webview" LinearLayout so that it
        // fills it.
        mWebView = new WebView(mActivity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(layoutParams);
        LinearLayout linearLayout = (LinearLayout) $(R.id.webview);
        linearLayout.addView(mWebView);
        mStatusLayout = (StatusLayout) $(R.id.web_status_layout);
        // Retry clears the error overlay and loads the original URL again.
        mStatusLayout.setOnErrorTappedListener(view -> {
            mStatusLayout.setStatus(StatusLayout.Status.None);
            mWebLogicPresenter.loadData(mOriginalUrl);
        });
        mStatusLayout.setStatus(StatusLayout.Status.None);
    }

    @Override
    public void onInit(Bundle bundle) {
        // Order matters. The presenter must exist before initParams, which sets its close-warning
        // flag. Params come before onTitleInit, which reads them. Cookies are synced before
        // initWebView loads the URL.
        mRealm = Realm.getDefaultInstance();
        mWebLogicPresenter = new WebLogicPresenter(this);
        initParams();
        syncCookie();
        onTitleInit();
        if (!TextUtils.isEmpty(mOriginalTitle)) {
            mTitleBar.setTitle(mOriginalTitle);
        }
        mWebLogicPresenter.setType(mType);
        mWebLogicPresenter.initWebView(mWebView, mOriginalUrl);
        L.v("page url>>>>>" + mOriginalUrl);
        addRequestToHistory(mOriginalUrl);
    }

    private void toDownloadDir() {
        // Opens the system downloads list and finishes the host activity.
        startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS));
        getActivity().finish();
    }

    private void showDownloadSuccessTip() {
        // The OK button goes to the downloads list.
        new AlertDialog.Builder(getContext()).setTitle("Download Success!").setMessage("Click to check the file").setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                toDownloadDir();
                getActivity().finish();
            }
        }).create().show();
    }

    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Shows the success tip for each ACTION_DOWNLOAD_COMPLETE broadcast that reaches the
        // activity.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                showDownloadSuccessTip();
            }
        };
        // Registered on the host activity in every onResume and unregistered in onPause, so it
        // only listens while resumed.
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void syncCookie() {
        // Pushes the login token and other app values into WebView cookies so that pages see the
        // app's state.
        CookieUtil.syncLoginTokenInCookie();
        CookieUtil.syncCountryInCookie();
        CookieUtil.syncLotteryInCookie();
        CookieUtil.syncSwatchInCookie();

    }

    /**
     * An empty URL is skipped. Otherwise the shared record gets type, URL and the current time,
     * and is upserted in one Realm transaction.
     */
    private void addRequestToHistory(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mHistory.setType(UrlHistory.TYPE_WEB);
        mHistory.setUrl(url);
        mHistory.setTime(System.currentTimeMillis());
        mRealm.beginTransaction();
        mRealm.copyToRealmOrUpdate(mHistory);
        mRealm.commitTransaction();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerBroadcast();
        mWebLogicPresenter.resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRealm != null && !mRealm.isClosed()) {
            mRealm.close();
        }
        mWebLogicPresenter.destroy();
    }

    public void reloadPage(String pageTag) {
        // A non-empty tag reloads only pages matching it, while null or empty reloads this page.
        if (!TextUtils.isEmpty(pageTag)) {
            mWebLogicPresenter.reloadPageByPageTag(pageTag);
        } else {
            mWebLogicPresenter.reloadPage();
        }
    }

    private void onReactEvent(MessageEvent event) {
        Object data = event.getObj();
        if (data instanceof ReactEvent) {
            ReactEvent reactEvent = (ReactEvent) data;
            String key = reactEvent.getKey();
            Object value = reactEvent.getData();
            if (!TextUtils.isEmpty(key)) {
                // "orderChanged" only flags the presenter to reload. "AccessTokenChangeEvent"
                // re-syncs cookies so the page follows the new token, and any other key is
                // ignored.
                if (TextUtils.equals(key, "orderChanged")) {
                    mWebLogicPresenter.setShouldReloadPage(true);
                } else if ("AccessTokenChangeEvent".equals(key)) {
                    syncCookie();
                }
            }
        }
    }

    @Override
    public void onReceiveMessageEvent(MessageEvent event) {
        L.v("webFragment url:" + mOriginalUrl + " >> " + event.toString());
        // logout and webLoginSuccess reload at once, appLoginSuccess only sets the reload flag,
        // and notifyReloading uses its data as the page tag.
        switch (event.getEventType()) {
            case nativeLoginNotifyWeb:
                appLogin(event.getData());
                break;
            case logout:
            case webLoginSuccess:
                reloadPage(null);
                break;
            case appLoginSuccess:
                mWebLogicPresenter.setShouldReloadPage(true);
                break;
            case onHeartStatusChange:
                onHeartStatusChange(event.getData());
                break;
            case notifyReloading:
                reloadPage(event.getData());
                break;
            case reactEvent:
                onReactEvent(event);
                break;
            default:
                L.v("EventType:" + event.getEventType().toString());
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // With a close warning configured, the user is asked first. Otherwise the activity
        // finishes with RESULT_OK, and type 1001 also gets the fade-in / top-to-bottom animation.
        if (mWebLogicPresenter.shouldShowCloseWarning()) {
            showExitDialog();
        } else {
            if (null != mActivity) {
                mActivity.setResult(Activity.RESULT_OK);
                mActivity.finish();
                if (isPresentUrl()) {
                    mActivity.overridePendingTransition(R.anim.fade_in, R.anim.anim_from_top_to_bottom);
                }
            }
        }

    }


    private void appLogin(String data) {
        // Skipped when this fragment's tag is the current tag; other web fragments pass the login
        // data to their page.
        if (!getTAG().equals(Config.getCurrentTag())) {
            mWebLogicPresenter.nativeLoginNotifyWeb(data);
        }
    }

    private void onHeartStatusChange(String data) {
        // Sends the heart-status data to the page under the "command_broadcast_observer" command.
        mWebLogicPresenter.dispatchMessage("command_broadcast_observer", data);
    }


    private void initParams() {
        Bundle bundle = this.getArguments();
        // Without arguments every field keeps its Java default, so the URL is null and no history
        // is written.
        if (null != bundle) {
            mOriginalUrl = bundle.getString("argumentUrl");
            mOriginalTitle = bundle.getString("argumentTitle");
            mType = bundle.getInt("argumentType", 1003);
            mNeedCart = bundle.getBoolean("argumentNeedCart", true);
            mFromActivity = bundle.getBoolean("argumentFromActivity", false);
            initPresentUrlParams(bundle);
        }
    }

    protected void onTitleInit() {
        // The back button shows only when opened from an activity, and the cart only when
        // "argumentNeedCart" is true (default true). initPresentUrlTitleBar runs last so it can
        // override the cart visibility.
        mTitleBar.setLeftLayoutVisibility(mFromActivity ? View.VISIBLE : View.GONE);
        mTitleBar.setCartLayoutVisibility(mNeedCart ? View.VISIBLE : View.GONE);
        mTitleBar.setCartClickListener(v -> {
            DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "web_nav_cart_click", null));
            ActivityUtil.toCartActivity(mActivity);
        });
        initPresentUrlTitleBar();
    }

    private void initPresentUrlParams(Bundle bundle) {
        CloseWarningBean closeWarningBean = (CloseWarningBean) bundle.getSerializable("argumentData");
        // The warning is on only when a bean is present and its message is non-empty.
        if (closeWarningBean == null) {
            mWebLogicPresenter.setNeedCloseWarning(false);
        } else {
            if (TextUtils.isEmpty(closeWarningBean.getMessage())) {
                mWebLogicPresenter.setNeedCloseWarning(false);
            } else {
                mWebLogicPresenter.setNeedCloseWarning(true);
                mDialogMsg = closeWarningBean.getMessage();
                String okTitle = closeWarningBean.getOk_title();
                String cancelTitle = closeWarningBean.getCancel_title();
                mDialogOk = TextUtils.isEmpty(okTitle) ? string(R.string.common_ok) : okTitle;
                mDialogCancel = TextUtils.isEmpty(cancelTitle) ? string(R.string.common_no) : cancelTitle;
            }
        }
    }

    protected boolean isPresentUrl() {
        return 1001 == mType;
    }

    private void initPresentUrlTitleBar() {
        // With a close warning, the left button becomes a close icon and the cart is hidden.
        if (mWebLogicPresenter.shouldShowCloseWarning()) {
            mTitleBar.setLeftBtnRes(R.drawable.cart_edit_close);
            mTitleBar.setCartLayoutVisibility(View.GONE);
        }
    }

    private void showExitDialog() {
        if (mActivity == null) {
            return;
        }
        CustomAlertDialog customAlertDialog = new CustomAlertDialog(mActivity)
                .message(mDialogMsg)
                .positiveBtn(mDialogOk)
                .negativeBtn(mDialogCancel)
                .clickListener(isPositive -> {
                    // Only the positive button closes the page, with the same animation as a
                    // presented page. The negative button leaves the page open.
                    if (isPositive && mActivity != null) {
                        mActivity.finish();
                        mActivity.overridePendingTransition(R.anim.fade_in, R.anim.anim_from_top_to_bottom);
                    }
                });
        customAlertDialog.show();
    }


    @Override
    public void onTitleVisibilityChanged(int visibility) {
        mTitleBar.setTitleBarVisibility(visibility);
    }

    @Override
    public void onCartQuantityChanged(int quantity) {
        updateCartQuantity();
    }

    @Override
    public void onDispatchCallBackSuccess(String command) {
        // A successful "request_accesstoken" dispatch is broadcast as webLoginSuccess, which makes
        // other web fragments reload.
        if ("request_accesstoken".equals(command)) {
            notifyEvent(EventType.webLoginSuccess, null, getTAG());
        }
    }

    @Override
    public void onDispatchCallBackFail(String command) {

    }

    @Override
    public void onAppBackToHome() {
        ActivityUtil.toMainActivity(mActivity, "home");
    }

    @Override
    public void notifyMessageEvent(EventType eventType, String data) {
        notifyEvent(eventType, data, getTAG());
    }

    @Override
    public void onPageStarted(String url, Bitmap favcion) {

    }

    @Override
    public void onProgressChanged(int newProgress) {
        // 100 hides the bar, and any other value shows it with that progress.
        if (newProgress == 100) {
            mWvPb.setVisibility(View.GONE);
        } else {
            mWvPb.setVisibility(View.VISIBLE);
            mWvPb.setProgress(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(String title) {
        // The page title is used only when no argument title was given, the network is up and the
        // load has not failed, so error pages keep the existing title.
        if (TextUtils.isEmpty(mOriginalTitle) && CommonUtil.isNetworkAvailable(mActivity) && !mWebLogicPresenter.isPageLoadFailed()) {
            mTitleBar.setTitle(title);
        }
    }

    @Override
    public void onReceivedPageType(String pageType) {

    }

    @Override
    public void onPageFinished(String url) {

    }

    @Override
    public void onLoadPageError(int errorCode, String description, String failingUrl) {
        // Any load error shows the error view, and tapping it retries the original URL.
        mStatusLayout.setStatus(StatusLayout.Status.Error);
    }

    @Override
    public void hideErrorLayout() {
        mStatusLayout.setStatus(StatusLayout.Status.None);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded to the presenter only once onInit has created it.
        if (mWebLogicPresenter != null) {
            mWebLogicPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the receiver added in onResume, then pauses the presenter.
        if (mBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
        mWebLogicPresenter.pause();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_web;
    }

}
