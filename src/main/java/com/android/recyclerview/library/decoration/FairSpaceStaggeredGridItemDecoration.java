/*
 * Spaces the items of a staggered grid. Each item gets half the horizontal space on each side, so
 * neighbouring columns add up to the full space. Each item also gets the vertical space below it,
 * and the first mColumnCount items after any header get it above as well. The header at position 0
 * gets no space at all, and neither does the last item when setHasNoMore is set.
 */
package com.android.recyclerview.library.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FairSpaceStaggeredGridItemDecoration extends RecyclerView.ItemDecoration {
    private int mColumnCount;
    private boolean mHasHeader;
    private boolean mHasNoMore;
    private int mHorizontalSpace;
    private int mVerticalSpace;

    public FairSpaceStaggeredGridItemDecoration(int mHorizontalSpace, int mVerticalSpace, int mColumnCount, boolean mHasHeader) {
        this.mHorizontalSpace = mHorizontalSpace;
        this.mVerticalSpace = mVerticalSpace;
        this.mColumnCount = mColumnCount;
        this.mHasHeader = mHasHeader;
    }

    public FairSpaceStaggeredGridItemDecoration setHasNoMore(boolean has) {
        this.mHasNoMore = has;
        return this;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        // Integer halving drops a pixel for odd values: a horizontal space of 11 gives 5 per side,
        // so columns end up 10 apart.
        outRect.left = this.mHorizontalSpace / 2;
        outRect.right = this.mHorizontalSpace / 2;
        if (this.mHasHeader) {
            outRect.bottom = this.mVerticalSpace;
            if (position == 0) {
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = 0;
                outRect.bottom = 0;
            } else if (position <= this.mColumnCount) {
                outRect.top = this.mVerticalSpace;
            }
        } else {
            if (position < this.mColumnCount) {
                outRect.top = this.mVerticalSpace;
            }
            outRect.bottom = this.mVerticalSpace;
        }
        // Checked last, so it overrides the header and first-row rules for the final position.
        if (this.mHasNoMore) {
            if (position == itemCount - 1) {
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = 0;
                outRect.bottom = 0;
            }
        }
    }
}
