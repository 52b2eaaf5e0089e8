/*
 * Shows the home page's top image carousel. init inflates the banner and sizes its height from the
 * screen width. setData builds the list of image urls, wires click and page-selected callbacks to
 * the matching content item, and restarts the banner. When there are no contents, four placeholder
 * strings fill the carousel and the image loader is told so; the callbacks then find no matching
 * item and stay silent.
 */
package com.solreren.az.widget.homeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.solreren.az.R;
import com.solreren.az.base.Constant;
import com.solreren.az.bean.ContentsBean;
import com.solreren.az.bean.HomeBean;
import com.solreren.az.third.banner.FrescoImageLoader;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

public class HomeImgSwiperBannerView extends HomeView {
    private Context mContext;
    private Banner mBanner;
    private HomeBean mHomeBean;

    public HomeImgSwiperBannerView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        mContext = context;

        LayoutInflater.from(mContext).inflate(R.layout.layout_home_img_swiper_banner_view, this, true);
        mBanner = findViewById(R.id.home_img_swiper_banner);
        // Must run after mContext is set, since dimen returns 0 without it.
        setBannerRatio();
    }
    private void  setBannerRatio(){
        // Integer math, multiply first: on a 1080 px wide screen 1080*46/75 = 662, then the dp_25
        // dimension in pixels is added.
        int h =  Constant.Device.sWidth*46/75+dimen(R.dimen.dp_25);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
        mBanner.setLayoutParams(lp);
    }
    @Override
    public void setData(HomeBean homeBean) {
        if (null == homeBean || homeBean.getData() == null)
            return;
        // Kept so the listeners read the current contents when a tap or page change happens, not a
        // list captured at this call.
        mHomeBean = homeBean;
        // true when placeholder urls are shown instead of real contents
        boolean isPlaceholder = false;
        List<String> list = new ArrayList<>();
        List<ContentsBean> contentsBeans = homeBean.getData().getContents();

        if (contentsBeans != null && contentsBeans.size() > 0) {
            for (ContentsBean contentsBean : contentsBeans)
                list.add(contentsBean.getImg_url());
        } else {
            isPlaceholder = true;
            for (int i = 0; i < 4; i++)
                list.add("url"+i);
        }

        // 配置数据
        mBanner.stopAutoPlay();
        // 设置图片集合
        mBanner.setImages(list)
                .setOnBannerListener(position -> {
                    List<ContentsBean> contents = mHomeBean.getData().getContents();
                    // The position bound keeps placeholder pages, and any page past the contents
                    // list, from reporting an item.
                    if (mOnItemClickListener != null && contents != null && position < contents.size())
                        mOnItemClickListener.onItemClick(contents.get(position));
                })
                // 设置页面滑动监听
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        List<ContentsBean> contents = mHomeBean.getData().getContents();
                        // Same bound as the click handler, so placeholder pages raise no show
                        // events.
                        if (mOnItemShowListener != null && contents != null && position < contents.size())
                            mOnItemShowListener.onItemShow(contents.get(position));
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                })
                // 设置缓存页面数量
                .setOffscreenPageLimit(list.size())
                .setImageLoader(new FrescoImageLoader(isPlaceholder))
                .setBannerStyle(6)
                .setIndicatorRes(R.drawable.product_detail_white_radius, R.drawable.product_detail_gray_radius)
                .setIndicatorMargin(dimen(R.dimen.dp_4))
                .setDelayTime(3000)
                .start();
    }

    /**
     * Converts a dimension resource to whole pixels; returns 0 until init has stored the context.
     */
    private int dimen(int id) {
        if (mContext == null)
            return 0;
        return mContext.getResources().getDimensionPixelOffset(id);
    }
}
