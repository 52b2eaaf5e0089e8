/*
 * Shows style gallery images in a pager that allows swiping only once the current page has its
 * detail data. initViews fills the adapter with one bean per URL and locks flipping. Selecting a
 * page whose bean lacks a base image URL keeps flipping locked and tells the listener the page is
 * empty. updateCurrentData stores the loaded bean at the current index and unlocks flipping.
 * mIndex, set by initViews and by page selection, is the index that updateCurrentData and
 * getCurrentHolder act on.
 */
package com.solreren.az.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.android.widgets.library.CustomViewPager;
import com.solreren.az.adapter.StyleGalleryDetailAdapter;
import com.solreren.az.adapter.holder.StyleGalleryDetailViewHolder;
import com.solreren.az.bean.StyleGalleryDetailBean;
import com.solreren.az.utils.ViewPagerEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图 界面的 ViewPager
 */
public class StyleGalleryDetailViewPager extends CustomViewPager {

    private Context mContext;
    private StyleGalleryDetailAdapter mAdapter;
    /**
     * Index of the selected page, shared by updateCurrentData and getCurrentHolder.
     */
    private int mIndex;
    private ViewPagerEventListener mListener;

    public StyleGalleryDetailViewPager(Context context) {
        this(context, null);
    }

    public StyleGalleryDetailViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        mContext = context;
        mAdapter = new StyleGalleryDetailAdapter();
        setAdapter(mAdapter);
        addOnPageChangeListener(mOnPageChangeListener);
    }

    /**
     * Also passed to the adapter, so the same listener receives the adapter's events.
     */
    public void setListener(ViewPagerEventListener listener) {
        mListener = listener;
        mAdapter.setListener(listener);
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            processPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Valid data does not unlock flipping here; only updateCurrentData does that.
     */
    private void processPageSelected(int position) {
        mIndex = position;
        StyleGalleryDetailBean selectedData = mAdapter.getItemData(position);
        boolean isInvalid = isDataInvalid(selectedData);
        boolean isInEmptyPage = false;
        if (isInvalid) {
            // 当前页面数据无效时，禁止翻页
            isInEmptyPage = true;
            setFlipEnable(false);
        }
        if (mListener != null) {
            mListener.onViewSelected(isInEmptyPage, selectedData);
        }
    }

    /**
     * A null bean, a null base or an empty image URL each count as no data.
     */
    private boolean isDataInvalid(StyleGalleryDetailBean data) {
        return data == null
                || data.getBase() == null
                || TextUtils.isEmpty(data.getBase().getImg_url());
    }

    public int getCount() {
        return mAdapter.getCount();
    }

    /**
     * 初始化 ViewPager 中的 View
     *
     * @param urls
     * @param urlOrgUrl 当前选中的url
     */
    public void initViews(List<String> urls, String urlOrgUrl, boolean isPortrait) {
        // The holder list gets one null per URL, so it matches the data list in size.
        List<StyleGalleryDetailBean> dataList = new ArrayList<>();
        List<StyleGalleryDetailViewHolder> viewHolderList = new ArrayList<>();
        for (String url : urls) {
            StyleGalleryDetailBean.BaseBean baseBean = new StyleGalleryDetailBean.BaseBean(url);
            StyleGalleryDetailBean detailBean = new StyleGalleryDetailBean(baseBean);
            dataList.add(detailBean);
            viewHolderList.add(null);
        }
        // When urlOrgUrl is not in urls, the first page is used, as the pager would clamp it.
        mIndex = urls.indexOf(urlOrgUrl);
        if (mIndex < 0 && !urls.isEmpty()) {
            mIndex = 0;
        }
        mAdapter.updateData(dataList,viewHolderList);
        // Flipping stays off until updateCurrentData delivers the current page's data.
        setFlipEnable(false);
        //已在第0页时 setCurrentItem 不会回调onPageSelected，所以手动调用
        if(isPortrait){
            setCurrentItem(mIndex, false);
            if (mIndex == 0) {
                mOnPageChangeListener.onPageSelected(mIndex);
            }
        }

    }

    /**
     * Replaces the bean at mIndex in the adapter's list, refreshes that page's holder if it exists
     * and unlocks flipping.
     */
    public void updateCurrentData(StyleGalleryDetailBean dataBean) {
        mAdapter.getData().set(mIndex, dataBean);
        StyleGalleryDetailViewHolder curHolder = getCurrentHolder();
        // An answer that comes before the page is built leaves it to instantiateItem, which
        // shows the bean set above.
        if (curHolder != null) {
            curHolder.setData(dataBean);
        }
        setFlipEnable(true);
    }

    public StyleGalleryDetailViewHolder getCurrentHolder(){
        // An empty adapter gives null instead of asking for a holder.
        if(mAdapter.getCount()>0){
            return mAdapter.getHolder(mIndex);
        }
        return null;
    }

}
