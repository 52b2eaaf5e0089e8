/*
 * Draws a divider drawable between the attached children of a RecyclerView and reserves room for
 * it after every item. The constructor reads the drawable from the theme through the single
 * attribute in attrs. getItemOffsets adds the drawable's intrinsic height below each item for
 * direction 1, or to its right for direction 0. The two-argument onDrawOver then paints bars into
 * that space. The three-argument onDrawOver calls super, which in RecyclerView's ItemDecoration
 * forwards to the two-argument overload.
 */
package com.android.recyclerview.library.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int[] attrs = {16843284};
    public Context context;
    private Drawable mDivider;
    private int orientation = 1;

    /**
     * Accepts only 0 or 1 for direction and throws IllegalArgumentException for anything else,
     * before it reads the theme.
     */
    public DividerItemDecoration(Context context, int direction) {
        this.context = context;
        this.orientation = direction;
        if (direction != 1 && direction != 0) {
            throw new IllegalArgumentException("参数不对哟，亲爱的");
        }
        // Index 0 matches the single entry in attrs, and the TypedArray is recycled as soon as the
        // drawable has been read.
        TypedArray a = context.obtainStyledAttributes(attrs);
        this.mDivider = a.getDrawable(0);
        a.recycle();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public void onDrawOver(Canvas c, RecyclerView parent) {
        if (this.orientation == 1) {
            drawVerticalDividerByInternalAttr(c, parent);
        } else {
            drawHorizontalDividerByInternalAttr(c, parent);
        }
    }

    /**
     * Draws vertical bars to the right of each attached child, spanning the parent's height inside
     * its padding. Each bar is as wide as the drawable's intrinsic height, which is the amount
     * getItemOffsets reserves on the right.
     */
    public void drawHorizontalDividerByInternalAttr(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        int childCount = parent.getChildCount();
        // Stops before the last child so the last attached child gets no bar. i indexes attached
        // children, not adapter positions.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getRight() + params.rightMargin;
            int right = this.mDivider.getIntrinsicHeight() + left;
            this.mDivider.setBounds(left, top, right, bottom);
            this.mDivider.draw(c);
        }
    }

    /**
     * Converts dp to pixels, rounding to nearest: at density 2.0, 15dp gives 30 + 0.5, truncated
     * to 30; at density 1.5 it gives 22.5 + 0.5 = 23.
     */
    private int dp2px(Context mContext, float dpValue) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) ((dpValue * scale) + 0.5f);
    }

    public void drawVerticalDividerByInternalAttr(Canvas c, RecyclerView parent) {
        // Bars are inset 15dp from each side, inside the parent's horizontal padding; at density
        // 2.0, in a 720px-wide parent with no padding, they run from 30 to 690.
        int left = dp2px(this.context, 15.0f) + parent.getPaddingLeft();
        int right = (parent.getWidth() - parent.getPaddingRight()) - dp2px(this.context, 15.0f);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bar starts at the outer edge of the child's bottom margin and extends down by the
            // drawable's height, into the space reserved below the child.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = this.mDivider.getIntrinsicHeight() + top;
            this.mDivider.setBounds(left, top, right, bottom);
            this.mDivider.draw(c);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }

    /**
     * Reserves the same intrinsic height for every item, the last one included: below it for
     * direction 1, to its right for direction 0.
     */
    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (this.orientation == 1) {
            outRect.set(0, 0, 0, this.mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, this.mDivider.getIntrinsicHeight(), 0);
        }
    }
}
