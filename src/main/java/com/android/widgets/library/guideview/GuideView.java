package com.android.widgets.library.guideview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * 引导蒙层：盖在整个窗口上的半透明黑色层，在当前步骤的目标 View 处挖出一个亮区，并在旁边显示提示 View。
 * 点击蒙层进入下一步（autoNext）或关闭；最后一步之后关闭并通知 OnDismissListener。
 * 由 GuideViewHelper 创建和显示。
 */
public class GuideView extends FrameLayout {

    /**
     * Told when the guide moves to another step.
     */
    public interface ButtonClickListener {
        void onIndexChange(int index);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Settings of a guide, kept by GuideViewHelper and read when it is shown.
     */
    public static class Builder {
        private final Activity mActivity;
        private boolean mAutoNext;
        private ButtonClickListener mIndexChangeListener;
        private OnDismissListener mOnDismissListener;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        /**
         * true: a tap shows the next step, and the guide closes after the last one. false: a tap
         * closes the guide at once.
         */
        public Builder setAutoNext(boolean autoNext) {
            mAutoNext = autoNext;
            return this;
        }

        public Builder setIndexChangeListener(ButtonClickListener listener) {
            mIndexChangeListener = listener;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener listener) {
            mOnDismissListener = listener;
            return this;
        }
    }

    /**
     * One step: the highlighted view, how its tip is placed and the shape of its lit area.
     */
    static class Item {
        final View anchor;
        final CenterTopStyle style;
        final LightType lightType;

        Item(View anchor, CenterTopStyle style, LightType lightType) {
            this.anchor = anchor;
            this.style = style;
            this.lightType = lightType;
        }
    }

    private static final int MASK_COLOR = Color.parseColor("#B3000000");

    private final Builder mBuilder;
    private final List<Item> mItems;
    private int mIndex;
    private final Paint mClearPaint;
    private final Rect mLightBounds = new Rect();
    private final int[] mLocation = new int[2];
    private final int[] mSelfLocation = new int[2];
    private final int mLightPadding;

    GuideView(Context context, Builder builder, List<Item> items) {
        super(context);
        mBuilder = builder;
        mItems = items;
        setWillNotDraw(false);
        // The hole is cut from an offscreen layer so it shows the window below.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mLightPadding = (int) (4 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Adds the guide over the whole window of the activity and shows the first step.
     */
    void show(Activity activity) {
        if (mItems.isEmpty()) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showItem(0);
    }

    private void showItem(int index) {
        mIndex = index;
        removeAllViews();
        View tip = mItems.get(index).style.getTipView();
        if (tip.getParent() instanceof ViewGroup) {
            ((ViewGroup) tip.getParent()).removeView(tip);
        }
        addView(tip);
        invalidate();
    }

    private void dismiss() {
        removeAllViews();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (mBuilder.mOnDismissListener != null) {
            mBuilder.mOnDismissListener.onDismiss();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The guide takes every touch, so nothing below it is tapped while it is shown.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (mBuilder.mAutoNext && mIndex < mItems.size() - 1) {
                showItem(mIndex + 1);
                if (mBuilder.mIndexChangeListener != null) {
                    mBuilder.mIndexChangeListener.onIndexChange(mIndex);
                }
            } else {
                dismiss();
            }
        }
        return true;
    }

    /**
     * The lit bounds of the current step, in this view's coordinates.
     */
    private Rect updateLightBounds() {
        View anchor = mItems.get(mIndex).anchor;
        anchor.getLocationInWindow(mLocation);
        getLocationInWindow(mSelfLocation);
        int centerX = mLocation[0] - mSelfLocation[0] + anchor.getWidth() / 2;
        int centerY = mLocation[1] - mSelfLocation[1] + anchor.getHeight() / 2;
        int radius = Math.max(anchor.getWidth(), anchor.getHeight()) / 2 + mLightPadding;
        mLightBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        return mLightBounds;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!mItems.isEmpty()) {
            mItems.get(mIndex).style.layoutTip(updateLightBounds(), right - left, bottom - top);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(MASK_COLOR);
        if (mItems.isEmpty()) {
            return;
        }
        Rect bounds = updateLightBounds();
        if (mItems.get(mIndex).lightType == LightType.Circle) {
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), bounds.width() / 2f, mClearPaint);
        }
    }
}
