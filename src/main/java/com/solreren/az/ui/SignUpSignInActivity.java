/*
 * Runs one screen that switches between a sign-in form and a sign-up form, plus a guest-checkout
 * email form. Each form checks its input locally, then hands it to SignPresenter, which reports
 * back through onSuccess or onFailed. On success the screen returns the token and current mode to
 * its caller, broadcasts login events and closes. Facebook login failures with server codes 4002
 * or 4003 open follow-up screens, and their results (request codes 1004 and 1005) finish the login
 * the same way. mType drives the title bar, which form is visible and the type sent back, so every
 * mode change must update all of them together.
 */
package com.solreren.az.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.widgets.library.textview.EditTextLayout;
import com.solreren.az.R;
import com.solreren.az.api.ApiType;
import com.solreren.az.base.BaseActivity;
import com.solreren.az.bean.EventType;
import com.solreren.az.bean.SignBean;
import com.solreren.az.bean.Token;
import com.solreren.az.presenter.SignPresenter;
import com.solreren.az.presenter.contract.SignContract;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.CookieUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Also listens for focus on the two form containers so that focusing either one hides the soft
 * keyboard.
 */
public class SignUpSignInActivity extends BaseActivity implements SignContract.View, View.OnFocusChangeListener {
    private View mRlSignIn;//signInLayout

    private TextView mSignInError, mSignInNote;//错误提示、signin tip
    private EditTextLayout mSigninEmail, mSigninPassword;
    private TextView mSignInBtn;

    private LinearLayout mLlSignUp;
    private TextView mSignUpError, mSignUpNote;
    private EditTextLayout mSignupEmail, mSignupPassword, mSignupWeddingDate;

