/*
 * Computes spacing for each grid item: the outer columns get a border offset and the inner edges
 * get a regular offset. A full-width header at position 0 and a footer at the end can optionally
 * be left out of the spacing. The constructor fixes the horizontal offsets and the column count.
 * The chained setters add the vertical offsets and the header and footer flags, and any vertical
 * offset left unset stays 0. getItemOffsets reads every field on each call, so a setter only
 * affects later layout passes.
 */
package com.android.recyclerview.library.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FairSpaceGridItemDecoration extends RecyclerView.ItemDecoration {
    private int mColumnCount;
    private boolean mHasFooter;
    private boolean mHasHeader;
    private int mHorizontalBorderOffset;
    private int mHorizontalOffset;
    private int mVerticalBorderOffset;
    private int mVerticalOffset;

    public FairSpaceGridItemDecoration(int mHorizontalOffset, int mHorizontalBorderOffset, int column) {
        this.mHorizontalOffset = mHorizontalOffset;
        this.mHorizontalBorderOffset = mHorizontalBorderOffset;
        this.mColumnCount = column;
    }

    public FairSpaceGridItemDecoration verticalOffset(int offset) {
        this.mVerticalOffset = offset;
        return this;
    }

    public FairSpaceGridItemDecoration verticalBorderOffset(int offset) {
        this.mVerticalBorderOffset = offset;
        return this;
    }

    public FairSpaceGridItemDecoration hasHeader(boolean addHeader) {
        this.mHasHeader = addHeader;
        return this;
    }

    public FairSpaceGridItemDecoration hasFooter(boolean addFooter) {
        this.mHasFooter = addFooter;
        return this;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        // Column index of the item, shifted by one when a header occupies position 0; with 3
        // columns and a header, position 4 gives (4-1)%3 = 0, the first column.
        int reminder = (this.mHasHeader && position >= 1) ? (position - 1) % this.mColumnCount : position % this.mColumnCount;
        // With a single column the remainder is always 0, so this branch wins: border offset on
        // the left, regular offset on the right.
        if (reminder == 0) {
            outRect.left = this.mHorizontalBorderOffset;
            outRect.right = this.mHorizontalOffset;
        } else if (reminder == this.mColumnCount - 1) {
            outRect.left = this.mHorizontalOffset;
            outRect.right = this.mHorizontalBorderOffset;
        } else {
            outRect.left = this.mHorizontalOffset;
            outRect.right = this.mHorizontalOffset;
        }
        // The header at position 0 gets no side offsets, whatever column it would fall in.
        if (this.mHasHeader && position == 0) {
            outRect.left = 0;
            outRect.right = 0;
        }
        // The footer row is added only at times, so the last item is the footer only when its
        // view type differs from the first item's after the header.
        if (this.mHasFooter && position == itemCount - 1
                && parent.getAdapter().getItemViewType(position) != parent.getAdapter().getItemViewType(this.mHasHeader ? 1 : 0)) {
            outRect.left = 0;
            outRect.right = 0;
        }
        // Only the bottom edge carries vertical space, except in the first row when there is no
        // header, whose top gets the border offset.
        if (this.mHasHeader) {
            if (position == 0) {
                outRect.top = 0;
                outRect.bottom = 0;
            } else if (position <= this.mColumnCount) {
                outRect.top = 0;
                outRect.bottom = this.mVerticalOffset;
            } else if (this.mHasFooter) {
                if (position == itemCount) {
                    outRect.top = 0;
                    outRect.bottom = 0;
                } else if (position >= (itemCount - this.mColumnCount) - 1) {
                    outRect.top = 0;
                    outRect.bottom = 0;
                } else {
                    outRect.top = 0;
                    outRect.bottom = this.mVerticalOffset;
                }
            } else if (position >= itemCount - this.mColumnCount) {
                outRect.top = 0;
                outRect.bottom = this.mVerticalBorderOffset;
            } else {
                outRect.top = 0;
                outRect.bottom = this.mVerticalOffset;
            }
        } else if (position < this.mColumnCount) {
            outRect.top = this.mVerticalBorderOffset;
            outRect.bottom = this.mVerticalOffset;
        } else if (this.mHasFooter) {
            if (position == itemCount) {
                outRect.top = 0;
                outRect.bottom = 0;
            } else if (position >= (itemCount - this.mColumnCount) - 1) {
                outRect.top = 0;
                outRect.bottom = 0;
            } else {
                outRect.top = 0;
                outRect.bottom = this.mVerticalOffset;
            }
        } else if (position >= itemCount - this.mColumnCount) {
            outRect.top = 0;
            outRect.bottom = this.mVerticalBorderOffset;
        } else {
            outRect.top = 0;
            outRect.bottom = this.mVerticalOffset;
        }
    }
}
