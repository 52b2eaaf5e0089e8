/*
 * Implements a payment-method picker that lets the user choose between credit card and PayPal and,
 * for cards, type, paste or scan the number, expiry date and security code. init inflates the
 * layout and wires the three card fields to paste listeners and to two text watchers that reformat
 * input as it is typed: the number into four-digit groups, the expiry into MM/YY. The number
 * watcher also calls modifyCardIcon, which swaps the scan button for a brand logo and changes the
 * field's length limit. The host calls setFragment before a scan can start, and
 * initPaymentMethodView to choose which methods show. It calls verifyCreditCard before reading
 * getCreditCardInfo, and getScanResult from its activity-result callback.
 */
package com.solreren.az.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.widgets.library.textview.EditTextLayout;
import com.android.widgets.library.textview.PasteEditText;
import com.solreren.az.R;
import com.solreren.az.bean.CreditCardInfo;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.L;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.regex.Pattern;

/**
 * Payment method selection view with credit card input.
 */

public class PaymentMethodLayout extends FrameLayout implements View.OnClickListener {
    /* Request code used when starting the card.io scanner */
    public static final int MY_SCAN_REQUEST_CODE = 1;
    /**
     * Source retention means the annotation is dropped at compile time; it only marks int
     * parameters and return values expected to hold CREDIT_CARD or PAYPAL.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PaymentMethodEnum {
    }

    /**
     * Method codes used by initPaymentMethodView, getPaymentMethod and the click callback; 0 is
     * neither and is what mCheckedMethod holds before any selection.
     */
    public static final int CREDIT_CARD = 1;
    public static final int PAYPAL = 2;
    /**
     * Single-character strings compared against the expiry field's previous text and its last
     * typed character.
     */
    private static final String ZERO = "0";
    private static final String ONE = "1";
    private static final String TWO = "2";
    private static final String SLASH = "/";
    /**
     * Matches every non-digit character, so replacing all matches with an empty string keeps the
     * digits only.
     */
    private static Pattern NUM_PATTERN = Pattern.compile("[^0-9]");
    private Context mContext;
    private TextView mPaymentMethodTitle;
    private ImageView mCheckCreditCard;
    private ImageView mCheckPaypal;
    private ImageView mScanCreditCard;
    private EditTextLayout mCreditCardNum;
    private EditTextLayout mCreditCardExpirationDate;
    private EditTextLayout mCreditCardSecureCode;
    private LinearLayout mCreditCardLayout;
    private LinearLayout mCreditCardEditLayout;
    private LinearLayout mCreditCardInputLayout;
    private RelativeLayout mPaypalLayout;
    private RelativeLayout mCreditCardSelectLayout;
    private TextView mPaymentMethodError;
    /**
     * Starts at 0 and becomes CREDIT_CARD or PAYPAL only when checkCreditCard or checkPaypal runs,
     * even though init already draws the credit card option as selected.
     */
    private int mCheckedMethod;
    /**
     * scanCreditCard launches the scanner through this fragment, so it has to be set through
     * setFragment before the scan button can be used.
     */
    private Fragment mFragment;
    private OnPaymentMethodClickListener mOnPaymentMethodClickListener;

    public PaymentMethodLayout(Context context) {
        this(context, null);
    }

    public PaymentMethodLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaymentMethodLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public PaymentMethodLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        mContext = context;

        // Inflates with attachToRoot true, so the layout's views become children of this view and
        // the findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.layout_payment_method, this, true);

        mPaymentMethodTitle = findViewById(R.id.payment_method_title);
        mCheckCreditCard = findViewById(R.id.btn_credit_card);
        mCheckPaypal = findViewById(R.id.btn_paypal);
        mScanCreditCard = findViewById(R.id.btn_payment_scanning);
        mScanCreditCard.setOnClickListener(this);
        mCreditCardLayout = findViewById(R.id.layout_credit_card);
        mCreditCardEditLayout = findViewById(R.id.layout_credit_card_edit);
        mCreditCardInputLayout = findViewById(R.id.layout_credit_card_input);
        mPaymentMethodError = findViewById(R.id.payment_method_error);
        mPaypalLayout = findViewById(R.id.layout_paypal);
        mPaypalLayout.setOnClickListener(this);
        mCreditCardSelectLayout = findViewById(R.id.layout_credit_card_select);
        mCreditCardSelectLayout.setOnClickListener(this);

