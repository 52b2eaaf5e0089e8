/*
 * A checkout address widget that swaps a read-only summary and an edit form inside one content
 * frame, driven by a type (shipping, billing, review order) and a status (NORMAL, EDIT, ADD).
 * Callers pass a region list through setRegion and an Address through setAddress. Each status
 * change re-runs setAddress, which fills whichever view is showing and rebuilds the country and
 * state pickers from the shared index and region fields. checkAddress validates the form, builds a
 * new Address on success and lists errors in a red container, while the second showErrorMessage
 * turns error codes into text with tappable links. Taps on buttons, the switch and links go to
 * listeners the caller registers, and a text watcher formats the phone field as digits are typed.
 */
package com.solreren.az.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.android.supportlibrary.FontManager;
import com.android.widgets.library.textview.EditTextLayout;
import com.solreren.az.R;
import com.solreren.az.bean.Address;
import com.solreren.az.bean.Region;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.EditTextWatcher;
import com.solreren.az.utils.L;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener itself, so the apply button, the change-address link and both picker
 * rows share one onClick, which routes by view id.
 */
public class AddressView extends FrameLayout implements View.OnClickListener {

    /**
     * Values for mType, read from the layout attribute in init or set by setType; setType only
     * logs an error for any other value.
     */
    public static final int TYPE_SHIPPING = 0;
    public static final int TYPE_BILLING = 1;
    public static final int TYPE_REVIEW_ORDER = 2;

    /**
     * Source-only marker for int parameters and return values that should be NORMAL, EDIT or ADD;
     * it has no members and does nothing at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }

    /**
     * Status values. mStatus starts at 0, which matches none of them, so the first
     * setStatus(NORMAL) from init is not skipped by the equality check in setStatus.
     */
    public static final int NORMAL = 1;
    public static final int EDIT = 2;
    public static final int ADD = 3;

    private int mType;
    private int mStatus;
    private Context mContext;

    private RelativeLayout mShippingSwitchLayout;
    private Switch mSwitchBtn;

    private TextView mEditTitle;
    private LinearLayout mErrorLayout;
    private TextView mCanadaTaxFeeNote;
    private FrameLayout mAddressContentLayout;
    private Button mApplyButton;
    /**
     * Messages gathered by checkAddress: cleared at the start of each check and handed to
     * showErrorMessage at its end.
     */
    private List<String> mErrorMessages;
    private EditTextLayout mName;
    private EditTextLayout mAddress1;
    private EditTextLayout mAddress2;
    private TextView mCountry;
    private TextView mState;
    private EditTextLayout mCity;
    private EditTextLayout mZip;
    private EditTextLayout mPhoneNumber;
    private TextView mNormalTitle;
    private TextView mNormalName;
    private TextView mNormalAddress;
    private TextView mNormalAddressExtra;
    private TextView mNormalCountry;
    private TextView mNormalPhoneNumber;
    private TextView mChangeAddress;
    private AlertDialog mCountryDialog;
    private AlertDialog mStateDialog;
    /**
     * Both views are inflated once without being attached; onStatusChanged moves one of them into
     * mAddressContentLayout, so text typed into the form survives a switch to NORMAL and back.
     */
    private View mAddressView;
    private View mAddressEditView;
    /**
     * Current picker selection. mCurrentState stays null until a state is matched or picked, and
     * checkAddress rejects the form while either this or mCurrentCountry is null.
     */
    private Region.ChildrenBean mCurrentState;
    private Region mCurrentCountry;
    private List<Region.ChildrenBean> mCurrentStateList;

    /**
     * Name arrays shown by the two dialogs, parallel to mRegionList and mCurrentStateList;
     * mStateIndex uses -1 to mean no state is chosen.
     */
    private String[] mCountryStr;
    private String[] mStateStr;
    private int mCountryIndex;
    private int mStateIndex;
    private LinearLayout mInputLL;
    private LinearLayout mCountryLL;
    private LinearLayout mStateLL;
    private Address mAddress;
    private List<Region> mRegionList;
    private View.OnClickListener mSaveAddressListener;
    private View.OnClickListener mChangeAddressListener;
    private View.OnClickListener mAddAddressListener;
    /**
     * Set by either showErrorMessage: true while an error list is on screen, false after an empty
     * list clears it.
     */
    private boolean mIsAddressError;
    /**
     * Stored even when it cannot be applied, so setAddress can apply it again each time it renders
     * the summary for a shipping view.
     */
    private boolean mCanadaTaxFeeNoteVisible;


    /**
     * Error codes that callers pass in the list for showErrorMessage(Activity, boolean, List).
     * Each code picks a message string, and most also attach tappable links. A code with no
     * matching case only logs an error, and its text view is still added.
     */
    public static final int TYPE_TEXT_US_SAMPLE_CA_SAMPLE_ROBES = 4;

    public static final int TYPE_TEXT_PO_BOX = 3;
    public static final int TYPE_TEXT_CA_SAMPLE_ROBES = 6;
    public static final int TYPE_TEXT_US_SAMPLE_CA_SAMPLE = 5;
    public static final int TYPE_TEXT_US_SAMPLE_ROBES_CA_ADDRESS = 7;


    public static final int TYPE_TEXT_US_SAMPLE_CA_ADDRESS = 8;
    public static final int TYPE_TEXT_ROBES_CA_ADDRESS = 9;
    public static final int TYPE_TEXT_CA_SAMPLE_US_ADDRESS = 10;
    public static final int TYPE_TEXT_SOD_SAMPLE_CA_US = 11;
    public static final int TYPE_TEXT_SOD_SAMPLE_CA = 12;


    /**
     * The ORDER codes always use the capitalized change-address phrase and no removal phrase,
     * whatever isReviewOrder says.
     */
    public static final int TYPE_TEXT_SOD_SAMPLE_CA_US_ORDER = 13;
    public static final int TYPE_TEXT_SOD_SAMPLE_CA_ORDER = 14;

    public static final int TYPE_TEXT_FGD_CA = 15;
    public static final int TYPE_TEXT_FGD_CA_SAMPLE_US = 16;
    public static final int TYPE_TEXT_FGD_CA_ORDER = 17;
    public static final int TYPE_TEXT_FGD_CA_SAMPLE_US_ORDER = 18;

    public AddressView(Context context) {
        this(context, null);
    }

