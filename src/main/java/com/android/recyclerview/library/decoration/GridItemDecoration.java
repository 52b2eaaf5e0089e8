/*
 * Spaces grid items so that each inner gap is split into halves between neighbours, while outer
 * edges get the full space or none. Every constructor chains down to the five-argument one, which
 * precomputes the half spaces. The three-argument form also ties the left and right outer edges to
 * needMargin; the other constructors leave them on. getItemOffsets works out row and column from
 * the adapter position alone.
 */
package com.android.recyclerview.library.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private int mColumnCount;
    private int mHalfHorizontalSpace;
    private int mHalfVerticalSpace;
    private int mHorizontalSpace;
    private boolean mNeedTopMargin;
    private int mVerticalSpace;
    private boolean mNeedLeft = true;
    private boolean mNeedRight = true;
    private boolean mNeedBottomMargin;

    public GridItemDecoration(int mHorizontalSpace, int mVerticalSpace, int mColumnCount, boolean mNeedTopMargin, boolean mNeedBottomMargin) {
        this.mHorizontalSpace = mHorizontalSpace;
        this.mVerticalSpace = mVerticalSpace;
        this.mColumnCount = mColumnCount;
        this.mNeedTopMargin = mNeedTopMargin;
        this.mNeedBottomMargin = mNeedBottomMargin;
        this.mHalfHorizontalSpace = mHorizontalSpace / 2;
        this.mHalfVerticalSpace = mVerticalSpace / 2;
    }

    public GridItemDecoration(int space, int columnCount, boolean needTopMargin, boolean needBottomMargin) {
        this(space, space, columnCount, needTopMargin, needBottomMargin);
    }

    public GridItemDecoration(int space, int columnCount, boolean needMargin) {
        this(space, columnCount, needMargin, needMargin);
        this.mNeedLeft = needMargin;
        this.mNeedRight = needMargin;
        this.mHalfHorizontalSpace = space / 2;
        this.mHalfVerticalSpace = this.mHalfHorizontalSpace;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int totalCount = parent.getAdapter().getItemCount();
        // The first row is positions below mColumnCount, and its top gets the full vertical space
        // or 0. Other rows get half on top, which meets the half bottom of the row above.
        if (position < this.mColumnCount) {
            if (this.mNeedTopMargin) {
                rect.top = this.mVerticalSpace;
            } else {
                rect.top = 0;
            }
        } else {
            rect.top = this.mHalfVerticalSpace;
        }
        int i = this.mColumnCount;
        // With one column the remainder is always 0, so every item takes the first-column branch
        // and gets half space on the right.
        int reminder = position % i;
        if (reminder == 0) {
            if (this.mNeedLeft) {
                rect.left = this.mHorizontalSpace;
            } else {
                rect.left = 0;
            }
            rect.right = this.mHalfHorizontalSpace;
        } else if (reminder == i - 1) {
            rect.left = this.mHalfHorizontalSpace;
            if (this.mNeedRight) {
                rect.right = this.mHorizontalSpace;
            } else {
                rect.right = 0;
            }
        } else {
            rect.left = this.mHalfHorizontalSpace;
            rect.right = this.mHalfHorizontalSpace;
        }
        // Compares row indexes to find the last row: with 7 items and 3 columns, (7-1)/3 = 2, so
        // only position 6, in row 2, gets the full bottom space or 0.
        if (position / this.mColumnCount == (totalCount - 1) / i) {
            if (this.mNeedBottomMargin) {
                rect.bottom = this.mVerticalSpace;
            } else {
                rect.bottom = 0;
            }
        } else {
            rect.bottom = this.mHalfVerticalSpace;
        }
    }
}