    private TextView mSignUpBtn;
    private TextView mGuestError;//guest Error
    private EditTextLayout mGuestEmail;
    private DatePickerDialog mDateDialog;
    /**
     * Selected wedding date, with a 0-based month as Calendar uses. They stay 0 until the date
     * picker is first opened, when initDate fills in today; formatDate reads a zero year or day as
     * no date chosen.
     */
    private int mYear, mMonth, mDayOfMonth;
    /**
     * 2000 means sign-in and any other value shows sign-up. It starts from the "type" intent
     * extra, is flipped between 2000 and 2001 by the title bar's right text, and is returned in
     * the result intent.
     */
    private int mType;//用于判断当前页面是signin还是signup
    private String mFromPage;
    /**
     * When true, appLoginSuccess skips the nativeLoginNotifyWeb event.
     */
    private boolean mFromWeb;//是否来自web
    private SignPresenter mSignPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_signin_up;
    }

    @Override
    public void initView() {
        mRlSignIn = $(R.id.sign_in_rl);
        // The sign-in container and the sign-up container both use onFocusChange, which hides the
        // keyboard when they take focus.
        mRlSignIn.setOnFocusChangeListener(this);
        //登录页
        mSignInError = (TextView) $(R.id.sign_in_error);
        mSigninEmail = (EditTextLayout) $(R.id.sign_in_email);
        mSigninPassword = (EditTextLayout) $(R.id.sign_in_pwd);
        mSignInNote = (TextView) $(R.id.sign_in_note);
        setClickListener(R.id.sign_in_with_facebook_rl);
        mSignInBtn = (TextView) setClickListener(R.id.sign_in_btn);
        $(R.id.sign_in_forgetpassword).setOnClickListener(this);
        handleNote(mSignInNote, true);

        mLlSignUp = (LinearLayout) $(R.id.sign_up_ll);
        mLlSignUp.setOnFocusChangeListener(this);
        mSignUpError = (TextView) $(R.id.sign_up_error);
        mSignUpNote = (TextView) $(R.id.sign_up_note);
        handleNote(mSignUpNote, false);

        mSignupEmail = (EditTextLayout) $(R.id.sign_up_email);
        mSignupPassword = (EditTextLayout) $(R.id.sign_up_password);
        mSignupWeddingDate = (EditTextLayout) $(R.id.sign_up_weddingdate);

        // The wedding date is never typed: focusing the field hides the keyboard and opens the
        // picker, and showDatePickDialog then clears the field's focus so that the next tap fires
        // this listener again.
        mSignupWeddingDate.setOnEditTextFocusChangeListener((v, hasFocus) -> {
            CommonUtil.hideKeyboard(mActivity, mSignupWeddingDate);
            if (hasFocus) {
                showDatePickDialog();
            }
        });
        mSignUpBtn = (TextView) setClickListener(R.id.sign_up_btn);

        mGuestError = (TextView) $(R.id.guest_error);
        mGuestEmail = (EditTextLayout) $(R.id.sign_guest_email);
        setClickListener(R.id.sign_guest_checkout);
    }

    /**
     * Makes the terms and privacy phrases inside the notice clickable, each opening its web page.
     * Both phrases must appear in the notice string, because their indexOf positions are used
     * directly as span bounds. For example, a terms string of length 5 found at index 27 gets a
     * span from 27 to 32.
     */
    public void handleNote(TextView noteTV, boolean isSignIn) {
        String note = string(isSignIn ? R.string.sign_in_notice : R.string.sign_up_notice);
        String terms = string(R.string.sign_terms);
        int startIndex = note.indexOf(terms);
        SpannableString spannableString = new SpannableString(note);
        //terms开始结束位置
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the default link styling, then overrides the color with titleTextColor and
                // forces an underline.
                super.updateDrawState(ds);
                ds.setColor(CommonUtil.getColor(R.color.titleTextColor));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                ActivityUtil.toWebActivity(mActivity, CommonUtil.getWebUrl("/terms_of_use"));
                //跳转条款
            }
        }, startIndex, startIndex + terms.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        String privacy = string(R.string.sign_privacy);
        int privacyStartIndex = note.indexOf(privacy);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(CommonUtil.getColor(R.color.titleTextColor));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                ActivityUtil.toWebActivity(mActivity, CommonUtil.getWebUrl("/privacy_policy"));//跳转隐私页面

            }
        }, privacyStartIndex, privacyStartIndex + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        noteTV.setText(spannableString);

        noteTV.setMovementMethod(LinkMovementMethod.getInstance());//不然点击链接无效
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        mSignPresenter = new SignPresenter(this);
        // With no "type" extra, the screen opens in sign-in mode.
        mType = getIntent().getIntExtra("type", 2000);
        mFromPage = getIntent().getStringExtra("fromPage");
        mFromWeb = getIntent().getBooleanExtra("data",false);//点击web入口跳转
        if (mType == 2000) {
            mTitleBar.setTitle(R.string.sign_signin);
            mTitleBar.setRightText(R.string.sign_signup);
            mRlSignIn.setVisibility(View.VISIBLE);
            mLlSignUp.setVisibility(View.GONE);
        } else {//signup
            mTitleBar.setTitle(R.string.sign_signup);
            mTitleBar.setRightText(R.string.sign_signin);
            mRlSignIn.setVisibility(View.GONE);
            mLlSignUp.setVisibility(View.VISIBLE);
        }
        mTitleBar.setLeftBtn(R.drawable.filter_close, view -> onBackPressed());
        mTitleBar.setRightTextClick(v -> onRightTextClicked());

        // Guest checkout is offered only when no login token exists and the caller passed "cart"
        // as fromPage.
        boolean isFromCart = !Token.hasToken() && TextUtils.equals("cart", mFromPage);
        //是否来自购物车
        $(R.id.guest_checkout_ll).setVisibility(isFromCart ? View.VISIBLE : View.GONE);
        // Prepares Facebook login before the user can tap its button.
        mSignPresenter.initFb();
    }

    /**
     * Seeds the stored date with today's date, the picker's starting value.
     */
    private void initDate() {
        Calendar calendar = Calendar.getInstance();
        mYear   = calendar.get(Calendar.YEAR);
        mMonth  = calendar.get(Calendar.MONTH);
        mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Creates the dialog once, starting at today. Later calls move the picker back to the last
     * confirmed date, so a change left unconfirmed earlier does not linger. The confirm callback
     * stores the date and writes it into the field.
     */
    private void showDatePickDialog() {
        if (mDateDialog == null) {
            initDate();
            mDateDialog = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
                mYear   = year;
                mMonth  = month;
                mDayOfMonth = dayOfMonth;
                updateDate();
            }, mYear, mMonth, mDayOfMonth);
        } else {
            mDateDialog.onDateChanged(mDateDialog.getDatePicker(), mYear, mMonth, mDayOfMonth);
        }
        // Focus can arrive again while the dialog is already open, so show() is called only when
        // it is hidden.
        if (!mDateDialog.isShowing()){
            mDateDialog.show();
        }
        mSignupWeddingDate.clearTextFocus();
    }

    private void updateDate() {
        mSignupWeddingDate.setText(dateToString("yyyy/MM/dd"));
    }

    /**
     * Formats the stored year, month and day, using the current time of day. Locale.US fixes the
     * digits and pattern letters. For example, mYear 2019, mMonth 3 and mDayOfMonth 12 with
     * "yyyy/MM/dd" give "2019/04/12", because month 3 is April.
     */
    private String dateToString(String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.set(mYear, mMonth, mDayOfMonth);
        Date date = calendar.getTime();
        return sdf.format(date);
    }

    private boolean isSignin() {
        return mType == 2000;
    }

    /**
     * Flips mode and updates the title, right text and visible form. Text already typed into
     * either form stays in place.
     */
    private void onRightTextClicked() {
        if (isSignin()) {
            mType = 2001;
            mTitleBar.setTitle(R.string.sign_signup);
            mTitleBar.setRightText(R.string.sign_signin);
            mRlSignIn.setVisibility(View.GONE);
            mLlSignUp.setVisibility(View.VISIBLE);
        } else {
            mTitleBar.setTitle(R.string.sign_signin);
            mTitleBar.setRightText(R.string.sign_signup);
            mType = 2000;
            mRlSignIn.setVisibility(View.VISIBLE);
            mLlSignUp.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Also used to close the screen after a successful login, ending with the fade and
        // slide-down exit animation.
        super.onBackPressed();
        CommonUtil.hideKeyboard(this, mRlSignIn);
        overridePendingTransition(R.anim.fade_in, R.anim.anim_from_top_to_bottom);
    }

    /**
     * Collects one message per failed rule: email empty or not a valid address, password empty or
     * shorter than 5 characters. Each message ends in a newline and marks its field. The presenter
     * is called only when no message was collected. For example, an empty email and a 3-character
     * password give two lines of error text and no request.
     */
    private void signIn() {
        String email = mSigninEmail.getText().toString().trim();
        Editable editable = mSigninPassword.getText();
        String error = "";
        if (TextUtils.isEmpty(email)) {
            error = string(R.string.sign_error_no_email) + "\n";
            mSigninEmail.setErrorStatus(true);
        } else if (!CommonUtil.isEmailValid(email)) {
            error = string(R.string.sign_error_invalid_email) + "\n";
            mSigninEmail.setErrorStatus(true);
        }
        if (TextUtils.isEmpty(editable)) {
            error += string(R.string.sign_error_no_pwd) + "\n";
            mSigninPassword.setErrorStatus(true);
        } else if (editable.length() < 5) {
            error += string(R.string.sign_error_pwd_length) + "\n";
            mSigninPassword.setErrorStatus(true);
        }

        // Moves focus from the text fields to the button.
        mSignInBtn.requestFocusFromTouch();
        if (TextUtils.isEmpty(error)) {
            mSignInError.setVisibility(View.GONE);
            showProgress();
            mSignPresenter.signIn(email, editable.toString());
        } else {
            // Drops the trailing newline of the last message.
            error = error.substring(0, error.length() - 1);
            mSignInError.setVisibility(View.VISIBLE);
            mSignInError.setText(error);
        }
    }

    /**
     * Returns an empty string unless a date was picked and the field still shows text. Otherwise
     * it returns the date in the hyphenated form the sign-up request uses.
     */
    private String formatDate() {
        String birth = "";
        // month is 0-based, so January is a valid value of 0
        if (mYear != 0 && mDayOfMonth != 0 && !TextUtils.isEmpty(mSignupWeddingDate.getText())) {
            birth = dateToString("yyyy-MM-dd");// e.g. 2019-04-12
        }
        return birth;
    }

    /**
     * Follows the same validation rules as signIn for the sign-up fields. It also sends the
     * formatted wedding date, or an empty string, and passes false as the last argument, where
     * guestCheckout passes true.
     */
    private void signUp() {
        String email = mSignupEmail.getText().toString().trim();
        Editable editable = mSignupPassword.getText();
        String error = "";
        if (TextUtils.isEmpty(email)) {
            error = string(R.string.sign_error_no_email) + "\n";
            mSignupEmail.setErrorStatus(true);
        } else if (!CommonUtil.isEmailValid(email)) {
            error = string(R.string.sign_error_invalid_email) + "\n";
            mSignupEmail.setErrorStatus(true);
        }
        if (TextUtils.isEmpty(editable)) {
            error += string(R.string.sign_error_no_pwd) + "\n";
            mSignupPassword.setErrorStatus(true);
        } else if (editable.length() < 5) {
            error += string(R.string.sign_error_pwd_length) + "\n";
            mSignupPassword.setErrorStatus(true);
        }
        mSignUpBtn.requestFocusFromTouch();
        if (TextUtils.isEmpty(error)) {
            mSignUpError.setVisibility(View.GONE);
            showProgress();
            mSignPresenter.signUp(email, editable.toString(), formatDate(), false);
        } else {
            error = error.substring(0, error.length() - 1);
            mSignUpError.setVisibility(View.VISIBLE);
            mSignUpError.setText(error);
        }
    }

    /**
     * Opens the reset-password screen, passing the sign-in email as "data" only when one was
     * typed.
     */
    private void forgetPwd() {
        Intent intent = new Intent(this,ResetPasswordActivity.class);
        Editable editable = mSigninEmail.getText();
        if (!TextUtils.isEmpty(editable)){
            intent.putExtra("data",editable.toString());
        }
        startActivity(intent);
    }

    /**
     * Syncs the login token into the cookie store before broadcasting events, so listeners that
     * react to the events see the logged-in cookie.
     */
    private void appLoginSuccess(String token){
        CookieUtil.syncLoginTokenInCookie();
        if (!mFromWeb){
            notifyEvent(EventType.nativeLoginNotifyWeb,token,getTAG());
        }
        notifyEvent(EventType.appLoginSuccess,token,getTAG());
        notifyEvent(EventType.ReloadingProduct,null,getTAG());//刷新cart中可用的Product
        notifyEvent(EventType.showroomListRefresh,null,getTAG());//刷新showroom中的Product
    }

    /**
     * Checks only the email, then signs up with a null password and true as the guest flag. In
     * sign-up mode it also sends the wedding date field's text as shown, in the slash form written
     * by updateDate; in sign-in mode it sends null.
     */
    private void guestCheckout() {
        String email = mGuestEmail.getText().toString().trim();
        String error = "";
        if (TextUtils.isEmpty(email)) {
            error = string(R.string.sign_error_no_email) + "\n";
            mGuestEmail.setErrorStatus(true);
        } else if (!CommonUtil.isEmailValid(email)) {
            error = string(R.string.sign_error_invalid_email) + "\n";
        }
        boolean isSignUp = mType == 2001;
        //signup
        String date = null;
        if (isSignUp){
            date = mSignupWeddingDate.getText().toString().trim();
        }
        if (TextUtils.isEmpty(error)) {

            mGuestError.setVisibility(View.GONE);
            mGuestError.setText("");
            mGuestEmail.setErrorStatus(false);
            showProgress();
            mSignPresenter.signUp(email, null, date, true);
        } else {
            mGuestEmail.setErrorStatus(true);
            mGuestError.setVisibility(View.VISIBLE);
            mGuestError.setText(error);
        }
    }

    @Override
    protected void onViewClick(View v) {
        // Hides the keyboard for every handled click before acting on it.
        CommonUtil.hideKeyboard(this, v);
        switch (v.getId()) {
            case R.id.sign_in_with_facebook_rl://facebook login
                mSignPresenter.startFbLogin();
                break;
            case R.id.sign_in_btn:
                signIn();
                break;
            case R.id.sign_in_forgetpassword:
                forgetPwd();
                break;
            case R.id.sign_up_btn:
                signUp();
                break;
            case R.id.sign_guest_checkout:
                guestCheckout();
                break;
        }
    }

    @Override
    public void onSuccess(ApiType type, Object bean) {
        dismissProgress();
        switch (type) {
            case SignUp:
            case SignIn:
            case FbLogin:
                SignBean signBean = (SignBean) bean;
                Intent intent = new Intent().putExtra("result", signBean.getToken()).putExtra("type", mType);
                if (signBean.isGuest()) {
                    intent.putExtra("guestEmail", signBean.getEmail());
                }
                setResult(RESULT_OK, intent);
                appLoginSuccess(signBean.getToken());
                onBackPressed();
                break;
        }
    }

    @Override
    public void onFailed(ApiType type, int httpCode, int code, String msg) {
        dismissProgress();
        switch (type) {
            case SignUp: {
                String message = CommonUtil.getStringValueFromJson("msg", msg);
                if (TextUtils.isEmpty(message)) {
                    onRequestFailed(httpCode, null);
                } else {
                    CommonUtil.alert(this, message);
                }
                break;
            }
            case SignIn: {
                String message = CommonUtil.getStringValueFromJson("msg", msg);
                if (TextUtils.isEmpty(message)) {
                    onRequestFailed(httpCode, null);
                } else {
                    CommonUtil.alert(this, message);
                }
                break;
            }
            case FbLogin:
                handleFbLoginFailed(httpCode, msg);
                break;
            default:
                handleErrorMsg(httpCode, msg);
                break;
        }
    }

    /**
     * Routes by the server's "code" field. 4002 opens the email-entry screen with request code
     * 1004. 4003 opens the password screen with the returned email and request code 1005, and does
     * nothing when that email is empty. Every other code, including the server codes 1004 and
     * 2004, shows errMsg.
     */
    private void handleFbLoginFailed(int httpCode, String json) {
        int fbCode = CommonUtil.getIntValueFromJson("code", json);
        String errMsg = CommonUtil.getStringValueFromJson("msg", json);
        switch (fbCode) {
            case 4002:

                startActivityForResult(new Intent(this, FbLoginWithEmailActivity.class),
                        1004);
                break;
            case 4003:
                String email = CommonUtil.getStringValueFromJson("email", json);
                if (!TextUtils.isEmpty(email)) {
                    Intent intent = new Intent(this, FbLoginWithPasswordActivity.class);
                    intent.putExtra("data", email);
                    startActivityForResult(intent, 1005);
                }
                break;
            case 1004:
            case 2004:
            default:
                onRequestFailed(httpCode, errMsg);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mSignPresenter.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1004:
            case 1005:
                if (resultCode == RESULT_OK) {
                    appLoginSuccess(Token.getToken());
                    onBackPressed();
                }
                break;
        }
    }

    @Override
    public void onFbLoginSuccess(String token) {

    }

    @Override
    public void onFbLoginCancel() {
        // Cancelling Facebook authorization only removes the progress indicator, so the user stays
        // on this screen.
        dismissProgress();
        //取消授权
    }

    @Override
    public void onFbLoginFailed(String msg) {
        dismissProgress();
        onRequestFailed(msg);
    }

    @Override
    public void showLoading() {
        showProgress();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus){
            CommonUtil.hideKeyboard(this,v);
        }

    }
}
