/*
 * Base for the app's screens, wiring layout, title bar, focus, EventBus and error display around
 * the abstract hooks getLayoutId, initView and onInit. Each instance gets a unique tag in
 * onCreate, and onResume stores it in Config as the current tag. That shared value decides which
 * instance shows request errors and the token dialog. Events arrive on the main thread, and
 * subclasses extend handling through onReceiveMessageEvent and onTokenInvalid.
 */
package com.solreren.az.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.widgets.library.titlebar.TitleBar;
import com.solreren.az.R;
import com.solreren.az.api.HttpResponse;
import com.solreren.az.bean.EventType;
import com.solreren.az.bean.MessageEvent;
import com.solreren.az.router.RouterUtil;
import com.solreren.az.ui.AppConfigurationActivity;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.DataAnalyticsUtil;
import com.solreren.az.utils.ImageUtil;
import com.solreren.az.utils.KVUtils;
import com.solreren.az.widget.dialog.LoadingDialog;
import com.solreren.az.widget.dialog.ToastDialog;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected Activity mActivity;
    protected LoadingDialog mProgress;
    /**
     * 标志打印Log时的TAG，每个Activity都分配了不同的TAG，保证同时打开几个相同Activity，也能保证请求返回时，对应的Activity能分别接收到请求数据
     */
    private String TAG = null;
    protected TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The tag is set before EventBus registration because onMessageEvent
        // dereferences it. The title bar and focus setup search views that exist only after
        // setContentView. initView runs before onInit.
        super.onCreate(savedInstanceState);
        mActivity = this;
        RouterUtil.addActivity(this);
        setTAG();
        setContentView(getLayoutId());
        setTitleBar();
        setRootViewDefaultFocusHighlight();
        initView();
        registerEventBus();
        onInit(savedInstanceState);
    }

    private void setTitleBar() {
        // The title bar is found by its tag anywhere in the decor view. A layout without one
        // leaves mTitleBar null, which each use in this class checks.
        View titleBar = getWindow().getDecorView().findViewWithTag(TitleBar.TAG);
        mTitleBar = (TitleBar) titleBar;
        if (mTitleBar != null) {
            mTitleBar.setBackBtn(view -> {
                CommonUtil.hideKeyboard(this, mTitleBar);
                this.onBackPressed();
            });
            mTitleBar.setCartClickListener(view -> ActivityUtil.toCartActivity(this));
            mTitleBar.setTitleClick(null);
        }
    }

    private void startAppConfiguration(View titleBar) {
        Intent intent = new Intent(this, AppConfigurationActivity.class);

        startActivity(intent);
    }

    private void registerEventBus() {
        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void setRootViewDefaultFocusHighlight() {
        ViewGroup contentLayout = findViewById(android.R.id.content);
        // Assumes setContentView has added a root view under android.R.id.content. Giving that
        // root focus keeps the first focusable child, such as an input field, from taking focus
        // when the screen opens. The highlight call exists only on API 26 and later.
        View contentRootView = contentLayout.getChildAt(0);
        contentRootView.setFocusable(true);
        contentRootView.setFocusableInTouchMode(true);
        contentRootView.requestFocus();
        contentRootView.requestFocusFromTouch();
        if (Build.VERSION.SDK_INT >= 26) {
            contentRootView.setDefaultFocusHighlightEnabled(false);
        }
    }

    /**
     * 初始化View
     */
    public abstract void initView();

    /**
     * 初始化数据，初始化View
     */
    public abstract void onInit(Bundle savedInstanceState);

    /**
     * @return 获取布局Layout
     */
    public abstract @LayoutRes
    int getLayoutId();

    private void updateCartQuantity() {
        int cartQuantity = KVUtils.getInt("cartQuantity");

        if (mTitleBar != null) {
            mTitleBar.setCartQuantity(cartQuantity);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkForceHotUpdate();
        // Marks this instance as foreground; onRequestFailed and tokenInvalid compare their tag
        // against it.
        Config.setCurrentTag(TAG);

        updateCartQuantity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgress();
        EventBus.getDefault().unregister(this);
        ImageUtil.recycleBitmap((ViewGroup) getWindow().getDecorView());
        ImageUtil.clearAnimationCache();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // An event whose from value equals this instance's tag is dropped. A sender that passes
        // getTAG() as where to notifyEvent therefore does not react to its own broadcast.
        if (getTAG().equals(event.getFrom())) { // 忽略本实例自己发出的事件
            return;
        }

        switch (event.getEventType()) {
            case shoppingCartQuantity:
                updateCartQuantity();
                break;
            case TokenInvalid:
                tokenInvalid();
                break;
            case reactForceUpdate:
                showRNUpdateDialog();
                break;
            default:
                break;
        }

        // The subclass hook runs for every event that passed the filter, including the three
        // already handled above.
        onReceiveMessageEvent(event);
    }

    protected void onReceiveMessageEvent(MessageEvent event) {
    }

    private void checkForceHotUpdate() {
        // The stored flag is cleared before the dialog is attempted, so one flag set yields at
        // most one dialog, shown only if this activity is on top.
        if (KVUtils.getBoolean("hasForceHotUpdate")) {
            KVUtils.putBoolean("hasForceHotUpdate", false);
            showRNUpdateDialog();
        }
    }

    private void showRNUpdateDialog() {
        // Only the top activity shows the restart dialog, so several open screens receiving the
        // same event produce a single dialog.
        if (this == SolrerenApplication.getApplication().getTopActivity()) {
            new ToastDialog(this,
                    "Restart the app",
                    "We've fixed some serious problems which may influence your shopping experiences, Please restart the app to get updated.",
                    "Restart",
                    () -> {
                        // 重启APP
                        ActivityUtil.restartApp(this);
                    })
                    .setClickAutoClose(false)
                    .show();
        }
    }

    protected void tokenInvalid() {
        dismissProgress();
        onTokenInvalid();

        // Trace: screens A then B are open and B was resumed last, so B's tag is current. B shows
        // the sign-in dialog, while A, not on top, recreates itself.
        if (TextUtils.equals(getTAG(), Config.getCurrentTag())) {
            new ToastDialog(mActivity, string(R.string.token_invalid), string(R.string.common_ok), () -> ActivityUtil.toSignActivity(this, true))
                    .show();
        } else {
            if (this != ((SolrerenApplication) getApplication()).getTopActivity()) {
                this.recreate();
            }
        }
    }

    protected void onTokenInvalid() {
    }

    protected void analyticsAS(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }

        DataAnalyticsUtil.trackEvent(this, name, null);
    }

    protected void analyticsGA(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }

        DataAnalyticsUtil.googleAnalytics(name, null);
    }

    private void setTAG() {
        // The simple class name plus the current time in milliseconds separates two instances of
        // one class unless both are created within the same millisecond.
        TAG = this.getClass().getSimpleName() + System.currentTimeMillis();
    }

    protected String getTAG() {
        return TAG;
    }

    /**
     * 处理网络错误
     */
    public void handleErrorMsg(int errorCode, @Nullable String errorMsg) {
        // The error text is treated as JSON, and only its msg field is passed on.
        onRequestFailed(errorCode, CommonUtil.getStringValueFromJson("msg", errorMsg));
    }

    protected void onRequestFailed(String errorMsg) {
        onRequestFailed(HttpResponse.CODE_ERROR, errorMsg);
    }

    public void onRequestFailed(int errorCode, @Nullable String errorMsg) {
        // Errors are shown only by a live activity whose tag is the current one, so background
        // screens stay silent. With the network up, CODE_TIME_OUT always shows the time-out text
        // whatever errorMsg holds. Other codes show errorMsg, or the no-connection text when it is
        // empty. With the network down, the no-internet text wins over every code.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        if (!Config.getCurrentTag().equals(getTAG())) {
            return;
        }

        if (CommonUtil.isNetworkAvailable(this)) {
            if (errorCode == HttpResponse.CODE_TIME_OUT) {
                CommonUtil.toastS(this, string(R.string.internet_error_time_out));
            } else {
                if (TextUtils.isEmpty(errorMsg)) {
                    CommonUtil.toastS(this, string(R.string.internet_error_no_connection));
                } else {
                    CommonUtil.toastS(this, errorMsg);
                }
            }
        } else {
            CommonUtil.toastS(this, string(R.string.internet_error_no_internet));
        }

    }

    protected void notifyEvent(EventType eventType, String where, String data) {
        EventBus.getDefault().post(new MessageEvent(eventType, where, data));
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id) {
        return (T) findViewById(id);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T setClickListener(int id) {
        // Clicks on this view reach onClick and then onViewClick, which subclasses override. A
        // missing id yields null and a NullPointerException here.
        View view = findViewById(id);
        view.setOnClickListener(BaseActivity.this);
        return (T) view;
    }

    protected void onViewClick(View view) {
    }

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    protected String string(int id) {
        return getResources().getString(id);
    }

    protected String[] stringArray(int id) {
        return getResources().getStringArray(id);
    }

    protected int dimen(int id) {
        return getResources().getDimensionPixelOffset(id);
    }

    protected int color(int id) {
        return getResources().getColor(id);
    }

    protected String defaultMsg(String defaultMsg, String errorMsg) {
        return !TextUtils.isEmpty(errorMsg) ? errorMsg : defaultMsg;
    }


    /**
     * 显示ProgressBar
     */
    public void showProgress() {
        if (!this.isFinishing()) {
            // One LoadingDialog is created lazily and reused for every later show.
            if (mProgress == null) {
                mProgress = new LoadingDialog(this);
            }
            mProgress.show();
        }
    }

    /**
     * 隐藏ProgressBar
     */
    public void dismissProgress() {
        if (mProgress != null) {
            // isDestroyed exists only from JELLY_BEAN_MR1, so older versions dismiss without that
            // check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!this.isDestroyed()) {
                    mProgress.dismiss();
                }
            } else {
                mProgress.dismiss();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes view inflation through ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
