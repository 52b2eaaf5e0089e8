/*
 * Collects an email to finish a Facebook sign-in. The confirm button validates the email and the
 * current Facebook access token, then sends both through SignPresenter; success stores the
 * returned app token, sets RESULT_OK and leaves. If the failure body carries code 4003 the typed
 * email is passed to FbLoginWithPasswordActivity under request code 1005, and a RESULT_OK from it
 * is passed on to this screen's caller. The Facebook login callbacks from the contract do nothing
 * here.
 */
package com.solreren.az.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

public class FbLoginWithEmailActivity extends BaseActivity implements SignContract.View, View.OnFocusChangeListener {
    private EditTextLayout mEmail;
    private TextView mError;
    private View mRoot;

    private SignPresenter mSignPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fb_login_with_email;
    }

    @Override
    public void initView() {
        mRoot = $(R.id.fb_login_with_email_ll);
        // The root is made clickable so touching outside the field can move focus to it, which
        // onFocusChange uses to hide the keyboard.
        mRoot.setClickable(true);
        mRoot.setOnFocusChangeListener(this);
        mEmail = $(R.id.fb_login_with_email_text);
        mError = $(R.id.fb_login_with_email_error);
        setClickListener(R.id.fb_login_with_email_confirm_btn);
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        mSignPresenter = new SignPresenter(this);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CommonUtil.hideKeyboard(this, mEmail);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the password screen launched with 1005 counts; a successful password login finishes
        // this screen with RESULT_OK too.
        if (Activity.RESULT_OK == resultCode && 1005 == requestCode) {
            setResult(Activity.RESULT_OK, null);
            onBackPressed();
        }
    }

    private void bindEmail() {
        String email = mEmail.getText().toString().trim();
        String msg = "";
        // An empty email and a malformed one each set their own message and mark the field as in
        // error; a valid email leaves msg empty.
        if (TextUtils.isEmpty(email)) {
            msg = string(R.string.sign_error_no_email);
            mEmail.setErrorStatus(true);
        } else if (!CommonUtil.isEmailValid(email)) {
            msg = string(R.string.sign_error_invalid_email);
            mEmail.setErrorStatus(true);
        }
        mEmail.clearTextFocus();
        // If the email passes but the Facebook token is missing or expired, the error view is
        // shown with an empty message and no request is sent.
        if (!TextUtils.isEmpty(msg) || !isFBTokenValid()) {
            mError.setVisibility(View.VISIBLE);
            mError.setText(msg);
            return;
        }
        mError.setVisibility(View.GONE);
        showProgress();
        // The token is read again here; it was just checked to be non-null and unexpired by
        // isFBTokenValid.
        mSignPresenter.fbLoginWithEmail(AccessToken.getCurrentAccessToken().getToken(), email);
    }

    private boolean isFBTokenValid() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        return token != null && !token.isExpired();
    }


    @Override
    protected void onViewClick(View v) {
        CommonUtil.hideKeyboard(mActivity, v);
        switch (v.getId()) {
            case R.id.fb_login_with_email_confirm_btn:
                bindEmail();
                break;
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onSuccess(ApiType type, Object t) {
        dismissProgress();
        switch (type) {
            case FbLoginWithEmail:
                // The response is cast to SignBean and its token saved before RESULT_OK is set, so
                // the caller sees a signed-in state.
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
            case FbLoginWithEmail:
                // The server error code is parsed from the msg JSON; 4003 leads to the password
                // screen only when the email field has text, and other codes go to handleErrorMsg.
                int sCode = CommonUtil.getIntValueFromJson("code", msg);
                if (sCode == 4003) {
                    if (!TextUtils.isEmpty(mEmail.getText())) {
                        Intent intent = new Intent(FbLoginWithEmailActivity.this, FbLoginWithPasswordActivity.class);
                        intent.putExtra("data", mEmail.getText().toString());
                        startActivityForResult(intent, 1005);
                    }
                } else {
                    handleErrorMsg(code, msg);
                }
                break;
            default:
                // Failures of other request types are only logged.
                L.v("type:" + type.toString());
                break;
        }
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
    public void onFocusChange(View v, boolean hasFocus) {
        // Only focus landing on the root hides the keyboard; focus on the email field leaves it
        // alone.
        if (v.getId() == R.id.fb_login_with_email_ll) {
            if (hasFocus) {
                CommonUtil.hideKeyboard(this, mRoot);
            }
        }
    }
}
