/*
 * Shows a row of four tabs: category, filter, sort and search. They are kept in an array whose
 * indexes match the TYPE_ constants. A tap first updates this view's own state and then reports
 * the index to the registered listener; with no listener the tap does nothing. Category keeps a
 * flag and an arrow icon, sort keeps only a flag, and the filter icon changes only when a caller
 * sets it. Callers can hide or show tabs by index.
 */
package com.solreren.az.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solreren.az.R;

import java.util.List;

public class FilterLayout extends FrameLayout {
    public static final int TYPE_CATEGORY = 0;
    public static final int TYPE_FILTER = 1;
    public static final int TYPE_SORT = 2;
    public static final int TYPE_SEARCH = 3;
    private View mRootView;
    private Context mContext;
    /**
     * Indexed 0 to 3 in the same order as TYPE_CATEGORY, TYPE_FILTER, TYPE_SORT and TYPE_SEARCH.
     */
    private LinearLayout[] mLLFilter;
    private ImageView mIvCategory;
    private TextView mTvCategory;
    private ImageView mIvFunnel;
    private boolean mCategoryOn;
    private boolean mSortOn;
    private boolean mFilterSelected;
    private String mCategoryDefaultText;

    public FilterLayout(Context context) {
        this(context, null, 0);
    }

    public FilterLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private OnFilterTabClickListener mListener;

    public void setOnFilterItemClickListener(OnFilterTabClickListener listener) {
        mListener = listener;
    }

    private void init() {
        mCategoryDefaultText = mContext.getResources().getString(R.string.filter_category);
        mLLFilter = new LinearLayout[4];
        // Inflated without attaching, then added as a child at the end of init once every tab is
        // wired.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.include_filter_layout, this, false);
        mLLFilter[0] = mRootView.findViewById(R.id.filter_ll_category);
        mLLFilter[1] = mRootView.findViewById(R.id.filter_ll_funnel);
        mLLFilter[2] = mRootView.findViewById(R.id.filter_ll_sort);
        mLLFilter[3] = mRootView.findViewById(R.id.filter_ll_search);
        mIvCategory = mRootView.findViewById(R.id.filter_category_iv);
        mTvCategory = mRootView.findViewById(R.id.filter_category_tv);
        mIvFunnel = mRootView.findViewById(R.id.filter_funnel_iv);

        for (int i = 0; i < mLLFilter.length; i++) {
            final int position = i;
            mLLFilter[i].setOnClickListener(v -> {
                // State is updated before the listener runs, so isCategoryOn and isSortOn already
                // return the toggled value inside onTabClicked.
                if (mListener != null) {
                    handleClickStatus(position);
                    mListener.onTabClicked(position);
                }
            });
        }
        addView(mRootView);
    }

    /**
     * Tab 0 flips the category flag and its arrow, tab 2 flips the sort flag with no icon change,
     * and tabs 1 and 3 change nothing here.
     */
    private void handleClickStatus(int index) {
        if (index == 0) {
            setCategoryStatus(!mCategoryOn);
        } else if (index == 2) {
            mSortOn = !mSortOn;
        }
    }

    public boolean isSortOn() {
        return mSortOn;
    }

    public void setSortStatus(boolean status) {
        mSortOn = status;
    }

    public boolean isCategoryOn() {
        return mCategoryOn;
    }

    public void setCategoryStatus(boolean status) {
        mCategoryOn = status;
        changeTabStatus(0, status);
    }

    public boolean isFilterSelected() {
        return mFilterSelected;
    }

    public void setFilterSelected(boolean filterSelected) {
        this.mFilterSelected = filterSelected;
        changeTabStatus(1,filterSelected);
    }

    /**
     * Null or empty text brings back the category label read from resources in init.
     */
    public void setCategoryText(String categoryText) {
        if (TextUtils.isEmpty(categoryText)) {
            mTvCategory.setText(mCategoryDefaultText);
        } else {
            mTvCategory.setText(categoryText);
        }
    }

    /**
     * Only TYPE_CATEGORY and TYPE_FILTER have icons to swap; any other index leaves the view
     * unchanged.
     */
    public void changeTabStatus(int index, boolean status) {
        switch (index) {
            case TYPE_CATEGORY:
                if (status) {
                    mIvCategory.setImageResource(R.drawable.arrow_expanded);
                } else {
                    mIvCategory.setImageResource(R.drawable.arrow_collapsed);
                }
                break;
            case TYPE_FILTER:
                if (status) {
                    mIvFunnel.setImageResource(R.drawable.filter_funnel_selected);
                } else {
                    mIvFunnel.setImageResource(R.drawable.filter_funnel_normal);
                }
                break;
        }
    }

    /**
     * The guard only limits how many entries are given; each entry must itself be 0 to 3, because
     * it is used directly as an array index.
     */
    public void hideTab(int[] index) {
        if (index == null || index.length > mLLFilter.length) {
            return;
        }

        for (int i = 0; i < index.length; i++) {
            mLLFilter[index[i]].setVisibility(View.GONE);
        }
    }

    public void hideTab(List<Integer> list) {
        if (list == null || list.size() > mLLFilter.length) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            mLLFilter[list.get(i)].setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same rules as hideTab, making the listed tabs visible again.
     */
    public void showTabs(List<Integer> list) {
        if (list == null || list.size() > mLLFilter.length) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            mLLFilter[list.get(i)].setVisibility(View.VISIBLE);
        }
    }

    public interface OnFilterTabClickListener {
        public void onTabClicked(int position);
    }
}
