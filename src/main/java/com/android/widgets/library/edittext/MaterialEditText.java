package com.android.widgets.library.edittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.android.widgets.library.R;
import com.android.widgets.library.utils.WidgetUtil;

/**
 * 带浮动标签的输入框：有内容时在文字上方用小字显示标签，没有内容时只显示 hint。
 * 标签占用的空间加在顶部 padding 里，所以有无内容时高度不变。
 */
public class MaterialEditText extends AppCompatEditText {

    private CharSequence mFloatingLabelText;
    private TextPaint mLabelPaint;
    private int mLabelSpacing;
    private int mLabelHeight;

    public MaterialEditText(Context context) {
        super(context);
        init(context);
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mLabelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mLabelPaint.setTextSize(WidgetUtil.sp2px(context, 12));
        mLabelPaint.setColor(ContextCompat.getColor(context, R.color.widgets_floating_label));
        mLabelSpacing = WidgetUtil.dp2px(context, 4);
        Paint.FontMetricsInt metrics = mLabelPaint.getFontMetricsInt();
        mLabelHeight = metrics.descent - metrics.ascent;
        setPadding(getPaddingLeft(), getPaddingTop() + mLabelHeight + mLabelSpacing,
                getPaddingRight(), getPaddingBottom());
    }

    /**
     * The label shown above the text while the field is not empty. Null or empty shows none.
     */
    public void setFloatingLabelText(CharSequence floatingLabelText) {
        mFloatingLabelText = floatingLabelText;
        invalidate();
    }

    /**
     * Typeface of the floating label; the text itself keeps the one set with setTypeface.
     */
    public void setAccentTypeface(Typeface accentTypeface) {
        mLabelPaint.setTypeface(accentTypeface);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(mFloatingLabelText) && !TextUtils.isEmpty(getText())) {
            // The canvas is scrolled with the text, so the label is drawn at the scroll origin
            // to stay fixed above the first line.
            float x = getScrollX() + getPaddingLeft();
            float top = getScrollY() + getPaddingTop() - mLabelSpacing - mLabelHeight;
            float baseline = top - mLabelPaint.getFontMetricsInt().ascent;
            CharSequence label = TextUtils.ellipsize(mFloatingLabelText, mLabelPaint,
                    getWidth() - getPaddingLeft() - getPaddingRight(), TextUtils.TruncateAt.END);
            canvas.drawText(label, 0, label.length(), x, baseline, mLabelPaint);
        }
    }
}
