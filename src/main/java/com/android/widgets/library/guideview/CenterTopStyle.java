package com.android.widgets.library.guideview;

import android.graphics.Rect;
import android.view.View;

/**
 * Places a tip view above the lit area, centred on it, then moved by the given offsets
 * (positive offsetX to the right; offsetY is the gap above the lit area). The tip is kept
 * inside the guide.
 */
public class CenterTopStyle {

    private final View mTipView;
    private final int mOffsetX;
    private final int mOffsetY;

    public CenterTopStyle(View tipView, int offsetX, int offsetY) {
        mTipView = tipView;
        mOffsetX = offsetX;
        mOffsetY = offsetY;
    }

    View getTipView() {
        return mTipView;
    }

    /**
     * Lays out the measured tip view for the lit bounds inside a guide of the given size.
     */
    void layoutTip(Rect lightBounds, int parentWidth, int parentHeight) {
        int width = mTipView.getMeasuredWidth();
        int height = mTipView.getMeasuredHeight();
        int left = lightBounds.centerX() - width / 2 + mOffsetX;
        int top = lightBounds.top - mOffsetY - height;
        left = Math.max(0, Math.min(left, parentWidth - width));
        top = Math.max(0, Math.min(top, parentHeight - height));
        mTipView.layout(left, top, left + width, top + height);
    }
}
