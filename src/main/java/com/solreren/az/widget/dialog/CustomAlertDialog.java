/*
 * A chainable alert dialog. Each setter stores a title, message, text size, button label, icon
 * flag, listener or colour-swap flag in a field and returns this. onCreate, which runs on first
 * show, applies those fields to the dialog_custom_alert layout, so the setters must be called
 * before showing. Either button reports positive or negative to the optional listener, and then
 * the dialog dismisses itself.
 */
package com.solreren.az.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.solreren.az.R;
import com.solreren.az.utils.CommonUtil;

public class CustomAlertDialog extends AlertDialog implements View.OnClickListener {
    // 提示框的context
    private Context mContext;

    private RelativeLayout mIconLayout;
    private TextView mTvTitle;
    private TextView mTvMessage;
    private TextView mBtnPositive;
    private TextView mBtnNegative;

    //主标题
    private String mTitle;
    //标题字号
    private int mTitleTextSize;
    // 提示框内容
    private String mMessage;
    //内容字号
    private int mMessageTextSize;
    //Positive按钮Text
    private String mPositive;
    //Negative按钮Text
    private String mNegative;
    //是否显示图标，默认不显示
    private boolean mShowIcon = false;
    //自定义点击事件
    private OnDialogButtonClickListener mListener;
    //是否交换两个按钮的颜色
    private boolean mExchangeBtnColor = false;

    /**
     * OnDialogButtonClickListener
     */
    public interface OnDialogButtonClickListener {
        void onDialogButtonClick(boolean isPositive);
    }

    public CustomAlertDialog(Context context) {
        super(context, R.style.ClearanceDialogTheme);
        mContext = context;
        // The message defaults to an empty string, while the title and button labels default to
        // null.
        mMessage = "";
    }

    public CustomAlertDialog title(String title) {
        this.mTitle = title;
        return this;
    }

    public CustomAlertDialog title(int resId) {
        // Resource overloads resolve the string right away through CommonUtil.getString, with no
        // context passed.
        this.mTitle = CommonUtil.getString(resId);
        return this;
    }

    /**
     * The size is in sp, and 0 means use the default: 18 sp for the title and 14 sp for the
     * message.
     */
    public CustomAlertDialog titleTextSize(int titleTextSize) {
        this.mTitleTextSize = titleTextSize;
        return this;
    }

    public CustomAlertDialog message(String message) {
        this.mMessage = message;
        return this;
    }

    public CustomAlertDialog message(int resId) {
        this.mMessage = CommonUtil.getString(resId);
        return this;
    }

    public CustomAlertDialog messageTextSize(int mMessageTextSize) {
        this.mMessageTextSize = mMessageTextSize;
        return this;
    }

    public CustomAlertDialog positiveBtn(String positiveBtn) {
        this.mPositive = positiveBtn;
        return this;
    }

    public CustomAlertDialog positiveBtn(int resId) {
        this.mPositive = CommonUtil.getString(resId);
        return this;
    }

    public CustomAlertDialog negativeBtn(String negativeBtn) {
        this.mNegative = negativeBtn;
        return this;
    }

    public CustomAlertDialog negativeBtn(int resId) {
        this.mNegative = CommonUtil.getString(resId);
        return this;
    }

    public CustomAlertDialog showIcon(boolean showIcon) {
        this.mShowIcon = showIcon;
        return this;
    }

    public CustomAlertDialog clickListener(OnDialogButtonClickListener onDialogButtonClickListener) {
        this.mListener = onDialogButtonClickListener;
        return this;
    }

    public CustomAlertDialog exchangeBtnColor(boolean exchangeBtnColor) {
        this.mExchangeBtnColor = exchangeBtnColor;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_alert);
        // Back presses and outside touches do not close the dialog, so only the two buttons do.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        mIconLayout = (RelativeLayout) findViewById(R.id.layout_dialog_icon);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvMessage = (TextView) findViewById(R.id.tv_message);
        mBtnPositive = (TextView) findViewById(R.id.btn_ok);
        mBtnNegative = (TextView) findViewById(R.id.btn_no);

        // Lets a long message scroll inside its TextView.
        mTvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Showing the icon forces the colour swap on, overriding exchangeBtnColor(false). It also
        // gives the message a 10 dp top and 20 dp bottom margin.
        if (mShowIcon) {
            mIconLayout.setVisibility(View.VISIBLE);
            mExchangeBtnColor = true;

            LinearLayout.LayoutParams layoutParams = new LinearLayout .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(CommonUtil.dp2px(mContext, 0), CommonUtil.dp2px(mContext, 10), CommonUtil.dp2px(mContext, 0), CommonUtil.dp2px(mContext, 20));
            mTvMessage.setLayoutParams(layoutParams);
        }

        //按钮文字颜色
        setBtnTextColor();

        // 设置主标题
        if (TextUtils.isEmpty(mTitle)) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(CommonUtil.dp2px(mContext, 0), CommonUtil.dp2px(mContext, 48), CommonUtil.dp2px(mContext, 0), CommonUtil.dp2px(mContext, 20));
            mTvMessage.setLayoutParams(layoutParams);
        } else {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTitleTextSize == 0 ? 18 : mTitleTextSize);
            mTvTitle.setText(mTitle);
        }
        //设置内容
        mTvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, mMessageTextSize == 0 ? 14 : mMessageTextSize);
        mTvMessage.setText(mMessage);
        //设置按钮文字
        mBtnPositive.setText(mPositive);
        mBtnNegative.setText(mNegative);
        //设置点击事件
        mBtnPositive.setOnClickListener(this);
        mBtnNegative.setOnClickListener(this);
    }

    private void setBtnTextColor() {
        int black = CommonUtil.getColor(mContext, R.color.widgets_titleTextColor);
        int red = CommonUtil.getColor(mContext, R.color.widgets_commonRed);
        // By default the negative button is red and the positive one uses the title colour. The
        // swap flag reverses them.
        mBtnNegative.setTextColor(mExchangeBtnColor ? black : red);
        mBtnPositive.setTextColor(mExchangeBtnColor ? red : black);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            switch (v.getId()) {
                case R.id.btn_ok:
                    mListener.onDialogButtonClick(true);
                    break;
                case R.id.btn_no:
                    mListener.onDialogButtonClick(false);
                    break;
            }
        }
        // Dismisses after every click on either button, whether or not a listener is set.
        dismiss();
    }
}
