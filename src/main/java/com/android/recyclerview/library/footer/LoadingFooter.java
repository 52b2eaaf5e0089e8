/*
 * Shows a load-more footer for SmartRefreshLayout. initView stacks a centred GIF view and an
 * inflated no-more view, and only one of them is visible at a time. The refresh layout drives
 * playback through the callbacks: onStartAnimator starts the GIF and onFinish stops it.
 * setNoMoreData switches which child shows and records the flag that keeps onStartAnimator from
 * restarting the GIF. The GIF drawable stays null if its asset failed to load, so each use checks
 * it first.
 */
package com.android.recyclerview.library.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.android.recyclerview.library.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * The SmartRefresh footer twin of RefreshingHeader: a looping GIF centred in a layout at least
 * 60dp high while more data loads. Once there is no more data it shows layout_no_more_view
 * instead, until setNoMoreData(false).
 */
public class LoadingFooter extends RelativeLayout implements RefreshFooter {

    private GifImageView mLoadingView;
    private GifDrawable mLoadingDrawable;
    private View mNoMoreView;
    private boolean mNoMoreData;
    /**
     * Returned by getSpinnerStyle; it stays Translate until setSpinnerStyle changes it.
     */
    private SpinnerStyle mSpinnerStyle = SpinnerStyle.Translate;

    public LoadingFooter(Context context) {
        super(context);
        initView(context);
    }

    public LoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadingFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel instead of truncating: 36dp at
        // density 2.625 is 94.5, which becomes 95 rather than 94.
        return (int) (dpValue * scale + 0.5f);
    }

    private void initView(Context context) {
        setMinimumHeight(dip2px(context, 60));
        mLoadingView = new GifImageView(context);
        LayoutParams params = new LayoutParams(dip2px(context, 36), dip2px(context, 36));
        params.addRule(CENTER_IN_PARENT);
        addView(mLoadingView, params);

        // Inflated with attachToRoot false so that the addView below attaches it with its own
        // full-width, centred params. It then overlaps the GIF view, and visibility decides which
        // of the two shows.
        mNoMoreView = LayoutInflater.from(context).inflate(R.layout.layout_no_more_view, this, false);
        LayoutParams noMoreParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        noMoreParams.addRule(CENTER_IN_PARENT);
        mNoMoreView.setVisibility(GONE);
        addView(mNoMoreView, noMoreParams);

        if (isInEditMode()) {
            mLoadingView.setVisibility(GONE);
        }
        // Same asset as the header. Playback runs from onStartAnimator to onFinish; without the
        // asset the footer just stays blank while loading.
        try {
            mLoadingDrawable = new GifDrawable(context.getAssets(), "page_loading.gif");
            mLoadingDrawable.setLoopCount(65535);
            mLoadingView.setImageDrawable(mLoadingDrawable);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Acting only on a change keeps repeated calls from touching the views. Clearing the flag
        // shows the GIF view again but does not start it; playback waits for the next
        // onStartAnimator.
        if (mNoMoreData != noMoreData) {
            mNoMoreData = noMoreData;
            if (noMoreData && mLoadingDrawable != null) {
                mLoadingDrawable.stop();
            }
            mLoadingView.setVisibility(noMoreData ? GONE : VISIBLE);
            mNoMoreView.setVisibility(noMoreData ? VISIBLE : GONE);
        }
        // The result is true whether or not the state changed.
        return true;
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
        // While the no-more view is shown the GIF view is hidden, so playback is not started.
        if (mLoadingDrawable != null && !mNoMoreData) {
            mLoadingDrawable.start();
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // Playback stops whether the load succeeded or not.
        if (mLoadingDrawable != null) {
            mLoadingDrawable.stop();
        }
        // Zero asks for no extra time for a finish animation.
        return 0;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onReleased(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @NonNull
    @Override
    public View getView() {
        // The footer is itself the view that the refresh layout places.
        return this;
    }

    /**
     * The first colour becomes the background; an empty array changes nothing.
     */
    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return mSpinnerStyle;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
    }

    /**
     * Returns this so the call can be chained where the footer is created.
     */
    public LoadingFooter setSpinnerStyle(SpinnerStyle spinnerStyle) {
        this.mSpinnerStyle = spinnerStyle;
        return this;
    }
}
