/*
 * Base RecyclerView holder that keeps the item's root view and offers $ as a typed findViewById
 * shorthand within that item.
 */
package com.solreren.az.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    View rootView;

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
        rootView = itemView;
    }

    protected <T extends View> T $(int id) {
        if (rootView != null) {
            return rootView.findViewById(id);
        }
        return null;
    }
}
