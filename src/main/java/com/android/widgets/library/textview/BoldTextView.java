/*
 * Text view whose typeface is set from every constructor to the default bold font that FontManager
 * returns for the context. Both setTextAppearance overloads skip the parent and only reapply that
 * font, so the size, color and style from an appearance resource never take effect.
 */
package com.android.widgets.library.textview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.supportlibrary.FontManager;

/**
 * 设置文本加粗
 */
public class BoldTextView extends TextView {

    public BoldTextView(Context context) {
        super(context);
        init();
    }

    public BoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BoldTextView(Context context, AttributeSet attrs, int defStyleAttr,
                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setTypeface(FontManager.getDefaultBoldFont(getContext()));
    }

    @Override
    public void setTextAppearance(int resid) {
        init();
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        init();
    }
}
