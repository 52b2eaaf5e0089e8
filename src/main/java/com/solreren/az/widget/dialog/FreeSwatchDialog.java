/*
 * Runs a two-step free swatch sign-up inside a dialog. The user first enters an email, then picks
 * a role from a server-supplied list, plus a wedding date when the role matches the bride string.
 * A success panel then shows an expiry time. Clicks are routed through onClick, and submissions go
 * to FreeSwatchPresenter, whose results return through onSuccess and onFailed. A successful email
 * step chains checkEmail, then selectInterested (which stores the expiry), then getRoles (which
 * reveals the role step). Complete then sends updateInterested. The button label marks the current
 * step, and StatusLayout shows Refresh while a request runs and None when it ends.
 */
package com.solreren.az.widget.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.solreren.az.R;
import com.solreren.az.api.ApiType;
import com.solreren.az.api.Response;
import com.solreren.az.bean.EventType;
import com.solreren.az.bean.FreeSwatchRoleBean;
import com.solreren.az.bean.MessageEvent;
import com.solreren.az.bean.SelectInterestedResult;
import com.solreren.az.presenter.FreeSwatchPresenter;
import com.solreren.az.presenter.contract.FreeSwatchContract;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.KVUtils;
import com.solreren.az.widget.StatusLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class FreeSwatchDialog extends AlertDialog implements View.OnClickListener, FreeSwatchContract.View {

    /**
     * The button text doubles as the step state: freeSwatchBtnClick compares the current label
     * against these values, ignoring case, to choose the join or the complete action.
     */
    private static final String COMPLETE = "Complete";
    private static final String JOIN = "Join";

    private static final int EMAIL_EXIST = 34403;
    private static final int EMAIL_NOT_EXIST = 34404;
    private static final int USER_NEWSLETTER_EMAIL_7DAYS = 34501;
    private static final int USER_NEWSLETTER_EMAIL_ORDER_PLACED = 34502;

    /**
     * VERSION and TYPE are passed with both the selectInterested and the updateInterested
     * requests.
     */
    private static final String VERSION = "v4_free_swatch";
    private static final String CYBER_MONDAY_VERSION = "cyber_monday_2018";
    private static final String TYPE = "send_swatch";

    private LinearLayout mFreeSwatchLayout;
    private LinearLayout mFreeSwatchInputEmailLayout;
    private ImageView mFreeSwatchImage;

    private TextInputLayout mInputEmailLayout;
    private TextInputEditText mFreeSwatchInputEmail;
    private TextView mFreeSwatchErrorMsg;

    private LinearLayout mFreeSwatchSelectInterestedLayout;
    private LinearLayout mSelectInterestedLayout;
    private TextView mSelectInterestText;
    private ImageView mSelectInterestedArrow;
    private Button mFreeSwatchBtn;
    private LinearLayout mWeddingDateLayout;
    private TextView mWeddingDate;
    private TextView mSelectInterestedErrorMsg;

    private LinearLayout mFreeSwatchSuccessLayout;
    private TextView mFreeSwatchValidTime;
    private ImageView mFreeSwatchClose;


    private StatusLayout mFreeSwatchStatusLayout;
    private Context mContext;
    private OnFreeSwatchSuccessListener mOnFreeSwatchSuccessListener;

    /**
     * Set only when the email passes validation, then reused for the selectInterested and
     * updateInterested requests.
     */
    private String mEmail;
    /**
     * Filled from the selectInterested response and shown after "valid through" on the success
     * panel.
     */
    private String mExpTime;
    /**
     * -1 means no role has been picked yet; it is passed as the checked item to
     * setSingleChoiceItems, so no row starts checked.
     */
    private int mSelectIndex = -1;
    /**
     * Stays null until onFreeSwatchGetRolesSuccess fills it with the role names in server order.
     */
    private String[] mSelectInteresteds;

    private FreeSwatchPresenter mPresenter;

    private DatePickerDialog mDateDialog;
    /**
     * Holds the chosen wedding date, with a zero-based month as Calendar uses. initDate starts it
     * at today, and the date picker overwrites it.
     */
    private int mYear;
    private int mMonth;
    private int mDayOfMonth;

    public FreeSwatchDialog(Context context) {
        this(context, null);
    }

    public FreeSwatchDialog(Context context, OnFreeSwatchSuccessListener listener) {
        // The listener may be null, because the one-argument constructor passes null; it is
        // checked before the success callback.
        super(context, R.style.ClearanceDialogTheme);
        mContext = context;
        mOnFreeSwatchSuccessListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AlertDialog can block the soft keyboard through this flag, so clearing it lets the email
        // field bring up the keyboard.
        if (getWindow() != null) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        setContentView(R.layout.dialog_free_swatch);
        // Back presses and outside taps do not close the dialog; only the close view's click calls
        // dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
        initDate();
        mFreeSwatchStatusLayout.setStatus(StatusLayout.Status.None);
        // The presenter is created last, after the views it will update through the callbacks have
        // been bound.
        mPresenter = new FreeSwatchPresenter(this);
    }

    private void initView() {
        mFreeSwatchLayout = findViewById(R.id.layout_free_swatch);

        mFreeSwatchInputEmailLayout = findViewById(R.id.layout_free_swatch_input_email);
        mFreeSwatchInputEmailLayout.setOnClickListener(this);
        mFreeSwatchImage = findViewById(R.id.free_swatch_image);
        mInputEmailLayout = findViewById(R.id.free_swatch_input_email_layout);
        mFreeSwatchInputEmail = findViewById(R.id.free_swatch_input_email);
        mFreeSwatchErrorMsg = findViewById(R.id.free_swatch_error_msg);

        mFreeSwatchSelectInterestedLayout = findViewById(R.id.layout_free_swatch_select_interested);
        mSelectInterestedLayout = findViewById(R.id.layout_select_interested);
        mSelectInterestedLayout.setOnClickListener(this);
        mSelectInterestText = findViewById(R.id.select_interested_text);
        mSelectInterestedArrow = findViewById(R.id.select_interested_arrow);
        mFreeSwatchBtn = findViewById(R.id.free_swatch_btn);
        mFreeSwatchBtn.setOnClickListener(this);
        mWeddingDateLayout = findViewById(R.id.free_swatch_wedding_layout);
        mWeddingDate = findViewById(R.id.free_swatch_input_wedding);
        mWeddingDate.setOnClickListener(this);
        mSelectInterestedErrorMsg = findViewById(R.id.free_swatch_select_interested_error_msg);

        mFreeSwatchSuccessLayout = findViewById(R.id.layout_free_swatch_success);
        mFreeSwatchValidTime = findViewById(R.id.free_swatch_valid_time);
        mFreeSwatchClose = findViewById(R.id.free_swatch_close);
        mFreeSwatchClose.setOnClickListener(this);

        mFreeSwatchStatusLayout = findViewById(R.id.layout_free_swatch_status);
        mFreeSwatchStatusLayout.setRefreshLayoutBackground(R.drawable.shape_round_corner_transparent);

        mFreeSwatchBtn.setText(JOIN);
        // Any focus change clears the error highlight. Gaining focus opens the keyboard and sets
        // 5dp top and 10dp bottom padding. Losing focus with an empty field sets 15dp bottom
        // padding and no top padding, while a filled field keeps its padding.
        mFreeSwatchInputEmail.setOnFocusChangeListener((v, hasFocus) -> {
            mInputEmailLayout.setSelected(false);
            if (hasFocus) {
                CommonUtil.showKeyboard(mContext);
                mFreeSwatchInputEmail.setPadding(0, CommonUtil.dp2px(mContext, 5F), 0, CommonUtil.dp2px(mContext, 10F));
            } else {
                if (TextUtils.isEmpty(mFreeSwatchInputEmail.getText())) {
                    mFreeSwatchInputEmail.setPadding(0, 0, 0, CommonUtil.dp2px(mContext, 15F));
                }
            }
        });

        // Starts on the form with the success panel hidden; the role section's first visibility
        // comes from the layout file.
        mFreeSwatchLayout.setVisibility(View.VISIBLE);
        mFreeSwatchSuccessLayout.setVisibility(View.GONE);
        mFreeSwatchImage.setImageResource(R.drawable.free_swatch_bg);
    }

    private void initDate() {
        Calendar mCalendar = Calendar.getInstance();
        mYear = mCalendar.get(Calendar.YEAR);
        mMonth = mCalendar.get(Calendar.MONTH);
        mDayOfMonth = mCalendar.get(Calendar.DATE);
    }

    private void showSelectInterestedDialog() {
        // The arrow is turned back only inside the item handler. The picker cannot be cancelled,
        // so choosing an item is the only way to close it.
        CommonUtil.arrowAnimation(mSelectInterestedArrow, true);
        androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(mContext)
                .setSingleChoiceItems(mSelectInteresteds, mSelectIndex, (dialog1, which) -> {
                    CommonUtil.arrowAnimation(mSelectInterestedArrow, false);
                    dialog1.dismiss();
                    // Picking the row that is already selected just closes the picker and leaves
                    // the form as it is.
                    if (which != mSelectIndex) {
                        mSelectIndex = which;
                        mSelectInterestText.setText(mSelectInteresteds[mSelectIndex]);
                        mSelectInterestText.setTextColor(CommonUtil.getColor(R.color.titleTextColor));
                        // The role is compared with the localized bride text. For a bride the
                        // wedding-date row appears, and the role box takes the top-rounded
                        // background so it sits above that row; any other role hides the row and
                        // restores the oval background.
                        boolean isForBride = TextUtils.equals(mSelectInteresteds[mSelectIndex], string(R.string.bride));
                        mSelectInterestedLayout.setBackground(CommonUtil.getDrawable(isForBride ?
                                R.drawable.widgets_selector_edit_text_top :
                                R.drawable.widgets_selector_edit_text_oval));
                        mWeddingDateLayout.setVisibility(isForBride ? View.VISIBLE : View.GONE);
                        mSelectInterestedErrorMsg.setVisibility(View.GONE);
                        mSelectInterestedLayout.setSelected(false);
                        mWeddingDateLayout.setSelected(false);
                    }
                })
                .create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void freeSwatchBtnClick() {
        if (JOIN.equalsIgnoreCase(mFreeSwatchBtn.getText().toString())) {
            freeSwatchJoin();
        } else if (COMPLETE.equalsIgnoreCase(mFreeSwatchBtn.getText().toString())) {
            freeSwatchComplete();
        }
    }

    private void selectWeddingDate() {
        // The picker is built once and keeps its callback. Later opens push the stored date into
        // it through onDateChanged, so it reopens on the last chosen date.
        if (mDateDialog == null) {
            mDateDialog = new DatePickerDialog(mContext, (view, year, monthOfYear, dayOfMonth) -> {
                mYear = year;
                mMonth = monthOfYear;
                mDayOfMonth = dayOfMonth;
                updateDate();
            }, mYear, mMonth, mDayOfMonth);
        } else {
            mDateDialog.onDateChanged(mDateDialog.getDatePicker(), mYear, mMonth, mDayOfMonth);
        }
        if (!mDateDialog.isShowing()) {
            mDateDialog.show();
        }
    }

    private void updateDate() {
        mSelectInterestedErrorMsg.setVisibility(View.GONE);
        mWeddingDateLayout.setSelected(false);
        // The date is shown with an abbreviated month name, a two-digit day and a four-digit year.
        // This shown text is later compared with the event_date placeholder to see whether a date
        // was picked.
        mWeddingDate.setText(dateToString("MMM dd, yyyy"));
        mWeddingDate.setTextColor(CommonUtil.getColor(R.color.titleTextColor));
    }

    private String dateToString(String format) {
        // Locale.US fixes the month names and digits whatever the device locale is.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        Calendar mCalendar = Calendar.getInstance();
        // set keeps the current time of day, but only the date fields appear in the formats used
        // here.
        mCalendar.set(mYear, mMonth, mDayOfMonth);
        return sdf.format(mCalendar.getTime());
    }

    private void freeSwatchJoin() {
        boolean checkEmailPassed;
        // An empty email gets the no-email message and a malformed one gets the invalid message.
        // Both show the error and highlight the field, and neither sends a request.
        String email = mFreeSwatchInputEmail.getText().toString().trim();
        if (TextUtils.isEmpty(email)) {
            checkEmailPassed = false;
            mFreeSwatchErrorMsg.setText(string(R.string.sign_error_no_email));
        } else {
            if (CommonUtil.isEmailValid(email)) {
                checkEmailPassed = true;
            } else {
                checkEmailPassed = false;
                mFreeSwatchErrorMsg.setText(string(R.string.sign_error_invalid_email));
            }
        }
        if (checkEmailPassed) {
            mFreeSwatchErrorMsg.setVisibility(View.GONE);
            mEmail = email;
            mFreeSwatchStatusLayout.setStatus(StatusLayout.Status.Refresh);
            // Starts the chain: checkEmail success leads to selectInterested, which leads to
            // getRoles, each triggered from the previous step's success handler.
            mPresenter.checkEmail(email);
        } else {
            mFreeSwatchErrorMsg.setVisibility(View.VISIBLE);
            mInputEmailLayout.setSelected(true);
        }
    }

    private void freeSwatchComplete() {
        // Validation reads the shown texts. A role still equal to the placeholder means no role
        // was chosen, and for a bride a date still equal to the event_date placeholder means no
        // date was picked.
        String role = mSelectInterestText.getText().toString().trim();
        String wedding = mWeddingDate.getText().toString().trim();
        boolean checkPassed = true;
        if (TextUtils.equals(role, string(R.string.free_swatch_select_role_note))) {
            checkPassed = false;
            mSelectInterestedErrorMsg.setText(R.string.free_swatch_select_role_error);
            mSelectInterestedLayout.setSelected(true);
        } else if (TextUtils.equals(role, string(R.string.bride)) && TextUtils.equals(wedding, string(R.string.event_date))) {
            checkPassed = false;
            mSelectInterestedErrorMsg.setText(R.string.free_swatch_input_wedding_error);
            mWeddingDateLayout.setSelected(true);
        }
        if (checkPassed) {
            mSelectInterestedErrorMsg.setVisibility(View.GONE);
            mFreeSwatchStatusLayout.setStatus(StatusLayout.Status.Refresh);
            // Only a bride sends a date, formatted like 2-digit month and day after the year, such
            // as yyyy-MM-dd; every other role sends null.
            String date = null;
            if (TextUtils.equals(role, string(R.string.bride))) {
                date = dateToString("yyyy-MM-dd");
            }
            mPresenter.updateInterested(mEmail, VERSION, role, TYPE, date);
        } else {
            mSelectInterestedErrorMsg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Every handled click first hides the keyboard and clears the email focus, which also runs
        // the focus listener's padding rules.
        CommonUtil.hideKeyboard(mContext, mFreeSwatchInputEmail);
        mFreeSwatchInputEmail.clearFocus();
        // Clicks on the email input container have no case here, so they only hide the keyboard.
        switch (v.getId()) {
            case R.id.layout_select_interested:
                showSelectInterestedDialog();
                break;
            case R.id.free_swatch_btn:
                freeSwatchBtnClick();
                break;
            case R.id.free_swatch_input_wedding:
                selectWeddingDate();
                break;
            case R.id.free_swatch_close:
                dismiss();
                break;
        }
    }

    /**
     * The response body is not read; reaching success alone moves on to selectInterested, with
     * null role and date.
     */
    private void onFreeSwatchCheckEmailSuccess(Response response) {
        mPresenter.selectInterested(mEmail, VERSION, null, TYPE, null);
    }

    private void onFreeSwatchGetRolesSuccess(FreeSwatchRoleBean response) {
        // A missing body or an empty option list only clears the spinner, leaving the dialog on
        // the email step without a message.
        if (response != null && response.getData() != null && !CheckNull.isNull(response.getData().getOptions())) {
            List<String> rolesOptions = new ArrayList<>();
            for (FreeSwatchRoleBean.DataBean.OptionsBean bean : response.getData().getOptions()) {
                rolesOptions.add(bean.getName());
            }
            mSelectInteresteds = new String[rolesOptions.size()];
            rolesOptions.toArray(mSelectInteresteds);
            mFreeSwatchStatusLayout.setStatus(StatusLayout.Status.None);
            mFreeSwatchInputEmailLayout.setVisibility(View.GONE);
            // The relabelled button now routes to freeSwatchComplete, and the email section is
            // hidden in favour of the role section.
            mFreeSwatchBtn.setText(COMPLETE);
            mFreeSwatchSelectInterestedLayout.setVisibility(View.VISIBLE);
        } else {
            mFreeSwatchStatusLayout.setStatus(StatusLayout.Status.None);
        }
    }

    private void onFreeSwatchSelectInterestedSuccess(SelectInterestedResult response) {
        // The chain continues to getRoles only when an expiry time is present; otherwise it stops
        // silently after clearing the spinner.
        if (response != null && response.getData() != null && !TextUtils.isEmpty(response.getData().getExp_time())) {
            mExpTime = response.getData().getExp_time();
            mPresenter.getRoles();
        } else {
            mFreeSwatchStatusLayout.setStatus(StatusLayout.Status.None);
        }
    }

    private void onFreeSwatchUpdateInterestedSuccess() {
        mFreeSwatchStatusLayout.setStatus(StatusLayout.Status.None);
        mFreeSwatchLayout.setVisibility(View.GONE);
        // The text is built as the valid_through string, a space, then mExpTime.
        mFreeSwatchValidTime.setText(string(R.string.valid_through));
        mFreeSwatchValidTime.append(" ");
        mFreeSwatchValidTime.append(mExpTime);
        mFreeSwatchSuccessLayout.setVisibility(View.VISIBLE);
        // Stores the success time in epoch milliseconds and a false flag under these keys, then
        // notifies event bus subscribers and the optional listener.
        KVUtils.putLong("lastFreeSwatchTime", System.currentTimeMillis());
        KVUtils.putBoolean("productListShowFreeSwatch", false);
        EventBus.getDefault().post(new MessageEvent(EventType.updateShopTextFlipperView, null, null));
        if (mOnFreeSwatchSuccessListener != null) {
            mOnFreeSwatchSuccessListener.freeSwatchSuccess();
        }
    }

    @Override
    public void onSuccess(ApiType apiType, Object object) {
        switch (apiType) {
            case FreeSwatchCheckEmail:
                onFreeSwatchCheckEmailSuccess((Response) object);
                break;
            case FreeSwatchGetRoles:
                onFreeSwatchGetRolesSuccess((FreeSwatchRoleBean) object);
                break;
            case FreeSwatchSelectInterested:
                onFreeSwatchSelectInterestedSuccess((SelectInterestedResult) object);
                break;
            case FreeSwatchUpdateInterested:
                onFreeSwatchUpdateInterestedSuccess();
                break;
        }
    }

    @Override
    public void onFailed(ApiType apiType, int errorCode, int oldErrorCode, String result) {
        // The spinner is cleared before any case runs. All four request types then go through the
        // same message handling.
        mFreeSwatchStatusLayout.setStatus(StatusLayout.Status.None);
        switch (apiType) {
            case FreeSwatchCheckEmail:
                handleErrorMsg(errorCode, result);
                break;
            case FreeSwatchGetRoles:
                handleErrorMsg(errorCode, result);
                break;
            case FreeSwatchSelectInterested:
                handleErrorMsg(errorCode, result);
                break;
            case FreeSwatchUpdateInterested:
                handleErrorMsg(errorCode, result);
                break;
        }
    }

    protected void handleErrorMsg(int code, String result) {
        // Pulls the "msg" field from the raw result, which is treated as JSON, and hands it on for
        // a toast.
        String msg = CommonUtil.getStringValueFromJson("msg", result);
        onRequestFailed(code, msg);
    }

    private void onRequestFailed(int errorCode, String msg) {
        // Nothing is shown unless the dialog is still visible, so failures that arrive after
        // dismissal stay silent.
        if (getWindow() != null && isShowing()) {
            // Without network the no-internet text wins. With network, code -2 gives the timeout
            // text, an empty server message falls back to the no-connection text, and otherwise
            // the server message is shown as is.
            if (CommonUtil.isNetworkAvailable(mContext)) {
                if (errorCode == -2) {
                    CommonUtil.toastS(mContext, string(R.string.internet_error_time_out));
                } else {
                    if (TextUtils.isEmpty(msg)) {
                        CommonUtil.toastS(mContext, string(R.string.internet_error_no_connection));
                    } else {
                        CommonUtil.toastS(mContext, msg);
                    }
                }
            } else {
                CommonUtil.toastS(mContext, string(R.string.internet_error_no_internet));
            }
        }
    }

    private String string(@StringRes int resId) {
        return CommonUtil.getString(mContext, resId);
    }

    /**
     * Called once, after updateInterested succeeds and the success panel is shown.
     */
    public interface OnFreeSwatchSuccessListener {
        void freeSwatchSuccess();
    }
}
