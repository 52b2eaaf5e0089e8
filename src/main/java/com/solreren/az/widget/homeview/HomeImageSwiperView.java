/*
 * Image banner carousel with an optional row of dot indicators and a clickable title. setData
 * stores the bean, sets the title and calls initViewPager, which rebuilds the dots from the
 * contents, hands the list to the adapter and moves the pager to page size*10000 for more than one
 * image. The page-change listener maps any page position back to a dot with a modulo, so pages
 * repeat through the list. Taps on the title report the data section to mOnLayoutClickListener,
 * and image taps report the adapter's item.
 */
package com.solreren.az.widget.homeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solreren.az.R;
import com.solreren.az.adapter.ImageSwiperViewPagerAdapter;
import com.solreren.az.bean.ContentsBean;
import com.solreren.az.bean.HomeBean;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.widget.WrapContentHeightViewPager;

import java.util.ArrayList;
import java.util.List;

/**图片轮播*/
public class HomeImageSwiperView extends HomeView {

    private Context mContext;
    private WrapContentHeightViewPager mViewPager;
    private LinearLayout mIndicatorLayout;
    private ImageSwiperViewPagerAdapter mAdapter;
    private HomeBean mHomeBean;
    private TextView mTitle;

    public HomeImageSwiperView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_home_image_swiper_view, this, true);
        mTitle = findViewById(R.id.home_image_swiper_title);
        mViewPager = findViewById(R.id.home_image_swiper_viewpager);
        mIndicatorLayout = findViewById(R.id.home_image_swiper_indicator);


        // Only the title carries the layout click; taps on images go through the adapter's item
        // listener.
        mTitle.setOnClickListener(v -> {
            if (mOnLayoutClickListener != null && mHomeBean != null) {
                mOnLayoutClickListener.onLayoutClick(mHomeBean.getData());
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {}

            @Override
            public void onPageScrollStateChanged(int i) {}

            @Override
            public void onPageSelected(int position) {
                // The list is empty when pagination is off, so page changes then touch no dots.
                if (indexViewList.size() > 0) {
                    for (ImageView imageView : indexViewList) {
                        imageView.setImageResource(R.drawable.product_detail_white_radius);
                    }
                    // For example, with 3 dots and page 30001, 30001 % 3 = 1, so the second dot
                    // turns gray.
                    indexViewList.get(position % indexViewList.size()).setImageResource(R.drawable.product_detail_gray_radius);
                }
            }
        });

        mAdapter = new ImageSwiperViewPagerAdapter();
        mAdapter.setOnItemClickListener(position -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(mAdapter.getItemData(position));
            }
        });
        mViewPager.setAdapter(mAdapter);
    }

    /**
     * Dots in display order, one per content entry. It is cleared and refilled by initViewPager
     * and stays empty when pagination is off.
     */
    private List<ImageView> indexViewList = new ArrayList<>();
    @Override
    public void setData(HomeBean data) {
        mHomeBean = data;
        if (data != null && data.getData() != null) {
            HomeBean.DataBean dataBean = data.getData();
            mTitle.setText(dataBean.getTitle());
            initViewPager(dataBean);
        }
    }

    private void initViewPager(HomeBean.DataBean dataBean) {
        List<ContentsBean> list = dataBean.getContents();
        // Null or empty contents leave the previous pages and dots untouched.
        if (list != null && list.size() > 0) {
            mIndicatorLayout.removeAllViews();
            indexViewList.clear();
            if (dataBean.isPagination()) {
                mIndicatorLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < list.size(); i++) {
                    ImageView radiusImageView = new ImageView(mContext);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Every dot except the last gets an 8dp right gap.
                    if (i < dataBean.getContents().size() - 1) {
                        params.rightMargin = CommonUtil.dp2px(8);
                    }
                    radiusImageView.setLayoutParams(params);
                    // The first dot starts gray, matching the start page: for 3 images that is
                    // 30000, and 30000 % 3 = 0.
                    if (i == 0) {
                        radiusImageView.setImageResource(R.drawable.product_detail_gray_radius);
                    } else {
                        radiusImageView.setImageResource(R.drawable.product_detail_white_radius);
                    }
                    mIndicatorLayout.addView(radiusImageView);
                    indexViewList.add(radiusImageView);
                }
            } else {
                mIndicatorLayout.setVisibility(View.GONE);
            }

            mAdapter.updateData(list);
            // A single image stays on page 0; larger lists start at size*10000.
            if (list.size() == 1) {
                mViewPager.setCurrentItem(0);
            } else {
                mViewPager.setCurrentItem(list.size() * 10000);
            }
        }
    }
}
