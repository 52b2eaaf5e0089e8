/*
 * Shows the account screen: sign-in and sign-up buttons, or the signed-in email with a letter
 * avatar, plus rows leading to orders, help, policy, settings and other pages. Login state comes
 * from Token.hasToken(). onInit shows a profile cached through SignPresenter.loadProfileFromDb.
 * Each onResume runs setLoginStatus, which either asks the presenter for a fresh profile or resets
 * the view to signed-out. A loaded profile arrives in onSuccess, where it updates the view, the
 * stored user id and the cart quantity, and posts events. Clicks on the bound views are dispatched
 * by id in onClick.
 */
package com.solreren.az.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solreren.az.R;
import com.solreren.az.api.ApiType;
import com.solreren.az.base.BaseFragment;
import com.solreren.az.base.Config;
import com.solreren.az.base.Constant;
import com.solreren.az.bean.DataAnalyticsParameter;
import com.solreren.az.bean.EventType;
import com.solreren.az.bean.MessageEvent;
import com.solreren.az.bean.Profile;
import com.solreren.az.bean.Token;
import com.solreren.az.presenter.SignPresenter;
import com.solreren.az.presenter.contract.SignContract;
import com.solreren.az.router.RouterUtil;
import com.solreren.az.ui.SettingsActivity;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.DataAnalyticsUtil;
import com.solreren.az.utils.KVUtils;
import com.solreren.az.utils.L;

public class AccountFragment extends BaseFragment implements SignContract.View {

    private TextView mAvatar;
    private TextView mEmail;
    private TextView mSignInBtn;
    private TextView mSignUpBtn;
    private ImageView mSettingBtn;
    private SignPresenter mProfilePresenter;

    public static AccountFragment getFragment(Bundle bundle) {
        AccountFragment accountFragment = new AccountFragment();
        // Arguments are attached only when a bundle is given; with null the fragment carries no
        // arguments.
        if (bundle != null) {
            accountFragment.setArguments(bundle);
        }
        return accountFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_account;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checking login state on each resume keeps the buttons, email and avatar in line with
        // the current token.
        setLoginStatus();
    }

    @Override
    public void initView() {
        setTopLayoutRatio();
        mAvatar = $(R.id.account_email_letter);
        mSignInBtn = $(R.id.account_sign_in);
        mSignInBtn.setOnClickListener(this);
        mSignUpBtn = $(R.id.account_signup);
        mSignUpBtn.setOnClickListener(this);
        mSettingBtn = $(R.id.account_settings);
        setClickListener(R.id.account_settings);
        initSettingBtnLayout();
        mEmail = $(R.id.account_email);
        setClickListener(R.id.account_orders_rl);
        setClickListener(R.id.account_showroom_rl);
        setClickListener(R.id.account_student_discount);
        setClickListener(R.id.account_measurement);
        setClickListener(R.id.account_policy);
        setClickListener(R.id.account_help);
        setClickListener(R.id.account_support);
        setClickListener(R.id.account_settings);
        setClickListener(R.id.account_track_order);
    }

    /**
     * Sizes the top layout to a 750:436 width-to-height ratio of the device width. For a width of
     * 1080 px the height is 1080 * 436 / 750 = 627 after integer division.
     */
    private void setTopLayoutRatio() {
        View topLayout = $(R.id.account_top_layout);
        int height = Constant.Device.sWidth * 436 / 750;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        topLayout.setLayoutParams(layoutParams);
    }

    /**
     * On API 19 and up the settings button gets a 36 dp top margin instead of 16 dp. The cast
     * needs the button's layout params to be RelativeLayout.LayoutParams.
     */
    private void initSettingBtnLayout() {
        int dp = Build.VERSION.SDK_INT >= 19 ? 36 : 16;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSettingBtn.getLayoutParams();
        params.topMargin = CommonUtil.dp2px(dp);
        mSettingBtn.setLayoutParams(params);
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        mProfilePresenter = new SignPresenter(this);
        // The cached profile is shown only while a token exists. With no token the user binding is
        // cleared. A token without a cached profile leaves the email and avatar untouched.
        Profile profile = mProfilePresenter.loadProfileFromDb();
        if (Token.hasToken()) {
            if (profile != null) {
                Config.bindUserWithUA(profile.getUser_id());
                setData(profile);
            }
        } else {
            Config.bindUserWithUA(null);
        }
    }

    @Override
    public void onReceiveMessageEvent(MessageEvent messageEvent) {
        // Only appLoginSuccess is passed over silently; every other event type goes to L.v with
        // its name.
        EventType event = messageEvent.getEventType();
        switch (event) {
            case appLoginSuccess:
                break;
            default:
                L.v("EventType:" + event.toString());
                break;
        }
    }

