package com.youth.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;
import com.youth.banner.view.BannerViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for youth Banner 1.4.x (com.youth.banner), not served here. A pager over the given
 * images: each page view is made and filled by the given ImageLoaderInterface, with a copy of the
 * last and first image at the two ends so paging wraps round. It plays automatically every delay
 * time (paused while touched), marks the current image with a dot, and reports clicks by image
 * index. Layout attributes come from the Banner styleable, the views from layout_slider.
 */
public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener {

    private static final String TAG = "banner";

    private int mIndicatorMargin = 5;
    private int mIndicatorSelectedResId = R.drawable.gray_radius;
    private int mIndicatorUnselectedResId = R.drawable.white_radius;
    private int mLayoutResId = R.layout.layout_slider;
    private int mDelayTime = 2000;
    private int mScrollTime = 800;
    private boolean mIsAutoPlay = true;
    private int mBannerStyle = BannerConfig.CIRCLE_INDICATOR;
    private int mCount;
    private int mCurrentItem;
    private int mLastPosition = 1;
    private List<?> mImageUrls = new ArrayList<>();
    private final List<View> mImageViews = new ArrayList<>();
    private final List<ImageView> mIndicatorImages = new ArrayList<>();
    private BannerViewPager mViewPager;
    private LinearLayout mIndicator;
    private ImageLoaderInterface mImageLoader;
    private OnBannerListener mListener;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private BannerPagerAdapter mAdapter;
    private final WeakHandler mHandler = new WeakHandler();

    private final Runnable mTask = new Runnable() {
        @Override
        public void run() {
            if (mCount > 1 && mIsAutoPlay) {
                // Steps 1..count+1; from the end copy the pager jumps back to 1 without animation.
                mCurrentItem = mCurrentItem % (mCount + 1) + 1;
                if (mCurrentItem == 1) {
                    mViewPager.setCurrentItem(mCurrentItem, false);
                    mHandler.post(mTask);
                } else {
                    mViewPager.setCurrentItem(mCurrentItem);
                    mHandler.postDelayed(mTask, mDelayTime);
                }
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            // Only these seven attributes are read here; the indicator width and height, image
            // scale type and default image attributes that Banner 1.4.x also reads have no effect
            // in this stub.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Banner);
            mIndicatorMargin = typedArray.getDimensionPixelSize(R.styleable.Banner_indicator_margin, mIndicatorMargin);
            mIndicatorSelectedResId = typedArray.getResourceId(R.styleable.Banner_indicator_drawable_selected, mIndicatorSelectedResId);
            mIndicatorUnselectedResId = typedArray.getResourceId(R.styleable.Banner_indicator_drawable_unselected, mIndicatorUnselectedResId);
            mDelayTime = typedArray.getInt(R.styleable.Banner_delay_time, mDelayTime);
            mScrollTime = typedArray.getInt(R.styleable.Banner_scroll_time, mScrollTime);
            mIsAutoPlay = typedArray.getBoolean(R.styleable.Banner_is_auto_play, mIsAutoPlay);
            mLayoutResId = typedArray.getResourceId(R.styleable.Banner_layout_id, mLayoutResId);
            typedArray.recycle();
        }
        View view = LayoutInflater.from(context).inflate(mLayoutResId, this, true);
        mViewPager = view.findViewById(R.id.bannerViewPager);
        mIndicator = view.findViewById(R.id.circleIndicator);
        setScroller();
    }

    /**
     * Page changes take the scroll time, through ViewPager's private scroller.
     */
    private void setScroller() {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            BannerScroller scroller = new BannerScroller(mViewPager.getContext());
            scroller.setDuration(mScrollTime);
            field.set(mViewPager, scroller);
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    public Banner setImages(List<?> imageUrls) {
        mImageUrls = imageUrls;
        mCount = imageUrls.size();
        return this;
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner setBannerStyle(int bannerStyle) {
        mBannerStyle = bannerStyle;
        return this;
    }

    /**
     * The first drawable marks the other images, the second the current one.
     */
    public Banner setIndicatorRes(int unselectedResId, int selectedResId) {
        mIndicatorUnselectedResId = unselectedResId;
        mIndicatorSelectedResId = selectedResId;
        return this;
    }

    public Banner setIndicatorMargin(int indicatorMargin) {
        mIndicatorMargin = indicatorMargin;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        mDelayTime = delayTime;
        return this;
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        mIsAutoPlay = isAutoPlay;
        return this;
    }

    public Banner setOffscreenPageLimit(int limit) {
        mViewPager.setOffscreenPageLimit(limit);
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * The listener is told image indexes, not pager positions.
     */
    public Banner setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        mOnPageChangeListener = onPageChangeListener;
        return this;
    }

    /**
     * Builds the pages and dots for the current images and starts auto play.
     */
    public Banner start() {
        mImageViews.clear();
        createIndicator();
        if (mCount == 0 || mImageLoader == null) {
            Log.e(TAG, "The image data set is empty or no image loader is set.");
        } else {
            // Pages [last, 1..count, first], so a swipe past either end wraps round.
            for (int i = 0; i <= mCount + 1; i++) {
                Object url = i == 0 ? mImageUrls.get(mCount - 1) : i == mCount + 1 ? mImageUrls.get(0) : mImageUrls.get(i - 1);
                // A null from createImageView is kept as the page and handed to displayImage here;
                // Banner 1.4.x falls back to a new ImageView and also applies its image scale type
                // (center crop by default), which this stub never sets.
                View imageView = mImageLoader.createImageView(getContext());
                mImageViews.add(imageView);
                mImageLoader.displayImage(getContext(), url, imageView);
            }
        }
        if (mAdapter == null) {
            mAdapter = new BannerPagerAdapter();
            mViewPager.addOnPageChangeListener(this);
        }
        mViewPager.setAdapter(mAdapter);
        mCurrentItem = 1;
        mLastPosition = 1;
        mViewPager.setCurrentItem(1, false);
        mViewPager.setScrollable(mCount > 1);
        if (mIsAutoPlay) {
            startAutoPlay();
        }
        return this;
    }

    /**
     * Private in this stub, while Banner 1.4.x makes startAutoPlay public; here play restarts only
     * through start() or, with auto play on, when a touch ends.
     */
    private void startAutoPlay() {
        mHandler.removeCallbacks(mTask);
        mHandler.postDelayed(mTask, mDelayTime);
    }

    public void stopAutoPlay() {
        mHandler.removeCallbacks(mTask);
    }

    private void createIndicator() {
        mIndicatorImages.clear();
        mIndicator.removeAllViews();
        // Every style but NOT_INDICATOR gets these dots here; in Banner 1.4.x the number and title
        // styles show a position counter or the image titles instead, which this stub cannot draw.
        boolean show = mBannerStyle != BannerConfig.NOT_INDICATOR && mCount > 1;
        mIndicator.setVisibility(show ? VISIBLE : GONE);
        if (!show) {
            return;
        }
        for (int i = 0; i < mCount; i++) {
            ImageView imageView = new ImageView(getContext());
            // Dots take their drawable's own size here; Banner 1.4.x sizes each dot from its
            // indicator width and height attributes, by default a fixed fraction of the screen
            // width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = mIndicatorMargin;
            params.rightMargin = mIndicatorMargin;
            imageView.setImageResource(i == 0 ? mIndicatorSelectedResId : mIndicatorUnselectedResId);
            mIndicatorImages.add(imageView);
            mIndicator.addView(imageView, params);
        }
    }

    private int toRealPosition(int position) {
        int realPosition = (position - 1) % mCount;
        return realPosition < 0 ? realPosition + mCount : realPosition;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mIsAutoPlay) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                    || action == MotionEvent.ACTION_OUTSIDE) {
                startAutoPlay();
            } else if (action == MotionEvent.ACTION_DOWN) {
                stopAutoPlay();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mOnPageChangeListener != null && mCount > 0) {
            mOnPageChangeListener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentItem = position;
        if (mCount == 0) {
            return;
        }
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(toRealPosition(position));
        }
        if (!mIndicatorImages.isEmpty()) {
            mIndicatorImages.get(toRealPosition(mLastPosition)).setImageResource(mIndicatorUnselectedResId);
            mIndicatorImages.get(toRealPosition(position)).setImageResource(mIndicatorSelectedResId);
        }
        mLastPosition = position;
    }

    /**
     * When the pager settles (or a drag starts) on an end copy, it jumps to the real page.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }
        if (state == ViewPager.SCROLL_STATE_IDLE || state == ViewPager.SCROLL_STATE_DRAGGING) {
            if (mCurrentItem == 0 && mCount > 0) {
                mViewPager.setCurrentItem(mCount, false);
            } else if (mCurrentItem == mCount + 1) {
                mViewPager.setCurrentItem(1, false);
            }
        }
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = mImageViews.get(position);
            container.addView(view);
            if (mListener != null) {
                view.setOnClickListener(v -> mListener.OnBannerClick(toRealPosition(position)));
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
