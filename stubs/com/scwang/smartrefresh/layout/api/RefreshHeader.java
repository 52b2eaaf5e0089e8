package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1.1.x (com.scwang.smartrefresh.layout), not served here: the view
 * shown above the content while it is pulled down.
 */
public interface RefreshHeader extends RefreshInternal {
}
