/*
 * Minimal ViewHolder that only passes the given item view to RecyclerView.ViewHolder.
 */
package com.android.recyclerview.library.refresh;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RefreshHolder extends RecyclerView.ViewHolder {

    public RefreshHolder(View itemView) {
        super(itemView);
    }
}