        mCreditCardNum = findViewById(R.id.credit_card_num_layout);
        mCreditCardExpirationDate = findViewById(R.id.credit_card_expiration_date_layout);
        mCreditCardSecureCode = findViewById(R.id.credit_card_secure_code_layout);

        // The number and expiry fields get watchers that rewrite their text; the security code
        // only gets a paste filter.
        mCreditCardNum.addOnTextChangedListener(mCreditCardNumWatcher);
        mCreditCardExpirationDate.addOnTextChangedListener(mCreditCardExpirationDateWatcher);
        mCreditCardNum.setEditTextPasteListener(mCreditCardNumPasteListener);
        mCreditCardExpirationDate.setEditTextPasteListener(mCreditCardExpirationPasteListener);
        mCreditCardSecureCode.setEditTextPasteListener(mCreditCardSecureCodePasteListener);

        // 19 fits 16 digits plus three separating spaces, 5 fits MM/YY and 4 fits the longest
        // security code; modifyCardIcon later changes the number limit per brand.
        mCreditCardNum.setMaxLength(19);
        mCreditCardExpirationDate.setMaxLength(5);
        mCreditCardSecureCode.setMaxLength(4);

        // Draws credit card as chosen by default, without setting mCheckedMethod or notifying the
        // listener.
        mCheckCreditCard.setImageResource(R.drawable.icon_round_solid);
        mCheckPaypal.setImageResource(R.drawable.icon_round_hollow);
    }

    /**
     * Replaces the pasted clipboard text with its digits only, capped at 16, then trims further
     * for brands whose numbers are shorter.
     */
    private PasteEditText.OnPasteListener mCreditCardNumPasteListener = new PasteEditText.OnPasteListener() {

        @Override
        public void onPaste() {
            ClipboardManager systemService = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData primaryClip = systemService.getPrimaryClip();
            // Only the first clip item is used; coerceToText turns non-text items such as URIs
            // into text.
            ClipData.Item item = primaryClip.getItemAt(0);
            String itemText = item.coerceToText(getContext()).toString();
            String clipText = delNotNumberChar(itemText, 16);

            /*
             American Express: 34 or 37 start; 15 digits.
             Diners Club: 36,38,39 or 300 - 305 start; 14 digits
            */

            if (CommonUtil.isMatched(clipText, "^(30[0-5]|309|36|38|39)[0-9]*")) {
                // Diners Club prefixes keep at most 14 digits and American Express at most 15;
                // other prefixes keep the 16 from delNotNumberChar. Example: pasting '3712 3456
                // 7890 1234' strips to 16 digits and, starting with 37, is cut to
                // '371234567890123'.
                clipText = clipText.substring(0, Math.min(clipText.length(), 14));
            } else if (CommonUtil.isMatched(clipText, "^(34|37)[0-9]*")) {
                clipText = clipText.substring(0, Math.min(clipText.length(), 15));
            }

            mCreditCardNum.setText(clipText);
        }
    };

    /**
     * Expiry paste keeps only the first four digits, e.g. '12/27' becomes '1227'; if the field was
     * empty, the expiry watcher then turns that into '12/27'.
     */
    private PasteEditText.OnPasteListener mCreditCardExpirationPasteListener = new PasteEditText.OnPasteListener() {

        @Override
        public void onPaste() {
            ClipboardManager systemService = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData primaryClip = systemService.getPrimaryClip();
            ClipData.Item item = primaryClip.getItemAt(0);
            String itemText = item.coerceToText(getContext()).toString();
            String clipText = delNotNumberChar(itemText, 4);

            mCreditCardExpirationDate.setText(clipText);
        }
    };

    /**
     * Security code paste keeps up to four digits and moves the cursor after them.
     */
    private PasteEditText.OnPasteListener mCreditCardSecureCodePasteListener = new PasteEditText.OnPasteListener() {

        @Override
        public void onPaste() {
            ClipboardManager systemService = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData primaryClip = systemService.getPrimaryClip();
            ClipData.Item item = primaryClip.getItemAt(0);
            String itemText = item.coerceToText(getContext()).toString();
            String clipText = delNotNumberChar(itemText, 4);

            mCreditCardSecureCode.setText(clipText);
            mCreditCardSecureCode.setSelection(clipText.length());
        }
    };

    /**
     * Keeps the card number in groups of four digits separated by single spaces, so separators sit
     * at indexes 4, 9 and 14, and a text length divisible by 5 means a separator is due.
     */
    private TextWatcher mCreditCardNumWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every change, before the empty check, so clearing the field resets the brand
            // icon and the length limit.
            modifyCardIcon(s.toString().replace(" ", ""));

            if (TextUtils.isEmpty(s)) {
                return;
            }

            // True when the changed span ends before the end of the text, i.e. the edit was not an
            // append.
            boolean isEditedInMiddle = (start + count) < s.length();
            boolean isChanged = isEditedInMiddle;

            if (!isChanged) {
                // Example: typing a fifth digit after '1234' gives '12345', length 5, so the text
                // is regrouped to '1234 5'.
                if (s.length() > 0 && (s.length() % 5) == 0) {
                    isChanged = true;
                }
            }

            // count > 1 covers pastes and setText calls, which insert several characters at once
            // and so must be regrouped.
            if (isChanged || count > 1) {
                // Strips all spaces and rebuilds groups of four, leaving the last group shorter if
                // needed, e.g. '123456789' becomes '1234 5678 9'.
                String str = s.toString().replace(" ", "");
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < str.length(); i += 4) {
                    if (i > 0) {
                        sb.append(" ");
                    }
                    if ((i + 4) <= str.length()) {
                        sb.append(str.substring(i, i + 4));
                    } else {
                        sb.append(str.substring(i, str.length()));
                    }
                }
                // The watcher detaches itself while writing so its own setText does not call it
                // again recursively.
                mCreditCardNum.removeOnTextChangedListener(this);
                mCreditCardNum.setText(sb);
                // Appends and multi-character inserts put the cursor at the end; single-character
                // middle edits try to keep it next to the edit.
                if (!isEditedInMiddle || count > 1) {
                    mCreditCardNum.setSelection(sb.length());
                } else {
                    /*
                      If the count is 0, it means deleted.
                     */
                    if (count == 0) {
                        // Deletion: start is where the removed character was. Example: deleting
                        // '5' at index 5 of '1234 5678' gives start 5 and location 4, and (4+1) %
                        // 5 == 0, so the cursor goes to 4, before the space.
                        int location = start - 1;
                        if (((location + 1) % 5) == 0) {
                            mCreditCardNum.setSelection(location > 0 ? location : 0);
                        } else {
                            // Otherwise the cursor stays at the deletion point, clamped to the
                            // length of the rebuilt text.
                            mCreditCardNum.setSelection(((location + 1) > sb.length()) ? sb.length() : location + 1);
                        }
                    } else if ((start - before + count) % 5 == 0) {
                        /*
                          If the cursor lands on a separator, move it one position forward.
                         */
                        mCreditCardNum.setSelection((start - before + count + 1) >= sb.length() ? sb.length() : start - before + count + 1);
                    } else {
                        /*
                          Other cases keep the cursor after the edited text.
                         */
                        mCreditCardNum.setSelection(start - before + count);
                    }
                }

                // Reattached only once the text and cursor are set, so later user edits are
                // formatted again.
                mCreditCardNum.addOnTextChangedListener(this);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Formats the expiration date input as MM/YY.
     */
    private TextWatcher mCreditCardExpirationDateWatcher = new TextWatcher() {
        // Text as it was just before the current change, recorded by beforeTextChanged and
        // compared in onTextChanged.
        String beforeTC;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            beforeTC = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // count != 0 means characters were inserted; count == 0 is a pure deletion, handled in
            // the else branch.
            if (count != 0) {
                String afterTC = s.toString();
                String chLast = "";
                if (afterTC.length() >= 1) {
                    // The last character of the new text is taken as the one just typed, which
                    // holds for appends.
                    chLast = afterTC.charAt(afterTC.length() - 1) + "";
                }

                // After a leading '0', a second '0' is refused (month 00) and any other character
                // completes the month and appends the slash, e.g. '0' then '7' gives '07/'.
                if (ZERO.equals(beforeTC)) {
                    if (ZERO.equals(chLast)) {
                        mCreditCardExpirationDate.setText(ZERO);
                        mCreditCardExpirationDate.setSelection(1);
                    } else {
                        String str = s.toString() + SLASH;
                        mCreditCardExpirationDate.setText(str);
                        mCreditCardExpirationDate.setSelection(str.length());
                    }
                }

                // After a leading '1', only 0, 1 or 2 form a month ('10/', '11/', '12/'); any
                // other character is discarded and the text reverts to '1'.
                if (ONE.equals(beforeTC)) {
                    if (chLast.equals(ZERO) || chLast.equals(ONE) || chLast.equals(TWO)) {
                        String str = ONE + chLast + SLASH;
                        mCreditCardExpirationDate.setText(str);
                        mCreditCardExpirationDate.setSelection(str.length());
                    } else {
                        mCreditCardExpirationDate.setText(ONE);
                        mCreditCardExpirationDate.setSelection(1);
                    }
                }

                // Typing into an empty field: a first character other than 0 or 1 can only be a
                // one-digit month, so it is padded, e.g. '5' becomes '05/'. A 0 or 1 is left alone
                // to wait for the second digit.
                if (TextUtils.isEmpty(beforeTC)) {
                    String str = afterTC.replaceAll("/", "");
                    if (str.length() == 1) {
                        if (!(chLast.equals(ZERO) || chLast.equals(ONE))) {
                            String resultStr = ZERO + s.toString() + SLASH;
                            mCreditCardExpirationDate.setText(resultStr);
                            mCreditCardExpirationDate.setSelection(resultStr.length());
                        }
                    } else if (str.length() > 1) {
                        // Several characters at once into an empty field drop their slashes and
                        // get a leading zero when the month digit is not 0 or 1, with a slash
                        // inserted after two digits. Example: '925' becomes '0925' and then
                        // '09/25'; '1227' becomes '12/27'.
                        String str2 = str.charAt(0) + "";
                        if (!(str2.equals(ZERO) || str2.equals(ONE))) {
                            str = ZERO + str;
                        }
                        String result = str.substring(0, 2) + SLASH + str.substring(2, str.length());
                        mCreditCardExpirationDate.setText(result);
                        // The cursor is capped at 5, the length of MM/YY, when the rebuilt text is
                        // longer, e.g. '09/2512' built from '92512'.
                        if (result.length() > 5) {
                            mCreditCardExpirationDate.setSelection(5);
                        } else {
                            mCreditCardExpirationDate.setSelection(result.length());
                        }
                    }
                }
            } else {
                // Deletion with the cursor at the end: when two characters remain, the deleted one
                // was the slash of 'MM/', so the second month digit is removed too, e.g. '12/'
                // becomes '12' and then '1'.
                if (mCreditCardExpirationDate.getSelectionStart() == mCreditCardExpirationDate.getText().length()) {
                    mCreditCardExpirationDate.setSelection(s.toString().length());
                    if (s.length() == 2) {
                        int index = mCreditCardExpirationDate.getSelectionStart();
                        mCreditCardExpirationDate.getText().delete(index - 1, index);
                    }
                } else {
                    // Deletion away from the end is undone by restoring the previous text and
                    // moving the cursor to the end, so text can only be deleted from the right.
                    mCreditCardExpirationDate.setText(beforeTC);
                    mCreditCardExpirationDate.setSelection(mCreditCardExpirationDate.getText().length());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Picks the brand from the number's leading digits, testing the patterns in this order, and
     * shows its logo in place of the scan button. Each length limit includes three spaces: 18 for
     * American Express (15 digits), 17 for Diners Club (14 digits) and 19 otherwise (16 digits).
     */
    public void modifyCardIcon(String cardNum) {
        // Scanning stays enabled only when the field is empty or no brand matches, so a shown
        // brand logo does not start the scanner when tapped.
        boolean mScanningEnable = true;

        if (TextUtils.isEmpty(cardNum)) {
            mScanCreditCard.setImageResource(R.drawable.icon_payment_scanning);
            mCreditCardNum.setMaxLength(19);
        } else if (CommonUtil.isMatched(cardNum, "^4[0-9]*")) {
            // Visa
            mScanCreditCard.setImageResource(R.drawable.logo_payment_visa);
            mCreditCardNum.setMaxLength(19);
            mScanningEnable = false;
        } else if (CommonUtil.isMatched(cardNum, "^5[1-5][0-9]*")) {
            // MasterCard
            mScanCreditCard.setImageResource(R.drawable.logo_payment_master_card);
            mCreditCardNum.setMaxLength(19);
            mScanningEnable = false;
        } else if (CommonUtil.isMatched(cardNum, "^(34|37)[0-9]*")) {
            // American Express
            mScanCreditCard.setImageResource(R.drawable.logo_payment_amertcan_express);
            mCreditCardNum.setMaxLength(18);
            mScanningEnable = false;
        } else if (CommonUtil.isMatched(cardNum, "(^6011|^(6(4[4-9]|5[0-9])))[0-9]*")) {
            // Discover
            mScanCreditCard.setImageResource(R.drawable.logo_payment_discver);
            mCreditCardNum.setMaxLength(19);
            mScanningEnable = false;
        } else if (CommonUtil.isMatched(cardNum, "^(30[0-5]|309|36|38|39)[0-9]*")) {
            // Diners Club
            mScanCreditCard.setImageResource(R.drawable.logo_payment_diners_club);
            mCreditCardNum.setMaxLength(17);
            mScanningEnable = false;
        } else if (CommonUtil.isMatched(cardNum, "^(35(2[8-9]|[3-8][0-9]))[0-9]*")) {
            // JCB
            mScanCreditCard.setImageResource(R.drawable.logo_payment_jcb);
            mCreditCardNum.setMaxLength(19);
            mScanningEnable = false;
        } else {
            mScanCreditCard.setImageResource(R.drawable.icon_payment_scanning);
            mCreditCardNum.setMaxLength(19);
        }

        if (mScanningEnable) {
            mScanCreditCard.setOnClickListener(this);
        } else {
            mScanCreditCard.setOnClickListener(null);
        }
    }

    /**
     * scanCreditCard calls startActivityForResult on this fragment, so the scan result is
     * delivered to that fragment.
     */
    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    /**
     * Shows the payment method error message.
     */
    public void setPaymentMethodError(String error) {
        // An empty message leaves the error view as it is, neither shown nor hidden;
        // verifyCreditCard hides it itself on success.
        if (TextUtils.isEmpty(error)) {
            return;
        }
        mPaymentMethodError.setVisibility(VISIBLE);
        mPaymentMethodError.setText(error);
    }

    public void setPaymentMethodTitle(String title) {
        mPaymentMethodTitle.setText(title);
    }

    /**
     * Delete non numeric characters and cut the result to maxLength.
     */
    public String delNotNumberChar(String number, int maxLength) {
        // Null and empty input are returned unchanged. Example: ('4111-2222 3333', 16) gives
        // '411122223333', and ('12/2027', 4) gives '1220'.
        String ret = number;
        if (!TextUtils.isEmpty(number)) {
            ret = NUM_PATTERN.matcher(number).replaceAll("");
            if (ret.length() > maxLength) {
                ret = ret.substring(0, maxLength);
            }
        }

        return ret;
    }

    /**
     * Validates the three card fields in turn, marks each failing field as selected and joins one
     * message per failing field with newlines, so every problem shows at once. All selection flags
     * are cleared first, so fields corrected since the last check lose their error state.
     */
    public boolean verifyCreditCard() {
        boolean result = true;
        mCreditCardNum.setSelected(false);
        mCreditCardExpirationDate.setSelected(false);
        mCreditCardSecureCode.setSelected(false);
        String num = mCreditCardNum.getText().toString();
        String error = "";
        // The spaces added by the number watcher are removed before the 14 to 16 digit check.
        num = num.replace(" ", "");
        String expirationDate = mCreditCardExpirationDate.getText().toString();
        String secureCode = mCreditCardSecureCode.getText().toString();
        // Splits 'MM/YY' into month and year; String.split drops trailing empty parts, so '1234/'
        // yields one element and fails the datas.length check.
        String[] datas = expirationDate.trim().split(SLASH);
        // The year and month checks below compare strings lexicographically, which matches numeric
        // order for digit strings of equal length, e.g. '09' before '11'.
        String currentYear = CommonUtil.getCurrentYear();
        String currentMonth = CommonUtil.getCurrentMonth();

        // Each field uses one else-if chain, so it adds at most one message even when several of
        // its checks would fail.
        if (TextUtils.isEmpty(num)) {
            mCreditCardNum.setSelected(true);
            if (!TextUtils.isEmpty(error)) {
                error += "\n";
            }
            error += string(R.string.credit_card_num_error);
            result = false;
        } else if (num.length() < 14 || num.length() > 16) {
            mCreditCardNum.setSelected(true);
            if (!TextUtils.isEmpty(error)) {
                error += "\n";
            }
            error += string(R.string.credit_card_num_error);
            result = false;
        } else if (!CommonUtil.isMatched(num, "^[0-9]*$")) {
            mCreditCardNum.setSelected(true);
            if (!TextUtils.isEmpty(error)) {
                error += "\n";
            }
            error += string(R.string.credit_card_num_error);
            result = false;
        }

        if (TextUtils.isEmpty(expirationDate)) {
            mCreditCardExpirationDate.setSelected(true);
            if (!TextUtils.isEmpty(error)) {
                error += "\n";
            }
            error += string(R.string.credit_card_expiration_date_error);
            result = false;
        } else if (expirationDate.length() < 5) {
            mCreditCardExpirationDate.setSelected(true);
            if (!TextUtils.isEmpty(error)) {
                error += "\n";
            }
            error += string(R.string.credit_card_expiration_date_error);
            result = false;
        } else if (datas.length < 2) {
            mCreditCardExpirationDate.setSelected(true);
            if (!TextUtils.isEmpty(error)) {
                error += "\n";
            }
            error += string(R.string.credit_card_expiration_date_error);
            result = false;
        } else if (datas[1].compareTo(currentYear) < 0) {
            mCreditCardExpirationDate.setSelected(true);
            if (!TextUtils.isEmpty(error)) {
                error += "\n";
            }
            error += string(R.string.credit_card_expiration_date_error);
            result = false;
        } else if (datas[1].equals(currentYear) && datas[0].compareTo(currentMonth) < 0) {
            mCreditCardExpirationDate.setSelected(true);
            if (!TextUtils.isEmpty(error)) {
                error += "\n";
            }
            error += string(R.string.credit_card_expiration_date_error);
            result = false;
        } else if (TextUtils.equals("00", datas[0]) || TextUtils.equals("00", datas[1])) {
            mCreditCardExpirationDate.setSelected(true);
            if (!TextUtils.isEmpty(error)) {
                error += "\n";
            }
            error += string(R.string.credit_card_expiration_date_error);
            result = false;
        } else if (datas[0].compareTo("12") > 0) {
            mCreditCardExpirationDate.setSelected(true);
            if (!TextUtils.isEmpty(error)) {
                error += "\n";
            }
            error += string(R.string.credit_card_expiration_date_error);
            result = false;
        }

        // The security code must be exactly 3 or 4 digits whatever brand was detected.
        if (TextUtils.isEmpty(secureCode)) {
            mCreditCardSecureCode.setSelected(true);
            if (!TextUtils.isEmpty(error)) {
                error += "\n";
            }
            error += string(R.string.credit_card_secure_code_error);
            result = false;
        } else if (secureCode.length() != 3 && secureCode.length() != 4) {
            mCreditCardSecureCode.setSelected(true);
            if (!TextUtils.isEmpty(error)) {
                error += "\n";
            }
            error += string(R.string.credit_card_secure_code_error);
            result = false;
        } else if (!CommonUtil.isMatched(secureCode, "^[0-9]*$")) {
            mCreditCardSecureCode.setSelected(true);
            if (!TextUtils.isEmpty(error)) {
                error += "\n";
            }
            error += string(R.string.credit_card_secure_code_error);
            result = false;
        }

        // setPaymentMethodError ignores empty text, so the error view is shown only when messages
        // were collected, and success hides it.
        if (!result) {
            setPaymentMethodError(error);
        } else {
            mPaymentMethodError.setVisibility(GONE);
        }

        return result;
    }

    private String string(int rId) {
        return mContext.getResources().getString(rId);
    }

    /**
     * A null info clears all three fields instead of leaving the previous values.
     */
    public void setCreditCardInfo(CreditCardInfo info) {
        if (info != null) {
            mCreditCardNum.setText(info.getCreditCardNumber());
            mCreditCardExpirationDate.setText(info.getCreditCardExpirationDate());
            mCreditCardSecureCode.setText(info.getCreditCardSecureCode());
        } else {
            mCreditCardNum.setText("");
            mCreditCardExpirationDate.setText("");
            mCreditCardSecureCode.setText("");
        }
    }

    /**
     * Returns the raw field text, spaces in the number and the slash in the expiry included, with
     * no validation; verifyCreditCard is the check to run before this.
     */
    public CreditCardInfo getCreditCardInfo() {
        CreditCardInfo result = new CreditCardInfo(
                mCreditCardNum.getText().toString(),
                mCreditCardExpirationDate.getText().toString(),
                mCreditCardSecureCode.getText().toString());
        return result;
    }

    /**
     * Each listed method's layout becomes visible, and the first entry, if it is a known code,
     * becomes the default selection, which also fires the click listener if one is set. Unknown
     * codes are ignored, and null or empty input changes nothing.
     */
    public void initPaymentMethodView(@PaymentMethodEnum int[] payments) {
        if (payments == null || payments.length == 0) {
            return;
        }

        for (int payment : payments) {
            switch (payment) {
                case CREDIT_CARD:
                    mCreditCardLayout.setVisibility(VISIBLE);
                    break;
                case PAYPAL:
                    mPaypalLayout.setVisibility(VISIBLE);
                    break;
                default:
                    break;
            }
        }

        setDefaultPaymentMethod(payments[0]);
        /*
          If there is only credit card payment.
         */
        if (payments.length == 1 && payments[0] == CREDIT_CARD) {
            // With credit card as the only method, the selector row is hidden and the margins are
            // changed so the input fields stand alone; 15 and 25 are dp values converted to
            // pixels.
            LinearLayout.LayoutParams mCreditCardInputLayoutParams = (LinearLayout.LayoutParams) mCreditCardInputLayout.getLayoutParams();
            mCreditCardInputLayoutParams.setMargins(0, 0, 0, 0);
            mCreditCardInputLayout.setLayoutParams(mCreditCardInputLayoutParams);

            LinearLayout.LayoutParams mPaymentMethodErrorParams = (LinearLayout.LayoutParams) mPaymentMethodError.getLayoutParams();
            mPaymentMethodErrorParams.setMargins(CommonUtil.dp2px(mContext, 15),
                    CommonUtil.dp2px(mContext, 25),
                    CommonUtil.dp2px(mContext, 15),
                    CommonUtil.dp2px(mContext, 25));
            mPaymentMethodError.setLayoutParams(mPaymentMethodErrorParams);

            mCreditCardSelectLayout.setVisibility(GONE);
        }
    }

    /**
     * Unknown codes leave the current selection and mCheckedMethod untouched.
     */
    private void setDefaultPaymentMethod(int paymentType) {
        switch (paymentType) {
            case CREDIT_CARD:
                checkCreditCard();
                break;
            case PAYPAL:
                checkPaypal();
                break;
            default:
                break;
        }
    }

    /**
     * Get selected payment method
     */
    public int getPaymentMethod() {
        return mCheckedMethod;
    }

    public void setOnPaymentMethodClickListener(OnPaymentMethodClickListener listener) {
        mOnPaymentMethodClickListener = listener;
    }

    /**
     * Updates the radio icons, shows the card fields and records the choice before notifying the
     * listener; it runs and notifies even when credit card was already selected.
     */
    private void checkCreditCard() {
        mCheckCreditCard.setImageResource(R.drawable.icon_round_solid);
        mCheckPaypal.setImageResource(R.drawable.icon_round_hollow);
        mCreditCardEditLayout.setVisibility(VISIBLE);
        mCheckedMethod = CREDIT_CARD;

        if (mOnPaymentMethodClickListener != null) {
            mOnPaymentMethodClickListener.onPaymentMethodClick(CREDIT_CARD);
        }
    }

    /**
     * Only hides the card fields without clearing them, so switching back to credit card shows
     * what was typed.
     */
    private void checkPaypal() {
        mCheckCreditCard.setImageResource(R.drawable.icon_round_hollow);
        mCheckPaypal.setImageResource(R.drawable.icon_round_solid);
        mCreditCardEditLayout.setVisibility(GONE);
        mCheckedMethod = PAYPAL;

        if (mOnPaymentMethodClickListener != null) {
            mOnPaymentMethodClickListener.onPaymentMethodClick(PAYPAL);
        }
    }

    /**
     * Asks the scanner for an expiry date but no CVV or postal code; the result arrives in the
     * fragment's onActivityResult with MY_SCAN_REQUEST_CODE, which getScanResult checks.
     */
    private void scanCreditCard() {
        Intent scanIntent = new Intent(mContext, CardIOActivity.class);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);

        mFragment.startActivityForResult(scanIntent, PaymentMethodLayout.MY_SCAN_REQUEST_CODE);
    }

    /**
     * Returns a CreditCardInfo built with the no-argument constructor and left unfilled when the
     * request code differs or no scan result came back, so callers get an object in every case.
     */
    public CreditCardInfo getScanResult(int requestCode, int resultCode, Intent data) {
        CreditCardInfo result = new CreditCardInfo();
        if (requestCode == MY_SCAN_REQUEST_CODE) {
            if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
                CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
                result.setCreditCardNumber(scanResult.getFormattedCardNumber());
                int expiryMonth = scanResult.expiryMonth;
                String month;
                // Pads the month to two digits, e.g. 7 becomes '07', to match the MM/YY form that
                // verifyCreditCard checks.
                if (expiryMonth < 10) {
                    month = "0" + expiryMonth;
                } else {
                    month = expiryMonth + "";
                }

                int expiryYear = scanResult.expiryYear;
                // Keeps the characters after the first two of the year, e.g. 2027 becomes '27'.
                String year = String.valueOf(expiryYear).substring(2);

                result.setCreditCardExpirationDate(month + "/" + year);
                // CVV is not scanned, so leave it empty.
                result.setCreditCardSecureCode("");
            } else {
                L.e("Scan Cancel");
            }
        }

        return result;
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden before any click is handled, including method switches and
        // starting the scanner.
        CommonUtil.hideKeyboard(mContext, mCreditCardNum);

        // Dispatches by view ID among the scan button and the two method rows, which are the views
        // init registers with this listener.
        switch (view.getId()) {
            case R.id.btn_payment_scanning:
                scanCreditCard();
                break;
            case R.id.layout_credit_card_select:
                checkCreditCard();
                break;
            case R.id.layout_paypal:
                checkPaypal();
                break;
            default:
                break;
        }
    }

    /**
     * Called with CREDIT_CARD or PAYPAL each time checkCreditCard or checkPaypal runs, both on
     * user clicks and for the default chosen by initPaymentMethodView.
     */
    public interface OnPaymentMethodClickListener {
        void onPaymentMethodClick(@PaymentMethodEnum int paymentType);
    }
}
