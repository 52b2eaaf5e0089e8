/*
 * Callback fired when the search edit layout opens or closes.
 */
package com.android.widgets.library.titlebar;

public interface SearchLayoutStatusChangedListener {
    void onStatusChanged(boolean visible);
}
