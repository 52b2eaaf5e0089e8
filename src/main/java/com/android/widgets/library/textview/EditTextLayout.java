/*
 * Compound input field that inflates a layout holding a PasteEditText with clear, right-image and
 * show/hide views, sets them up from XML attributes and passes most calls on to the inner editor.
 * A focus listener and a text watcher show the clear button only while clear is enabled, the
 * editor is focused and there is text. The watcher also slides the text down 9dp while it is
 * non-empty. Input filters are appended one after another, except setMaxLength, which replaces
 * them all. The layout's own selected state marks an error; gaining focus and
 * setText(CharSequence) reset it.
 */
package com.android.widgets.library.textview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.supportlibrary.FontManager;
import com.android.widgets.library.R;
import com.android.widgets.library.utils.WidgetUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditTextLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Character ranges used by disableEmojInput; a single match anywhere in an inserted chunk
     * rejects the whole chunk.
     */
    public static final String EMOJ_PATTERN = "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]";

    private PasteEditText mEditText;
    private ImageView mClear;
    private ImageView mRightImg;
    private TextView mShowHide;
    /**
     * True while the text is masked; the show/hide click toggles it and setIsPassword resets it.
     */
    private boolean mIsShowHide;
    private Context mContext;
    private View.OnFocusChangeListener mOnFocusChangeListener;
    /**
     * Read on every focus or text change, so changing it does not update the clear button that is
     * already showing.
     */
    private boolean mIsShowClear;
    /**
     * Indexed by setInputTypes and the widgets_input_types attribute: 0 email, 1 password, 2
     * phone, 3 number, 4 plain text, 5 none.
     */
    private int[] mInputTypes = {InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
            InputType.TYPE_CLASS_PHONE,
            InputType.TYPE_CLASS_NUMBER,
            InputType.TYPE_CLASS_TEXT,
            InputType.TYPE_NULL};

    /**
     * Starts true so that the first moveText(false) in initView actually runs and sets the
     * translation to 0, because moveText returns early when the state has not changed.
     */
    private boolean mHasText = true;

    private void initView() {
        // Attaches the inflated children to this FrameLayout, so the findViewById calls that
        // follow search this layout.
        LayoutInflater.from(getContext()).inflate(R.layout.widgets_layout_edit_text, this, true);
        mEditText = findViewById(R.id.edit_text);
        mClear = findViewById(R.id.edit_clear);
        mRightImg = findViewById(R.id.edit_img);
        mShowHide = findViewById(R.id.edit_show_hide);

        mClear.setOnClickListener(this);
        mShowHide.setOnClickListener(this);

        Typeface typeface = FontManager.getDefaultFont(getContext());
        mEditText.setTypeface(typeface);
        mEditText.setAccentTypeface(typeface);
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Gaining focus clears any error shown through setSelected.
                    setSelected(false);
                    mClear.setVisibility(mIsShowClear && getText().length() > 0 ? View.VISIBLE : View.GONE);
                } else {
                    mClear.setVisibility(View.GONE);
                }
                // The outside listener runs after the internal clear-button handling;
                // setOnEditTextFocusChangeListener only stores it, so this internal listener is
                // never replaced.
                if (mOnFocusChangeListener != null) {
                    mOnFocusChangeListener.onFocusChange(v, hasFocus);
                }
            }
        });

        moveText(false);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Slides the text down once it is non-empty and back up when it is emptied;
                // moveText ignores calls that repeat the current state.
                moveText(!TextUtils.isEmpty(mEditText.getText()));

                // hasFocus is true when this layout or the editor inside it holds focus.
                if (mIsShowClear && hasFocus()) {
                    if (s.toString().length() > 0) {
                        mClear.setVisibility(VISIBLE);
                    } else {
                        mClear.setVisibility(GONE);
                    }
                } else {
                    mClear.setVisibility(GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Animates the editor's translationY to 9dp when moveUp is true and to 0 otherwise. It needs
     * mContext for the dp conversion, which is why init sets mContext before calling initView.
     */
    private void moveText(boolean moveUp) {
        if (mHasText == moveUp) {
            return;
        }
        mHasText = moveUp;
        int no = WidgetUtil.dp2px(mContext, 0);
        int yes = WidgetUtil.dp2px(mContext, 9);
        mEditText.animate().translationY(mHasText ? yes : no);
    }

    /**
     * Values of the widgets_selector attribute; setSelector maps each one to a background
     * drawable.
     */
    public static final int SHAPE_TOP_ROUND = 0;//上面圆角
    public static final int SHAPE_NORMAL = 1;//无圆角
    public static final int SHAPE_BOTTOM_ROUND = 2;//下面圆角
    public static final int SHAPE_ALL_ROUND = 3;//上下都是圆角
    public static final int SHAPE_BOTTOM_LEFT_ROUND = 4;//左下角圆角
    public static final int SHAPE_BOTTOM_RIGHT_ROUND = 5;//右下角圆角

    public EditTextLayout(Context context) {
        this(context, null);
    }

    public EditTextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EditTextLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * The attribute-driven setters run only when attrs is present, so an instance built in code
     * keeps the inflated defaults and gets no length filter.
     */
    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        initView();
        if (attrs != null) {
            TypedArray mTypedArray = mContext.obtainStyledAttributes(attrs, R.styleable.widgets_EditTextLayout);
            setSelector(mTypedArray.getInt(R.styleable.widgets_EditTextLayout_widgets_selector,
                    R.drawable.widgets_selector_edit_text_normal));
            setHint(mTypedArray.getString(R.styleable.widgets_EditTextLayout_widgets_hint));
            // The default index 2 gives the phone input type.
            setInputTypes(mTypedArray.getInt(R.styleable.widgets_EditTextLayout_widgets_input_types,
                    2));
            showClear(mTypedArray.getBoolean(R.styleable.widgets_EditTextLayout_widgets_show_clear, false));
            setRightImg(mTypedArray.getDrawable(R.styleable.widgets_EditTextLayout_widgets_right_img));
            // Default limit of 80 characters, added as a LengthFilter after any existing filters.
            setTextMaxLength(mTypedArray.getInt(
                    R.styleable.widgets_EditTextLayout_widgets_max_length, 80));
            mTypedArray.recycle();
        }
    }

    /**
     * Appends a filter that returns an empty string, inserting nothing, when any character of the
     * incoming chunk matches, and returns null to keep the input unchanged. Pasting text with one
     * match inserts nothing at all. Each call adds another filter.
     */
    public void disableEmojInput() {
        putInputFiltersIntoEditText(new InputFilter() {
            Pattern emoji = Pattern.compile(EMOJ_PATTERN, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher matcher = emoji.matcher(source);
                if (matcher.find()) {
                    return "";
                }
                return null;
            }
        });
    }

    public void setInputFilter(InputFilter filter) {
        putInputFiltersIntoEditText(filter);
    }

    /**
     * Copies the current filters into an array one longer and puts the new filter last, so earlier
     * filters run first. A null filter is ignored. Calls add up: calling setTextMaxLength(80) and
     * then setTextMaxLength(20) leaves both filters, and the 20 limit is the one that binds.
     */
    private void putInputFiltersIntoEditText(InputFilter filter) {
        if (filter == null) {
            return;
        }
        InputFilter[] originFilters = mEditText.getFilters();
        InputFilter[] newFilters = new InputFilter[originFilters.length + 1];
        int index;
        for (index = 0; index < originFilters.length; index++) {
            newFilters[index] = originFilters[index];
        }
        newFilters[originFilters.length] = filter;
        mEditText.setFilters(newFilters);
    }

    /**
     * Zero or negative values add nothing and leave the current limits in place.
     */
    public void setTextMaxLength(int maxLength) {
        if (maxLength > 0) {
            putInputFiltersIntoEditText(new InputFilter.LengthFilter(maxLength));
        }
    }

    /**
     * Any index that is not listed falls back to the normal background with no rounded corners.
     */
    public void setSelector(int index) {
        int selectorResource;
        switch (index) {
            case SHAPE_TOP_ROUND:
                selectorResource = R.drawable.widgets_selector_edit_text_top;
                break;
            case SHAPE_NORMAL:
                selectorResource = R.drawable.widgets_selector_edit_text_normal;
                break;
            case SHAPE_BOTTOM_ROUND:
                selectorResource = R.drawable.widgets_selector_edit_text_bottom;
                break;
            case SHAPE_BOTTOM_LEFT_ROUND:
                selectorResource = R.drawable.widgets_selector_edit_text_bottom_left;
                break;
            case SHAPE_BOTTOM_RIGHT_ROUND:
                selectorResource = R.drawable.widgets_selector_edit_text_bottom_right;
                break;
            case SHAPE_ALL_ROUND:
                selectorResource = R.drawable.widgets_selector_edit_text_oval;
                break;
            default:
                selectorResource = R.drawable.widgets_selector_edit_text_normal;
                break;
        }
        setBackgroundResource(selectorResource);
    }

    /**
     * Out-of-range indexes change nothing. Of the table's entries only index 1 passes the password
     * check: it masks the text and shows the toggle, while every other index unmasks the text and
     * hides the toggle.
     */
    public void setInputTypes(int index) {
        if (index < 0 || index >= mInputTypes.length) {
            return;
        }
        int inputType = mInputTypes[index];
        mEditText.setInputType(inputType);
        boolean isPassword = inputType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                || inputType == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                || inputType == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        if (isPassword) {
            setIsPassword(true);
            mIsShowHide = true;
        } else {
            setIsPassword(false);
        }
    }

    /**
     * Keeps mIsShowHide in step with the masking, so the next toggle click flips from the correct
     * state.
     */
    public void setIsPassword(boolean isPassword) {
        mIsShowHide = isPassword;
        mEditText.setTransformationMethod(isPassword ? PasswordTransformationMethod.getInstance() :
                HideReturnsTransformationMethod.getInstance());
        mShowHide.setVisibility(isPassword ? View.VISIBLE : View.GONE);
    }

    public void setRightImg(Drawable resId) {
        if (resId != null) {
            mRightImg.setVisibility(VISIBLE);
            mRightImg.setImageDrawable(resId);
        } else {
            mRightImg.setVisibility(GONE);
        }
    }

    public void showClear(boolean isShowClear) {
        mIsShowClear = isShowClear;
    }

    /**
     * Replaces this layout as the toggle's click listener, so the built-in masking switch in
     * onClick no longer runs for that view.
     */
    public void setOnShowOrHideClickListener(OnClickListener onShowOrHideClickListener) {
        if (mShowHide != null) {
            mShowHide.setOnClickListener(onShowOrHideClickListener);
        }
    }

    /**
     * The error is shown through this layout's selected state, which focusing the editor or
     * calling setText(CharSequence) clears.
     */
    public void setErrorStatus(boolean error) {
        setSelected(error);
    }

    /**
     * Sets only the hint; the String overload also sets the floating label text.
     */
    public void setHint(int hint) {
        mEditText.setHint(hint);
    }

    public void setHint(String hint) {
        mEditText.setHint(hint);
        mEditText.setFloatingLabelText(hint);
    }

    /**
     * Bypasses the input type table and the password handling, so the masking and the toggle's
     * visibility stay as they were.
     */
    public void setInputType(int inputType) {
        mEditText.setInputType(inputType);
    }

    /**
     * Replaces every filter, which drops the emoji filter, custom filters and earlier length
     * limits.
     */
    public void setMaxLength(int max) {
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
    }

    public void addOnTextChangedListener(TextWatcher watcher) {
        mEditText.addTextChangedListener(watcher);
    }

    public void removeOnTextChangedListener(TextWatcher watcher) {
        mEditText.removeTextChangedListener(watcher);
    }

    public int getSelectionStart() {
        return mEditText.getSelectionStart();
    }

    public void clearTextFocus() {
        mEditText.clearFocus();
    }

    /**
     * Unlike the CharSequence overload, this one leaves the error state unchanged.
     */
    public void setText(int stringId) {
        mEditText.setText(stringId);
    }

    public void setText(CharSequence text) {
        mEditText.setText(text);
        setSelected(false);
    }

    public Editable getText() {
        return mEditText.getText();
    }

    public void setSelection(int pos) {
        mEditText.setSelection(pos);
    }

    /**
     * The clear view and the show/hide view share this listener and are told apart by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.edit_clear) {
            // Emptying the text fires the watcher, which hides the clear button and moves the text
            // back to its resting position.
            mEditText.setText("");
        } else if (id == R.id.edit_show_hide) {
            // Flips the masking; the label reads the show string while the text is masked and the
            // hide string while it is visible.
            mIsShowHide = !mIsShowHide;
            mEditText.setTransformationMethod(mIsShowHide ? PasswordTransformationMethod.getInstance() :
                    HideReturnsTransformationMethod.getInstance());
            mShowHide.setText(WidgetUtil.getString(mContext,mIsShowHide ? R.string.widgets_show : R.string.widgets_hide));
            mEditText.setSelection(mEditText.length());

            if (!hasFocus()) {
                mClear.setVisibility(GONE);
            }
        }
    }

    /**
     * The stored listener is called by the internal focus listener after the clear-button update.
     */
    public void setOnEditTextFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        mOnFocusChangeListener = onFocusChangeListener;
    }

    public void setOnEditTextClickListener(OnClickListener onEditTextClickListener) {
        mEditText.setOnClickListener(onEditTextClickListener);
    }

    /**
     * Once set, the editor's paste menu action calls this listener instead of pasting.
     */
    public void setEditTextPasteListener(PasteEditText.OnPasteListener listener) {
        mEditText.setPasteListener(listener);
    }

}
