package com.youth.banner;

import android.content.Context;
import android.widget.Scroller;

/**
 * Stand-in for youth Banner 1.4.x (com.youth.banner), not served here: a Scroller whose
 * every scroll takes the set duration, so page changes run at the banner's speed.
 */
public class BannerScroller extends Scroller {

    private int mDuration = 800;

    public BannerScroller(Context context) {
        super(context);
    }

    public void setDuration(int time) {
        mDuration = time;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
