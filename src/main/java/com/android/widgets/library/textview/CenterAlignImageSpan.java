/*
 * Image span that draws its drawable centred vertically on the text of its line, instead of on the
 * baseline or the bottom.
 */
package com.android.widgets.library.textview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenterAlignImageSpan extends ImageSpan {

    public CenterAlignImageSpan(Drawable b) {
        super(b);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Takes the midpoint between ascent and descent around baseline y, then subtracts half the
        // drawable's bottom bound; for y=40, ascent=-30, descent=8 and bottom=20, (40+8+40-30)/2 -
        // 10 = 19.
        int transY = ((y + fm.descent + y + fm.ascent) / 2) -
                b.getBounds().bottom/2;
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
