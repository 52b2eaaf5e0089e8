/*
 * Product carousel block with a title, a subtitle and a pager fed by GoodsSwiperViewPagerAdapter.
 * A tap on a page passes the adapter's item for that position to the inherited
 * mOnItemClickListener. setData ignores a null bean or data section, leaving earlier content in
 * place.
 */
package com.solreren.az.widget.homeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.solreren.az.R;
import com.solreren.az.adapter.GoodsSwiperViewPagerAdapter;
import com.solreren.az.bean.HomeBean;
import com.solreren.az.widget.WrapContentHeightViewPager;

/**
 * 商品类模块 _ 商品轮播
 */
public class HomeGoodsSwiperView extends HomeView {

    private GoodsSwiperViewPagerAdapter mAdapter;
    private WrapContentHeightViewPager mViewPager;
    private TextView mTitle, mSubTitle;

    public HomeGoodsSwiperView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_home_goods_swiper_view, this, true);
        mTitle = findViewById(R.id.home_goods_swiper_title);
        mSubTitle = findViewById(R.id.home_goods_swiper_sub_title);
        mViewPager = findViewById(R.id.home_goods_swiper_viewpager);

        mAdapter = new GoodsSwiperViewPagerAdapter();
        mAdapter.setOnItemClickListener(position -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(mAdapter.getItemData(position));
            }
        });

        mViewPager.setAdapter(mAdapter);
    }

    @Override
    public void setData(HomeBean data) {
        if (data != null && data.getData() != null) {
            HomeBean.DataBean dataBean = data.getData();

            mTitle.setText(dataBean.getTitle());
            // The subtitle is set even when empty; its visibility is never changed here.
            mSubTitle.setText(dataBean.getSub_title());

            mAdapter.updateData(dataBean.getContents());
        }
    }
}
