/*
 * RecyclerView that asks its OnLoadMoreListener for more data when scrolling stops at the last
 * item. onScrolled caches the layout manager, records the last visible position and reports the
 * child count to an attached BaseRefreshAdapter. onScrollStateChanged uses these values to start a
 * load. The caller must call loadMoreComplete after each load: it clears the loading flag and
 * marks no more data if the item count did not change.
 */
package com.android.recyclerview.library.refresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class LoadMoreRecyclerView extends RecyclerView {
    private RecyclerView.LayoutManager mLayoutManager;
    private BaseRefreshAdapter mAdapter;
    private LayoutManagerType mLayoutManagerType;
    private int[] mLastPositions;
    private int mLastVisibleItemPosition = 0;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mIsLoading;
    private int mTempTotalItemCount;
    private boolean mNoMoreData;

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        addOnScrollListener(mScrollListener);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mLoadMoreListener) { this.mLoadMoreListener = mLoadMoreListener; }

    /**
     * Until the first scroll sets mLayoutManager, this only clears the loading flag.
     */
    public void loadMoreComplete() {
        mIsLoading = false;
        if (mLayoutManager == null) {
            return;
        }
        int totalItemCount = mLayoutManager.getItemCount();
        // If the count recorded when the load started is unchanged, the load added nothing, and
        // further loads are blocked until resetLoadMore.
        if (mTempTotalItemCount == totalItemCount) {
            mNoMoreData = true;
        } else {
            mNoMoreData = false;
        }
        if (mAdapter != null) {
            mAdapter.setNoMoreData(mNoMoreData);
        }
    }

    public void resetLoadMore() {
        mNoMoreData = false;
        // With -1 stored, an unchanged count cannot match until the next load records a real
        // total.
        mTempTotalItemCount = -1;
        if (mAdapter != null) {
            mAdapter.setNoMoreData(false);
        }
    }

    private void onLoadMore() {
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }

    private OnScrollListener mScrollListener = new OnScrollListener() {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (mLayoutManager == null) {
                return;
            }
            // A load starts only at the idle state, with children laid out and the last visible
            // position on the final row. For example, with 21 items, position 20 qualifies.
            // Setting mIsLoading before the callback blocks repeat triggers until
            // loadMoreComplete.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && mLayoutManager.getChildCount() > 0 &&
                    mLastVisibleItemPosition >= mLayoutManager.getItemCount() - 1 &&
                    !mNoMoreData && !mIsLoading) {
                mIsLoading = true;
                mTempTotalItemCount = mLayoutManager.getItemCount();
                onLoadMore();
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            mLayoutManager = recyclerView.getLayoutManager();
            // The type is found once. GridLayoutManager is a subclass of LinearLayoutManager, so
            // grids take the first branch and are read through the same
            // findLastVisibleItemPosition call.
            if (mLayoutManagerType == null) {
                if (mLayoutManager instanceof LinearLayoutManager) {
                    mLayoutManagerType = LayoutManagerType.LINEAR_LAYOUT;
                } else if (mLayoutManager instanceof GridLayoutManager) {
                    mLayoutManagerType = LayoutManagerType.GRID_LAYOUT;
                } else if (mLayoutManager instanceof StaggeredGridLayoutManager) {
                    mLayoutManagerType = LayoutManagerType.STAGGERED_GRID_LAYOUT;
                } else {
                    throw new RuntimeException("current LayoutManager is not supported");
                }
            }
            switch (mLayoutManagerType) {
                case LINEAR_LAYOUT:
                    mLastVisibleItemPosition = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
                    break;
                case GRID_LAYOUT:
                    mLastVisibleItemPosition = ((GridLayoutManager) mLayoutManager).findLastVisibleItemPosition();
                    break;
                case STAGGERED_GRID_LAYOUT:
                    StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) mLayoutManager;
                    // The array is sized by the span count at first use and then reused on every
                    // scroll.
                    if (mLastPositions ==  null) {
                        mLastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                    }
                    staggeredGridLayoutManager.findLastVisibleItemPositions(mLastPositions);
                    mLastVisibleItemPosition = findMax(mLastPositions);
                    break;
            }
            if (mAdapter == null) {
                if (recyclerView.getAdapter() instanceof BaseRefreshAdapter) {
                    mAdapter = (BaseRefreshAdapter) recyclerView.getAdapter();
                }
            }
            if (mAdapter != null && mLayoutManager != null) {
                // The child count of the laid-out views feeds BaseRefreshAdapter's decision to
                // show the footer.
                mAdapter.setVisibleItemCount(mLayoutManager.getChildCount());
            }
        }
    };

    /**
     * find the max value in array
     *
     * @return returns the maximum value in the array
     */
    private int findMax(int[] lastPositions) {
        // Starting at 0 means an array holding only -1 (no position) yields 0; for [3, 7, 5] the
        // result is 7.
        int max = 0;
        for (int value : lastPositions) {
            if (value >= max) {
                max = value;
            }
        }
        return max;
    }

    public enum LayoutManagerType {
        LINEAR_LAYOUT,
        GRID_LAYOUT,
        STAGGERED_GRID_LAYOUT
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
