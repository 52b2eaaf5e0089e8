/*
 * Runs a sweepstakes entry form inside a non-cancelable dialog and swaps its panels according to
 * server replies. enterNow checks the name, email, wedding date and role fields and the rules
 * checkbox, stores the trimmed values, and hands them to LuckyPresenter. A later free swatch
 * request from the result panel reuses those same stored values through FreeSwatchPresenter. Both
 * presenters answer through onSuccess and onFailed, keyed by ApiType. Those callbacks clear the
 * loading status and then either switch to a result panel or show a toast. A flipper of past
 * winners, filled once in onCreate, sits above the form.
 */
package com.solreren.az.widget.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;

import com.android.supportlibrary.FontManager;
import com.android.widgets.library.textview.EditTextLayout;
import com.solreren.az.R;
import com.solreren.az.api.ApiType;
import com.solreren.az.bean.EventType;
import com.solreren.az.bean.LuckyBean;
import com.solreren.az.bean.MessageEvent;
import com.solreren.az.bean.SelectInterestedResult;
import com.solreren.az.bean.WinnerBean;
import com.solreren.az.presenter.FreeSwatchPresenter;
import com.solreren.az.presenter.LuckyPresenter;
import com.solreren.az.presenter.contract.FreeSwatchContract;
import com.solreren.az.presenter.contract.LuckyContract;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.DataAnalyticsUtil;
import com.solreren.az.utils.KVUtils;
import com.solreren.az.widget.StatusLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class LuckyDialog extends AlertDialog implements View.OnClickListener, FreeSwatchContract.View, LuckyContract.View {
    /**
     * Fixed type and version values sent with every free swatch request made from the not-joined
     * panel.
     */
    private static final String TYPE = "send_swatch";
    private static final String VERSION = "v4_free_swatch";

    private Context mContext;
    private LuckyPresenter mPresenter;

    private LinearLayout mInputLayout;
    private LinearLayout mJoinedFreeSwatchLayout;
    private RelativeLayout mNotJoinFreeSwatchLayout;
    private RelativeLayout mFreeSwatchSuccessLayout;

    private StatusLayout mStatusLayout;
    private NestedScrollView mInputScrollView;
    private LinearLayout mViewFlipperLayout;
    private ViewFlipper mViewFlipper;
    private ImageView mProtocolCheckImg;

    private TextView mInputError;

    private TextView mFreeSwatchSuccessNote;
    private TextView mFreeSwatchSuccessValid;

    private EditTextLayout mInputName;
    private EditTextLayout mInputEmail;
    private EditTextLayout mInputWeddingDate;
    private EditTextLayout mInputWeddingRole;
    /**
     * Last picked date, seeded with today by initDate; the month is zero-based as in Calendar.
     */
    private int mYear;
    private int mMonth;
    private int mDayOfMonth;
    private DatePickerDialog mDateDialog;
    private String[] mRoles;
    /**
     * Index of the chosen role in mRoles, or -1 while none is chosen, so the picker first opens
     * with nothing checked.
     */
    private int mSelectRoleIndex = -1;

    /**
     * Trimmed snapshot of the form taken by the latest enterNow call; the free swatch request
     * reads these rather than the live fields.
     */
    private String mName;
    private String mEmail;
    private boolean mProtocolChecked;
    private String mWeddingDate;
    private String mWeddingRole;

    private FreeSwatchPresenter mFreeSwatchPresenter;

    public LuckyDialog(Context context) {
        super(context, R.style.ClearanceDialogTheme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            // lets the input fields of this dialog bring up the soft keyboard
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        setContentView(R.layout.dialog_lucky);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // initView must run first because handleWinnersView below writes into the flipper views it
        // looks up.
        initView();
        initDate();
        mFreeSwatchPresenter = new FreeSwatchPresenter(this);
        mPresenter = new LuckyPresenter(this);
        // The winners come back from the presenter synchronously, so the flipper is filled before
        // the dialog is first drawn.
        List<WinnerBean> winners = mPresenter.getLuckyWinnersFromDB();
        handleWinnersView(winners);
    }

    private void initDate() {
        // Seeds the picker fields with the current day, so the first date dialog opens on today.
        final Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    }

    private void initView() {
        findViewById(R.id.lucky_close).setOnClickListener(this);

        mStatusLayout = (StatusLayout) findViewById(R.id.status_lucky);

        mInputLayout = findViewById(R.id.ll_lucky_input);
        mInputLayout.setOnClickListener(this);
        // Hides the keyboard whenever the form container itself takes focus, as after a tap
        // outside the text fields.
        mInputLayout.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                CommonUtil.hideKeyboard(mContext, mInputLayout);
            }
        });

        mInputScrollView = findViewById(R.id.sv_lucky_input);

        mInputError = findViewById(R.id.tv_lucky_input_error);

        mInputName = findViewById(R.id.et_lucky_input_name);
        mInputEmail = findViewById(R.id.et_lucky_input_email);

        mInputWeddingDate = findViewById(R.id.et_lucky_input_wedding_date);
        // The date and role fields act as pickers: any focus change hides the keyboard, and
        // gaining focus opens the matching dialog instead of letting the user type.
        mInputWeddingDate.setOnEditTextFocusChangeListener((v, hasFocus) -> {
            CommonUtil.hideKeyboard(mContext, mInputWeddingDate);
            if (hasFocus) {
                selectWeddingDate();
            }
        });

        mInputWeddingRole = findViewById(R.id.et_lucky_input_wedding_role);
        mInputWeddingRole.setOnEditTextFocusChangeListener((v, hasFocus) -> {
            CommonUtil.hideKeyboard(mContext, mInputWeddingRole);
            if (hasFocus) {
                selectRole();
            }
        });

        handleNoteAndProtocol();
        findViewById(R.id.ll_lucky_input_protocol_check).setOnClickListener(this);
        mProtocolCheckImg = findViewById(R.id.iv_lucky_input_protocol_check);

        findViewById(R.id.btn_lucky_input_enter_now).setOnClickListener(this);

        mViewFlipperLayout = findViewById(R.id.ll_lucky_input_view_flipper);
        mViewFlipper = findViewById(R.id.vf_lucky_input_view_flipper);

        mJoinedFreeSwatchLayout = findViewById(R.id.ll_lucky_success_joined_free_swatch);
        findViewById(R.id.btn_lucky_success_joined_free_swatch_shop_now).setOnClickListener(this);

        mNotJoinFreeSwatchLayout = findViewById(R.id.rl_lucky_success_not_join_free_swatch);
        findViewById(R.id.btn_lucky_success_not_join_free_swatch_get).setOnClickListener(this);
        findViewById(R.id.btn_lucky_success_not_join_free_swatch_continue).setOnClickListener(this);

        mFreeSwatchSuccessLayout = findViewById(R.id.rl_lucky_success_free_swatch_success);
        mFreeSwatchSuccessNote = findViewById(R.id.tv_lucky_free_swatch_success_note);
        mFreeSwatchSuccessValid = findViewById(R.id.tv_lucky_free_swatch_valid_date);

        findViewById(R.id.btn_lucky_success_free_swatch_shop_now).setOnClickListener(this);
    }

    private void selectRole() {
        // Role labels are loaded from resources on first use and kept for later pickers.
        if (mRoles == null || mRoles.length == 0) {
            mRoles = CommonUtil.getStringArray(R.array.lucky_roles);
        }
        AlertDialog roleDialog = new AlertDialog.Builder(mContext)
                .setSingleChoiceItems(mRoles, mSelectRoleIndex, (dialog, which) -> {
                    dialog.dismiss();
                    if (which != mSelectRoleIndex) {
                        mSelectRoleIndex = which;
                        mInputWeddingRole.setText(mRoles[which]);
                    }
                }).create();
        roleDialog.setCancelable(false);
        roleDialog.setCanceledOnTouchOutside(false);
        roleDialog.show();
        // Drops focus from the field right after the picker opens, so a later tap gains focus
        // again and reopens it.
        mInputWeddingRole.clearTextFocus();
    }

    private void selectWeddingDate() {
        // The date dialog is built once; on reopening, onDateChanged moves its picker to the
        // stored date, so it shows the last choice rather than the date it was built with.
        if (mDateDialog == null) {
            mDateDialog = new DatePickerDialog(mContext, (view, year, month, dayOfMonth) -> {
                mYear = year;
                mMonth = month;
                mDayOfMonth = dayOfMonth;
                // Formats with Locale.US month abbreviations, so a stored month of 5 and day of 3
                // give text starting "Jun 03," because Calendar months count from zero.
                mInputWeddingDate.setText(dateToString("MMM dd, yyyy"));
            }, mYear, mMonth, mDayOfMonth);
        } else {
            mDateDialog.onDateChanged(mDateDialog.getDatePicker(), mYear, mMonth, mDayOfMonth);
        }
        // Avoids calling show again while the dialog is already on screen from an earlier focus
        // change.
        if (!mDateDialog.isShowing()) {
            mDateDialog.show();
        }
        mInputWeddingDate.clearTextFocus();
    }

    private String dateToString(String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
        Calendar calendar = Calendar.getInstance();
        // Only year, month and day are replaced; the time of day stays at now, which the pattern
        // used by this class does not print.
        calendar.set(mYear, mMonth, mDayOfMonth);
        return dateFormat.format(calendar.getTime());
    }

    private void handleNoteAndProtocol() {
        TextView protocol = findViewById(R.id.tv_lucky_input_protocol);
        // Six leading spaces pad the protocol text; the rules phrase is searched for in the padded
        // string, so its index already includes them.
        String string = "      " + CommonUtil.getString(R.string.lucky_input_protocol);

        final String underline = CommonUtil.getString(R.string.lucky_input_official_sweepstakes_rules);
        // The span below needs the rules phrase to occur inside the protocol text, and it covers
        // exactly that phrase.
        final int index = string.indexOf(underline);

        String content = string;
        SpannableString spanString = new SpannableString(content);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(CommonUtil.getColor(R.color.titleTextColor));
            }

            @Override
            public void onClick(@NonNull View widget) {
                // Opening the rules page casts mContext to Activity, so this dialog must be built
                // with an Activity context.
                ActivityUtil.toWebActivity((Activity) mContext, CommonUtil.getWebUrl("/win-a-1000-voucher-sweepstakes-official-rules"));
            }
        };
        spanString.setSpan(clickableSpan, index, index + underline.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocol.setText(spanString);
        // Without LinkMovementMethod the span would be drawn underlined, but taps would not reach
        // its onClick.
        protocol.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        // Every click hides the keyboard first, whichever view was tapped.
        CommonUtil.hideKeyboard(mContext, mInputLayout);
        switch (v.getId()) {
            case R.id.lucky_close:
                // Close events are tracked only once the form is hidden, and they name which
                // result panel was visible; closing from the form or from the free swatch success
                // panel tracks nothing.
                if (mInputLayout.getVisibility() == View.GONE) {
                    if (mJoinedFreeSwatchLayout.getVisibility() == View.VISIBLE) {
                        trackEvent("APP_SweepstakesPopup_Close3_Click");
                    } else if (mNotJoinFreeSwatchLayout.getVisibility() == View.VISIBLE) {
                        trackEvent("APP_SweepstakesPopup_Close4_Click");
                    }
                }
                dismiss();
                break;
            case R.id.btn_lucky_input_enter_now:
                enterNow();
                break;
            case R.id.ll_lucky_input:
                CommonUtil.hideKeyboard(mContext, mInputLayout);
                break;
            case R.id.ll_lucky_input_protocol_check:
                onProtocolCheckClick();
                break;
            case R.id.btn_lucky_success_joined_free_swatch_shop_now:
            case R.id.btn_lucky_success_free_swatch_shop_now:
                trackEvent("APP_SweepstakesPopup_ShopNow1_Click");
                dismiss();
                break;
            case R.id.btn_lucky_success_not_join_free_swatch_get:
                // The spinner shown here is cleared in onSuccess or onFailed. The request reuses
                // the email, role and date stored by the successful enterNow that led to this
                // panel.
                mStatusLayout.setStatus(StatusLayout.Status.Refresh);
                mFreeSwatchPresenter.selectInterested(mEmail, VERSION, mWeddingRole, TYPE, mWeddingDate);
                trackEvent("APP_SweepstakesPopup_FreeSwatch_Click");
                break;
            case R.id.btn_lucky_success_not_join_free_swatch_continue:
                trackEvent("APP_SweepstakesPopup_NoSwatch_Click");
                dismiss();
                break;
            default:
                break;
        }
    }

    private void trackEvent(String eventName) {
        DataAnalyticsUtil.trackEvent(mContext, eventName, null);
    }

    private void enterNow() {
        mInputName.clearTextFocus();
        mInputEmail.clearTextFocus();
        mInputWeddingDate.clearTextFocus();
        mInputWeddingRole.clearTextFocus();
        mName = mInputName.getText().toString().trim();
        mEmail = mInputEmail.getText().toString().trim();
        mWeddingDate = mInputWeddingDate.getText().toString().trim();
        mWeddingRole = mInputWeddingRole.getText().toString().trim();

        // Every check runs even after one fails, so all messages build up in error, each ending in
        // a newline, and every bad field is marked selected.
        boolean checkOK = true;
        String error = "";
        // The name must have at least five characters after trimming, e.g. "abcde" passes while
        // "abc" fails.
        if (TextUtils.isEmpty(mName) || mName.length() < 5) {
            error += CommonUtil.getString(R.string.lucky_input_name_error_tip) + "\n";
            mInputName.setSelected(true);
            checkOK = false;
        }
        if (TextUtils.isEmpty(mEmail)) {
            error += CommonUtil.getString(R.string.please_enter_your_email) + "\n";
            mInputEmail.setSelected(true);
            checkOK = false;
        } else if (!CommonUtil.isEmailValid(mEmail)) {
            error += CommonUtil.getString(R.string.lucky_input_email_error_tip) + "\n";
            mInputEmail.setSelected(true);
            checkOK = false;
        }
        if (TextUtils.isEmpty(mWeddingDate)) {
            error += CommonUtil.getString(R.string.sign_error_no_wd) + "\n";
            mInputWeddingDate.setSelected(true);
            checkOK = false;
        }
        if (TextUtils.isEmpty(mWeddingRole)) {
            error += CommonUtil.getString(R.string.lucky_input_wedding_role_error_tip) + "\n";
            mInputWeddingRole.setSelected(true);
            checkOK = false;
        }

        if (!mProtocolChecked) {
            error += CommonUtil.getString(R.string.lucky_input_protocol_error_tip) + "\n";
            checkOK = false;
        }

        // On success the error text is hidden and the spinner runs until the presenter answers
        // through onSuccess or onFailed.
        if (checkOK) {
            mInputError.setVisibility(View.GONE);
            mStatusLayout.setStatus(StatusLayout.Status.Refresh);
            mPresenter.lucky(mName, mEmail, mWeddingDate, mWeddingRole);
        } else {
            mInputScrollView.scrollTo(0, mInputScrollView.getTop());
            mInputError.setVisibility(View.VISIBLE);
            // Strips the trailing newline; error is never empty here because checkOK is false only
            // after at least one message was appended.
            mInputError.setText(error.substring(0, error.length() - 1));
        }
    }

    private void onProtocolCheckClick() {
        // Toggles the consent flag and its icon together, so the check in enterNow matches what
        // the user sees.
        mProtocolChecked = !mProtocolChecked;
        mProtocolCheckImg.setImageResource(mProtocolChecked ? R.drawable.icon_place_order_checked : R.drawable.icon_place_order_unchecked);
    }

    private void onFreeSwatchSelectInterestedSuccess(SelectInterestedResult result) {
        mFreeSwatchSuccessNote.setText(String.format(CommonUtil.getString(R.string.lucky_success_free_swatch_success_note), mEmail));
        // The valid-until text comes from the response's exp_time value, placed into the string
        // resource's format slot.
        mFreeSwatchSuccessValid.setText(String.format(CommonUtil.getString(R.string.lucky_success_free_swatch_success_valid_data), result.getData().getExp_time()));
        mNotJoinFreeSwatchLayout.setVisibility(View.GONE);
        mFreeSwatchSuccessLayout.setVisibility(View.VISIBLE);
        // Stores the time of this claim under lastFreeSwatchTime and posts
        // updateShopTextFlipperView on the default EventBus for its subscribers.
        KVUtils.putLong("lastFreeSwatchTime", System.currentTimeMillis());
        EventBus.getDefault().post(new MessageEvent(EventType.updateShopTextFlipperView, null, null));
    }

    private void onLuckyActivitySuccess(LuckyBean result) {
        // A null result leaves the form on screen unchanged.
        if (result != null) {
            // Shows the not-joined panel, which offers a free swatch, when the result says one has
            // not been sent and the app allows it; otherwise it shows the joined panel. Either way
            // the form is hidden and the stored shouldShowSweepstakes flag is set to false.
            if (result.isSwatch_has_not_send() && CommonUtil.shouldShowFreeSwatch()) {
                mInputLayout.setVisibility(View.GONE);
                mJoinedFreeSwatchLayout.setVisibility(View.GONE);
                mNotJoinFreeSwatchLayout.setVisibility(View.VISIBLE);
            } else {
                mJoinedFreeSwatchLayout.setVisibility(View.VISIBLE);
                mInputLayout.setVisibility(View.GONE);
                trackEvent("APP_SweepstakesPopup_FreeSwatch_Show");
            }
            KVUtils.putBoolean("shouldShowSweepstakes", false);
            EventBus.getDefault().post(new MessageEvent(EventType.updateShopTextFlipperView, null, null));
        }
    }

    private void handleWinnersView(List<WinnerBean> winners) {
        // Clears and stops the flipper first, so a repeated call does not add pages to the old
        // ones.
        if (CheckNull.notNull(winners)) {
            mViewFlipper.removeAllViews();
            mViewFlipper.stopFlipping();
            // One winner gives a single static line, and two winners give one static page with
            // both titles; neither case flips. With three or more, page i shows titles i and i+1,
            // and the last page wraps to title 0. For example, A, B, C give pages A/B, B/C, C/A,
            // and only then does flipping start.
            if (winners.size() == 1) {
                mViewFlipper.addView(createViewFlipperView(winners.get(0).getTitle()));
            } else if (winners.size() == 2) {
                mViewFlipper.addView(createViewFlipperView(winners.get(0).getTitle() + "\n" + winners.get(1).getTitle()));
            } else {
                for (int i = 0; i < winners.size(); i++) {
                    if (i == winners.size() - 1) {
                        mViewFlipper.addView(createViewFlipperView(winners.get(i).getTitle(), winners.get(0).getTitle()));
                    } else {
                        mViewFlipper.addView(createViewFlipperView(winners.get(i).getTitle(), winners.get(i + 1).getTitle()));
                    }
                }
                mViewFlipper.startFlipping();
            }
            mViewFlipperLayout.setVisibility(View.VISIBLE);
        } else {
            // When CheckNull.notNull rejects the list, the whole winners strip is hidden.
            mViewFlipperLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the single-text page used for one or two winners: centered 12 sp text in the title
     * color and default font.
     */
    private TextView createViewFlipperView(String text) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(mContext);
        textView.setLayoutParams(params);
        textView.setTextColor(CommonUtil.getColor(R.color.titleTextColor));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTypeface(FontManager.getDefaultFont(mContext));
        textView.setText(text);
        return textView;
    }

    /**
     * Builds a two-line page from its layout for the rotating case of three or more winners.
     */
    private View createViewFlipperView(String text1, String text2) {
        View view = View.inflate(mContext, R.layout.layout_lucky_view_flipper, null);
        TextView textView1 = view.findViewById(R.id.tv_lucky_view_flipper1);
        TextView textView2 = view.findViewById(R.id.tv_lucky_view_flipper2);
        textView1.setText(text1);
        textView2.setText(text2);
        return view;
    }

    @Override
    public void onSuccess(ApiType type, Object response) {
        // Clears the loading status set before either request, whatever the result type.
        mStatusLayout.setStatus(StatusLayout.Status.None);
        switch (type) {
            case LuckyActivity:
                onLuckyActivitySuccess((LuckyBean) response);
                break;
            case FreeSwatchSelectInterested:
                onFreeSwatchSelectInterestedSuccess((SelectInterestedResult) response);
                break;
        }
    }

    @Override
    public void onFailed(ApiType type, int errNum, int statusCode, String resp) {
        mStatusLayout.setStatus(StatusLayout.Status.None);
        switch (type) {
            case LuckyActivity:
                handleErrorMsg(errNum, resp);
                break;
            case FreeSwatchSelectInterested:
                handleErrorMsg(errNum, resp);
                break;
        }
    }

    private void handleErrorMsg(int errNum, String resp) {
        // Pulls the "msg" field out of the JSON response body to use as the toast text.
        String errorMsg = CommonUtil.getStringValueFromJson("msg", resp);
        onRequestFailed(errNum, errorMsg);
    }

    private void onRequestFailed(int errNum, String errorMsg) {
        // Skips the toast when the dialog has no window or is not showing, so a reply arriving
        // after dismissal shows nothing.
        if (getWindow() != null && isShowing()) {
            // Without a network the no-internet message is shown. With a network, errNum -2 gives
            // the time-out message, an empty server message gives the no-connection message, and
            // otherwise the server's own text is shown.
            if (CommonUtil.isNetworkAvailable(mContext)) {
                if (errNum == -2) {
                    CommonUtil.toastS(mContext, string(R.string.internet_error_time_out));
                } else if (TextUtils.isEmpty(errorMsg)) {
                    CommonUtil.toastS(mContext, string(R.string.internet_error_no_connection));
                } else {
                    CommonUtil.toastS(mContext, errorMsg);
                }
            } else {
                CommonUtil.toastS(mContext, string(R.string.internet_error_no_internet));
            }
        }
    }

    /**
     * Resolves strings through this dialog's own context rather than the application resources
     * used elsewhere in this class.
     */
    private String string(int resId) {
        return CommonUtil.getString(mContext, resId);
    }
}
