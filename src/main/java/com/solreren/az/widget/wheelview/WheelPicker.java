package com.solreren.az.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of item texts with the selected one in the middle. Dragging or flinging turns
 * the wheel; it always comes to rest with one item centred, which becomes the selection.
 * Text size is in sp, item space and indicator size in dp, as React Native sends them.
 */
public class WheelPicker extends View {
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;
    private static final int SCROLL_STATE_SCROLLING = 2;

    private static final int ALIGN_LEFT = 1;
    private static final int ALIGN_RIGHT = 2;

    private static final int DEFAULT_VISIBLE_ITEMS = 7;
    private static final int SCROLL_DURATION = 300;
    /**
     * Light band drawn behind the selected item when the curtain is on.
     */
    private static final int CURTAIN_COLOR = 0x11000000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;

    private List<String> mData = new ArrayList<>();
    private int mSelectedPosition;
    private int mItemTextColor = Color.GRAY;
    private int mSelectedItemTextColor = Color.BLACK;
    private int mItemSpace;
    private int mItemHeight;
    private int mItemAlign;
    private boolean mIndicator;
    private int mIndicatorColor = Color.LTGRAY;
    private int mIndicatorSize;
    private boolean mCurtain;
    private boolean mCurved;
    private boolean mAtmospheric;

    /**
     * Distance turned from the first item; item i is centred at i * mItemHeight.
     */
    private int mScrollY;
    private int mScrollState = SCROLL_STATE_IDLE;
    private float mLastY;
    private float mDownY;

    private OnItemSelectedListener mOnItemSelectedListener;
    private OnWheelChangeListener mOnWheelChangeListener;

    public WheelPicker(Context context) {
        super(context);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        mPaint.setTextSize(toPx(TypedValue.COMPLEX_UNIT_SP, 20));
        mItemSpace = (int) toPx(TypedValue.COMPLEX_UNIT_DIP, 12);
        mIndicatorSize = (int) toPx(TypedValue.COMPLEX_UNIT_DIP, 1);
        computeItemHeight();
    }

    public void setData(List<String> data) {
        mData = data != null ? data : new ArrayList<String>();
        mScroller.forceFinished(true);
        mSelectedPosition = Math.max(0, Math.min(mSelectedPosition, mData.size() - 1));
        mScrollY = mSelectedPosition * mItemHeight;
        setScrollState(SCROLL_STATE_IDLE);
        requestLayout();
        invalidate();
    }

    /**
     * Moves the wheel to the position. An animated move ends like a fling and reports the new
     * selection; a direct jump reports nothing.
     */
    public void setSelectedItemPosition(int position, boolean animated) {
        if (mData.isEmpty()) {
            return;
        }
        position = Math.max(0, Math.min(position, mData.size() - 1));
        mScroller.forceFinished(true);
        if (animated) {
            mScroller.startScroll(0, mScrollY, 0, position * mItemHeight - mScrollY, SCROLL_DURATION);
            setScrollState(SCROLL_STATE_SCROLLING);
        } else {
            mSelectedPosition = position;
            mScrollY = position * mItemHeight;
            setScrollState(SCROLL_STATE_IDLE);
        }
        invalidate();
    }

    public void setItemTextColor(int color) {
        mItemTextColor = color;
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        mSelectedItemTextColor = color;
        invalidate();
    }

    public void setItemTextSize(int size) {
        mPaint.setTextSize(toPx(TypedValue.COMPLEX_UNIT_SP, size));
        computeItemHeight();
    }

    public void setItemSpace(int space) {
        mItemSpace = (int) toPx(TypedValue.COMPLEX_UNIT_DIP, space);
        computeItemHeight();
    }

    /**
     * 0 centres the texts, 1 aligns them left and 2 right.
     */
    public void setItemAlign(int align) {
        mItemAlign = align;
        invalidate();
    }

    /**
     * Whether two lines mark the selected item.
     */
    public void setIndicator(boolean hasIndicator) {
        mIndicator = hasIndicator;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
        invalidate();
    }

    public void setIndicatorSize(int size) {
        mIndicatorSize = (int) toPx(TypedValue.COMPLEX_UNIT_DIP, size);
        invalidate();
    }

    /**
     * Whether a band is drawn behind the selected item.
     */
    public void setCurtain(boolean hasCurtain) {
        mCurtain = hasCurtain;
        invalidate();
    }

    /**
     * Whether the items are drawn as on a drum, flattening towards the edges.
     */
    public void setCurved(boolean isCurved) {
        mCurved = isCurved;
        invalidate();
    }

    /**
     * Whether the items fade out towards the edges.
     */
    public void setAtmospheric(boolean hasAtmospheric) {
        mAtmospheric = hasAtmospheric;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        mOnWheelChangeListener = listener;
    }

    private float toPx(int unit, int value) {
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }

    private void computeItemHeight() {
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        mItemHeight = Math.max(1, (int) (metrics.descent - metrics.ascent) + mItemSpace);
        mScroller.forceFinished(true);
        mScrollY = mSelectedPosition * mItemHeight;
        requestLayout();
        invalidate();
    }

    private int maxScrollY() {
        return Math.max(0, mData.size() - 1) * mItemHeight;
    }

    private void setScrollState(int state) {
        if (mScrollState != state) {
            mScrollState = state;
            if (mOnWheelChangeListener != null) {
                mOnWheelChangeListener.onWheelScrollStateChanged(state);
            }
        }
    }

    private void scrollWheelTo(int scrollY) {
        scrollY = Math.max(0, Math.min(scrollY, maxScrollY()));
        if (scrollY != mScrollY) {
            mScrollY = scrollY;
            if (mOnWheelChangeListener != null) {
                mOnWheelChangeListener.onWheelScrolled(scrollY);
            }
            invalidate();
        }
    }

