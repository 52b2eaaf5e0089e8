/*
 * ViewHolder that BaseRefreshAdapter creates for the header row and casts back to when binding.
 */
package com.android.recyclerview.library.refresh;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RefreshHeaderHolder extends RecyclerView.ViewHolder {
    public RefreshHeaderHolder(View itemView) {
        super(itemView);
    }
}
