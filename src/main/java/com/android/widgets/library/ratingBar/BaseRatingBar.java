/*
 * Draws a read-only row of five stars that fill from the left by the rating, with the fractional
 * part filling part of one star. setRating clamps the value and redraws. onMeasure asks for room
 * for five default-size stars and their gaps, but onDraw sizes the stars to whatever space the
 * view actually got. Each star is traced into one shared Path by buildStar, drawn in the empty
 * colour, then drawn again in the star colour through a clip whose width matches that star's share
 * of the rating.
 */
package com.android.widgets.library.ratingBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.android.widgets.library.R;
import com.android.widgets.library.utils.WidgetUtil;

/**
 * 只读的星级评分条：五颗星，按评分从左往右填充，小数部分按比例填充一颗星。
 */
public class BaseRatingBar extends View {

    /**
     * Used for the rating clamp, the measured width, the star size and the draw loop, so changing
     * it changes all four together.
     */
    private static final int STAR_COUNT = 5;

    private float mRating;
    private Paint mPaint;
    private Path mStarPath;
    private int mStarColor;
    private int mEmptyColor;
    private int mStarPadding;
    private int mDefaultStarSize;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mStarPath = new Path();
        mStarColor = ContextCompat.getColor(context, R.color.widgets_rating_star);
        mEmptyColor = ContextCompat.getColor(context, R.color.widgets_rating_star_empty);
        mStarPadding = WidgetUtil.dp2px(context, 2);
        mDefaultStarSize = WidgetUtil.dp2px(context, 12);
    }

    /**
     * Clamped to 0..5. For example 3.5 fills three stars and half of the fourth.
     */
    public void setRating(float rating) {
        mRating = Math.max(0, Math.min(rating, STAR_COUNT));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With the default 12 dp star and 2 dp gap this asks for 5 × 12 + 4 × 2 = 68 dp plus
        // padding; resolveSize lets a smaller or exact spec win.
        int width = mDefaultStarSize * STAR_COUNT + mStarPadding * (STAR_COUNT - 1)
                + getPaddingLeft() + getPaddingRight();
        int height = mDefaultStarSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The star size follows the space given: the smaller of the height and one fifth of the
        // width left after the gaps.
        float size = Math.min(contentHeight, (contentWidth - mStarPadding * (STAR_COUNT - 1)) / (float) STAR_COUNT);
        // A view too small for the gaps, or with no content height, gives a size of zero or less,
        // and nothing is drawn.
        if (size <= 0) {
            return;
        }
        // The stars are centred vertically; when the width limits the size, the spare height is
        // split above and below.
        float top = getPaddingTop() + (contentHeight - size) / 2;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (size + mStarPadding);
            buildStar(left, top, size);
            mPaint.setColor(mEmptyColor);
            canvas.drawPath(mStarPath, mPaint);
            // The part of this star covered by the rating, from 0 to 1. For a rating of 3.5: i =
            // 0..2 give 1, i = 3 gives 0.5, and i = 4 gives -0.5, clamped to 0.
            float fill = Math.max(0, Math.min(1, mRating - i));
            if (fill > 0) {
                // save and restore keep this star's clip from cutting the stars drawn after it.
                canvas.save();
                canvas.clipRect(left, top, left + size * fill, top + size);
                mPaint.setColor(mStarColor);
                canvas.drawPath(mStarPath, mPaint);
                canvas.restore();
            }
        }
    }

    /**
     * A five-pointed star inside the square at (left, top) with the given side.
     */
    private void buildStar(float left, float top, float size) {
        mStarPath.reset();
        float cx = left + size / 2;
        // The star's points reach from 0.5 size above the centre to about 0.40 size below it, so
        // moving the centre down by 0.05 size roughly centres the star in its square.
        float cy = top + size / 2 + size * 0.05f;
        float outer = size / 2;
        // The inner corners lie at 40% of the outer radius.
        float inner = outer * 0.4f;
        for (int i = 0; i < 10; i++) {
            // Ten corners, 36° apart, starting straight up at -90°; even i are outer points and
            // odd i are inner corners.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                mStarPath.moveTo(x, y);
            } else {
                mStarPath.lineTo(x, y);
            }
        }
        mStarPath.close();
    }
}
