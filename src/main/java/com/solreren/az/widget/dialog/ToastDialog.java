/*
 * Shows a one-button dialog with an optional title, a scrollable message and a button label, and
 * reports the button press to a callback. The constructors only store the strings and the
 * listener. The views are looked up and filled in onCreate, so the text is applied when the dialog
 * is first created. The dialog cannot be cancelled from outside, and by default each click also
 * dismisses it unless setClickAutoClose(false) is chained before showing.
 */
package com.solreren.az.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solreren.az.R;
import com.solreren.az.utils.CommonUtil;

public class ToastDialog extends Dialog implements View.OnClickListener {

    private String mTitle, mMessage, mBtn;
    private TextView mTvTitle, mTvMessage;
    private Button mBtnOK;
    private Context mContext;
    private OnDialogButtonClickListener listener;

    public interface OnDialogButtonClickListener {
        void onDialogButtonClick();
    }

    /**
     * Passes a null title, which onCreate treats the same as an empty one: the message-only
     * layout.
     */
    public ToastDialog(Context context, String message, String btn,
                       OnDialogButtonClickListener listener) {
        this(context, null, message, btn, listener);
    }

    public ToastDialog(Context context, String title, String message, String btn,
                       OnDialogButtonClickListener listener) {
        // Every instance uses the app's ClearanceDialogTheme style.
        super(context, R.style.ClearanceDialogTheme);
        this.mContext = context;
        this.mTitle = title;
        this.mMessage = message;
        this.mBtn = btn;
        this.listener = listener;
    }

    /**
     * Defaults to true, so a button press both fires the callback and closes the dialog.
     */
    private boolean mAutoClose = true;

    /**
     * Returns this so the call can be chained straight after the constructor.
     */
    public ToastDialog setClickAutoClose(boolean autoClose) {
        this.mAutoClose = autoClose;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_toast);

        // Back presses and touches outside do nothing, so the button is the only way this class
        // itself closes the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        mTvTitle = findViewById(R.id.tv_title);
        mTvMessage = findViewById(R.id.tv_message);
        // The scrolling movement method lets a long message scroll inside its own TextView instead
        // of growing the dialog.
        mTvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        mTvMessage.setFocusable(false);
        mBtnOK = findViewById(R.id.btn_ok);


        // Without a title, the message gets 48dp top and 20dp bottom margins in place of its
        // layout margins, and the title view is left as inflated; with a title, the title view is
        // made visible.
        if (TextUtils.isEmpty(mTitle)) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(CommonUtil.dp2px(mContext, 0), CommonUtil.dp2px(mContext, 48),
                    CommonUtil.dp2px(mContext, 0), CommonUtil.dp2px(mContext, 20));
            mTvMessage.setLayoutParams(layoutParams);
        } else {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(mTitle);
        }

        mTvMessage.setText(mMessage);
        mBtnOK.setText(mBtn);
        mBtnOK.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The id check guards only the callback; the auto-close below runs for any view routed to
        // this listener.
        if (v.getId() == R.id.btn_ok) {
            if (listener != null) {
                listener.onDialogButtonClick();
            }
        }
        if (mAutoClose) {
            dismiss();
        }
    }
}
