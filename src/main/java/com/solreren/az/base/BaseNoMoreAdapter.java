/*
 * Base RecyclerView adapter that wraps a subclass's item list with an optional header row at
 * position 0 and an optional "no more data" row after the last item. getItemViewType sorts each
 * position into header, footer or subclass type. When a header is present, onBindViewHolder shifts
 * item positions down by one before calling onBindHolder. The header is one ProductListHeaderView,
 * built in the constructor, that holds the sort control, the result count and, when enabled, a top
 * notice; setters forward to it. In grid and staggered layouts the header and footer rows span the
 * full width.
 */
package com.solreren.az.base;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.recyclerview.library.OnItemClickListener;
import com.android.recyclerview.library.refresh.RefreshHolder;
import com.android.widgets.library.ProductListHeaderView;
import com.solreren.az.R;
import com.solreren.az.presenter.NoticePresenter;
import com.solreren.az.widget.NoticeView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseNoMoreAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    public static final int TYPE_NORMAL = 0; //正常状态
    public static final int TYPE_NO_MORE = 1;  //底部无更多数据
    public static final int TYPE_HEADER = 3;  //头部
    protected List<T> mData = new ArrayList<>();  //常规数据列表
    protected boolean mHasHeader; //是否有header
    private Context mContext;
    protected View mFooter; //footer
    protected View mNoMore; //无更多数据
    protected OnItemClickListener mOnItemClickListener;
    protected boolean mShowSort = true;
    protected boolean mSortBySelected;
    /**
     * Holds the last value passed to updateCount.
     */
    protected int mCount = 0;
    protected ProductListHeaderView mProductListHeaderView;
    protected boolean mShowTopNotice;




    /**
     * getItemCount compares this with getCount() to toggle mFooter. For example, 10 with 20 items
     * shows mFooter, while -1, or any value of at least 20, hides it; the default 0 shows it
     * whenever the list is non-empty.
     */
    protected int mVisibleItemCount; //显示最底部项目的item

    /**
     * When true, one extra row is counted after the items and rendered as the no-more view.
     */
    private boolean mNoMoreData;//无更多数据

    /**
     * 设置是否有顶部Header
     * @param hasHeader 有顶部Header的话需要传入true
     */
    public void setHasHeader(boolean hasHeader) {
        this.mHasHeader = hasHeader;
    }

    public void addViewToHeader(View view){
        mProductListHeaderView.addViewToRoot(view);
    }

    /**
     * mContext must be an Activity here, since it is cast. The notice is added only when
     * NoticePresenter reports it is on for the given class.
     */
    public void showTopNotice(Class l){
        mShowTopNotice = NoticePresenter.isCurrentClassTopNoticeOn(l);
        if (mShowTopNotice) {
            NoticeView noticeView = new NoticeView(mContext);
            noticeView.setTopViewData((Activity) mContext, NoticePresenter.mTopNotice);
            addViewToHeader(noticeView);
        }
    }

    public BaseNoMoreAdapter(Context context) {
        mContext=context;
        mProductListHeaderView = new ProductListHeaderView(context);
        // The sort control is shown by default because mShowSort starts true.
        mProductListHeaderView.showSortBy(mShowSort);
    }



    public ProductListHeaderView getProductListHeaderView(){
        return mProductListHeaderView;
    }
    public void setSortBySelected(boolean selected){
        mSortBySelected = selected;
        if (mProductListHeaderView != null){
            mProductListHeaderView.setSortBySelected(mSortBySelected);
        }
    }
    public void updateCount(int count) {
        mCount = count;
        if (mProductListHeaderView != null) {
            mProductListHeaderView.updateCount(count);
        }
    }

    public void showSortBy(boolean showSort) {
        mShowSort = showSort;
        if (mProductListHeaderView != null) {
            mProductListHeaderView.showSortBy(showSort);
        }
    }

    public boolean isSortShowing() {
        return mShowSort;
    }

    public void setOnSortByClickListener(View.OnClickListener sortByClickListener) {
        if (mProductListHeaderView != null){
            mProductListHeaderView.setSortByClickListener(sortByClickListener);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
    protected void setOnItemClick(final View view, final int position) {
        if (view == null) {
            return;
        }
        // The position is captured at bind time after the header shift, so the listener receives
        // the data index; each rebind replaces the listener.
        view.setOnClickListener(v -> onItemClick(position));
    }




    protected void onItemClick(int position) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(position);
        }
    }

    /**
     * 建立ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_NO_MORE) {
            // Each holder gets its own "no more" view, as a view can have only one parent.
            mNoMore = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_no_more_view, parent, false);
            holder = new RefreshHolder(mNoMore);
        }else if(viewType == TYPE_HEADER){
            // The constructor normally builds this view already, so the existing header object
            // goes into the holder.
            if (mProductListHeaderView == null){
                mProductListHeaderView = new ProductListHeaderView(parent.getContext());
            }
            holder = new RefreshHolder(mProductListHeaderView);
        }
        else {
            holder = onCreateHolder(parent, viewType);
        }
        return holder;
    }

    public abstract RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType);



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_NO_MORE) {
            // The footer gets a bind hook, and any click listener is cleared.
            onBindFooterView(((RefreshHolder) holder).itemView, type);
            ((RefreshHolder) holder).itemView.setOnClickListener(null);
        } else if(type == TYPE_HEADER){
            ((ProductListHeaderView) ((RefreshHolder) holder).itemView).setOnClickListener(null);
        } else {
            if (hasHeader()) {
                // Example: with a header, adapter position 3 binds data index 2.
                position -= 1;
            }
            onBindHolder(holder, position);
            if (holder != null) {
                setOnItemClick(holder.itemView, position);
            }
        }
    }



    public abstract void onBindHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * 底部view
     */
    protected void onBindFooterView(View view, int type) {
        //Override if needed
    }

    @Override
    public int getItemViewType(int position) {
        // The header is checked first. With a header, an empty list and no more data, position 0
        // is the header and position 1 is the footer.
        if (isHeader(position)) {
            return TYPE_HEADER;
        } else if (isFooter(position)) {
            return TYPE_NO_MORE;
        }
        return getViewType(position);
    }



    /**
     * Override for several item types; values 1 and 3 are taken by the footer and the header and
     * would send items down those paths.
     */
    public int getViewType(int position) {
        return TYPE_NORMAL;
    }
    protected abstract int getCount();
    /**
     * 获取数据量
     */
    @Override
    public int getItemCount() {
        int count = 0;
        // 增加底部
        if (mVisibleItemCount != -1 && mVisibleItemCount < getCount()) {
            setShowFooterView(true);
        } else {
            setShowFooterView(false);
        }

        // adjust for header row
        if (hasHeader()) {
            count += 1;
        }
        // adjust for footer
        if (mNoMoreData) {
            count += 1;
        }
        // adjust for adapter itself
        count += getCount();
        return count;
    }



    protected boolean isFooter(int position) {
        int total = getCount();
        if (hasHeader()) {
            // first row is header, last row is footer
            if (mNoMoreData && position == total + 1) {
                return true;
            }
        } else {
            // last row is footer
            if (mNoMoreData && position == total) {
                return true;
            }
        }
        return false;
    }

    protected boolean isHeader(int position) {
        if (hasHeader() && position == 0){
            return true;
        }
        return false;
    }




    protected boolean hasHeader() {
        return mHasHeader;
    }

    public void setSortLayoutVisibility(boolean visibility){
        mProductListHeaderView.setSortLayoutVisibility(visibility);
    }


    /**
     * 设置底部viewFooter 各个子类需要设置
     */
    public void setFooterView(View footerView) {
        this.mFooter = footerView;
    }


    protected boolean hasFooter() {
        return true;
    }


    /**
     * 设置最后一个item需要显示的时候触发
     */
    public void setVisibleItemCount(int lastVisibleItemCount) {
        // Nothing is refreshed here; the new value takes effect on the next getItemCount call.
        this.mVisibleItemCount = lastVisibleItemCount;
    }

    /**
     * 设置无更多数据
     */
    public void setNoMoreData(boolean noMore) {
        this.mNoMoreData = noMore;
        // A full refresh is needed because the row count changes by one.
        notifyDataSetChanged();
    }




    public void setShowFooterView(boolean isShow) {
        if (mFooter != null) {
            if (isShow) {
                mFooter.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the footer's layout space, so the list does not jump.
                mFooter.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Staggered layouts have no span lookup, so full width is set on each header or footer
        // holder as it is attached.
        if (isStaggeredGridLayout(holder)) {
            handleStaggeredLayout(holder, holder.getLayoutPosition());
        }
    }

    private boolean isStaggeredGridLayout(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            return true;
        }
        return false;
    }

    private void handleStaggeredLayout(RecyclerView.ViewHolder holder, int layoutPosition) {
        if (isHeader(layoutPosition) || isFooter(layoutPosition)) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            params.setFullSpan(true);
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null && layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // This replaces any lookup already on the grid manager. With span count 2, header and
            // footer take 2 spans and items take 1.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isFooter(position) || isHeader(position) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        // The default is a two-column grid on the application context.
        return new GridLayoutManager(SolrerenApplication.getApplication(), 2);
    }

    protected RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }


}
