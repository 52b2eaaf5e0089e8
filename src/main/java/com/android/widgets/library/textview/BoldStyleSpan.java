/*
 * Style span that turns on fake bold for the paint before the parent StyleSpan applies its style,
 * both when measuring and when drawing.
 */
package com.android.widgets.library.textview;

import android.text.TextPaint;
import android.text.style.StyleSpan;

/**
 * 粗体
 */
public class BoldStyleSpan extends StyleSpan {
    public BoldStyleSpan(int style) {
        super(style);
    }
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setFakeBoldText(true);
        super.updateDrawState(ds);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Measuring has to match drawing, otherwise the layout widths would not fit the bold
        // glyphs that are drawn.
        paint.setFakeBoldText(true);
        super.updateMeasureState(paint);
    }
}
