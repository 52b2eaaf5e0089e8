/*
 * Pages through style detail entries in a ViewPager, inflating one page per position and wrapping
 * it in a StyleGalleryDetailViewHolder that receives the bean and the event listener. Each holder
 * it creates is stored at its position in a list the caller supplies through updateData, so
 * getHolder can reach a live page later. The page objects are the inflated views themselves, which
 * is why isViewFromObject compares them by identity.
 */
package com.solreren.az.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.solreren.az.R;
import com.solreren.az.adapter.holder.StyleGalleryDetailViewHolder;
import com.solreren.az.bean.StyleGalleryDetailBean;
import com.solreren.az.utils.ViewPagerEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @function 风格详情页适配器
 */
public class StyleGalleryDetailAdapter extends PagerAdapter {

    private List<StyleGalleryDetailBean> mData = new ArrayList<>();

    /**
     * Supplied by the caller together with the data. It must hold at least as many slots as mData,
     * because instantiateItem writes with set, which cannot grow a list.
     */
    private List<StyleGalleryDetailViewHolder> mViews;

    /**
     * Must be set before pages are created, because each holder receives the value current at its
     * creation.
     */
    private ViewPagerEventListener mListener;

    public StyleGalleryDetailViewHolder getHolder(int position) {
        return mViews.get(position);
    }

    public List<StyleGalleryDetailBean> getData() {
        return mData;
    }

    public StyleGalleryDetailBean getItemData(int position) {
        return mData.get(position);
    }

    public void updateData(List<StyleGalleryDetailBean> data, List<StyleGalleryDetailViewHolder> views) {
        mData = data;
        mViews = views;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_style_gallery_detail, container, false);
        StyleGalleryDetailViewHolder holder = new StyleGalleryDetailViewHolder(view, mData.get(position), mListener);
        holder.setData(mData.get(position));
        // Replaces the slot for this position; a list shorter than the data throws
        // IndexOutOfBoundsException here.
        mViews.set(position, holder);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is detached; the holder stays in mViews, so getHolder can still return it.
        container.removeView((View) object);
    }

    public void setListener(ViewPagerEventListener listener) {
        mListener = listener;
    }

}
