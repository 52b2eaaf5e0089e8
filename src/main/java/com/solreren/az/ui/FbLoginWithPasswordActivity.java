/*
 * Asks for a password to finish a Facebook sign-in for the email passed in the "data" extra,
 * highlighting that email in a notice. The confirm button checks the password and the current
 * Facebook access token, then sends token, email and password through SignPresenter; success
 * stores the returned app token, sets RESULT_OK and leaves, which the email screen passes on to
 * its own caller. A forgot-password link opens ResetPasswordActivity with the same email.
 */
package com.solreren.az.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.android.widgets.library.textview.EditTextLayout;
import com.solreren.az.R;
import com.solreren.az.api.ApiType;
import com.solreren.az.base.BaseActivity;
import com.solreren.az.bean.SignBean;
import com.solreren.az.bean.Token;
import com.solreren.az.presenter.SignPresenter;
import com.solreren.az.presenter.contract.SignContract;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.L;
import com.facebook.AccessToken;

public class FbLoginWithPasswordActivity extends BaseActivity implements SignContract.View, View.OnFocusChangeListener {
    private EditTextLayout mText;
    private TextView mNotice;
    private TextView mError;

    /**
     * Email from the "data" extra, shown in the notice, sent with the password and passed to the
     * reset screen.
     */
    private String mEmail;

    private SignPresenter mSignPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fb_login_with_password;
    }

    @Override
    public void initView() {
        View root = $(R.id.fb_login_with_pwd_ll);
        root.setClickable(true);
        root.setOnFocusChangeListener(this);
        mNotice = $(R.id.fb_login_with_pwd_notice);
        mText = $(R.id.fb_login_with_pwd_text);
        mError = findViewById(R.id.fb_login_with_pwd_error);
        setClickListener(R.id.fb_login_with_pwd_confirm_btn);
        setClickListener(R.id.fb_login_with_pwd_forget_password);
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        mSignPresenter = new SignPresenter(this);
        mEmail = getIntent().getStringExtra("data");
        // The span colours only the email inside the formatted notice: if the email starts at
        // index 12 and is 9 characters long, chars 12 to 20 are red, since the end index 21 is
        // exclusive.
        String notice = String.format(string(R.string.fb_login_confirm_password_notice), mEmail);
        int start = notice.indexOf(mEmail);
        int length = mEmail.length();
        SpannableString spannableString = new SpannableString(notice);
        spannableString.setSpan(new ForegroundColorSpan(CommonUtil.getColor(this, R.color.commonRed)),
                start, (start + length), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mNotice.setText(spannableString);
    }

    @Override
    public void onBackPressed() {
        // super runs first, then the keyboard is hidden for the password field.
        super.onBackPressed();
        CommonUtil.hideKeyboard(this, mText);
    }

    private void fbWithPassword() {
        Editable password = mText.getText();
        String msg = "";
        // An empty password and one shorter than 5 characters are rejected with separate messages;
        // a 4-character password fails, a 5-character one passes.
        if (TextUtils.isEmpty(password)) {
            msg = string(R.string.sign_error_no_pwd);
            mText.setErrorStatus(true);
        } else if (password.length() < 5) {
            msg = string(R.string.sign_error_pwd_length);
            mText.setErrorStatus(true);
        }
        mText.clearTextFocus();
        // As on the email screen, a missing or expired Facebook token shows the error view with an
        // empty message and sends nothing.
        if (!TextUtils.isEmpty(msg) || !isFBTokenValid()) {
            mError.setVisibility(View.VISIBLE);
            mError.setText(msg);
            return;
        }
        mError.setVisibility(View.GONE);
        showProgress();
        mSignPresenter.fbLoginWithPassword(AccessToken.getCurrentAccessToken().getToken(), mEmail, password.toString());
    }

    private boolean isFBTokenValid() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        return token != null && !token.isExpired();
    }

    private void forgetPwd() {
        Intent intent = new Intent(FbLoginWithPasswordActivity.this, ResetPasswordActivity.class);
        // The email is attached to the reset screen only when it is non-empty.
        if (!TextUtils.isEmpty(mEmail)) {
            intent.putExtra("data", mEmail);
        }
        startActivity(intent);
    }


    @Override
    protected void onViewClick(View v) {
        // The keyboard is hidden before either click is handled.
        CommonUtil.hideKeyboard(mActivity, v);
        switch (v.getId()) {
            case R.id.fb_login_with_pwd_confirm_btn:
                fbWithPassword();
                break;
            case R.id.fb_login_with_pwd_forget_password:
                forgetPwd();
                break;
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onFbLoginSuccess(String accessToken) {

    }

    @Override
    public void onFbLoginFailed(String errorMsg) {

    }

    @Override
    public void onFbLoginCancel() {

    }

    @Override
    public void onSuccess(ApiType type, Object t) {
        dismissProgress();
        switch (type) {
            case FbLoginWithPassword:
                // The SignBean token is saved before RESULT_OK, which the email screen passes on
                // by finishing with RESULT_OK as well.
                Token.setToken(((SignBean) t).getToken());
                setResult(Activity.RESULT_OK, null);
                onBackPressed();
                break;
        }
    }

    @Override
    public void onFailed(ApiType type, int code, int status, String msg) {
        dismissProgress();
        switch (type) {
            case FbLoginWithPassword:
                // Unlike the email screen, every failure of this request is handled by
                // handleErrorMsg, with no special code branch.
                handleErrorMsg(code, msg);
                break;
            default:
                L.v("type:" + type.toString());
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.fb_login_with_pwd_ll) {
            if (hasFocus) {
                // When the clickable root takes focus the keyboard is hidden for the password
                // field.
                CommonUtil.hideKeyboard(this, mText);
            }
        }
    }
}
