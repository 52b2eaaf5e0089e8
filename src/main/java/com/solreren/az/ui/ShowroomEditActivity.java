/*
 * Screen for creating or editing a showroom's name, wedding date and role. onInit reads the "type"
 * and "id" extras, labels the title and confirm button, seeds the date fields with today and fills
 * the role picker. It then asks the presenter to load the showroom, which answers through
 * setLoadingStatus, onSuccess and onFailed. Loaded values fill the form and are kept as originals;
 * confirming either sends an edit through the presenter or, when nothing changed, goes straight to
 * the success path. That path returns the form as a result bean and either closes the screen or,
 * in create mode, reveals the invite-friends section.
 */
package com.solreren.az.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.android.widgets.library.roleselect.Role;
import com.android.widgets.library.roleselect.RoleSelectView;
import com.android.widgets.library.textview.EditTextLayout;
import com.solreren.az.R;
import com.solreren.az.api.ApiType;
import com.solreren.az.base.BaseActivity;
import com.solreren.az.bean.DataAnalyticsParameter;
import com.solreren.az.bean.EventType;
import com.solreren.az.bean.ShowroomListBean;
import com.solreren.az.presenter.ShowroomEditPresenter;
import com.solreren.az.presenter.contract.ShowroomEditContract;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.DataAnalyticsUtil;
import com.solreren.az.utils.EditTextWatcher;
import com.solreren.az.utils.L;
import com.solreren.az.widget.StatusLayout;
import com.solreren.az.widget.dialog.ToastDialog;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ShowroomEditActivity extends BaseActivity implements ShowroomEditContract.View {

    /**
     * Values of the "type" extra. Both create types clear the loaded role, but only TYPE_CREATE
     * labels the button "next", logs the next-click event and stays open after success to show the
     * invite section.
     */
    public static final int TYPE_CREATE = 1;
    public static final int TYPE_EDIT = 2;
    public static final int TYPE_CREATE_ROLE_NONE = 3;

    /**
     * Parallel arrays read index by index with the role_keys string array in initRole, so all
     * three must share one order, and role_keys needs at least as many entries as this array.
     */
    private int mRoleImgs[] = {R.drawable.selector_showroom_edit_role_bride, R.drawable.selector_showroom_edit_role_bridesmaid, R.drawable.selector_showroom_edit_role_other};
    private int mRoleText[] = {R.string.showroom_edit_role_bride, R.string.showroom_edit_role_bridesmaid, R.string.showroom_edit_role_other};
    private int mType;
    /**
     * Values as loaded from the server; onConfirmClicked compares the current form against them to
     * decide whether an edit request is needed.
     */
    private String mName;
    private String mWDate;
    private String mRole;

    private ShowroomEditPresenter mPresenter;
    private StatusLayout mStatusLayout;
    /**
     * Re-evaluates the confirm button on every text change in the name or date field.
     */
    private EditTextWatcher mTextWatcher = new EditTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            confirmBtnEnabled();
        }
    };

    private EditTextLayout mNameText;
    private EditTextLayout mWeddingDateText;
    private RoleSelectView mRoleSelectView;
    private Button mConfirmBtn;
    private View mInviteFriendsRoot;

    /**
     * Date shown in the picker, with a zero-based month as Calendar and DatePickerDialog use; a
     * month field of "06" is stored as 5.
     */
    private int mYear;
    private int mMonth;
    private int mDayOfMonth;
    private String mShowroomId;
    private DatePickerDialog mDateDialog;

    @Override
    public void initView() {
        mTitleBar.setLeftBtn(R.drawable.cart_edit_close, view -> onBackPressed());

        $(R.id.showroom_edit_root).setOnFocusChangeListener((view, hasFocus) -> CommonUtil.hideKeyboard(ShowroomEditActivity.this , view));
        mNameText = $(R.id.showroom_edit_name);
        mNameText.addOnTextChangedListener(mTextWatcher);
        mNameText.disableEmojInput();
        mWeddingDateText = $(R.id.showroom_edit_wedding_date);
        mWeddingDateText.addOnTextChangedListener(mTextWatcher);
        // The date field never takes typed input: gaining focus hides the keyboard and opens the
        // picker, and showDatePickDialog clears the focus again so a later tap reopens it.
        mWeddingDateText.setOnEditTextFocusChangeListener((v, hasFocus) -> {
            CommonUtil.hideKeyboard(mActivity,mWeddingDateText);
            if(hasFocus) {
                showDatePickDialog();
            }
        });
        mRoleSelectView = $(R.id.showroom_edit_roles);
        mRoleSelectView.setOnRoleSelectListener(role -> confirmBtnEnabled());
        mConfirmBtn = setClickListener(R.id.showroom_edit_confirm);
        mConfirmBtn.setEnabled(false);
        mInviteFriendsRoot = $(R.id.showroom_edit_invite_friends_root);
        setClickListener(R.id.showroom_edit_invite_friends);
        mStatusLayout = $(R.id.status_layout);
        // Tapping the error state makes the presenter request the showroom again.
        mStatusLayout.setOnErrorTappedListener(v -> mPresenter.reload());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_showroom_edit;
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        initParam();
        mPresenter = new ShowroomEditPresenter(this);
        // Only TYPE_EDIT gets the edit title and only TYPE_CREATE gets "next";
        // TYPE_CREATE_ROLE_NONE shows the create title with "save".
        mTitleBar.setTitle(TYPE_EDIT == mType ? R.string.showroom_edit_title : R.string.showroom_create_title);
        mConfirmBtn.setText(TYPE_CREATE == mType ? R.string.common_next : R.string.common_save);
        initDate();
        initRole();
        // Runs last because it needs mShowroomId from initParam and a filled role list for
        // handleShowroomInfo to select into.
        mPresenter.init(mShowroomId);
    }

    private void initParam(){
        Intent intent = getIntent();
        // A missing "type" extra is treated as editing an existing showroom.
        mType = intent.getIntExtra("type", TYPE_EDIT);
        mShowroomId = intent.getStringExtra("id");
    }

    private void initRole(){
        List<Role> roles = new ArrayList<>();
        String roleKeys[] = CommonUtil.getStringArray(R.array.role_keys);
        for (int i = 0; i < mRoleImgs.length; i++) {
            roles.add(new Role(roleKeys[i], mRoleImgs[i], mRoleText[i]));
        }
        mRoleSelectView.updateData(roles);
    }

    @Override
    protected void onViewClick(View v) {
        // The keyboard is hidden before any click is handled.
        CommonUtil.hideKeyboard(this,mNameText);
        switch (v.getId()) {
            case R.id.showroom_edit_confirm:
                onConfirmClicked();
                break;
            case R.id.showroom_edit_invite_friends:
                inviteFriends();
                break;
            default:
                L.v("uncatched click event");
                break;
        }
    }


    private void inviteFriends() {
        DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(
			0,
			"Showroom_inviteFriends_click1", ""));

        String text = CommonUtil.getString(R.string.showroom_edit_invite_friends_share_text);
        String title = CommonUtil.getString(R.string.showroom_invite_friends_title);
        // Relies on the presenter already holding the loaded showroom; its name fills the share
        // text twice, around the invite URL, and the title once.
        ShowroomListBean bean = mPresenter.getData();
        String name = bean.getShowroom_name();
        text = String.format(text, name, bean.getInvite_showroom_url(), name);
        title = String.format(title, name);
        L.v("invites friends text:" + text);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, "Share"));
    }

    private void onConfirmClicked() {
        if(TYPE_CREATE == mType) {
            DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(
				0,
				"Showroom_next_click", ""));
        }
        String name = mNameText.getText().toString();
        String weddingDate = mWeddingDateText.getText().toString();
        Role role = mRoleSelectView.getSelectedRole();
        // The button is disabled while a section is empty, but the check is repeated so nothing is
        // sent from an incomplete form.
        if(checkAllSections()) {
            //edit showroom, check whether the value changed.
            boolean notChanged = !TextUtils.equals(mName, name) || !TextUtils.equals(mWDate, weddingDate)
                    || !TextUtils.equals(mRole, role.getKey());
            if(notChanged) {
                // A name with special characters is refused: the field is marked selected, its
                // focus is cleared and a dialog explains why.
                if(CommonUtil.isContainsSpecialChar(name)) {
                    mNameText.setSelected(true);
                    mNameText.clearTextFocus();
                    new ToastDialog(this, getString(R.string.showroom_edit_name_special_char),
                            getString(R.string.common_ok), () -> {}).show();
                }else {
                    String r = role.getKey();
                    mPresenter.editShowroom(mShowroomId, name, weddingDate, r);
                }
            }else {
                onEditShowroomSuccess();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Keyboard hiding and the exit animation are applied after the back handling starts
        // closing the screen.
        super.onBackPressed();
        CommonUtil.hideKeyboard(this,mNameText);
        overridePendingTransition(R.anim.fade_in,R.anim.anim_from_top_to_bottom);
    }

    private void initDate(){
        Calendar c = Calendar.getInstance();
        // The picker starts at today until a loaded wedding date or a user choice replaces these
        // fields.
        mYear = c.get(Calendar.YEAR); // current year
        mMonth = c.get(Calendar.MONTH); // current month
        mDayOfMonth = c.get(Calendar.DAY_OF_MONTH); // current day
    }

    private void showDatePickDialog() {
        // The dialog is built once; on later opens the current fields are pushed into its picker
        // through onDateChanged, so it reopens at the last chosen or loaded date.
        if (mDateDialog == null) {
            mDateDialog  = new DatePickerDialog(this, (DatePicker view, int year, int month,
                    int dayOfMonth) -> {
                // on date set
                mYear = year;
                mMonth = month;
                mDayOfMonth = dayOfMonth;
                updateDate();
            }, mYear, mMonth, mDayOfMonth);
        }else {
            mDateDialog
                    .onDateChanged(mDateDialog.getDatePicker(), mYear, mMonth, mDayOfMonth);
        }
        // Focus can fire repeatedly, so an already visible dialog is not shown again.
        if(!mDateDialog.isShowing()) {
            mDateDialog.show();
        }
        mWeddingDateText.clearTextFocus();
    }

    private void confirmBtnEnabled() {
        boolean b = checkAllSections();
        mConfirmBtn.setEnabled(b);
    }

    private void updateDate() {
        // The yyyy/MM/dd pattern matches the slash-separated order that handleShowroomInfo splits
        // and parses.
        mWeddingDateText.setText(dateToString("yyyy/MM/dd"));
    }

    private String dateToString(String formate) {
        // Locale.US keeps the digits and separators fixed whatever the device language.
        SimpleDateFormat dateFormat = new SimpleDateFormat(formate, Locale.US);
        Calendar c = Calendar.getInstance();
        // Only the date fields are set on a Calendar for now; the time of day left in it does not
        // appear in the formatted text.
        c.set(mYear, mMonth, mDayOfMonth);
        Date date = c.getTime();
        return dateFormat.format(date);
    }

    private boolean checkAllSections() {
        // The name is trimmed, so a name of spaces counts as empty; the date text is not trimmed.
        boolean b = !TextUtils.isEmpty(mNameText.getText().toString().trim()) &&
                !TextUtils.isEmpty(mWeddingDateText.getText()) && mRoleSelectView.getSelectedRole() != null;
        return b;
    }

    private String getFormatDate(int date){
        if(date < 10){
            return "0"+date;
        }
        return date+"";
    }

    @Override
    public void setLoadingStatus(StatusLayout.Status status, Boolean progressDialog) {
        // A null progress flag leaves the progress dialog as it is, and a null status leaves the
        // layout alone; the status is set only when it differs from the current one.
        if(progressDialog != null) {
            if(progressDialog) {
                showProgress();
            }else {
                dismissProgress();
            }
        }
        if(status != null && status != mStatusLayout.getStatus()) {
            mStatusLayout.setStatus(status);
        }
    }

    @Override
    public void onSuccess(ApiType type, Object data) {
        switch (type) {
            case GetShowroomInfo:
                handleShowroomInfo((ShowroomListBean) data);
                break;
            case EditShowroomInfo:
                onEditShowroomSuccess();
                break;
            default:
                L.v("uncatched success callback");
                break;
        }
    }

    private void handleShowroomInfo(ShowroomListBean bean) {
        // Create modes drop the server's role so the user must pick one; mRole then stays null, so
        // any selection counts as a change when confirming.
        if(TYPE_CREATE_ROLE_NONE == mType || TYPE_CREATE == mType) {
            bean.setRole(null);
        }
        mName = bean.getShowroom_name();
        mNameText.setText(mName);
        mRole = bean.getRole();
        mRoleSelectView.select(mRole);
        String weddingDate = bean.getWedding_date();
        if(!TextUtils.isEmpty(weddingDate)) {
            // The converted date becomes the original and is shown as is, so it must be
            // year/month/day with slashes for the parse below to move the picker. If a part fails
            // to parse, the fields already assigned keep their new values and the rest keep their
            // earlier ones.
            mWDate = CommonUtil.convertDateFormat2(weddingDate);
            //FIXME 日期需要显示国际化？格式是否需要改成 mm/dd/yyyy？
            mWeddingDateText.setText(mWDate);
            String dates[] = mWDate.split("/");
            if(dates != null && dates.length == 3) {
                try {
                    mYear = Integer.parseInt(dates[0]);
                    mMonth = Integer.parseInt(dates[1]) - 1;
                    mDayOfMonth = Integer.parseInt(dates[2]);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Recomputed after filling the form from code so the button matches the loaded data.
        boolean allChecked = checkAllSections();
        mConfirmBtn.setEnabled(allChecked);
    }

    /**
     * Builds the result from the current fields and sets it under "data" with RESULT_OK; it does
     * not close the screen, and it calls getKey on the selected role, so a role must be selected.
     */
    private void sendDataBack() {
        String name = mNameText.getText().toString();
        String weddingDate = mWeddingDateText.getText().toString();
        Role role = mRoleSelectView.getSelectedRole();
        ShowroomListBean bean = new ShowroomListBean();
        bean.setShowroom_name(name);
        bean.setWedding_date(weddingDate);
        bean.setRole(role.getKey());
        Intent intent = new Intent().putExtra("data", bean);
        setResult(Activity.RESULT_OK, intent);
    }

    private void onEditShowroomSuccess() {
        sendDataBack();
        // Edit and role-none modes close the screen; TYPE_CREATE stays open and reveals the invite
        // section.
        if(TYPE_CREATE != mType) {
            onBackPressed();
        }else {
            mInviteFriendsRoot.setVisibility(View.VISIBLE);
        }
    }

    private void onNormalErrorResult(int apiCode, String errorMsgJson) {
        // These codes fire list or favorite refresh events tagged with this screen before the
        // dialog is shown.
        if(apiCode == 61204 || apiCode == 63201) {
            //刷新showroom列表
            notifyEvent(EventType.showroomListRefresh, null, getTAG());
        }else if(apiCode == 62202) {
            //刷新showroom收藏
            notifyEvent(EventType.showroomFavoriteListRefresh, null, getTAG());
        }
        // The dialog text is the "msg" field of the error body.
        String message = CommonUtil.getStringValueFromJson("msg", errorMsgJson);
        new ToastDialog(this, message, CommonUtil.getString(R.string.common_ok), () -> {
            // Dismissing the dialog closes the screen for every code except 62201, which keeps the
            // user on the form.
            if(apiCode != 62201) {
                onBackPressed();
            }
        }).show();
    }

    @Override
    public void onFailed(ApiType type, int httpCode, int apiCode, String body) {
        switch (type) {
            case GetShowroomInfo:
                // A 400 response carries an error body shown in a dialog; any other failure while
                // loading switches the layout to its error state, which reloads on tap.
                if(httpCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                    onNormalErrorResult(apiCode, body);
                }else {
                    mStatusLayout.setStatus(StatusLayout.Status.Error);
                }
                break;
            case EditShowroomInfo:
                if(httpCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                    onNormalErrorResult(apiCode, body);
                }else {
                    //Handle other httpCodes
                    handleErrorMsg(httpCode, body);
                }
                break;
            default:
                L.v("uncatched success callback");
                break;
        }
    }
}
