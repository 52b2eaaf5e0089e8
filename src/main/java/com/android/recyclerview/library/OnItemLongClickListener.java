/*
 * Callback with one method that takes an int when an item is long-clicked.
 */
package com.android.recyclerview.library;

public interface OnItemLongClickListener {
    void onItemLongClick(int i);
}
