package com.android.widgets.library.viewpager;

/**
 * Listener for monitoring events about Page.
 */
public interface OnViewPagerListener {
    /**
     * Invoked with the position of the page being released.
     */
    void onPageRelease(boolean isNext, int position);

    void onPageSelected(int position, boolean isBottom);

    /**
     * callbacks when layout manger is initialized
     */
    void onInitComplete();
}
