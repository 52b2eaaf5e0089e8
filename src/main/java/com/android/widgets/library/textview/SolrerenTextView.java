/*
 * Text view that applies FontManager's default font for its context when it is built and again
 * after either setTextAppearance overload runs. A style resource's typeface is therefore replaced,
 * while its other attributes still apply.
 */
package com.android.widgets.library.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.supportlibrary.FontManager;

public class SolrerenTextView extends TextView {
    /**
     * Set by each constructor before setFont runs, because setFont reads it.
     */
    Context mContext;
    public SolrerenTextView(Context context) {
        super(context);
        mContext = context;
        setFont();
    }

    public SolrerenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setFont();
    }

    public SolrerenTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setFont();
    }

    private void setFont(){
        Typeface typeface = FontManager.getDefaultFont(mContext);
        setTypeface(typeface);
    }

    @Override
    public void setTextAppearance(int resid) {
        // From API 23 the int overload is called directly; older levels are sent to the Context
        // overload below, which reapplies the font itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            super.setTextAppearance(resid);
            setFont();
        } else {
            setTextAppearance(getContext(), resid);
        }
    }

    @Override
    public void setTextAppearance(Context context, int resid) {
        super.setTextAppearance(context, resid);
        setFont();
    }
}