    /**
     * Called when the wheel has come to rest: the centred item becomes the selection.
     */
    private void onWheelStopped() {
        setScrollState(SCROLL_STATE_IDLE);
        if (mData.isEmpty()) {
            return;
        }
        int position = Math.round(mScrollY / (float) mItemHeight);
        position = Math.max(0, Math.min(position, mData.size() - 1));
        if (position != mSelectedPosition) {
            mSelectedPosition = position;
            if (mOnWheelChangeListener != null) {
                mOnWheelChangeListener.onWheelSelected(position);
            }
            if (mOnItemSelectedListener != null) {
                mOnItemSelectedListener.onItemSelected(this, mData.get(position), position);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxWidth = 0;
        for (String item : mData) {
            maxWidth = Math.max(maxWidth, mPaint.measureText(String.valueOf(item)));
        }
        int width = (int) maxWidth + getPaddingLeft() + getPaddingRight();
        int height = mItemHeight * DEFAULT_VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a surrounding scroll view from taking the drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A touch stops a running scroll; the item is chosen when the finger lifts.
                mScroller.forceFinished(true);
                setScrollState(SCROLL_STATE_IDLE);
                mDownY = mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mScrollState != SCROLL_STATE_DRAGGING && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    setScrollState(SCROLL_STATE_DRAGGING);
                    mLastY = event.getY();
                }
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    scrollWheelTo(mScrollY + (int) (mLastY - event.getY()));
                    mLastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                int velocity = (int) mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (mScrollState != SCROLL_STATE_DRAGGING && mScrollY % mItemHeight == 0) {
                    // A tap on a wheel at rest changes nothing.
                    onWheelStopped();
                    break;
                }
                if (Math.abs(velocity) > mMinFlingVelocity) {
                    mScroller.fling(0, mScrollY, 0, -velocity, 0, 0, 0, maxScrollY());
                    // Lands the fling on an item.
                    int finalY = Math.round(mScroller.getFinalY() / (float) mItemHeight) * mItemHeight;
                    mScroller.setFinalY(Math.max(0, Math.min(finalY, maxScrollY())));
                } else {
                    int nearest = Math.round(mScrollY / (float) mItemHeight) * mItemHeight;
                    mScroller.startScroll(0, mScrollY, 0, nearest - mScrollY, SCROLL_DURATION);
                }
                setScrollState(SCROLL_STATE_SCROLLING);
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScrollState != SCROLL_STATE_SCROLLING) {
            return;
        }
        if (mScroller.computeScrollOffset()) {
            scrollWheelTo(mScroller.getCurrY());
            postInvalidateOnAnimation();
        } else {
            onWheelStopped();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        float centerY = (top + bottom) / 2f;
        float radius = Math.max(1, (bottom - top) / 2f);
        float halfItem = mItemHeight / 2f;

        if (mCurtain) {
            mPaint.setColor(CURTAIN_COLOR);
            canvas.drawRect(0, centerY - halfItem, getWidth(), centerY + halfItem, mPaint);
        }
        if (mIndicator) {
            mPaint.setColor(mIndicatorColor);
            canvas.drawRect(0, centerY - halfItem - mIndicatorSize, getWidth(), centerY - halfItem, mPaint);
            canvas.drawRect(0, centerY + halfItem, getWidth(), centerY + halfItem + mIndicatorSize, mPaint);
        }

        float x;
        if (mItemAlign == ALIGN_LEFT) {
            mPaint.setTextAlign(Paint.Align.LEFT);
            x = getPaddingLeft();
        } else if (mItemAlign == ALIGN_RIGHT) {
            mPaint.setTextAlign(Paint.Align.RIGHT);
            x = getWidth() - getPaddingRight();
        } else {
            mPaint.setTextAlign(Paint.Align.CENTER);
            x = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
        }
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        float baselineOffset = -(metrics.ascent + metrics.descent) / 2f;

        canvas.save();
        canvas.clipRect(0, top, getWidth(), bottom);
        for (int i = 0; i < mData.size(); i++) {
            // Distance of the item's centre from the middle of the wheel.
            float distance = i * mItemHeight - mScrollY;
            if (Math.abs(distance) > radius + mItemHeight) {
                continue;
            }
            float y = centerY + distance;
            float scale = 1f;
            if (mCurved) {
                // The item sits on a drum of the view's half height: it moves towards the
                // middle and flattens the further it is turned away.
                double angle = distance / radius * (Math.PI / 2);
                if (Math.abs(angle) >= Math.PI / 2) {
                    continue;
                }
                y = centerY + (float) (Math.sin(angle) * radius);
                scale = (float) Math.cos(angle);
            }
            int color = Math.abs(distance) < halfItem ? mSelectedItemTextColor : mItemTextColor;
            int alpha = Color.alpha(color);
            if (mAtmospheric) {
                alpha = (int) (alpha * Math.max(0f, 1f - Math.abs(distance) / (radius + halfItem)));
            }
            mPaint.setColor(color);
            mPaint.setAlpha(alpha);
            canvas.save();
            canvas.scale(1f, scale, x, y);
            canvas.drawText(String.valueOf(mData.get(i)), x, y + baselineOffset, mPaint);
            canvas.restore();
        }
        canvas.restore();
    }

    /**
     * Told when the wheel comes to rest on another item.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    /**
     * Follows the wheel: every scroll step (offset from the first item in px), every new
     * selection, and every state change (0 idle, 1 dragged, 2 scrolling on its own).
     */
    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }
}
