package com.solreren.az.widget.rnSmartRefreshLayout;

import android.content.Context;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * The refresh layout behind "AndroidRefreshLayout". React Native does not lay out a native view's
 * own children after they change, so every layout request is followed by a measure and layout pass
 * with the current size.
 */
public class RNSmartRefreshLayout extends SmartRefreshLayout {

    /**
     * Re-measures with the view's current width and height as EXACTLY specs, so header, content and
     * footer are laid out again while this view keeps its own bounds.
     */
    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            measure(
                    MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    public RNSmartRefreshLayout(Context context) {
        super(context);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // The super constructor already asks for a layout, before this field is set.
        if (measureAndLayout != null) {
            post(measureAndLayout);
        }
    }
}
