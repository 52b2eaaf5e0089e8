/*
 * ImageSpan that can draw its drawable centered on the text's font metrics instead of at the
 * bottom or baseline, and that sizes the line around the drawable's height.
 */
package com.solreren.az.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/* Customizable alignment of the ImageSpan */
public class CustomImageSpan extends ImageSpan {
    public static final int ALIGN_FONTCENTER = 2;

    public CustomImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public CustomImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        int transY = bottom - drawable.getBounds().bottom;
        // Default placement puts the drawable's bottom on the line bottom, and baseline alignment
        // lifts it by the font's descent.
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= paint.getFontMetricsInt().descent;
        } else if (mVerticalAlignment == ALIGN_FONTCENTER) {
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            // Font-center places the text's middle at (y + descent + y + ascent) / 2, then
            // subtracts half the drawable height. Example: y 40, ascent -30, descent 8 and
            // drawable bottom 20 give 58 / 2 - 10 = 19.
            transY = y + fontMetricsInt.descent + y + fontMetricsInt.ascent;
            transY = transY / 2 - drawable.getBounds().bottom / 2;
        }
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            // The line's metrics are replaced so the drawable fits, shifted up by a quarter of the
            // font height. Example: a drawable 40 high with a font 48 high gives ascent -32 and
            // descent 8.
            fm.ascent = -drHeight / 2 - fontHeight / 4;
            fm.top = fm.ascent;
            fm.bottom = drHeight / 2 - fontHeight / 4;
            fm.descent = fm.bottom;
        }
        // The span's width is the drawable's right bound, so bounds starting at 0 give its full
        // width.
        return rect.right;
    }
}