    private void setAvatar(String email) {
        boolean isEmpty = TextUtils.isEmpty(email);
        String letter = isEmpty ? "" : String.valueOf(email.charAt(0)).toUpperCase();
        int res = isEmpty ? R.drawable.default_avatar : R.drawable.shape_account_avatar_bg;
        mAvatar.setText(letter);
        mAvatar.setBackground(CommonUtil.getDrawable(res));
    }

    private void setData(Profile profile) {
        String email = profile.getEmail();
        mEmail.setText(email);
        setAvatar(email);
    }

    private void toWebActivity(String link) {
        ActivityUtil.toWebActivity(mActivity, CommonUtil.getWebUrl(link));
    }

    /**
     * With a token this opens the orders web page. Without one the tap routes to "order/track",
     * the same target as the track-order row.
     */
    private void orderClicked() {
        if (Token.hasToken()) {
            toWebActivity("/account/orders.php");
        } else {
            RouterUtil.router(mActivity, "order/track");
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first, then the view id picks the destination. Relative paths go
        // through CommonUtil.getWebUrl, while the policy and support rows open fixed addresses.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.account_help:
                toWebActivity("/help");
                break;
            case R.id.account_measurement:
                toWebActivity("/size_chart");
                break;
            case R.id.account_orders_rl:
                orderClicked();
                break;
            case R.id.account_policy:
                ActivityUtil.toWebActivity(mActivity,
                        "https://support.store.example/hc/en-us/articles/115005951206-What-is-your-return-policy-");
                break;
            case R.id.account_settings:
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;
            case R.id.account_showroom_rl:
                // The showroom tap is logged as an analytics event before toMainActivity is called
                // with "showroom".
                DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0, "Account_showroom_click", ""));
                ActivityUtil.toMainActivity(mActivity, "showroom");
                break;
            case R.id.account_sign_in:
                ActivityUtil.toSignActivity(getActivity(), true);
                break;
            case R.id.account_signup:
                ActivityUtil.toSignActivity(getActivity(), false);
                break;
            case R.id.account_student_discount:
                toWebActivity("/student_discount");
                break;
            case R.id.account_support:
                ActivityUtil.toWebActivity(mActivity, "https://support.store.example");
                break;
            case R.id.account_track_order:
                RouterUtil.router(mActivity, "order/track");
                break;
            default:
                break;
        }
    }

    /**
     * Needs the views from initView and the presenter from onInit. With a token, the sign buttons
     * hide, the email shows and a fresh profile is requested, which comes back in onSuccess.
     * Without a token, the buttons show, the avatar resets to default and the user binding is
     * cleared.
     */
    private void setLoginStatus() {
        if (Token.hasToken()) {
            mSignInBtn.setVisibility(View.GONE);
            mSignUpBtn.setVisibility(View.GONE);
            mEmail.setVisibility(View.VISIBLE);
            mProfilePresenter.loadProfile();
        } else {
            mSignInBtn.setVisibility(View.VISIBLE);
            mSignUpBtn.setVisibility(View.VISIBLE);
            mEmail.setVisibility(View.GONE);
            setAvatar(null);
            Config.bindUserWithUA(null);
        }
    }

    /**
     * The stored cart quantity is written, and an event posted, only when the value changes. If
     * the stored value is 3, a qty of 3 does nothing, while a qty of 5 stores 5 and sends "5" as
     * the event payload.
     */
    private void updateCartQty(int qty) {
        if (KVUtils.getInt("cartQuantity") != qty) {
            KVUtils.putInt("cartQuantity", qty);
            notifyEvent(EventType.shoppingCartQuantity, qty + "", getTAG());
        }
    }

    /**
     * A null profile is ignored. Otherwise the view and user binding are refreshed, the cart count
     * is synced, the user id is saved under "userId", and an updateNotifications event is posted.
     */
    private void profileLoadFinished(Profile profile) {
        if (profile != null) {
            Config.bindUserWithUA(profile.getUser_id());
            setData(profile);
            updateCartQty(profile.getShoppingCartGoodsTotal());
            KVUtils.putString("userId", profile.getUser_id());
            notifyEvent(EventType.updateNotifications, null, getTAG());
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onSuccess(ApiType type, Object data) {
        // Only LoadProfile results are handled, and their data is cast to Profile.
        switch (type) {
            case LoadProfile:
                profileLoadFinished((Profile) data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFbLoginSuccess(String token) {

    }

    @Override
    public void onFbLoginCancel() {

    }

    @Override
    public void onFbLoginFailed(String message) {

    }

    @Override
    public void onFailed(ApiType type, int resultType, int msgId, String msg) {
        // Every failure is logged. When msgId is 10301, setLoginStatus runs again, which shows the
        // signed-out view if no token remains.
        L.v("type:" + type + ",code:" + resultType + ",statusCode:" + msgId + ",msg:" + msg);
        if (msgId == 10301) {
            setLoginStatus();
        }
    }
}
