/*
 * A coupon dialog with two states: INPUT, where the user types a code, and SUCCESS, where the
 * verified coupon's details are shown. The constructor only records the starting state and any
 * error text, because the views exist only after onCreate. initView then binds the views, replays
 * a stored error and draws the current state. Button clicks go to the listener as APPLY, CANCEL or
 * OK. The owner verifies the code and answers with onCouponVerifiedSuccess or setError.
 * setCouponInputDialogStatus forwards a status to the embedded StatusLayout.
 */
package com.solreren.az.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.appcompat.widget.AppCompatTextView;

import com.solreren.az.R;
import com.solreren.az.bean.CouponResult;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.L;
import com.solreren.az.widget.StatusLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CouponInputDialog extends AlertDialog implements View.OnClickListener {

    /**
     * INPUT and SUCCESS are dialog states, while APPLY, CANCEL and OK are click types. Their
     * values overlap, but they belong to separate IntDef sets.
     */
    static final int INPUT = 1;//输入
    static final int SUCCESS = 2;//成功

    public static final int APPLY = 1;//提交
    public static final int CANCEL = 2;//取消
    public static final int OK = 3;//成功后的确定按钮

    private TextView mTitle;
    private LinearLayout mInputLl;
    private View mInputLayout;
    private EditText mInput;
    private TextView mError;
    private RelativeLayout mSuccessRl;
    private AppCompatTextView mBonus;
    private TextView mCouponCode, mCouponRange, mCouponExpireTime, mCancelBtn;
    private Button mApplyBtn;
    /**
     * Becomes SUCCESS only when the constructor gets a non-null result and no error, or after
     * onCouponVerifiedSuccess.
     */
    private int mStatus = INPUT;
    /**
     * True while the error text replaces the input field. While it is set, apply clicks in INPUT
     * state send nothing.
     */
    private boolean mIsError;
    private String mErrorText;
    private CouponResult mCouponResult;
    private Context mContext;
    private OnDialogButtonClickListener mListener;
    private StatusLayout mCouponInputDialogStatus;

    public void setOnDialogButtonClickListener(OnDialogButtonClickListener mListener) {
        this.mListener = mListener;
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {INPUT, SUCCESS})
    public @interface Status {
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {APPLY, CANCEL, OK})
    public @interface ClickType {
    }

    public interface OnDialogButtonClickListener {
        void onDialogButtonClick(@ClickType int clickType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_coupon_input);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear for the EditText inside the
        // AlertDialog.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
    }

    /**
     * Only flags and state are set here, since setError would touch views that do not exist yet.
     * Example: error text "x" starts in INPUT with the error shown later, while empty text plus a
     * non-null result starts in SUCCESS.
     */
    public CouponInputDialog(Context context, final CouponResult couponResult, String errorText) {
        super(context, R.style.ClearanceDialogTheme);
        mContext = context;
        mCouponResult = couponResult;
        setErrorText(errorText);
        if(mIsError){
            mStatus = INPUT;
        }else{
            if(couponResult != null){
                mStatus = SUCCESS;
            }
        }
    }

    private void initView() {
        mTitle = $(R.id.dialog_coupon_input_title);
        mInputLl = $(R.id.dialog_coupon_input_ll);
        mInputLayout = $(R.id.dialog_coupon_input_text_layout);
        mInput = $(R.id.dialog_coupon_input_text);
        mError = $(R.id.dialog_coupon_input_error);
        mCouponInputDialogStatus = $(R.id.layout_coupon_status);
        mCouponInputDialogStatus.setRefreshLayoutBackground(R.drawable.shape_round_corner_transparent);
        mCouponInputDialogStatus.setStatus(StatusLayout.Status.None);
        // Tapping the error text clears it, which brings back the input field and the keyboard.
        mError.setOnClickListener(v -> {
            setError(null);
        });
        mSuccessRl = $(R.id.dialog_coupon_success_rl);
        $(R.id.dialog_coupon_success_delete).setOnClickListener(this);
        mBonus = $(R.id.dialog_coupon_success_bonus);
        mCouponCode = $(R.id.dialog_coupon_success_code);
        mCouponRange = $(R.id.dialog_coupon_success_range);
        mCouponExpireTime = $(R.id.dialog_coupon_success_expire);
        mApplyBtn = $(R.id.dialog_coupon_apply_btn);
        mApplyBtn.setOnClickListener(this);
        mCancelBtn = $(R.id.dialog_coupon_cancel_btn);
        mCancelBtn.getPaint().setUnderlineText(true);
        mCancelBtn.setOnClickListener(this);

        // Replays the error stored by the constructor now that the views exist.
        if(mIsError){
            setError(mErrorText);
        }

        updateUIByStatus(mStatus);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // a touch down outside the input area drops focus and hides the keyboard
        if (event.getAction() == MotionEvent.ACTION_DOWN && !(event.getX() >= -10 && event.getY() >= -10 && event.getX() < mInputLl.getWidth() + 10 && event.getY() < mInput.getHeight() + 10)) {
            mInput.clearFocus();
            CommonUtil.hideKeyboard(mContext, mInputLl);
        }
        // Returning true consumes every touch that reaches the dialog itself.
        return true;
    }

    /**
     * The return type is inferred from the assignment, so binding an id to the wrong view type
     * fails with a ClassCastException there.
     */
    private <T extends View> T $(int id) {
        return findViewById(id);
    }

    public String getCouponText() {
        return mInput.getText().toString();
    }

    public CouponResult getCouponResult() {
        return mCouponResult;
    }

    /**
     * Only checks that the text is non-empty. Empty text shows the empty-input error and leaves
     * mIsError set, which blocks later apply clicks until the error is tapped away.
     */
    public boolean isCouponAvailable() {
        mIsError = TextUtils.isEmpty(getCouponText());
        if (mIsError) {
            setError(CommonUtil.getString(mContext, R.string.dialog_coupon_input_error_null));
        }
        return !mIsError;
    }

    /**
     * Null or empty text leaves the previous flags unchanged. It does not clear an earlier error.
     */
    private void setErrorText(String errorText){
        if (!TextUtils.isEmpty(errorText)) {
            mIsError = true;
            mErrorText = errorText;
        }
    }

    /**
     * Needs the views from onCreate. Non-empty text hides the input field and moves focus to the
     * apply button. Null or empty text restores the input field, focuses it and shows the
     * keyboard.
     */
    public void setError(String text) {
        mErrorText = text;
        if (!TextUtils.isEmpty(text)) {
            mIsError = true;
            mInput.clearFocus();
            mInputLayout.setVisibility(View.GONE);
            mError.setText(text);
            mError.setVisibility(View.VISIBLE);
            mApplyBtn.requestFocus();
        } else {
            mIsError = false;
            mInputLayout.setVisibility(View.VISIBLE);
            mInput.requestFocus();
            CommonUtil.showKeyboard(mContext);
            mError.setText("");
            mError.setVisibility(View.GONE);
        }
    }

    private String getPriceFormatText(float price) {
        // The float is turned into text by concatenation, so 5f becomes "5.0" before formatting.
        // mCouponResult must be non-null here.
        return CommonUtil.getFormatPrice(mCouponResult.getCurrency_symbol(), price + "");
    }

    public void updateSuccessUI(final CouponResult couponResult) {
        // Each field is written only when its value is present, so a missing value keeps whatever
        // text the view held before. A bonus of zero or less is likewise skipped.
        if (couponResult != null) {
            float bonus = couponResult.getBonus();
            if(bonus > 0){
                mBonus.setText(getPriceFormatText(bonus));
            }
            String couponCode = couponResult.getCoupon_code();
            if (!TextUtils.isEmpty(couponCode)) {
                mCouponCode.setText(String.format(CommonUtil.getString(mContext, R.string.dialog_coupon_code_format), couponCode));
            }
            // One colour span serves both the range text and the expiry text, each on its own
            // SpannableString.
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(CommonUtil.getColor(mContext, R.color.subtitleTextColor));
            String rangeText = couponResult.getRange_text();
            if (!TextUtils.isEmpty(rangeText)) {
                rangeText = String.format(CommonUtil.getString(mContext, R.string.dialog_coupon_range_format), rangeText);
                SpannableString spannableString = new SpannableString(rangeText);
                // Only the first N characters are coloured, where N is the length of the range
                // label string. The format string should therefore begin with that label, for
                // example colouring 6 characters for a 6-character label.
                spannableString.setSpan(foregroundColorSpan, 0, CommonUtil.getString(mContext, R.string.dialog_coupon_range).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mCouponRange.setText(spannableString);
            }
            String expTime = couponResult.getExp_time();
            if (!TextUtils.isEmpty(expTime)) {
                expTime = CommonUtil.getCouponFormatedExpireTime(expTime);
                expTime = String.format(CommonUtil.getString(mContext, R.string.dialog_coupon_expire_format), expTime);
                SpannableString spannableString = new SpannableString(expTime);
                // The expiry prefix is coloured in the same way, using the length of the expiry
                // label.
                spannableString.setSpan(foregroundColorSpan, 0, CommonUtil.getString(mContext, R.string.dialog_coupon_expire).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mCouponExpireTime.setText(spannableString);
            }
        }
    }

    /**
     * Called by the owner after the code has been verified. It stores the result, then redraws in
     * SUCCESS.
     */
    public void onCouponVerifiedSuccess(CouponResult couponResult) {
        mCouponResult = couponResult;
        setStatus(SUCCESS);
    }

    private void updateUIByStatus(@Status int status){
        int title, confirm;
        switch (status){
            case INPUT:
                title = R.string.dialog_coupon_input_title;
                confirm = R.string.dialog_coupon_input_apply;
                mInputLl.setVisibility(View.VISIBLE);
                mSuccessRl.setVisibility(View.GONE);
                mCancelBtn.setVisibility(View.VISIBLE);
                break;
            case SUCCESS:
                title = R.string.dialog_coupon_input_title_success;
                confirm = R.string.common_ok;
                mInputLl.setVisibility(View.GONE);
                mSuccessRl.setVisibility(View.VISIBLE);
                mCancelBtn.setVisibility(View.GONE);
                // Each switch into SUCCESS refills the detail views from the stored result.
                updateSuccessUI(mCouponResult);
                break;
            default:
                title = 0;
                confirm = 0;
        }
        mTitle.setText(title);
        mApplyBtn.setText(confirm);
    }

    public void setStatus(@Status int status) {
        mStatus = status;
        updateUIByStatus(status);
    }

    public void setCouponInputDialogStatus(StatusLayout.Status status) {
        mCouponInputDialogStatus.setStatus(status);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click before the click is dispatched.
        CommonUtil.hideKeyboard(mContext, mInput);
        switch (v.getId()) {
            case R.id.dialog_coupon_apply_btn:
                if(mListener != null){
                    // Apply sends APPLY only in INPUT state, with no error showing and non-empty
                    // text. In SUCCESS state it sends OK and leaves dismissing to the owner.
                    if(mStatus == INPUT && !mIsError){
                        if(isCouponAvailable()){
                            mListener.onDialogButtonClick(APPLY);
                        }
                    }else if(mStatus == SUCCESS){
                        mListener.onDialogButtonClick(OK);
                    }
                }
                break;
            case R.id.dialog_coupon_cancel_btn:
                // Cancel always dismisses, even when no listener is set.
                if(mListener != null)
                    mListener.onDialogButtonClick(CANCEL);
                dismiss();
                break;
            case R.id.dialog_coupon_success_delete:
                // Going back to input keeps mCouponResult and whatever text the user typed.
                setStatus(INPUT);
                break;
            default:
                L.v("CouponInputDialog uncatched onclick id");
        }
    }
}
