/*
 * Lets a user request a password reset by email. The email field can be prefilled from the "data"
 * extra; the confirm button validates it locally and, if valid, calls SignPresenter.resetPassword
 * while showing progress. On success the input section is swapped for a success section whose
 * button closes the screen. Failures with code 400 show a fixed message, other codes go to
 * handleErrorMsg. The soft keyboard is hidden on every click, on back, and when the input layout
 * gains focus.
 */
package com.solreren.az.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.widgets.library.textview.EditTextLayout;
import com.solreren.az.R;
import com.solreren.az.api.ApiType;
import com.solreren.az.base.BaseActivity;
import com.solreren.az.presenter.SignPresenter;
import com.solreren.az.presenter.contract.SignContract;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.L;

public class ResetPasswordActivity extends BaseActivity implements SignContract.View, View.OnFocusChangeListener {

    private SignPresenter mSignPresenter;
    private EditTextLayout mEmail;
    private LinearLayout mInputLayout;
    private LinearLayout mSuccessLayout;
    private TextView mError;

    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_password;
    }

    @Override
    public void initView() {
        mInputLayout = $(R.id.reset_pwd_input_ll);
        // 布局获得焦点时隐藏软键盘
        mInputLayout.setClickable(true);
        mInputLayout.setOnFocusChangeListener(this);
        mSuccessLayout = $(R.id.reset_pwd_success_ll);
        mEmail = $(R.id.reset_pwd_email);
        mError = $(R.id.reset_pwd_error);
        // Both buttons are handled in onViewClick.
        setClickListener(R.id.reset_pwd_success_btn);
        setClickListener(R.id.reset_pwd_confirm_btn);
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        String emailStr = getIntent().getStringExtra("data");
        if (!TextUtils.isEmpty(emailStr)) {
            mEmail.setText(emailStr);
            // The cursor is placed after the prefilled email so the user can keep typing at the
            // end.
            mEmail.setSelection(emailStr.length());
        }
        mSignPresenter = new SignPresenter(this);
    }

    private void disableCursorFlashing() {
        // 清除输入框光标
        mEmail.clearTextFocus();
    }

    private void resetPassword() {
        // The text is trimmed before the checks, so an email of only spaces counts as empty.
        String emailStr = mEmail.getText().toString().trim();

        // An empty errorMsg means the email passed both checks; either failing check also marks
        // the field as errored.
        String errorMsg = "";
        if (TextUtils.isEmpty(emailStr)) {
            errorMsg = string(R.string.sign_error_no_email);
            mEmail.setErrorStatus(true);
        } else if (!CommonUtil.isEmailValid(emailStr)) {
            errorMsg = string(R.string.sign_error_invalid_email);
            mEmail.setErrorStatus(true);
        }
        // Focus is cleared whether or not validation passed.
        disableCursorFlashing();

        if (TextUtils.isEmpty(errorMsg)) {
            mError.setVisibility(View.GONE);
            // Progress stays visible until onSuccess or onFailed dismisses it.
            showProgress();
            mSignPresenter.resetPassword(emailStr);
        } else {
            mError.setVisibility(View.VISIBLE);
            mError.setText(errorMsg);
        }
    }

    @Override
    protected void onViewClick(View v) {
        // The keyboard is hidden before any click is handled, including clicks that finish the
        // screen.
        CommonUtil.hideKeyboard(mActivity, v);
        switch (v.getId()) {
            case R.id.reset_pwd_confirm_btn:
                resetPassword();
                break;
            case R.id.reset_pwd_success_btn:
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(ApiType type, Object t) {
        dismissProgress();
        switch (type) {
            case ResetPassword:
                // Hiding the input section and showing the success section replaces the form; the
                // success button then closes the activity.
                mInputLayout.setVisibility(View.GONE);
                mSuccessLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onFailed(ApiType type, int errorCode, int subCode, String msg) {
        dismissProgress();
        switch (type) {
            case ResetPassword:
                // A 400 response shows the fixed email message only when its JSON has a non-empty
                // "msg" field; otherwise the error label is left as it was.
                if (errorCode == 400) {
                    if (!TextUtils.isEmpty(CommonUtil.getStringValueFromJson("msg", msg))) {
                        mError.setVisibility(View.VISIBLE);
                        mError.setText(string(R.string.reset_password_email_null));
                    }
                    disableCursorFlashing();
                } else {
                    handleErrorMsg(errorCode, msg);
                }
                break;
            default:
                // Other request types are only logged.
                L.v("type:" + type.toString());
                break;
        }
    }

    /**
     * Left empty: progress on this screen is driven by showProgress and dismissProgress instead.
     */
    @Override
    public void showLoading() {

    }

    /**
     * The Facebook callbacks required by SignContract.View do nothing here, since this screen only
     * resets passwords.
     */
    @Override
    public void onFbLoginSuccess(String email) {

    }

    @Override
    public void onFbLoginFailed(String msg) {

    }

    @Override
    public void onFbLoginCancel() {

    }

    @Override
    public void onBackPressed() {
        //返回时隐藏软键盘
        CommonUtil.hideKeyboard(this, mEmail);
        super.onBackPressed();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The id check limits this to the input layout, and the keyboard is hidden only when focus
        // is gained, not when it is lost.
        if (v.getId() == R.id.reset_pwd_input_ll && hasFocus) {
            //布局获得焦点后，隐藏软键盘
            CommonUtil.hideKeyboard(this, mInputLayout);
        }
    }
}
