package com.ashokvarma.bottomnavigation;

/**
 * Stand-in for BottomNavigationBar's BottomNavigationItem (com.ashokvarma.bottomnavigation): the
 * icon and title of one tab.
 */
public class BottomNavigationItem {

    final int mIconResource;
    final int mTitleResource;

    public BottomNavigationItem(int iconResource, int titleResource) {
        mIconResource = iconResource;
        mTitleResource = titleResource;
    }
}
