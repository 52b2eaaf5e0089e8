/*
 * Adapter base that adds an optional header and a footer around the subclass's data items.
 * Positions map as follows: with a header and 5 items, 0 is the header, 1 to 5 are data items
 * passed to getViewType/onBindHolder as indices 0 to 4, and 6 is the footer. Without a header, 0
 * to 4 are data and 5 is the footer. setNoMoreData switches the footer between the load-more and
 * no-more views, and getItemCount shows or hides the load-more footer based on the count that
 * LoadMoreRecyclerView reports.
 */
package com.android.recyclerview.library.refresh;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.recyclerview.library.OnItemClickListener;
import com.android.recyclerview.library.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRefreshAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The codes 1 to 3 are routed to the header and footers, so subclass view types must not use
     * them.
     */
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_FOOTER_LOAD_MORE = 2;
    public static final int TYPE_FOOTER_NO_MORE = 3;
    protected View mHeader;
    protected View mFooter;
    protected View mNoMore;
    protected List<T> mData = new ArrayList<>();
    /**
     * this variable is total visible item count
     */
    protected int mVisibleItemCount;
    protected OnItemClickListener mOnItemClickListener;
    private boolean mNoMoreData;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) { this.mOnItemClickListener = onItemClickListener; }

    @Override
    public int getItemViewType(int position) {
        int count = getCount();
        if (hasHeader()) {
            if (position == 0) {
                return TYPE_HEADER;
            } else if (position == count + 1) {
                if (mNoMoreData) {
                    return TYPE_FOOTER_NO_MORE;
                }
                return TYPE_FOOTER_LOAD_MORE;
            } else {
                return getViewType(position - 1);
            }
        } else {
            if (position == count) {
                if (mNoMoreData) {
                    return TYPE_FOOTER_NO_MORE;
                }
                return TYPE_FOOTER_LOAD_MORE;
            } else {
                return getViewType(position);
            }
        }
    }

    /**
     * By default, every data item has view type 0.
     */
    public int getViewType(int pos) { return 0; }

    protected abstract int getCount();

    public abstract RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType);

    public abstract void onBindHolder(RecyclerView.ViewHolder holder, int pos);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (hasHeader() && viewType == TYPE_HEADER) {
            if (mHeader == null) {
                mHeader = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_header_refresh_view, parent, false);
            }
            return new RefreshHeaderHolder(mHeader);
        } else if (hasFooter() && viewType == TYPE_FOOTER_LOAD_MORE) {
            if (mFooter == null) {
                mFooter = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_footer_view, parent, false);
            }
            return new RefreshFooterHolder(mFooter);
        } else if (hasFooter() && viewType == TYPE_FOOTER_NO_MORE) {
            // A new no-more view is inflated each time a holder of this type is created, which
            // replaces the mNoMore reference.
            mNoMore = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_no_more_view, parent, false);
            return new RefreshFooterHolder(mNoMore);
        } else {
            return onCreateHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_HEADER) {
            RefreshHeaderHolder headerHolder = (RefreshHeaderHolder) holder;
            onBindHeaderView(headerHolder.itemView);
        } else if (type == TYPE_FOOTER_LOAD_MORE || type == TYPE_FOOTER_NO_MORE) {
            RefreshFooterHolder footerHolder = (RefreshFooterHolder) holder;
            onBindFooterView(footerHolder.itemView, type);  
        } else {
            // This receives the data index, with the header offset already removed.
            onBindHolder(holder, hasHeader() ? position - 1 : position);
        }
    }

    protected void onBindHeaderView(View view) {
    }

    protected void onBindFooterView(View view, int type) {
    }

    @Override
    public int getItemCount() {
        // As a side effect, the load-more footer becomes visible only when the reported visible
        // count is known (not -1) and smaller than the data count. For example, with 10 items and
        // 6 visible children it is shown. When it is hidden it uses INVISIBLE, so the footer row
        // keeps its space.
        if (mVisibleItemCount != -1 && mVisibleItemCount < getCount()) {
            setShowFooterView(true);
        } else {
            setShowFooterView(false);
        }
        // Because hasFooter always returns true, the count always includes one footer row, even
        // when there is no data.
        return getCount() + (hasHeader() ? 1 : 0) + (hasFooter() ? 1 : 0);
    }

    protected boolean isFooter(int position) {
        int count = getCount();
        if (hasHeader()) {
            return position == count + 1;
        } else {
            return position == count;
        }
    }

    protected boolean isHeader(int position) {
        return hasHeader() && position == 0;
    }

    protected boolean hasFooter() {
        return true;
    }

    protected boolean hasHeader() {
        // The header exists only after setHeaderView has been given a non-null view.
        return mHeader != null;
    }

    public void setHeaderView(View headerView) {
        mHeader = headerView;
    }

    public void setFooterView(View footerView) {
        mFooter = footerView;
    }

    public void setVisibleItemCount(int visibleItemCount) {
        this.mVisibleItemCount = visibleItemCount;
    }

    public void setNoMoreData(boolean data) {
        this.mNoMoreData = data;
        // The full rebind lets getItemViewType return the other footer type for the last row.
        notifyDataSetChanged();
    }

    public void setShowFooterView(boolean showFooterView) {
        // If the footer has not been inflated yet, this does nothing.
        if (mFooter != null) {
            if (showFooterView) {
                mFooter.setVisibility(View.VISIBLE);
            } else {
                mFooter.setVisibility(View.INVISIBLE);
            }
        }
    }
}
