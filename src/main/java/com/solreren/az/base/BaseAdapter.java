/*
 * Base RecyclerView adapter that turns item views into position-based click and long-click
 * callbacks and supplies a grid layout manager sized by mSpanCount.
 */
package com.solreren.az.base;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.recyclerview.library.OnItemClickListener;
import com.android.recyclerview.library.OnItemLongClickListener;

/**
 * description：RecyclerView的Adapter基类
 */
public abstract class BaseAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter {

    /**
     * Column count read by getLayoutManager; change it before that call to get a different grid.
     */
    protected int mSpanCount = 2;

    protected OnItemClickListener mOnItemClickListener;
    protected OnItemLongClickListener mOnItemLongClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.mOnItemLongClickListener = listener;
    }

    protected void setOnItemLongClick(View view, int position) {
        if (view == null) {
            return;
        }
        // Returning true consumes the long press, so the view's click listener does not also fire.
        view.setOnLongClickListener(v -> {
            onItemLongClick(position);
            return true;
        });
    }

    protected void onItemLongClick(int postion) {
        if (mOnItemLongClickListener != null) {
            mOnItemLongClickListener.onItemLongClick(postion);
        }
    }

    protected void setOnItemClick(View view, int position) {
        if (view == null) {
            return;
        }
        // The position is captured when the listener is set, so items that move without being
        // rebound report their old position.
        view.setOnClickListener(v -> {
            onItemClick(position);
        });
    }

    protected void onItemClick(int position) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(position);
        }
    }

    protected <T extends View> T $(View view, @IdRes int id) {
        return view.findViewById(id);
    }

    /**
     * RecyclerView的LayoutManager
     */
    public RecyclerView.LayoutManager getLayoutManager() {
        // A new manager is built on each call, using the application context.
        return new GridLayoutManager(SolrerenApplication.getApplication(), mSpanCount);
    }

    /**
     * RecyclerView的Divider样式
     */
    public RecyclerView.ItemDecoration getItemDecoration() {
        // Null by default, meaning no divider; subclasses override this to supply one.
        return null;
    }
}
