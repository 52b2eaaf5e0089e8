/*
 * Confirmation dialog that shows a scrollable message with OK, No and close buttons. message and
 * clickListener are chained before show, since onCreate copies mMessage into the view only once.
 * OK reports true and No reports false to the listener before dismissing, while close dismisses
 * without a callback.
 */
package com.solreren.az.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solreren.az.R;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.CountryCache;
import com.solreren.az.widget.dialog.CustomAlertDialog;

public class EventDateConfirmationDialog extends AlertDialog implements View.OnClickListener {
    private TextView mTvTitle, mTvMessage, mBtnPositive, mBtnNegative;
    private CustomAlertDialog.OnDialogButtonClickListener mListener;
    private String mMessage;

    public EventDateConfirmationDialog(Context context) {
        super(context, R.style.ClearanceDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_event_date_confirmation);
        // Back press and outside taps are disabled, so one of the buttons must close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mTvMessage = findViewById(R.id.tv_message);
        mTvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        mBtnPositive = findViewById(R.id.btn_ok);
        mBtnPositive.setOnClickListener(this);
        mBtnNegative = findViewById(R.id.btn_no);
        mBtnNegative.setOnClickListener(this);

        // The No button appears only when the cached country code equals the us string resource;
        // otherwise OK and close are the only ways out.
        boolean isUs = TextUtils.equals(CountryCache.getCountryCode(), CommonUtil.getString(R.string.us));
        mBtnNegative.setVisibility(isUs ? View.VISIBLE : View.GONE);
        findViewById(R.id.close_button).setOnClickListener(this);
        mTvMessage.setText(mMessage);
    }

    public EventDateConfirmationDialog message(String msg) {
        this.mMessage = msg;
        return this;
    }

    public EventDateConfirmationDialog clickListener(CustomAlertDialog.OnDialogButtonClickListener clickListener) {
        this.mListener = clickListener;
        return this;
    }

    /**
     * @param isPositive 是否点击了确认按钮
     */
    private void onBtnClicked(boolean isPositive) {
        // The listener runs before dismiss, and a missing listener still lets the dialog close.
        if (mListener != null) {
            mListener.onDialogButtonClick(isPositive);
        }
        dismiss();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_ok) {
            onBtnClicked(true);
        } else if (i == R.id.btn_no) {
            onBtnClicked(false);
        } else if (i == R.id.close_button) {
            dismiss();
        }
    }
}
