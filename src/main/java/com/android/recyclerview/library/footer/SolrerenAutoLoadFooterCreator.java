/*
 * Supplies the views for the list footer: a loading view that is inflated once and then reused,
 * and a "no more" view that is inflated fresh on each call.
 */
package com.android.recyclerview.library.footer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.recyclerview.library.R;

public class SolrerenAutoLoadFooterCreator {

    protected View mAutoLoadFooter;

    protected View getLoadView(Context context, RecyclerView parent) {
        // The first caller's context and parent decide the inflation; later calls return the same
        // instance whatever they pass.
        if (mAutoLoadFooter == null) {
            mAutoLoadFooter = LayoutInflater.from(context).inflate(R.layout.layout_footer_view, parent, false);
        }
        return mAutoLoadFooter;
    }

    protected View getNoMoreView(Context context, RecyclerView parent) {
        // No caching here, so each call returns a separate view that is not yet attached to a
        // parent.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_no_more_view, parent, false);
        return view;
    }
}
