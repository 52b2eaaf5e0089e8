/*
 * ScrollView whose user dragging can be switched off and which reports every scroll offset change
 * to one optional listener.
 */
package com.solreren.az.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ControllableScrollView extends ScrollView {
    private boolean mCanScroll = true;
    private OnScrollChangedListener onScrollChangedListener = null;

    public void setScrollable(boolean isScroll) { //这个方法是设置是否滚动
        mCanScroll = isScroll;
    }

    public ControllableScrollView(Context context) {
        this(context, null, 0);
    }

    public ControllableScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControllableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Returning true consumes each touch before ScrollView handles it, so with mCanScroll
        // false the user cannot drag; scrolling from code does not pass through this listener.
        this.setOnTouchListener((v, event) -> {
            if (mCanScroll) {
                return false;
            } else {
                return true;
            }
        });
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        this.onScrollChangedListener = onScrollChangedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Called after super has applied the change, passing this view with the new and old x and
        // y offsets.
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy);
    }

}
