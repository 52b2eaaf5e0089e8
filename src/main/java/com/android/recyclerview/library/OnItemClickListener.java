/*
 * Callback with one method that takes an int when an item is clicked.
 */
package com.android.recyclerview.library;

public interface OnItemClickListener {
    void onItemClick(int i);
}
