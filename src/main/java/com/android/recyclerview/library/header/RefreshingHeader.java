/*
 * Refresh header for SmartRefreshLayout that shows a centred looping GIF while refreshing.
 * initView builds the view and reads the spinner style and colours from the ClassicsHeader
 * attributes. The layout then drives it through the RefreshHeader callbacks: onInitialized stores
 * the kernel used for background requests, onStartAnimator starts the GIF, and onFinish stops and
 * hides it. onStateChanged shows the GIF again when the state returns to None or
 * PullDownToRefresh.
 */
package com.android.recyclerview.library.header;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.android.recyclerview.library.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class RefreshingHeader extends RelativeLayout implements RefreshHeader {

    private GifImageView mLoadingView;
    private GifDrawable mLoadingDrawable;
    private boolean isRefreshSuccess;
    private SpinnerStyle mSpinnerStyle = SpinnerStyle.Translate;
    private RefreshKernel mRefreshKernel;
    private int mBackgroundColor;

    public RefreshingHeader(Context context) {
        super(context);
        initView(context, null);
    }

    public RefreshingHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public RefreshingHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public RefreshingHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel by adding 0.5 before truncating; at
     * density 2.75, 45 dp gives 123.75 + 0.5 = 124.25, which becomes 124.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void initView(Context context, AttributeSet attrs) {
        // The minimum height of 80 dp keeps the header taller than the 45 dp GIF view centred
        // inside it.
        setMinimumHeight(dip2px(context, 80));
        mLoadingView = new GifImageView(context);
        mLoadingView.animate().setInterpolator(new LinearInterpolator());
        LayoutParams width = new LayoutParams(dip2px(context, 45), dip2px(context, 45));
        width.addRule(CENTER_IN_PARENT);
        addView(mLoadingView, width);

        if (isInEditMode()) {
            mLoadingView.setVisibility(GONE);
        }
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ClassicsHeader);
        // The stored ordinal indexes SpinnerStyle.values directly, so a value outside that array's
        // range throws here; without the attribute, the default Translate style is kept.
        mSpinnerStyle = SpinnerStyle.values[ta.getInt(R.styleable.ClassicsHeader_srlClassicsSpinnerStyle, mSpinnerStyle.ordinal)];


        try {
            // If the asset cannot be read, mLoadingDrawable stays null, which is why the animator
            // callbacks check it before use.
            mLoadingDrawable = new GifDrawable(context.getAssets(), "page_loading.gif");
            mLoadingDrawable.setSpeed(1.3f);
            mLoadingDrawable.setLoopCount(65535);
            mLoadingView.setImageDrawable(mLoadingDrawable);
        } catch (IOException e) {
            e.printStackTrace();
        }
        //颜色
        int primaryColor = ta.getColor(R.styleable.ClassicsHeader_srlPrimaryColor, 0);
        int accentColor = ta.getColor(R.styleable.ClassicsHeader_srlAccentColor, 0);
        // A colour of 0 counts as "not set", so only supplied colours are passed on. When only the
        // accent is set, setPrimaryColors(0, accent) runs, and because only colors[0] is used, the
        // background becomes 0.
        if (primaryColor != 0) {
            if (accentColor != 0) {
                setPrimaryColors(primaryColor, accentColor);
            } else {
                setPrimaryColors(primaryColor);
            }
        } else if (accentColor != 0) {
            setPrimaryColors(0, accentColor);
        }
        // The TypedArray is recycled only after every attribute has been read from it.
        ta.recycle();
    }


    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        mRefreshKernel = kernel;
        // Passes on the colour kept by setPrimaryColors; it is still 0 if no colour has been
        // applied.
        mRefreshKernel.requestDrawBackgroundFor(this, mBackgroundColor);
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
        if (mLoadingDrawable != null)
            mLoadingDrawable.start();
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        if (mLoadingDrawable != null)
            mLoadingDrawable.stop();
        // The GIF stays hidden until onStateChanged makes it visible again.
        mLoadingView.setVisibility(View.GONE);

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
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        // Both branches use only the first colour, so any extra colours are ignored. An empty
        // array changes nothing, and a BitmapDrawable background is never replaced. The kernel is
        // told about the new colour only after onInitialized has stored it.
        if (colors.length > 1) {
            if (!(getBackground() instanceof BitmapDrawable)) {
                mBackgroundColor = colors[0];
                setBackgroundColor(colors[0]);
                if (mRefreshKernel != null) { mRefreshKernel.requestDrawBackgroundFor(this, colors[0]); }
            }
        } else if (colors.length > 0) {
            if (!(getBackground() instanceof BitmapDrawable)) {
                mBackgroundColor = colors[0];
                setBackgroundColor(colors[0]);
                if (mRefreshKernel != null) { mRefreshKernel.requestDrawBackgroundFor(this, colors[0]); }
            }
        }
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return mSpinnerStyle;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // States not listed here leave the GIF's visibility as it is.
        switch (newState) {
            case None:
                mLoadingView.setVisibility(VISIBLE);
                break;
            case PullDownToRefresh:
                mLoadingView.setVisibility(VISIBLE);
                break;
        }
    }

    public RefreshingHeader setLoadingDrawable(GifDrawable drawable) {
        // Replaces the drawable that onStartAnimator and onFinish start and stop; a null drawable
        // is tolerated by their null checks.
        mLoadingDrawable = drawable;
        mLoadingView.setImageDrawable(mLoadingDrawable);
        return this;
    }

    public RefreshingHeader setSpinnerStyle(SpinnerStyle mSpinnerStyle) {
        this.mSpinnerStyle = mSpinnerStyle;
        return this;
    }


    public RefreshingHeader setIsRefreshSuccess(boolean success) {
        isRefreshSuccess = success;
        return this;
    }

}
