/*
 * Pages through showroom detail pages, one page per record id. Each page starts with a bean that
 * holds only its favorite id. When a page is selected whose bean has no goods name, flipping is
 * turned off and the listener is told to fetch that page's details; updateCurrentData then shows
 * the fetched bean on the current page and turns flipping back on. mIndex records the selected
 * page and links the selection step to updateCurrentData. setListener must be called before
 * initViews, because each holder is given the listener when it is created.
 */
package com.solreren.az.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.android.widgets.library.CustomViewPager;
import com.solreren.az.R;
import com.solreren.az.adapter.ShowroomDetailPagerAdapter;
import com.solreren.az.adapter.holder.ShowroomDetailViewHolder;
import com.solreren.az.bean.ShowroomFavoriteGoodsBean;
import com.solreren.az.utils.ViewPagerEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * ShowroomDetail的viewpager
 */

public class ShowroomDetailViewPager extends CustomViewPager {

    private Context mContext;
    private ShowroomDetailPagerAdapter mAdapter;
    private ViewPagerEventListener mListener;
    /**
     * Index of the page last passed to processPageSelected; getCurrentHolder uses it to find the
     * page that updateCurrentData fills.
     */
    private int mIndex;


    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            processPageSelected(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    public ShowroomDetailViewPager(Context context) {
        this(context, null);
    }

    public ShowroomDetailViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        mContext = context;
        mAdapter = new ShowroomDetailPagerAdapter();
        setAdapter(mAdapter);
        addOnPageChangeListener(mOnPageChangeListener);
    }

    public void setListener(ViewPagerEventListener listener) {
        mListener = listener;
    }

    private void processPageSelected(int index) {
        mIndex = index;
        // requestInfo is true only when this page's bean is null or has an empty goods name.
        // Flipping stays off until updateCurrentData runs.
        ShowroomDetailViewHolder holder = mAdapter.getHolder(index);
        ShowroomFavoriteGoodsBean data = holder.data;
        boolean requestInfo = false;
        if (isDataInvalid(data)) {
            setFlipEnable(false);
            requestInfo = true;
        }
        if (mListener!=null) {
            // Called whether or not data is missing; a page that already has data reports
            // requestInfo as false.
            mListener.onViewSelected(requestInfo, data);
        }
    }

    private boolean isDataInvalid(ShowroomFavoriteGoodsBean bean) {
        return bean == null || TextUtils.isEmpty(bean.getGoods_name());
    }

    public int getCount() {
        return mAdapter.getCount();
    }

    /**
     * If recordId matches no id, the first page is selected; if it matches more than one, the last
     * match wins.
     */
    public void initViews(List<String> recordIds, String recordId, boolean notifySelected) {
        List<ShowroomDetailViewHolder> viewHolders = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < recordIds.size(); i++) {
            String id = recordIds.get(i);
            if (TextUtils.equals(recordId, id)) {
                index = i;
            }
            // Every page is built up front with an id-only bean, so each page asks for its details
            // the first time it is selected.
            viewHolders.add(createViewHolder(id));
        }
        mAdapter.updateData(viewHolders);
        // Flipping stays off until the selected page's data arrives through updateCurrentData.
        setFlipEnable(false);
        if (notifySelected) {
            setCurrentItem(index, false);
            // addOnPageChangeListener里的onPageSelected不会被第一页得 index=0 触发
            if (index==0) {
                // Without this call, opening on the first page would never ask for that page's
                // details.
                mOnPageChangeListener.onPageSelected(index);
            }
        }
    }

    private ShowroomDetailViewHolder createViewHolder(String recordId) {
        ShowroomFavoriteGoodsBean bean = new ShowroomFavoriteGoodsBean();
        bean.setFavorite_id(recordId);
        // With a null parent, the layout params of the inflated root are ignored; the adapter
        // decides how the page fits.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_showroom_detail_item, null);
        return new ShowroomDetailViewHolder(view, bean, mListener);
    }

    public void updateCurrentData(ShowroomFavoriteGoodsBean bean) {
        ShowroomDetailViewHolder currentHolder = getCurrentHolder();
        currentHolder.showData(bean);
        setFlipEnable(true);
    }

    /**
     * Returns null when the adapter has no pages.
     */
    public ShowroomDetailViewHolder getCurrentHolder() {
        ShowroomDetailViewHolder holder = null;
        if (mAdapter.getCount() > 0) {
            holder = mAdapter.getHolder(mIndex);
        }
        return holder;
    }
}
