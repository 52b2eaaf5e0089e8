/*
 * Spaces the items of a linear list and can paint the gaps in a solid colour. With orientation 1,
 * each item's gap goes on its top, and the first and last adapter positions have their own
 * offsets. With any other orientation, the gap goes on the right, and the first item also gets
 * mFirstOffset on its left. Only the colour constructors create the anti-aliased fill paint.
 * onDraw paints only when that paint exists, so the two- and four-argument constructors reserve
 * space without drawing.
 */
package com.android.recyclerview.library.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LinearItemDecoration extends RecyclerView.ItemDecoration {
    private Paint mPaint;
    private int mOrientation;
    private int mOffset = 0;
    private int mFirstOffset = 0;
    private int mLastOffset = 0;

    public LinearItemDecoration(int orientation, int offset) {
        this.mOrientation = orientation;
        this.mOffset = offset;
    }

    public LinearItemDecoration(int orientation, int offset, int firstOffset, int lastOffset) {
        this.mOrientation = orientation;
        this.mFirstOffset = firstOffset;
        this.mLastOffset = lastOffset;
        this.mOffset = offset;
    }

    public LinearItemDecoration(int orientation, int offset, int color) {
        this(orientation, offset);
        this.mPaint = new Paint(1);
        this.mPaint.setColor(color);
        this.mPaint.setStyle(Paint.Style.FILL);
    }

    public LinearItemDecoration(int orientation, int offset, int firstOffset, int lastOffset, int color) {
        this(orientation, offset, firstOffset, lastOffset);
        this.mPaint = new Paint(1);
        this.mPaint.setColor(color);
        this.mPaint.setStyle(Paint.Style.FILL);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int totalCount = parent.getAdapter().getItemCount();
        int position = parent.getChildAdapterPosition(view);
        // Edges not set here keep the zero that RecyclerView assigns before each decoration, so in
        // vertical mode no item gets side space, and only the last gets bottom space.
        if (this.mOrientation == 1) {
            if (position == 0) {
                outRect.top = this.mFirstOffset;
            } else {
                outRect.top = this.mOffset;
            }
            // A list with one item gets both mFirstOffset above it and mLastOffset below it.
            if (position == totalCount - 1) {
                outRect.bottom = this.mLastOffset;
                return;
            }
            return;
        }
        if (position == 0) {
            outRect.left = this.mFirstOffset;
        }
        if (position == totalCount - 1) {
            outRect.right = this.mLastOffset;
        } else {
            outRect.right = this.mOffset;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (this.mPaint != null) {
            if (this.mOrientation == 1) {
                drawHorizontal(c, parent);
            } else {
                drawVertical(c, parent);
            }
        }
    }

    /**
     * In vertical mode, paints a full-width band under each attached child: mLastOffset tall for
     * the last child, mOffset for the others. It also paints a band of mFirstOffset above the
     * first child. Here i counts attached children, so first and last mean first and last on
     * screen, not adapter positions.
     */
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        int childCount = parent.getChildCount();
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top2 = child.getBottom() + params.bottomMargin;
            int bottom = top2 + (i == childCount + (-1) ? this.mLastOffset : this.mOffset);
            Paint paint = this.mPaint;
            if (paint != null) {
                canvas.drawRect(left, top2, right, bottom, paint);
            }
            if (i == 0 && this.mPaint != null) {
                int top3 = child.getTop() - params.topMargin;
                int begin = top3 - this.mFirstOffset;
                canvas.drawRect(left, begin, right, top3, this.mPaint);
            }
        }
    }

    /**
     * Mirrors drawHorizontal for the horizontal mode: it paints bands to the right of each
     * attached child across the parent's padded height, plus one band mFirstOffset wide to the
     * left of the first attached child.
     */
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        int childCount = parent.getChildCount();
        int top = parent.getPaddingTop();
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getRight() + params.rightMargin;
            int right2 = left + (i == childCount + (-1) ? this.mLastOffset : this.mOffset);
            Paint paint = this.mPaint;
            if (paint != null) {
                canvas.drawRect(left, top, right2, bottom, paint);
            }
            if (i == 0 && this.mPaint != null) {
                int right3 = child.getLeft() - params.leftMargin;
                int begin = right3 - this.mFirstOffset;
                canvas.drawRect(begin, top, right3, bottom, this.mPaint);
            }
        }
    }
}
