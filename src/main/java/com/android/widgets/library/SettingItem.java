/*
 * Builds a settings row by inflating a layout with an icon, a main text, an optional sub text, a
 * right arrow and a divider. When the row is declared in XML, init reads the SettingItem
 * attributes once and applies them through the same public setters that code can call later.
 * Without attributes, the children keep whatever the inflated layout gives them.
 */
package com.android.widgets.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class SettingItem extends FrameLayout {

    /**
     * Grey used for the sub text when the sub_text_color attribute is not set.
     */
    private final String DEFAULT_SUB_TEXT_COLOR = "#888888";

    private ImageView mIcon;

    private View mDivider;

    private ImageView mArrow;

    private TextView mMainText;

    private TextView mSubText;

    public SettingItem(Context context) {
        this(context, null);
    }

    public SettingItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.widgets_setting_item, this, true);
        mMainText = findViewById(R.id.setting_main_text);
        mSubText = findViewById(R.id.setting_sub_text);
        mIcon = findViewById(R.id.setting_icon);
        mDivider = findViewById(R.id.divider);
        mArrow = findViewById(R.id.right_arrow);
        // A row built in code passes null attrs, so no attribute defaults apply and the arrow,
        // divider and sub text stay as the layout defines them.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItem);

            // 0 is the result when no icon attribute is given and is checked below.
            int icon = typedArray.getResourceId(R.styleable.SettingItem_icon, 0);

            String mainText = typedArray.getString(R.styleable.SettingItem_main_text);

            String subText = typedArray.getString(R.styleable.SettingItem_sub_text);

            int color = typedArray.getColor(R.styleable.SettingItem_sub_text_color, Color.parseColor(DEFAULT_SUB_TEXT_COLOR));

            // Arrow and divider are both shown unless the XML turns them off.
            boolean showArrow = typedArray.getBoolean(R.styleable.SettingItem_show_arrow, true);

            boolean showDivider = typedArray.getBoolean(R.styleable.SettingItem_show_divider, true);

            // Every value is already copied into a local, so the TypedArray can be released before
            // the setters run.
            typedArray.recycle();

            setMainText(mainText);
            // A missing sub_text attribute yields null, which setSubText turns into a hidden sub
            // text.
            setSubText(subText);
            setSubTextColor(color);
            // Skipping the call for 0 leaves the layout's own image in place.
            if (icon != 0) {
                setIcon(icon);
            }
            showArrow(showArrow);
            showDivider(showDivider);
        }
    }

    public void setMainText(String text) {
        mMainText.setText(text);
    }

    public void setMainText(int resId){
        mMainText.setText(resId);
    }

    public void setSubText(String text) {
        // Null and empty both hide the view, and the text is cleared so stale content cannot
        // reappear if the view is shown again.
        if (!TextUtils.isEmpty(text)) {
            mSubText.setText(text);
            mSubText.setVisibility(VISIBLE);
        } else {
            mSubText.setText("");
            mSubText.setVisibility(GONE);
        }
    }

    public void setSubText(int resId) {
        mSubText.setText(resId);
        // This variant always shows the sub text, even when the resource string is empty.
        mSubText.setVisibility(VISIBLE);
    }

    public void setSubTextColor(int color) {
        mSubText.setTextColor(color);
    }

    public void setIcon(int resId) {
        mIcon.setImageResource(resId);
    }

    public void showArrow(boolean showArrow){
        mArrow.setVisibility(showArrow ? VISIBLE : GONE);
    }

    public void showDivider(boolean showDivider){
        mDivider.setVisibility(showDivider ? VISIBLE : GONE);
    }
}
