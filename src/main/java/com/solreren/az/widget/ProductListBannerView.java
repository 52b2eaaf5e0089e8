/*
 * Wraps an auto-playing image Banner that advances every 3000 ms, has no indicator, and loads
 * images through Fresco. updateData copies each item's image URL into mImages and restarts the
 * carousel, and a tap sends the tapped position to the listener. Because the position is passed on
 * as is, a caller can look up the tapped item with getData.
 */
package com.solreren.az.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.android.recyclerview.library.OnItemClickListener;
import com.solreren.az.R;
import com.solreren.az.bean.SecondaryBannerListBean;
import com.solreren.az.third.banner.FrescoImageLoader;
import com.solreren.az.utils.CheckNull;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import java.util.ArrayList;
import java.util.List;

public class ProductListBannerView extends FrameLayout {
    private Banner mBanner;
    /**
     * Reused across updates: it is cleared and refilled each time, never replaced.
     */
    private List<String> mImages = new ArrayList<>();
    private OnItemClickListener mListener;
    /**
     * Holds the last list that updateData accepted; it stays null until then.
     */
    private List<SecondaryBannerListBean> mData;

    public ProductListBannerView(Context context) {
        this(context, null);
    }

    public ProductListBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductListBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProductListBannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_product_list_banner_view, this, true);
        mBanner = findViewById(R.id.banner);
        // The listener is read at tap time, so it can be set or changed after init.
        mBanner.setOnBannerListener(position -> {
            if (mListener != null) {
                mListener.onItemClick(position);
            }
        })
                .setImageLoader(new FrescoImageLoader(false, false))
                .setBannerStyle(BannerConfig.NOT_INDICATOR)
                .setDelayTime(3000);
    }

    public void setOnBannerItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void updateData(List<SecondaryBannerListBean> list) {
        // A list that CheckNull.isNull rejects only stops autoplay; mData and the loaded images
        // stay as they were.
        if (CheckNull.isNull(list)) {
            mBanner.stopAutoPlay();
        } else {
            mData = list;
            mImages.clear();
            for (SecondaryBannerListBean bean : list) {
                mImages.add(bean.getImg_url());
            }
            mBanner.stopAutoPlay();
            // The offscreen page limit equals the image count, so with 4 images all 4 pages are
            // kept in memory rather than rebuilt while scrolling.
            mBanner.setImages(mImages).setOffscreenPageLimit(mImages.size()).start();
        }
    }

    public List<SecondaryBannerListBean> getData() {
        return mData;
    }

    public void stop() {
        mBanner.stopAutoPlay();
    }
}
