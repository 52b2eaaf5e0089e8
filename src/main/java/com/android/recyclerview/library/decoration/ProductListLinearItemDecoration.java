/*
 * Gives every list item the same left and right offset, except a header at position 0 and a footer
 * at the last position, which get none. The chained setters return this, so they can be strung
 * after the constructor. getItemOffsets reads the fields on each call.
 */
package com.android.recyclerview.library.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ProductListLinearItemDecoration extends RecyclerView.ItemDecoration {
    private boolean mHasFooter;
    private boolean mHasHeader;
    private int mHorizontalOffset;
    private int mVerticalBorderOffset;
    private int mVerticalOffset;

    public ProductListLinearItemDecoration(int mHorizontalOffset) {
        this.mHorizontalOffset = mHorizontalOffset;
    }

    public ProductListLinearItemDecoration verticalOffset(int offset) {
        this.mVerticalOffset = offset;
        return this;
    }

    public ProductListLinearItemDecoration verticalBorderOffset(int offset) {
        this.mVerticalBorderOffset = offset;
        return this;
    }

    public ProductListLinearItemDecoration hasHeader(boolean addHeader) {
        this.mHasHeader = addHeader;
        return this;
    }

    public ProductListLinearItemDecoration hasFooter(boolean addFooter) {
        this.mHasFooter = addFooter;
        return this;
    }

    /**
     * Top and bottom keep the zero that RecyclerView assigns before each decoration.
     */
    @Override // androidx.recyclerview.widget.RecyclerView.ItemDecoration
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int totalCount = parent.getAdapter().getItemCount();
        outRect.left = this.mHorizontalOffset;
        outRect.right = this.mHorizontalOffset;
        // With hasHeader set, position 0 is treated as the header whatever its view type.
        if (this.mHasHeader && position == 0) {
            outRect.left = 0;
            outRect.right = 0;
        }
        // The footer row is added only at times, so the last item is the footer only when its
        // view type differs from the first item's after the header.
        if (this.mHasFooter && position == totalCount - 1
                && parent.getAdapter().getItemViewType(position) != parent.getAdapter().getItemViewType(this.mHasHeader ? 1 : 0)) {
            outRect.left = 0;
            outRect.right = 0;
        }
    }
}
