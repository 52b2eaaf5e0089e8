/*
 * Adds pinch, drag and double-tap zoom to an ImageView by composing two matrices. mBaseMatrix is
 * the fitted matrix that ImageView computed for the chosen scale type, and mZoomMatrix holds the
 * user's scale and pan on top of it. Gestures reach zoomBy, onScroll and resetZoom, and applyZoom
 * clamps the pan and pushes base times zoom into the view. mScale is exactly 1 whenever the image
 * is unzoomed, and only then is the super scale type the fitted one rather than MATRIX.
 */
package com.android.widgets.library;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可缩放的图片：双指缩放、放大后拖动、双击放大或还原。
 * 未缩放时按设置的 ScaleType 显示；缩放时在该显示结果上叠加缩放和平移。
 */
public class PinchImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * The scale type the caller asked for, shown whenever the image is not zoomed.
     */
    private ScaleType mFitScaleType = ScaleType.FIT_CENTER;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mZoomMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mRect = new RectF();
    private float mScale = 1f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Overridden methods called during the superclass constructor run before this class's
        // field initializers, which then reset mFitScaleType to FIT_CENTER. Reading the super
        // value restores the type actually in effect.
        mFitScaleType = super.getScaleType();
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The focus is shifted into content coordinates to match the matrix. Returning
                // true makes each scale factor relative to the previous event, so zoomBy
                // accumulates the pinch by multiplying the factors.
                zoomBy(detector.getScaleFactor(), detector.getFocusX() - getPaddingLeft(),
                        detector.getFocusY() - getPaddingTop());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScale > 1f && !mScaleDetector.isInProgress()) {
                    // distanceX and distanceY are the previous position minus the current one, so
                    // they are negated to move the image with the finger. applyZoom then keeps the
                    // edges in bounds.
                    mZoomMatrix.postTranslate(-distanceX, -distanceY);
                    applyZoom();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mScale > 1f) {
                    resetZoom();
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX() - getPaddingLeft(), e.getY() - getPaddingTop());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // onTouchEvent skips the default handler while a drawable is set, so this is the
                // only path to the click listener. It fires only once a double tap is ruled out.
                return performClick();
            }
        });
    }

    /**
     * Sets how the unzoomed image is fitted, and drops any zoom.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // MATRIX is passed on but not remembered, so a later reset returns to the last fitted
        // type. The null checks here and in setImageDrawable cover calls made during the
        // superclass constructor, before the matrices exist.
        if (scaleType != ScaleType.MATRIX) {
            mFitScaleType = scaleType;
        }
        mScale = 1f;
        if (mZoomMatrix != null) {
            mZoomMatrix.reset();
        }
        super.setScaleType(scaleType);
    }

    @Override
    public ScaleType getScaleType() {
        // Reports the fitted type even while zooming has switched the super type to MATRIX.
        return mFitScaleType;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mZoomMatrix != null && mScale != 1f) {
            resetZoom();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // mBaseMatrix was taken for the old size, so the zoom is dropped rather than reused.
        if (mScale != 1f) {
            resetZoom();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // While two fingers are down the parent (for example a ViewPager) must not take the
        // gesture over.
        if (event.getPointerCount() > 1 && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    /**
     * A zoomed image reports that it can scroll while its edge is not yet reached, so a ViewPager
     * pages only once the image is panned to its side.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (mScale <= 1f || getDrawable() == null) {
            return false;
        }
        RectF rect = getDisplayRect();
        if (direction > 0) {
            // Compares in content coordinates, with half a pixel of slack for rounding. With
            // 1000px of content, a rect running from -200 to 1800 can scroll both ways.
            return rect.right > getWidth() - getPaddingLeft() - getPaddingRight() + 0.5f;
        }
        return rect.left < -0.5f;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (mScale == 1f) {
            // The fitted matrix ImageView computed for the chosen scale type becomes the base.
            mBaseMatrix.set(getImageMatrix());
            mZoomMatrix.reset();
            super.setScaleType(ScaleType.MATRIX);
        }
        // Clamps the total scale to 1..MAX_SCALE and rescales the factor to match: at mScale 3, a
        // factor of 2 becomes 4/3, so mZoomMatrix ends at exactly 4.
        float target = Math.max(1f, Math.min(mScale * factor, MAX_SCALE));
        factor = target / mScale;
        mScale = target;
        mZoomMatrix.postScale(factor, factor, focusX, focusY);
        if (mScale <= 1f) {
            // Falling back to the fitted view leaves mScale exactly 1, so the next zoomBy captures
            // a fresh base.
            resetZoom();
        } else {
            applyZoom();
        }
    }

    private void resetZoom() {
        mScale = 1f;
        mZoomMatrix.reset();
        super.setScaleType(mFitScaleType);
    }

    /**
     * Keeps the zoomed image on screen: a side larger than the view cannot leave a gap at its
     * edges, and a smaller side stays centred.
     */
    private void applyZoom() {
        // Positions are in content coordinates: ImageView draws the matrix inside the padding.
        RectF rect = getDisplayRect();
        int viewLeft = 0;
        int viewTop = 0;
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = 0;
        float dy = 0;
        if (rect.width() <= viewWidth) {
            // A side that fits is centred: a width of 800 in 1000 with left at 50 moves by 50. A
            // larger side is pulled back so that neither edge leaves a gap.
            dx = viewLeft + (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > viewLeft) {
            dx = viewLeft - rect.left;
        } else if (rect.right < viewLeft + viewWidth) {
            dx = viewLeft + viewWidth - rect.right;
        }
        if (rect.height() <= viewHeight) {
            dy = viewTop + (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > viewTop) {
            dy = viewTop - rect.top;
        } else if (rect.bottom < viewTop + viewHeight) {
            dy = viewTop + viewHeight - rect.bottom;
        }
        mZoomMatrix.postTranslate(dx, dy);
        // Rebuilt after the correction because getDisplayRect filled mDrawMatrix before the
        // translation was posted.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mZoomMatrix);
        setImageMatrix(mDrawMatrix);
    }

    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        // Needs a non-null drawable, which the touch paths check first. mRect and mDrawMatrix are
        // reused, so the next call overwrites the result.
        mRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mZoomMatrix);
        mDrawMatrix.mapRect(mRect);
        return mRect;
    }
}
