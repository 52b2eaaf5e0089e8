package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout), not served here: the view
 * shown below the content while it is pulled up.
 */
public interface RefreshFooter extends RefreshInternal {

    /**
     * Returns whether the footer shows the no-more-data state.
     */
    boolean setNoMoreData(boolean noMoreData);
}
