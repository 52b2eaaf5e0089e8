/*
 * Shows a looping ViewPager carousel with a row of dot indicators and optional timed auto-advance.
 * Callers configure it through the chained setters, pass items with setData or update, and call
 * start. start builds one view per item through the SliderDataBinder, plus a copy of the last item
 * in front and a copy of the first at the end, then installs the adapter on page 1. The class
 * listens to its own ViewPager: onPageSelected moves the selected dot, onPageScrollStateChanged
 * jumps without animation from either copy to the real page it mirrors, and the task Runnable on
 * the handler advances one page per delayTime, paused and resumed by touches.
 */
package com.youth.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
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
import com.youth.banner.view.BannerViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义滑动UI
 */
 public class AutoSlider<T> extends FrameLayout implements ViewPager.OnPageChangeListener {
    public static final String tag = "AutoSlider";
    /**
     * Left and right margin, in pixels, of each indicator dot; it takes effect on the next
     * createIndicator.
     */
    private int mIndicatorMargin = 5;
    private LinearLayout indicator;
    private BannerViewPager viewPager;
    /**
     * Only value 1 is handled in onPageSelected, where it turns on the dot update.
     */
    private int bannerStyle = 1;
    /**
     * Milliseconds between auto-advances; scrollTime is passed to BannerScroller.setDuration
     * during construction, so only its XML attribute value reaches the scroller.
     */
    private int delayTime = 2000;
    private int scrollTime = 800;
    private boolean isAutoPlay = true;
    private boolean isScroll = true;
    private int mIndicatorSelectedResId = R.drawable.gray_radius;
    private int mIndicatorUnselectedResId = R.drawable.white_radius;
    private int mLayoutResId = R.layout.layout_slider;
    private int mAdapterResId = 0;
    /**
     * Number of real items; pager pages run from 0 to mCount + 1 because each end holds a copy.
     */
    private int mCount = 0;
    /**
     * Pager index of the shown page, copy pages at 0 and mCount + 1 included.
     */
    private int currentItem;
    /**
     * -1 means no indicator gravity was chosen, so setData leaves the layout's own gravity in
     * place.
     */
    private int gravity = -1;
    /**
     * Page whose dot is currently selected; it starts at 1, matching the first dot that
     * createIndicator marks as selected.
     */
    private int lastPosition = 1;
    private int scaleType = 1;
    private List<T> mData;
    /**
     * Pages built by setDataList, mCount + 2 of them, which the adapter serves by index.
     */
    private List<View> mViews;
    private List<ImageView> indicatorImages;
    private BannerScroller mScroller;
    private Context context;
    private WeakHandler handler = new WeakHandler();
    private OnBannerListener listener;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private SliderDataBinder mDataBinder;
    private BannerPagerAdapter adapter;

    public AutoSlider(Context context) {
        this(context, null);
    }

    public AutoSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        indicatorImages = new ArrayList<>();
        initView(context, attrs);
    }


    private void initView(Context context, AttributeSet attrs) {
        mViews.clear();
        // Attributes are read first because they may replace mLayoutResId and scrollTime, which
        // the next steps use.
        handleTypedArray(context, attrs);
        // The inflated layout must contain bannerViewPager and circleIndicator, which are looked
        // up right after.
        View view = LayoutInflater.from(context).inflate(mLayoutResId, this, true);
        viewPager = view.findViewById(R.id.bannerViewPager);
        indicator = view.findViewById(R.id.circleIndicator);
        initViewPagerScroll();
    }

    private void handleTypedArray(Context context, AttributeSet attrs) {
        // A slider built from code has no attributes, so the field defaults stay.
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Banner);
        mIndicatorMargin = typedArray.getDimensionPixelSize(R.styleable.Banner_indicator_margin, 5);
        mIndicatorSelectedResId = typedArray.getResourceId(R.styleable.Banner_indicator_drawable_selected, R.drawable.gray_radius);
        mIndicatorUnselectedResId = typedArray.getResourceId(R.styleable.Banner_indicator_drawable_unselected, R.drawable.white_radius);
        scaleType = typedArray.getInt(R.styleable.Banner_image_scale_type, scaleType);
        delayTime = typedArray.getInt(R.styleable.Banner_delay_time, 2000);
        scrollTime = typedArray.getInt(R.styleable.Banner_scroll_time, 800);
        isAutoPlay = typedArray.getBoolean(R.styleable.Banner_is_auto_play, true);
        mLayoutResId = typedArray.getResourceId(R.styleable.Banner_layout_id, mLayoutResId);
        typedArray.recycle();
    }

    private void initViewPagerScroll() {
        try {
            // Replaces ViewPager's private mScroller through reflection so that page changes
            // animate over scrollTime; if this fails, the error is logged and the default scroller
            // stays.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            mScroller = new BannerScroller(viewPager.getContext());
            mScroller.setDuration(scrollTime);
            mField.set(viewPager, mScroller);
        } catch (Exception e) {
            Log.e(tag, e.getMessage());
        }
    }


    /**
     * Must be set before start, since setDataList asks the binder for every page view.
     */
    public AutoSlider setSliderDataBinder(SliderDataBinder dataBinder) {
        this.mDataBinder = dataBinder;
        return this;
    }


    /**
     * getItemView supplies a new view for a page and bindItem fills it; start calls both once per
     * page, mCount + 2 times in all.
     */
    public interface SliderDataBinder<T> {

        View getItemView();

        void bindItem(T data, View v);
    }

    /**
     * Checked again in setData, dispatchTouchEvent and the task, so turning it off stops advancing
     * at the next tick.
     */
    public AutoSlider isAutoPlay(boolean isAutoPlay) {
        this.isAutoPlay = isAutoPlay;
        return this;
    }

    /**
     * Set scroll delay time
     *
     * @param time
     * @return
     */
    public AutoSlider setDelayTime(int time) {
        // Used for the next post of the task; a delay that is already pending keeps its old time.
        this.delayTime = time;
        return this;
    }

    public AutoSlider setAdapterRes(int res) {
        this.mAdapterResId = res;
        return this;
    }

    /**
     * Returns the live page list, which start clears and refills.
     */
    public List<View> getAllViews() {
        return mViews;
    }

    public BannerViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Set indicator position
     *
     * @param type 5 left, 6 center, 7 right; other values are ignored
     * @return
     */
    public AutoSlider setIndicatorGravity(int type) {
        switch (type) {
            case 5:
                this.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                break;
            case 6:
                this.gravity = Gravity.CENTER;
                break;
            case 7:
                this.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
        }
        return this;
    }

    /**
     * set indicator drawable
     *
     * @param indicator2
     * @param indicator1
     * @return
     */
    public AutoSlider setIndicatorRes(int indicator2, int indicator1) {
        this.mIndicatorUnselectedResId = indicator2;
        this.mIndicatorSelectedResId = indicator1;
        return this;
    }

    /**
     * set Banner animation effect
     *
     * @param transformClazz
     * @return {@link AutoSlider}
     */
    public AutoSlider setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformClazz) {
        try {
            // newInstance needs a public no-argument constructor; any failure is only logged, and
            // the current transformer stays.
            setPageTransformer(true, transformClazz.newInstance());
        } catch (Exception e) {
            Log.e(tag, "Please set the PageTransformer class");
        }
        return this;
    }

    /**
     * set Banner animation effect
     *
     * @param reverseDrawingOrder
     * @param transformer
     * @return
     */
    public AutoSlider setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(reverseDrawingOrder, transformer);
        return this;
    }

    /**
     * set ViewPager offScreen limit
     *
     */
    public AutoSlider setOffscreenPageLimit(int limit) {
        if (viewPager != null) {
            viewPager.setOffscreenPageLimit(limit);
        }
        return this;
    }

    /**
     * set indicator margin
     *
     * @param indicatorMargin
     * @return
     */
    public AutoSlider setIndicatorMargin(int indicatorMargin) {
        this.mIndicatorMargin = indicatorMargin;
        return this;
    }

    /**
     * set ViewPager scroll
     *
     * @param isScrool If set only one picture, will forbid scroll
     * @return
     */
    public AutoSlider setViewPagerIsScroll(boolean isScrool) {
        this.isScroll = isScrool;
        return this;
    }

    /**
     * set banner data
     *
     * @param data
     * @return
     */
    public AutoSlider setData(List<T> data) {
        // Keeps the caller's list itself rather than a copy, so a later update clears and refills
        // that same list.
        this.mData = data;
        mCount = mData.size();
        return this;
    }

    public void update(List<T> data) {
        // Null or empty input is ignored, leaving the current pages as they are.
        if (isNull(data)) return;
        // The copy comes first because, if data is the same list as mData, clearing mData would
        // empty the source before addAll.
        List<T> copy = new ArrayList<>(data);
        mData.clear();
        mData.addAll(copy);
        mCount = mData.size();
        // Rebuilds all pages and restarts at the first item.
        start();
    }

    private boolean isNull(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * add view to viewpager
     *
     */
    public AutoSlider start() {
        // Order matters: pages and dots must exist before setData hands them to the adapter and
        // selects page 1.
        setDataList(mData);
        setData();
        return this;
    }

    /**
     * set data in views
     *
     * @param mData
     */
    private void setDataList(List<T> mData) {
        // With no items nothing is built, but start still calls setData, which installs the
        // adapter over the current mViews.
        if (isNull(mData)) {
            Log.e(tag, "Please set the images data.");
            return;
        }
        initListView();
        // Builds mCount + 2 pages: with items [A, B, C], pages 0 to 4 hold C, A, B, C, A, so a
        // swipe past either end lands on a copy.
        for (int i = 0; i <= mCount + 1; i++) {
            Object data = null;
            if (i == 0) {
                data = mData.get(mCount - 1);
            } else if (i == mCount + 1) {
                data = mData.get(0);
            } else {
                data = mData.get(i - 1);
            }
            View view=null;
            if(mDataBinder!=null){
               view = mDataBinder.getItemView();
            }
            if (mDataBinder!=null) {
                mDataBinder.bindItem(data,view);
            }
            mViews.add(view);
        }
    }


    public BannerPagerAdapter getAdapter() {
        return adapter;
    }

    /**
     * Set data to view
     */
    private void setData() {
        // Page 1 is the first real item; page 0 is the copy of the last one.
        currentItem = 1;
        // The adapter and this page listener are created only once, so repeated start calls don't
        // register the listener twice.
        if (adapter == null) {
            adapter = new BannerPagerAdapter();
            viewPager.addOnPageChangeListener(this);
        }
        viewPager.setAdapter(adapter);
        viewPager.setFocusable(true);
        viewPager.setCurrentItem(1);

        if (gravity != -1)
            indicator.setGravity(gravity);

        // Swiping is allowed only when isScroll is set and there is more than one item.
        if (isScroll && mCount > 1) {
            viewPager.setScrollable(true);
        } else {
            viewPager.setScrollable(false);
        }
        if (isAutoPlay)
            startAutoPlay();
    }

    private void initListView() {
        mViews.clear();
        createIndicator();
    }

    /**
     * If you want to start banner
     */
    public void startAutoPlay() {
        // Removing the task before posting keeps repeated calls from stacking timers.
        handler.removeCallbacks(task);
        handler.postDelayed(task, delayTime);
    }

    private void createIndicator() {
        indicatorImages.clear();
        if (indicator != null) {
            indicator.removeAllViews();
        }
        // No dots are made for zero or one item, which is why onPageSelected checks mCount > 1
        // before indexing them.
        if (mCount <=1) {
            return;
        }
        for (int i = 0; i < mCount; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = mIndicatorMargin;
            params.rightMargin = mIndicatorMargin;
            // Dot 0 starts selected, matching page 1, which setData shows first.
            if (i == 0)
                imageView.setImageResource(mIndicatorSelectedResId);
            else
                imageView.setImageResource(mIndicatorUnselectedResId);
            indicatorImages.add(imageView);
            indicator.addView(imageView, params);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While auto-play is on, a finger down pauses the timer, and lifting, cancelling or
        // leaving the gesture restarts the full delay; super always runs, so the pager still gets
        // the touch.
        if (isAutoPlay) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_CANCEL
                    || action == MotionEvent.ACTION_OUTSIDE) {
                startAutoPlay();
            } else if (action == MotionEvent.ACTION_DOWN) {
                stopAutoPlay();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * stop autoplay
     */
    public void stopAutoPlay() {
        handler.removeCallbacks(task);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mOnPageChangeListener != null) {
            // Listeners receive real item indices, not pager pages.
            mOnPageChangeListener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
        }
    }

    public int toRealPosition(int position) {
        // Maps pager pages to item indices and needs mCount above zero: with mCount 3, page 0
        // gives -1 % 3 = -1, corrected to 2, page 4 gives 3 % 3 = 0, and pages 1 to 3 give 0 to 2.
        int realPosition = (position - 1) % mCount;
        if (realPosition < 0)
            realPosition += mCount;
        return realPosition;
    }

    @Override
    public void onPageSelected(int position) {
        this.currentItem = position;
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(toRealPosition(position));
        }
        switch (bannerStyle) {
            case 1:
                if (mCount > 1) {
                    // Clears the old dot and selects the new one with the same mapping as
                    // toRealPosition; with mCount 3, landing on copy page 4 selects dot 0.
                    indicatorImages.get((lastPosition - 1 + mCount) % mCount).setImageResource(mIndicatorUnselectedResId);
                    indicatorImages.get((position - 1 + mCount) % mCount).setImageResource(mIndicatorSelectedResId);
                    lastPosition = position;
                }
                break;
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }
        // States 0 and 1 are ViewPager's SCROLL_STATE_IDLE and SCROLL_STATE_DRAGGING. When the
        // pager rests on a copy page, it jumps without animation to the real page that copy
        // mirrors, 0 to mCount and mCount + 1 to 1, so the loop looks endless.
        switch (state) {
            case 0:
                if (currentItem == 0) {
                    viewPager.setCurrentItem(mCount, false);
                } else if (currentItem == mCount + 1) {
                    viewPager.setCurrentItem(1 ,false);
                }
                break;
            case 1:
                // The same jump runs when a drag starts, so a drag never begins from a copy page.
                if (currentItem == mCount + 1) {
                    viewPager.setCurrentItem(1, false);
                } else if (currentItem == 0) {
                    viewPager.setCurrentItem(mCount, false);
                }

                break;
        }
    }


    /**
     * set Banner click event
     *
     * @param listener
     * @return
     */
    public AutoSlider setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        mOnPageChangeListener = onPageChangeListener;
    }

    /**
     * Advances one page: with mCount 3, currentItem % (mCount + 1) + 1 turns 1, 2 and 3 into 2, 3
     * and 4, and turns 4 into 1. Landing on 1 this way jumps without animation and reposts at
     * once, so the next run animates to page 2 without a full wait; any other step animates and
     * waits delayTime.
     */
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            // Nothing is reposted with one item or with auto-play off, so the cycle stays stopped
            // until startAutoPlay.
            if (mCount > 1 && isAutoPlay) {
                currentItem = currentItem % (mCount + 1) + 1;
                if (currentItem == 1) {
                    viewPager.setCurrentItem(currentItem, false);
                    handler.post(task);
                } else {
                    viewPager.setCurrentItem(currentItem);
                    handler.postDelayed(task, delayTime);
                }
            }
        }
    };

    public void releaseBanner() {
        // A null token removes every pending callback and message, so the task stops.
        handler.removeCallbacksAndMessages(null);
    }


    public class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // After start this is mCount + 2, both copy pages included.
            return mViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Pages are built ahead of time, so this only attaches the stored view, which must not
            // already have a parent; the click handler reports the real item, so copy page 0
            // reports the last item.
            container.addView(mViews.get(position));
            final View view = mViews.get(position);
            if (listener != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.OnBannerClick(toRealPosition(position));
                    }
                });
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return arg0 == arg1;
        }
    }

}