    public AddressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends in init, so the layout exists before any setter can run.
     */
    public AddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public AddressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Unchecked generic cast, so fields can be assigned without explicit casts; an id whose view
     * does not match the field's type fails with ClassCastException at the assignment.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T findChildView(View rootView, int id) {
        return (T) rootView.findViewById(id);
    }

    /**
     * Order matters here. The layout is inflated before any findViewById, both child views are
     * inflated before setType touches mAddressView and mInputLL, and setStatus(NORMAL) comes last
     * because onStatusChanged adds mAddressView to the content frame.
     */
    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        mErrorMessages = new ArrayList<>();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AddressView);
        // Index 0 of the styleable array; if the attribute is absent this is 0, which is
        // TYPE_SHIPPING.
        int type = a.getInteger(0, 0);
        a.recycle();

        LayoutInflater.from(context)
                .inflate(R.layout.layout_checkout_address, this, true);

        mEditTitle = (TextView) findViewById(R.id.checkout_address_title);
        mErrorLayout = (LinearLayout) findViewById(R.id.checkout_address_error_container);
        mShippingSwitchLayout = (RelativeLayout) findViewById(R.id.check_edit_address_billing_switch_rl);
        mSwitchBtn = (Switch) findViewById(R.id.check_edit_address_billing_switch);
        // Set before the listener is attached, so this initial check does not call setStatus or
        // the change-address callback.
        mSwitchBtn.setChecked(true);
        // Checked shows the summary and unchecked opens the form; in both cases the caller's
        // change-address listener is called with the switch as its view.
        mSwitchBtn.setOnCheckedChangeListener((view, b) -> {
            setStatus(b ? NORMAL : EDIT);
            CommonUtil.hideKeyboard(context, view);
            if (mChangeAddressListener != null) {
                mChangeAddressListener.onClick(view);
            }
        });
        mCanadaTaxFeeNote = (TextView) findViewById(R.id.checkout_normal_note);
        mCanadaTaxFeeNote.setText(getNoteColorText());
        mAddressContentLayout = (FrameLayout) findViewById(R.id.checkout_address_content_layout);
        mAddressEditView = LayoutInflater.from(context).inflate(R.layout.layout_checkout_edit_address, this, false);

        mName = findChildView(mAddressEditView, R.id.checkout_edit_address_name_layout);
        // These caps match the upper bounds checkAddress enforces (65, 35, 30, 10); address2 is
        // capped at 32 here and has no check there.
        mName.setMaxLength(65);
        mAddress1 = findChildView(mAddressEditView, R.id.checkout_edit_address_address1_layout);
        mAddress1.setMaxLength(35);
        mAddress2 = findChildView(mAddressEditView, R.id.checkout_edit_address_address2_layout);
        mAddress2.setMaxLength(32);
        mCity = findChildView(mAddressEditView, R.id.checkout_edit_address_city_layout);
        mCity.setMaxLength(30);
        mZip = findChildView(mAddressEditView, R.id.checkout_edit_address_zip_layout);
        mZip.setMaxLength(10);
        mPhoneNumber = findChildView(mAddressEditView, R.id.checkout_edit_address_phone_number_layout);
        // The phone field gets the formatting watcher defined at the end of the class and no
        // length cap.
        mPhoneNumber.addOnTextChangedListener(mPhoneTextWatcher);
        mCountry = findChildView(mAddressEditView, R.id.checkout_edit_address_country);
        mState = findChildView(mAddressEditView, R.id.checkout_edit_address_state);
        mApplyButton = findChildView(mAddressEditView, R.id.checkout_edit_apply_btn);
        mApplyButton.setOnClickListener(this);

        mInputLL = findChildView(mAddressEditView, R.id.checkout_edit_address_input_layout);
        mCountryLL = findChildView(mAddressEditView, R.id.check_edit_address_country_rl);
        mCountryLL.setOnClickListener(this);
        mStateLL = findChildView(mAddressEditView, R.id.check_edit_address_state_rl);
        mStateLL.setOnClickListener(this);

        mAddressView = LayoutInflater.from(context).inflate(R.layout.layout_checkout_normal_address, this, false);
        mChangeAddress = findChildView(mAddressView, R.id.checkout_normal_change_address);
        mChangeAddress.setOnClickListener(this);
        mNormalTitle = findChildView(mAddressView, R.id.checkout_normal_title);
        mNormalName = findChildView(mAddressView, R.id.checkout_normal_name);
        mNormalAddress = findChildView(mAddressView, R.id.checkout_normal_address);
        mNormalAddressExtra = findChildView(mAddressView, R.id.checkout_normal_address_extra);
        mNormalCountry = findChildView(mAddressView, R.id.checkout_normal_country);
        mNormalPhoneNumber = findChildView(mAddressView, R.id.checkout_normal_phone_number);
        // In init this runs while mStatus is still 0, so for a billing type setType takes its
        // non-normal branch.
        setType(type);
        setStatus(NORMAL);

    }

    /**
     * CompoundButton fires its listener only when the value changes, so a change here also
     * switches the status and calls the change-address listener.
     */
    public void setSwitchChecked(boolean flag){
        mSwitchBtn.setChecked(flag);
    }

    public boolean getSwitchChecked(){
        return mSwitchBtn.isChecked();
    }

    public void setEditTitle(String title) {
        mEditTitle.setText(title);
    }

    public void setOnAddAddressClickListener(View.OnClickListener listener){
            mAddAddressListener = listener;
    }

    public void setOnChangeAddressClickListener(View.OnClickListener listener) {
        mChangeAddressListener = listener;
    }

    public void setOnSaveAddressClickListener(View.OnClickListener listener) {
        mSaveAddressListener = listener;
    }

    @Status
    public int getStatus() {
        return mStatus;
    }

    /**
     * Stores the list and rebuilds both pickers from it; with no address yet, or in ADD status,
     * the default country is preselected.
     */
    public void setRegion(List<Region> regionList) {
        mRegionList = regionList;
        initSelectionDialog();
    }

    /**
     * A null address leaves every view as it is. Otherwise the pickers are rebuilt first, then
     * only the view for the current status is filled: the form in EDIT, blanks plus the default
     * country in ADD, and the summary otherwise. The tax note is hidden first, and only the
     * summary branch of a shipping view can show it again.
     */
    public void setAddress(Address address) {
        mAddress = address;
        if (mAddress == null) {
            return;
        }
        initSelectionDialog();
        String firstAndLastName = "";
        // Full name is used only when both parts are non-empty; otherwise the consignee field is
        // used, e.g. first name 'Ann' with an empty last name shows the consignee.
        if (!TextUtils.isEmpty(mAddress.getFirst_name()) && !TextUtils.isEmpty(mAddress.getLast_name())) {
            firstAndLastName = mAddress.getFirst_name() + " " + mAddress.getLast_name();
        } else {
            firstAndLastName = mAddress.getConsignee();
        }

        String address1 = mAddress.getAddress1();
        String address2 = mAddress.getAddress2();
        String city = mAddress.getCity_text();
        String zipCode = mAddress.getZip_code();
        String phone = mAddress.getPhone();
        String country = mAddress.getCountry();
        String province = mAddress.getProvince();
        mCanadaTaxFeeNote.setVisibility(GONE);
        if (isEditMode()) {
            mName.setText(firstAndLastName);
            mAddress1.setText(address1);
            mAddress2.setText(address2);
            mCity.setText(city);
            mZip.setText(zipCode);
            mPhoneNumber.setText(phone);
            mCountry.setText(country);
            // These texts replace the names initRegion wrote, so the form shows the address
            // strings even when they matched no region entry.
            mState.setText(province);
            mCountryLL.setSelected(false);
            mStateLL.setSelected(false);
        } else if (mStatus == ADD) {
            mName.setText("");
            mAddress1.setText("");
            mAddress2.setText("");
            mCity.setText("");
            mZip.setText("");
            mPhoneNumber.setText("");
            mCountry.setText(CommonUtil.getString(mContext, R.string.checkout_address_edit_country_default));
            mState.setText("");
            mCountryLL.setSelected(false);
            mStateLL.setSelected(false);
        } else {
            mNormalName.setText(getTrimString(firstAndLastName));
            // Address2 is appended after a comma only when it has non-blank content, e.g. '12 Elm
            // St' and ' Apt 4 ' give '12 Elm St, Apt 4'.
            if (!TextUtils.isEmpty(address2) && !TextUtils.isEmpty(getTrimString(address2))) {
                mNormalAddress.setText(getTrimString(address1));
                mNormalAddress.append(", ");
                mNormalAddress.append(getTrimString(address2));
            } else {
                mNormalAddress.setText(getTrimString(address1));
            }
            // City, province and zip are joined on one line with commas, e.g. 'Austin, Texas,
            // 78701'.
            mNormalAddressExtra.setText(getTrimString(city));
            mNormalAddressExtra.append(", ");
            mNormalAddressExtra.append(getTrimString(province));
            mNormalAddressExtra.append(", ");
            mNormalAddressExtra.append(getTrimString(zipCode));
            mNormalCountry.setText(getTrimString(country));
            mNormalPhoneNumber.setText(processPhoneNumberInNormalMode(getTrimString(phone)));
            if(mType == TYPE_SHIPPING) {
                mCanadaTaxFeeNote.setVisibility(mCanadaTaxFeeNoteVisible ? VISIBLE : GONE);
            }
        }
    }

    /**
     * The flag is always stored but is applied only for a shipping view in NORMAL status; in other
     * cases the next setAddress decides visibility.
     */
    public void setCanadaTaxFeeNoteVisible(boolean canadaTaxFeeNoteVisible) {
        mCanadaTaxFeeNoteVisible = canadaTaxFeeNoteVisible;
        if(mType != TYPE_SHIPPING || !isNormalMode()){
            return;
        }
        mCanadaTaxFeeNote.setVisibility(mCanadaTaxFeeNoteVisible ? VISIBLE : GONE);
    }

    /**
     * Strips any parentheses, then wraps the first three characters in new ones: '5005231234'
     * becomes '(500)5231234', and '(500) 523 1234' comes back unchanged because the space after
     * the area code stays. Empty input gives an empty string.
     */
    private String processPhoneNumberInNormalMode(String content) { // content may already contain parentheses around the area code
        if (!TextUtils.isEmpty(content)) {
            content = content.replace("(", "").replace(")", "");
            StringBuilder sb = new StringBuilder(content);
            sb.insert(0, "(").insert(4, ")");
            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * is in edit mode
     *
     * @return is edit mode
     */
    public boolean isEditMode() {
        return mStatus == EDIT;
    }

    /**
     * is in normal mode
     *
     * @return is normal mode
     */
    public boolean isNormalMode() {
        return mStatus == NORMAL;
    }

    /**
     * select address
     *
     * @return address
     */
    public Address getAddress() {
        // Returns null in NORMAL status and when validation fails. Otherwise checkAddress runs,
        // which also refreshes the error list on screen, and the Address it just built is
        // returned.
        if(isNormalMode()){
            return null;
        }
        if(!checkAddress()){
            return null;
        }
        return mAddress;
    }

    /**
     * Reflects the most recent call to either showErrorMessage, including the clear done by an
     * empty list.
     */
    public boolean isAddressError(){
        return mIsAddressError;
    }

    /**
     * The container is cleared and hidden first, so a list that CheckNull.isNull reports as empty
     * shows nothing and resets the error flag. Otherwise each message becomes one red line, and
     * only the first line has no top margin.
     */
    private void showErrorMessage(List<String> messages) {
        mErrorLayout.removeAllViews();
        mErrorLayout.setVisibility(GONE);
        if (CheckNull.isNull(messages)) {
            mIsAddressError = false;
            return;
        }
        mIsAddressError = true;
        // The 25dp bottom margin applies only while errors are listed; onStatusChanged replaces
        // these params with ones that have no margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = CommonUtil.getDimen(mContext, R.dimen.dp_25);
        mErrorLayout.setVisibility(VISIBLE);
        mErrorLayout.setLayoutParams(params);
        for (int i = 0; i < messages.size(); i++) {
            String string = messages.get(i);
            final TextView textView = getTextView(i > 0 && i < messages.size());
            textView.setText(string);
            mErrorLayout.addView(textView);
        }
    }

    /**
     * Builds one red, bold, centered 13sp line with 15dp side margins and, when asked, a 7dp top
     * margin that separates it from the line above.
     */
    private TextView getTextView(boolean isMarginTop) {
        TextView textView = new TextView(mContext);
        textView.setTextColor(Color.parseColor("#FF0000"));
        textView.setTextSize(13);
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(FontManager.getDefaultBoldFont(mContext));
        textView.setLineSpacing(CommonUtil.getDimen(mContext, R.dimen.dp_3), 1.0f);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (isMarginTop) {
            layoutParams1.topMargin = CommonUtil.getDimen(mContext, R.dimen.dp_7);
        }
        layoutParams1.leftMargin = CommonUtil.getDimen(mContext, R.dimen.dp_15);
        layoutParams1.rightMargin = CommonUtil.getDimen(mContext, R.dimen.dp_15);
        textView.setLayoutParams(layoutParams1);
        return textView;
    }

    /**
     * Clears the container and sets the error flag the same way as the string version, but each
     * entry is an error code. When isReviewOrder is set, the codes that check it link only the
     * capitalized change-address phrase. The other codes also link a removal phrase whose tap sets
     * RESULT_OK and finishes the activity with a top-to-bottom exit animation.
     */
    public void showErrorMessage(final Activity activity, boolean isReviewOrder, List<Integer> types) {
        mErrorLayout.removeAllViews();
        mErrorLayout.setVisibility(GONE);
        if (CheckNull.isNull(types)) {
            mIsAddressError = false;
            return;
        }
        mIsAddressError = true;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = CommonUtil.getDimen(mContext, R.dimen.dp_25);
        mErrorLayout.setVisibility(VISIBLE);
        mErrorLayout.setLayoutParams(params);
        // Copy of the phrase with its first character forced to 'C', for messages that contain
        // that capitalized form; getUnderLineText needs an exact substring match to place its
        // span.
        final String changeAddressText = CommonUtil.getString(R.string.checkout_address_check_change_address);
        char[] charArray = changeAddressText.toCharArray();
        charArray[0] = 'C';
        String formatChangeAddressText = String.copyValueOf(charArray);
        for (int i = 0; i < types.size(); i++) {
            Integer type = types.get(i);
            TextView textView = getTextView(i > 0 && i < types.size());
            // Middle entries get fresh params with the same 7dp top and 15dp side margins that
            // getTextView already set.
            if (i > 0 && i < types.size() - 1) {
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams1.topMargin = CommonUtil.getDimen(mContext, R.dimen.dp_7);
                layoutParams1.leftMargin = CommonUtil.getDimen(mContext, R.dimen.dp_15);
                layoutParams1.rightMargin = CommonUtil.getDimen(mContext, R.dimen.dp_15);
                textView.setLayoutParams(layoutParams1);
            }
            switch (type) {
                case TYPE_TEXT_PO_BOX:
                    textView.setText(CommonUtil.getString(R.string.checkout_address_check_no_po_box));
                    break;
                case TYPE_TEXT_US_SAMPLE_CA_SAMPLE_ROBES:
                    textView.setText(CommonUtil.getString(R.string.checkout_address_check_us_sample_ca_sample_robes));
                    break;
                case TYPE_TEXT_US_SAMPLE_CA_SAMPLE:
                    textView.setText(CommonUtil.getString(R.string.checkout_address_check_us_sample_ca_sample));
                    break;
                case TYPE_TEXT_CA_SAMPLE_ROBES:
                    textView.setText(CommonUtil.getString(R.string.checkout_address_check_ca_sample_robes));
                    break;
                case TYPE_TEXT_US_SAMPLE_ROBES_CA_ADDRESS:
                    // With isReviewOrder the removal phrase is empty, so the change-address phrase
                    // is the only visible link.
                    if (isReviewOrder) {
                        textView.setText(getUnderLineText(CommonUtil.getString(R.string.checkout_address_check_review_order_us_sample_robes_ca_address), "", formatChangeAddressText, null));
                    } else {
                        // A tap on the removal link returns RESULT_OK to the activity's caller and
                        // closes the activity.
                        textView.setText(getUnderLineText(CommonUtil.getString(R.string.checkout_address_check_us_sample_robes_ca_address), CommonUtil.getString(R.string.checkout_address_check_remove_us_item), changeAddressText, v -> {
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                            activity.overridePendingTransition(R.anim.fade_in, R.anim.anim_from_top_to_bottom);
                        }));
                    }
                    // LinkMovementMethod is what lets the ClickableSpans in this text receive
                    // taps.
                    textView.setMovementMethod(new LinkMovementMethod());
                    break;
                case TYPE_TEXT_US_SAMPLE_CA_ADDRESS:
                    if (isReviewOrder) {
                        textView.setText(getUnderLineText(CommonUtil.getString(R.string.checkout_address_check_review_order_us_sample_ca_address), "", formatChangeAddressText, null));
                    } else {
                        textView.setText(getUnderLineText(CommonUtil.getString(R.string.checkout_address_check_us_sample_ca_address), CommonUtil.getString(R.string.checkout_address_check_remove_sample), changeAddressText, v -> {
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                            activity.overridePendingTransition(R.anim.fade_in, R.anim.anim_from_top_to_bottom);
                        }));

                    }
                    textView.setMovementMethod(new LinkMovementMethod());
                    break;
                case TYPE_TEXT_ROBES_CA_ADDRESS:
                    if (isReviewOrder) {
                        textView.setText(getUnderLineText(CommonUtil.getString(R.string.checkout_address_check_review_order_robes_ca_address), "", formatChangeAddressText, null));
                    } else {
                        textView.setText(getUnderLineText(CommonUtil.getString(R.string.checkout_address_check_robes_ca_address), CommonUtil.getString(R.string.checkout_address_check_remove_robes), changeAddressText, v -> {
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                            activity.overridePendingTransition(R.anim.fade_in, R.anim.anim_from_top_to_bottom);
                        }));
                    }
                    textView.setMovementMethod(new LinkMovementMethod());
                    break;
                case TYPE_TEXT_CA_SAMPLE_US_ADDRESS:
                    if (isReviewOrder) {
                        textView.setText(getUnderLineText(CommonUtil.getString(R.string.checkout_address_check_review_order_ca_sample_us_address), "", formatChangeAddressText, null));
                    } else {
                        textView.setText(getUnderLineText(CommonUtil.getString(R.string.checkout_address_check_ca_sample_us_address), CommonUtil.getString(R.string.checkout_address_check_remove_sample), changeAddressText, v -> {
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                            activity.overridePendingTransition(R.anim.fade_in, R.anim.anim_from_top_to_bottom);
                        }));
                    }
                    textView.setMovementMethod(new LinkMovementMethod());
                    break;
                case TYPE_TEXT_SOD_SAMPLE_CA_US:
                    textView.setText(getUnderLineText(CommonUtil.getString(R.string.checkout_address_check_review_order_sod_sample_ca_us),
                            CommonUtil.getString(R.string.checkout_address_check_change_special_occasion_dress), changeAddressText, v -> {
                                activity.setResult(Activity.RESULT_OK);
                                activity.finish();
                                activity.overridePendingTransition(R.anim.fade_in, R.anim.anim_from_top_to_bottom);
                            }));
                    textView.setMovementMethod(new LinkMovementMethod());
                    break;
                // Two codes share one message and the same link setup.
                case TYPE_TEXT_SOD_SAMPLE_CA:
                case TYPE_TEXT_FGD_CA_SAMPLE_US:
                    textView.setText(getUnderLineText(CommonUtil.getString(R.string.checkout_address_check_review_order_sod_sample_ca),
                            CommonUtil.getString(R.string.checkout_address_check_remove_your_item), changeAddressText, v -> {
                                activity.setResult(Activity.RESULT_OK);
                                activity.finish();
                                activity.overridePendingTransition(R.anim.fade_in, R.anim.anim_from_top_to_bottom);
                            }));
                    textView.setMovementMethod(new LinkMovementMethod());
                    break;
                // The removal phrase is empty here, so the visible link is the change-address one,
                // in its capitalized form.
                case TYPE_TEXT_SOD_SAMPLE_CA_US_ORDER:
                    textView.setText(getUnderLineText(CommonUtil.getString(R.string.checkout_address_check_review_order_sod_sample_ca_us_order),
                            "", formatChangeAddressText, v -> {
                                activity.setResult(Activity.RESULT_OK);
                                activity.finish();
                                activity.overridePendingTransition(R.anim.fade_in, R.anim.anim_from_top_to_bottom);
                            }));
                    textView.setMovementMethod(new LinkMovementMethod());
                    break;
                case TYPE_TEXT_SOD_SAMPLE_CA_ORDER:
                case TYPE_TEXT_FGD_CA_SAMPLE_US_ORDER:
                    textView.setText(getUnderLineText(CommonUtil.getString(R.string.checkout_address_check_review_order_sod_sample_ca_order),
                            "", formatChangeAddressText, v -> {
                                activity.setResult(Activity.RESULT_OK);
                                activity.finish();
                                activity.overridePendingTransition(R.anim.fade_in, R.anim.anim_from_top_to_bottom);
                            }));
                    textView.setMovementMethod(new LinkMovementMethod());
                    break;
                case TYPE_TEXT_FGD_CA_ORDER:
                    textView.setText(getUnderLineText(CommonUtil.getString(R.string.checkout_address_check_ship_error_fgd_ca_order),
                            "", formatChangeAddressText, v -> {
                                activity.setResult(Activity.RESULT_OK);
                                activity.finish();
                                activity.overridePendingTransition(R.anim.fade_in, R.anim.anim_from_top_to_bottom);
                            }));
                    textView.setMovementMethod(new LinkMovementMethod());
                    break;
                case TYPE_TEXT_FGD_CA:
                    textView.setText(getUnderLineText(CommonUtil.getString(R.string.checkout_address_check_ship_error_fgd_ca),
                            CommonUtil.getString(R.string.checkout_address_check_remove_flower_girl_dress), changeAddressText, v -> {
                                activity.setResult(Activity.RESULT_OK);
                                activity.finish();
                                activity.overridePendingTransition(R.anim.fade_in, R.anim.anim_from_top_to_bottom);
                            }));
                    textView.setMovementMethod(new LinkMovementMethod());
                    break;
                // Unknown codes are logged, and the empty text view is still added below.
                default:
                    L.e("showErrorMessage no that type:" + type);
                    break;
            }
            mErrorLayout.addView(textView);
        }
    }


    /**
     * Adds two red, underlined clickable spans, each placed at the first occurrence of its phrase:
     * one over underLineStr that calls onClickListener, and one over changeAddressText that calls
     * mChangeAddressListener. Both phrases must occur in totalStr. An empty underLineStr is found
     * at index 0 and gives a zero-length span. For example, in 'Remove the sample or change
     * address.' the second span covers 'change address'.
     */
    private SpannableString getUnderLineText(String totalStr, String underLineStr, String changeAddressText, OnClickListener onClickListener) {

        SpannableString spannableString = new SpannableString(totalStr);
        int underLineStart = totalStr.indexOf(underLineStr);
        int changeAddressStart = totalStr.indexOf(changeAddressText);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.RED);
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                // The null check allows callers to pass no listener for the first span.
                if (onClickListener != null) {
                    onClickListener.onClick(widget);
                }
            }
        }, underLineStart, underLineStart + underLineStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.RED);
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                // The field is read at tap time, so a listener registered after the text was built
                // is still used.
                if (mChangeAddressListener != null) {
                    mChangeAddressListener.onClick(widget);
                }
            }
        }, changeAddressStart, changeAddressStart + changeAddressText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Colors the first occurrence of the format substring inside the note with commonRed; that
     * substring has to be present in the note text.
     */
    private SpannableString getNoteColorText() {
        String totalStr = CommonUtil.getString(mContext, R.string.checkout_address_note_canadian_tax_fee);
        String colorStr = CommonUtil.getString(mContext, R.string.checkout_address_note_canadian_tax_fee_format);
        SpannableString spannableString = new SpannableString(totalStr);
        int start = totalStr.indexOf(colorStr);
        spannableString.setSpan(new ForegroundColorSpan(CommonUtil.getColor(mContext, R.color.commonRed)), start, start + colorStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private String getTrimString(String filterStr) {
        filterStr = filterStr.trim(); // remove the blanks at the beginning and ending of the filterStr
        return filterStr.replaceAll("\\s+", " ");  // collapse each run of whitespace into a single blank
    }

    /**
     * @param id 当前资源文件中的该资源对象的id号
     * @return 资源字符串
     */
    private String string(int id) {
        // Resolves a string resource through the view's context; used for the validation messages.
        return mContext.getResources().getString(id);
    }

    /**
     * 检测用户所填地址是否符合规则
     *
     * @return true 符合规则 false 不符合规则
     */
    public boolean checkAddress() {
        // Checks every field independently, so all problems are reported together: each failure
        // marks its field selected and adds one message. Only when every check passes is a new
        // Address built from the raw, untrimmed texts and assigned to mAddress; on failure
        // mAddress keeps its previous value. The message list is then shown, or the container is
        // cleared if the list is empty.
        mErrorMessages.clear();
        boolean isAvailable = true;
        String name = mName.getText().toString();
        int flag = name.trim().lastIndexOf(" "); //first name and last name separator
        String address1 = mAddress1.getText().toString();
        String city = mCity.getText().toString();
        String zip = mZip.getText().toString();
        String phoneNumber = mPhoneNumber.getText().toString();
        String phoneDigits = phoneNumber.replaceAll("\\D", "");//先把非数字的都替换掉，空格、+、-、括号等都不要。，注意、只留了数字
        String trimmedName = name.trim();
        String trimmedAddress1 = address1.trim();
        String trimmedCity = city.trim();
        String trimmedZip = zip.trim();
        phoneDigits = phoneDigits.trim();

        // For the name, the rules are checked in order: length, then a separating space, then
        // special characters in the first part and then the last part. Only the first rule that
        // fails adds a message.
        if (trimmedName.length() < 5 || trimmedName.length() > 65) {
            isAvailable = false;
            mName.setSelected(true);
            mErrorMessages.add(string(R.string.checkout_address_check_name));
        } else {
            if (flag < 0) {
                isAvailable = false;
                mName.setSelected(true);
                mErrorMessages.add(string(R.string.checkout_address_check_name_with_space));
            } else {
                // Example: trimmed 'Mary Ann Lee' gives flag 8, so the first part is 'Mary Ann'
                // and the last part is ' Lee', which keeps its leading space.
                if (CommonUtil.isContainsSpecialChar(trimmedName.substring(0, flag))) {
                    isAvailable = false;
                    mName.setSelected(true);
                    mErrorMessages.add(string(R.string.checkout_address_check_first_name_special_char));
                } else if (CommonUtil.isContainsSpecialChar(trimmedName.substring(flag, trimmedName.length()))) {
                    isAvailable = false;
                    mName.setSelected(true);
                    mErrorMessages.add(string(R.string.checkout_address_check_last_name_special_char));
                }
            }
        }

        // Address1 must be 5 to 35 characters after trimming and contain none of the characters
        // CommonUtil.isContainsSpecialChar rejects; city (3 to 30) and zip (2 to 10) follow the
        // same pattern.
        if (trimmedAddress1.length() < 5 || trimmedAddress1.length() > 35) {
            isAvailable = false;
            mAddress1.setSelected(true);
            mErrorMessages.add(string(R.string.checkout_address_check_address1));
        } else {
            if (CommonUtil.isContainsSpecialChar(trimmedAddress1)) {
                isAvailable = false;
                mAddress1.setSelected(true);
                mErrorMessages.add(string(R.string.checkout_address_check_address1_special_char));
            }
        }

        // Country and state come from the picker selection, not from the field texts, so preset or
        // typed text alone cannot pass these two checks.
        if (mCurrentCountry == null) {
            isAvailable = false;
            mCountryLL.setSelected(true);
            mErrorMessages.add(string(R.string.checkout_address_check_country));
        }
        if (mCurrentState == null) {
            isAvailable = false;
            mStateLL.setSelected(true);
            mErrorMessages.add(string(R.string.checkout_address_check_state));
        }
        if (trimmedCity.length() < 3 || trimmedCity.length() > 30) {
            isAvailable = false;
            mCity.setSelected(true);
            mErrorMessages.add(string(R.string.checkout_address_check_city));
        } else {
            if (CommonUtil.isContainsSpecialChar(trimmedCity)) {
                isAvailable = false;
                mCity.setSelected(true);
                mErrorMessages.add(string(R.string.checkout_address_check_city_special_char));
            }
        }
        if (trimmedZip.length() < 2 || trimmedZip.length() > 10) {
            isAvailable = false;
            mZip.setSelected(true);
            mErrorMessages.add(string(R.string.checkout_address_check_zip));
        } else {
            if (CommonUtil.isContainsSpecialChar(trimmedZip)) {
                isAvailable = false;
                mZip.setSelected(true);
                mErrorMessages.add(string(R.string.checkout_address_check_zip_special_char));
            }
        }
        // Only the digit count matters: '(500) 523 1234' has 10 digits and passes, and '+1 500 523
        // 1234' has 11 and passes.
        if (phoneDigits.length() != 10&&phoneDigits.length() != 11) {
            isAvailable = false;
            mPhoneNumber.setSelected(true);
            mErrorMessages.add(string(R.string.checkout_address_check_phone));
        } else {
            //如果包含特殊符号
            if (!CommonUtil.isMatched(phoneDigits, "^[0-9]+$")) {
                isAvailable = false;
                mPhoneNumber.setSelected(true);
                mErrorMessages.add(string(R.string.checkout_address_check_phone_special_char));
            }
        }

        if (isAvailable) {

            // flag was found on the trimmed name, so shift it by the leading blanks of the raw name
            String firstName = name.substring(0, flag + getBlankNum(name)); //get first name
            // Example: raw '  Ann Lee ' trims to 'Ann Lee' with flag 3 and 2 leading blanks, so
            // firstName is '  Ann' and lastName is 'Lee '; both keep the raw outer blanks.
            String lastName = name.substring(flag + getBlankNum(name) + 1, name.length());//get last name

            mAddress = new Address();
            mAddress.setFirst_name(firstName);
            mAddress.setLast_name(lastName);
            mAddress.setAddress1(address1);
            Editable address2 = mAddress2.getText();
            if (!TextUtils.isEmpty(address2)) {
                mAddress.setAddress2(address2.toString());
            }
            mAddress.setCountry(mCurrentCountry.getName());
            mAddress.setCountry_code(mCurrentCountry.getId());
            mAddress.setProvince(mCurrentState.getName());
            mAddress.setProvince_code(mCurrentState.getId());
            mAddress.setCity_text(city);
            mAddress.setZip_code(zip);
            // The phone is stored as typed, including the separators the watcher inserted.
            mAddress.setPhone(phoneNumber);
        }
        showErrorMessage(mErrorMessages);
        return isAvailable;
    }

    /**
     * Counts only ' ' characters before the first other character, e.g. '  Ann' gives 2 and an
     * empty string gives 0.
     */
    public int getBlankNum(String firstAndLastName) {//get number of leading blanks of string
        int blankNum = 0;
        int length = firstAndLastName.length();
        for (int i = 0; i < length; i++) {
            char c = firstAndLastName.charAt(i);
            String str = String.valueOf(c);
            if (" ".equals(str)) {
                blankNum++;
            } else {
                break;
            }
        }
        return blankNum;
    }

    /**
     * The switch, summary title, backgrounds and name selector are reset to shared defaults first,
     * then the type adjusts them. Billing hides the apply button and shows the switch, and its
     * background choice depends on the status at the time of the call.
     */
    public void setType(int type) {
        mType = type;
        mShippingSwitchLayout.setVisibility(GONE);
        mNormalTitle.setVisibility(GONE);
        mAddressView.setBackgroundResource(R.drawable.shape_round_corner_white_3);
        mInputLL.setBackgroundResource(R.drawable.shape_round_corner_white_3);
        mName.setSelector(0);
        switch (mType) {
            case TYPE_SHIPPING:
                mEditTitle.setText(CommonUtil.getString(mContext, R.string.checkout_address_shipping_title));
                break;
            case TYPE_BILLING:
                mApplyButton.setVisibility(GONE);
                mEditTitle.setText(CommonUtil.getString(mContext, R.string.checkout_address_billing_title));
                mShippingSwitchLayout.setVisibility(VISIBLE);
                if (isNormalMode()) {
                    mAddressView.setBackgroundResource(R.drawable.shape_bottom_round_corner);
                } else {
                    mInputLL.setBackgroundResource(R.drawable.shape_bottom_round_corner);
                    mName.setSelector(1);
                }
                break;
            case TYPE_REVIEW_ORDER:
                mNormalTitle.setVisibility(VISIBLE);
                mEditTitle.setVisibility(GONE);
                break;
            default:
                L.e("AddressView wrong type");
                break;
        }
    }

    /**
     * Does nothing for the current status, so onStatusChanged and the refill of the address run
     * only when the status actually changes.
     */
    public void setStatus(@Status int status) {
        if (mStatus == status) {
            return;
        }
        mStatus = status;
        onStatusChanged();
    }

    private boolean isBilling() {
        return mType == TYPE_BILLING;
    }

    /**
     * Empties the content frame and the error container, drops the error bottom margin and hides
     * the apply button, then adds the view for the new status. Billing never shows the apply
     * button or the change-address link. The method ends with setAddress so the newly shown view
     * is filled from mAddress.
     */
    private void onStatusChanged() {
        mAddressContentLayout.removeAllViews();
        mErrorLayout.removeAllViews();
        mErrorLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mApplyButton.setVisibility(GONE);
        switch (mStatus) {
            case NORMAL:
                mAddressContentLayout.addView(mAddressView);
                mChangeAddress.setVisibility(mType != TYPE_BILLING ? View.VISIBLE : View.GONE);
                break;
            case EDIT:
                mAddressContentLayout.addView(mAddressEditView);
                if (!isBilling()) {
                    mApplyButton.setText(CommonUtil.getString(mContext, R.string.checkout_address_save_address));
                    mApplyButton.setVisibility(VISIBLE);
                }
                break;
            case ADD:
                mAddressContentLayout.addView(mAddressEditView);
                if (!isBilling()) {
                    mApplyButton.setText(CommonUtil.getString(mContext, R.string.checkout_address_add_address));
                    mApplyButton.setVisibility(VISIBLE);
                }
                break;
            default:
                L.e("AddressView wrong status");
                break;
        }
        setAddress(mAddress);
    }

    /**
     * Linear search by exact name. An empty name, an empty list or no match all return 0, so the
     * first country is the fallback.
     */
    private int findCountry(String countryStr, List<Region> regionList) {
        if (TextUtils.isEmpty(countryStr) || CheckNull.isNull(regionList)) {
            return 0;
        }
        for (int i = 0; i < regionList.size(); i++) {
            if (regionList.get(i).getName().equals(countryStr)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Unlike findCountry, returns -1 when nothing matches, which initRegion treats as no state
     * selected.
     */
    private int findState(String stateStr, List<Region.ChildrenBean> childrenBeanList) {
        if (TextUtils.isEmpty(stateStr) || CheckNull.isNull(childrenBeanList)) {
            return -1;
        }
        for (int i = 0; i < childrenBeanList.size(); i++) {
            if (childrenBeanList.get(i).getName().equals(stateStr)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Does nothing unless CheckNull.notNull holds for mRegionList. With no address, or in ADD
     * status, it selects the default country and no state. Otherwise it selects the address's
     * country (the first entry if unmatched) and its province when that is found. Then it writes
     * the chosen names into the form's country and state texts.
     */
    private void initRegion() {
        if (CheckNull.notNull(mRegionList)) {
            mCountryStr = new String[mRegionList.size()];
            mCountryStr = getNameArray(mRegionList);
            if (mAddress == null || mStatus == ADD) {
                mCountryIndex = findCountry(CommonUtil.getString(mContext, R.string.checkout_address_edit_country_default), mRegionList);
                mCurrentCountry = mRegionList.get(mCountryIndex);
                mStateIndex = -1;
                mCurrentState = null;
                mCurrentStateList = mRegionList.get(mCountryIndex).getChildren();
                mStateStr = getNameArray(mCurrentStateList);
            } else {
                mCountryIndex = findCountry(mAddress.getCountry(), mRegionList);
                mCurrentCountry = mRegionList.get(mCountryIndex);
                mCurrentStateList = mCurrentCountry.getChildren();
                mStateStr = getNameArray(mCurrentStateList);
                mStateIndex = -1;
                mCurrentState = null;
                if (CheckNull.notNull(mCurrentStateList)) {
                    mStateIndex = findState(mAddress.getProvince(), mCurrentStateList);
                    if (mStateIndex >= 0) {
                        mCurrentState = mCurrentStateList.get(mStateIndex);
                    }
                }
            }
            mCountry.setText(mCountryStr[mCountryIndex]);
            if (mStateIndex >= 0) {
                mState.setText(mStateStr[mStateIndex]);
            } else {
                mState.setText("");
            }
        }
    }

    /**
     * Takes a raw List so that both Region and ChildrenBean lists can be passed. Other element
     * types map to empty strings, and an empty or null list gives null, which makes
     * initSelectionDialog return early.
     */
    private String[] getNameArray(List regionList) {
        if (CheckNull.isNull(regionList)) {
            return null;
        }
        String[] array = new String[regionList.size()];
        for (int i = 0; i < regionList.size(); i++) {
            Object object = regionList.get(i);
            if (object instanceof Region) {
                array[i] = ((Region) object).getName();
            } else if (object instanceof Region.ChildrenBean) {
                array[i] = ((Region.ChildrenBean) object).getName();
            } else {
                array[i] = "";
            }
        }
        return array;
    }

    /**
     * Recomputes the selection through initRegion, then rebuilds both dialogs with the current
     * indices preselected. If either name array is null, the dialogs built earlier are kept.
     */
    private void initSelectionDialog() {
        initRegion();
        if (mCountryStr == null || mStateStr == null) {
            return;
        }
        mCountryDialog = new AlertDialog.Builder(mContext)
                .setSingleChoiceItems(mCountryStr, mCountryIndex, (dialog, which) -> {
                    // Picking the current country again only dismisses the dialog, so the chosen
                    // state is kept; a different country resets the state through
                    // changeStateSelection.
                    if (which != mCountryIndex) {
                        mCountryIndex = which;
                        mCurrentCountry = mRegionList.get(mCountryIndex);
                        mCountry.setText(mCountryStr[mCountryIndex]);
                        changeStateSelection(mCurrentCountry.getChildren());
                    }
                    dialog.dismiss();
                }).create();
        mStateDialog = new AlertDialog.Builder(mContext)
                .setSingleChoiceItems(mStateStr, mStateIndex, (dialog, which) -> {
                    if (mStateIndex != which) {
                        mStateIndex = which;
                        mCurrentState = mCurrentStateList.get(mStateIndex);
                        mState.setText(mStateStr[mStateIndex]);
                    }
                    dialog.dismiss();
                }).create();
    }

    /**
     * Called after a country change: clears the chosen state and its text, and replaces the state
     * dialog with one built from the new country's list, with nothing preselected.
     */
    private void changeStateSelection(List<Region.ChildrenBean> childrenBeanList) {
        mStateIndex = -1;
        mCurrentState = null;
        mCurrentStateList = childrenBeanList;
        mStateStr = getNameArray(mCurrentStateList);
        mStateDialog = new AlertDialog.Builder(mContext)
                .setSingleChoiceItems(mStateStr, -1, (dialog, which) -> {
                    if (mStateIndex == which) {
                        return;
                    }
                    mStateIndex = which;
                    mCurrentState = mCurrentStateList.get(mStateIndex);
                    mState.setText(mStateStr[mStateIndex]);
                    dialog.dismiss();
                }).create();
        mState.setText("");
    }

    /**
     * Shows the country dialog only when asked and when it exists; every other case shows the
     * state dialog if that exists.
     */
    private void showSelectionDialog(boolean isCountry) {
        if (isCountry && mCountryDialog != null) {
            mCountryDialog.show();
        } else if (mStateDialog != null) {
            mStateDialog.show();
        }
    }

    /**
     * The keyboard is hidden for every tap handled here, before the id-based dispatch.
     */
    @Override
    public void onClick(View v) {
        CommonUtil.hideKeyboard(mContext, v);
        switch (v.getId()) {
            case R.id.checkout_normal_change_address:
                if (mChangeAddressListener != null) {
                    mChangeAddressListener.onClick(v);
                }
                break;
            case R.id.checkout_edit_apply_btn:
                // ADD goes to the add listener and EDIT to the save listener; in NORMAL status
                // neither listener is called.
                if (mStatus == ADD && mAddAddressListener != null) {
                    mAddAddressListener.onClick(v);
                } else if (isEditMode() && mSaveAddressListener != null) {
                    mSaveAddressListener.onClick(v);
                }
                // Moves focus onto the button so that no text field keeps focus after the tap.
                mApplyButton.requestFocusFromTouch();
                break;
            case R.id.check_edit_address_country_rl:
                // Clears the highlight that checkAddress set on this row before its picker opens.
                mCountryLL.setSelected(false);
                showSelectionDialog(true);
                break;
            case R.id.check_edit_address_state_rl:
                mStateLL.setSelected(false);
                showSelectionDialog(false);
                break;
            default:
                L.e("AddressView onClick View is not handled");
                break;
        }
    }

    /**
     * Formats the phone field as '(AAA) BBB CCCC' during typing. Appending at the end inserts
     * separators only at fixed lengths, while edits in the middle and multi-character inserts
     * strip the text to digits and reformat it fully. The listener removes itself around its own
     * setText so the change does not trigger it again.
     */
    private EditTextWatcher mPhoneTextWatcher = new EditTextWatcher() {

        @Override
        public void onTextChanged(CharSequence cs, int start, int before, int count) {
            if (TextUtils.isEmpty(cs)) {
                return;
            }
            String temp = cs.toString();
            if (count > 0 && temp.matches("\\D")) { // the whole text is a single non-digit char
                String string = temp.replaceAll("\\D", ""); //"\\D" matches any non-digit char, just remove non-digit chars.
                // This setText runs with the watcher still attached; the repeated call sees empty
                // text and returns immediately.
                mPhoneNumber.setText(string);
                return;
            }

            boolean needFormat = start + count < cs.length(); // the edit is not at the end of the text
            boolean needAddFront = false, needAddFourth = false, needAddBackFirst = false, needAddBackSecond = false;
            // Typing at the end: at length 4 '5005' becomes '(500) 5', and at length 10 '(500)
            // 5231' becomes '(500) 523 1'. Deleting at the end: at length 6 '(500) ' becomes
            // '500', and at length 10 '(500) 523 ' becomes '(500) 523'.
            if (!needFormat && cs.length() > 0) {
                if (cs.length() == 10) {
                    needAddFront = true;
                    needAddFourth = true;
                    needAddBackFirst = true;
                    if (count > 0) {
                        needAddBackSecond = true;
                    }
                } else if (cs.length() == 6 && count == 0) {
                    needAddFront = true;
                } else if (count > 0 && cs.length() == 4) {
                    needAddFront = true;
                    needAddFourth = true;
                    needAddBackFirst = true;
                }
            }

            // Other single-character edits at the end keep the text as typed, e.g. '(500) 52'
            // stays as it is.
            if (!needFormat && !needAddFront && !needAddFourth && !needAddBackFirst && !needAddBackSecond && count <= 1) {
                return;
            }
            String content = temp.replaceAll("\\D", ""); // digits of the input only
            StringBuilder sb = new StringBuilder(content);
            if (!needFormat && count <= 1) {
                if (needAddFront && needAddFourth) {
                    sb.insert(0, '(').insert(4, ')');
                }
                if (needAddBackFirst) {
                    sb.insert(5, ' ');
                }
                if (needAddBackSecond) {
                    sb.insert(9, ' ');
                }
            } else {
                // Full reformat by digit count: 6 or more digits get parentheses and two spaces; 4
                // or 5 get parentheses and one space, e.g. '50052' becomes '(500) 52'; exactly 3
                // get only parentheses.
                int length = content.length();
                if (length >= 6) { // 5005231234
                    sb.insert(0, '(').insert(4, ')'); //  (500)5231234
                    sb.insert(5, ' ').insert(9, ' ');// (500) 523 1234
                } else if (length >= 4) {
                    sb.insert(0, '(').insert(4, ')');
                    sb.insert(5, ' ');
                } else if (length >= 3) {
                    sb.insert(0, '(').insert(4, ')');
                }
            }
            // Detached before setText, because setText raises onTextChanged again; it is
            // reattached at the end of the method.
            mPhoneNumber.removeOnTextChangedListener(this);
            mPhoneNumber.setText(sb);
            // Appends and multi-character inserts put the cursor at the end; single-character
            // edits in the middle keep it next to the edit, stepping over inserted separators.
            if (!needFormat || count > 1) {
                mPhoneNumber.setSelection(sb.length());
            } else {
                if (needFormat) {
                    if (count == 0) { // if need delete, while pressing the delete, the cursor shift 1 index
                        // A deletion at index 6 or 10, just after a separator position, moves the
                        // cursor back one more place.
                        if (start == 6 || start == 10) {
                            mPhoneNumber.setSelection(start - 1);
                        } else {
                            mPhoneNumber.setSelection(start);
                        }
                    } else {
                        int resultStart = start + count;
                        // After an insert, a cursor landing at 5 moves 2 places past ') ', and one
                        // landing at 6 or 10 moves 1 place past the space.
                        if (resultStart == 5 || resultStart == 6 || resultStart == 10) {
                            if (resultStart == 5) {
                                mPhoneNumber.setSelection(resultStart + 2); // because formatted string with blank space
                            } else {
                                mPhoneNumber.setSelection(resultStart + 1);
                            }
                        } else {
                            mPhoneNumber.setSelection(resultStart);
                        }
                    }
                }
            }
            mPhoneNumber.addOnTextChangedListener(this);
        }
    };

}
