/*
 * Adds spacing around each item of a staggered grid. Every item gets bottom spacing, and items
 * whose adapter position is below the column count also get top spacing. Horizontal spacing is
 * split by span index. For example, with horizontalSpace 20 and 2 columns, span 0 gets left 20 and
 * right 10, and span 1 gets left 10 and right 20, so the gap between the columns is 20.
 */
package com.android.recyclerview.library.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class StaggeredGridItemDecoration extends RecyclerView.ItemDecoration {

    private int mHorizontalSpace;
    private int mVerticalSpace;
    private int mColumnCount;

    public StaggeredGridItemDecoration(int horizontalSpace, int verticalSpace, int columnCount) {
        mHorizontalSpace = horizontalSpace;
        mVerticalSpace = verticalSpace;
        mColumnCount = columnCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The cast requires a StaggeredGridLayoutManager; any other layout manager's params throw
        // ClassCastException here.
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        int index = params.getSpanIndex();
        int position = parent.getChildAdapterPosition(view);
        // only the first row gets a top spacing
        if (position < mColumnCount) {
            outRect.top = mVerticalSpace;
        }

        outRect.bottom = mVerticalSpace;
        // A column count of zero makes this modulo throw ArithmeticException.
        if (index % mColumnCount == 0) {
            outRect.left = mHorizontalSpace;
            outRect.right = mHorizontalSpace / 2;
        } else {
            outRect.left = mHorizontalSpace / 2;
            outRect.right = mHorizontalSpace;
        }
    }
}
