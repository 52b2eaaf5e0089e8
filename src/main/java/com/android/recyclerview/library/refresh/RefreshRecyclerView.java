/*
 * Wraps a pull-to-refresh layout around a load-more list and sends both gestures to one listener.
 * init inflates the layout and wires the pull gesture and the list's load-more callback to
 * mRefreshLoadListener. Both callbacks check that field for null when they fire, so a listener set
 * or replaced after construction still gets events. Callers answer a refresh with refreshComplete,
 * which hides the spinner and resets load-more, and answer a load-more with loadMoreComplete.
 */
package com.android.recyclerview.library.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.recyclerview.library.R;

/**
 * 封装SwipeRefreshLayout和RecyclerView展示下拉刷新和上拉加载更多
 */

public class RefreshRecyclerView extends FrameLayout{

    /**
     * Callback pair: onRefresh fires on a completed pull-down, onLoadMore fires when the inner
     * list reports its load-more event.
     */
    public interface RefreshLoadListener{
        void onRefresh();
        void onLoadMore();
    }

    private Context mContext;

    private View mRoot;
    private SwipeRefreshLayout mRefreshLayout;
    private LoadMoreRecyclerView mRecyclerView;

    private RefreshLoadListener mRefreshLoadListener;

    public RefreshRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init(){
        // With attachToRoot true the inflated children are added to this view and the returned
        // root is this view, so the lookups below find the new children.
        mRoot = LayoutInflater.from(mContext).inflate(R.layout.layout_refresh,this,true);
        mRecyclerView = mRoot.findViewById(R.id.refresh_recyclerview);
        mRefreshLayout = mRoot.findViewById(R.id.refresh_layout);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,android.R.color.holo_red_light,
                android.R.color.holo_orange_light,android.R.color.holo_green_light);
        // The distance is in raw pixels and is not scaled by screen density, so the pull needed in
        // dp is shorter on denser screens.
        mRefreshLayout.setDistanceToTriggerSync(1300);//设置手指在屏幕下拉多少距离会触发下拉刷新
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(mRefreshLoadListener != null){
                    mRefreshLoadListener.onRefresh();
                }
            }
        });
        mRecyclerView.setOnLoadMoreListener(new LoadMoreRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if(mRefreshLoadListener != null){
                    mRefreshLoadListener.onLoadMore();
                }
            }
        });
    }

    /**
     * Returns the inner list typed as a plain RecyclerView, so callers set the adapter and layout
     * manager on it directly.
     */
    public RecyclerView getRecyclerView(){
        return mRecyclerView;
    }

    /**
     * Ends a refresh by hiding the spinner and then also clearing the list's load-more state left
     * from earlier pages.
     */
    public void refreshComplete(){
        mRefreshLayout.setRefreshing(false);
        resetLoadMore();
    }

    public void loadMoreComplete(){
        mRecyclerView.loadMoreComplete();
    }

    public void resetLoadMore(){
        mRecyclerView.resetLoadMore();
    }

    public void setRefreshLoadListener(RefreshLoadListener refreshLoadListener) {
        this.mRefreshLoadListener = refreshLoadListener;
    }
}
