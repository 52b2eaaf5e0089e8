/*
 * Supplies the two list-footer views: the loading footer is inflated once and reused, while the
 * no-more footer is inflated fresh on every call. Both inflate with attachToRoot false, so the
 * caller adds them to the list.
 */
package com.solreren.az.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;

public class SolrerenAutoLoadFooterCreator {

    protected View mAutoLoadFooter;

    /**
     * 当加载更多时显示的Footer
     */
    protected View getLoadView(Context context, RecyclerView parent) {
        if (mAutoLoadFooter == null) {
            mAutoLoadFooter = LayoutInflater.
                    from(context).inflate(R.layout.layout_footer_view, parent, false);
        }
        return mAutoLoadFooter;
    }

    /**
     * 当加载完成没有更多数据时显示的Footer
     */
    protected View getNoMoreView(Context context, RecyclerView parent) {
        return LayoutInflater.
                from(context).inflate(R.layout.layout_no_more_view, parent, false);
    }
}
