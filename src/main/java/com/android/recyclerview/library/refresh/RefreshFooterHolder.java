/*
 * ViewHolder that BaseRefreshAdapter uses for both the load-more and no-more footer rows.
 */
package com.android.recyclerview.library.refresh;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RefreshFooterHolder extends RecyclerView.ViewHolder {
    public RefreshFooterHolder(View itemView) { super(itemView); }
}
