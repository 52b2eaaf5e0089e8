/*
 * Draws a fixed row of numbered circles joined by line segments. Circles and segments up to the
 * chosen node get the active colour, and the rest get the inactive one. init resolves the colours
 * and the dp and sp sizes once. setProgressByNode clamps and stores the node, then asks for a
 * redraw, and onDraw spreads the circles across the padded width.
 */
package com.android.widgets.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.android.widgets.library.utils.WidgetUtil;

/**
 * 节点进度条：一排编号圆点，用线连起来。当前节点及之前的节点和线用高亮色，之后的用灰色。
 */
public class NodeProgressBar extends View {

    /**
     * Checkout has three steps: shipping, payment and review.
     */
    private static final int NODE_COUNT = 3;

    /**
     * 0-based index of the last highlighted node, kept within 0..NODE_COUNT-1. It starts at 0, so
     * the first node is highlighted before any call.
     */
    private int mCurrentNode;
    private Paint mPaint;
    private Paint mTextPaint;
    private int mActiveColor;
    private int mInactiveColor;
    private int mRadius;
    private int mLineWidth;

    public NodeProgressBar(Context context) {
        this(context, null);
    }

    public NodeProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NodeProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mActiveColor = ContextCompat.getColor(context, R.color.widgets_node_active);
        mInactiveColor = ContextCompat.getColor(context, R.color.widgets_node_inactive);
        mRadius = WidgetUtil.dp2px(context, 10);
        mLineWidth = WidgetUtil.dp2px(context, 2);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.widgets_node_text));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(WidgetUtil.sp2px(context, 11));
    }

    /**
     * Highlights the nodes up to and including node (0-based). Values outside the node range are
     * clamped, so -1 highlights the first node and 5 all three.
     */
    public void setProgressByNode(int node) {
        mCurrentNode = Math.max(0, Math.min(node, NODE_COUNT - 1));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height wraps one circle diameter plus the vertical padding: a 10dp radius at density 3
        // asks for 60px plus padding. Width is left to the parent.
        int height = resolveSize(mRadius * 2 + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With a width of 300px, no padding and a radius of 30px, left is 30, right is 270 and the
        // step is 120, so the centres fall at 30, 150 and 270.
        int left = getPaddingLeft() + mRadius;
        int right = getWidth() - getPaddingRight() - mRadius;
        int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        // The nodes are spread evenly, the first and last touching the padding.
        float step = NODE_COUNT > 1 ? (right - left) * 1f / (NODE_COUNT - 1) : 0;

        mPaint.setStyle(Paint.Style.FILL);
        // Lines are drawn before the circles so that each circle covers the ends of its segments.
        for (int i = 0; i < NODE_COUNT - 1; i++) {
            // A line is highlighted when the node it leads to is reached.
            mPaint.setColor(i < mCurrentNode ? mActiveColor : mInactiveColor);
            float startX = left + step * i;
            canvas.drawRect(startX, centerY - mLineWidth / 2f, startX + step, centerY + mLineWidth / 2f, mPaint);
        }
        // ascent is negative and descent positive, so half their sum is the offset from the
        // baseline to the glyphs' vertical middle; subtracting it centres the digit on centerY.
        float textOffset = (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        for (int i = 0; i < NODE_COUNT; i++) {
            float cx = left + step * i;
            // Circles test with <= where lines test with <, so node mCurrentNode is lit while the
            // segment after it is not.
            mPaint.setColor(i <= mCurrentNode ? mActiveColor : mInactiveColor);
            canvas.drawCircle(cx, centerY, mRadius, mPaint);
            canvas.drawText(String.valueOf(i + 1), cx, centerY - textOffset, mTextPaint);
        }
    }
}
