/*
 * A FrameLayout that inflates a gallery screen: a collapsing banner with a terms-of-use note, a
 * filter bar, a refreshable RecyclerView and a no-result view. initView, reached from every
 * constructor, finds the children and wires refresh, load-more, filter, reset and item-click
 * listeners to one StyleGalleryCallback supplied later through setStyleGalleryCallback. Each
 * listener checks that callback for null, so events fired before it is set are dropped. Items
 * arrive through setData and are shared between the adapter and the item-click lookup, while
 * setFilter flattens the filter map into a key-sorted list for FilterView. The banner and app bar
 * heights scale with screen width, and an offset listener resizes the bottom area as the app bar
 * collapses.
 */
package com.solreren.az.widget.styleGallery;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.base.SolrerenApplication;
import com.solreren.az.base.Constant;
import com.solreren.az.utils.ActivityUtil;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.L;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * @Description: Style Gallery自定义View
 */
public class StyleGalleryView extends FrameLayout {

    private CoordinatorLayout mCoordinatorLayout;
    private AppBarLayout mAppBarLayout;
    private FilterView mFilterView;
    /**
     * Its height is recomputed on every app bar offset change.
     */
    private FrameLayout mBottomLayout;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private GalleryViewAdapter mAdapter;
    //顶部视图
    private RelativeLayout mBannerLayout;
    private TextView mBannerNote;
    private View mFilterNoResultView;

    private StyleGalleryCallback mStyleGalleryCallback;
    /**
     * Holds the list last accepted by setData, which is also handed to the adapter. Item clicks
     * index into it by adapter position, so it must match what the adapter shows.
     */
    private List<GalleryBean> mGalleryData;
    /**
     * A reused buffer: processFilterData clears and refills this same instance and returns it to
     * FilterView, so each setFilter replaces the contents of the list handed out before.
     */
    private List<FilterBean.FilterMapBean> listData = new ArrayList<>();
    private FilterBean mFilters;

    /**
     * A class with empty default methods, so a user overrides only the events it needs. The
     * methods are package-private, so overrides must be written in this package.
     */
    public static class StyleGalleryCallback {
        void onRefresh() {
        }

        void loadMore() {
        }

        void itemClick(GalleryBean galleryBean) {
        }

        void filterItemClick(FilterBean.FilterMapBean data) {
        }

        void resetFilterClick() {
        }
    }

    public StyleGalleryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor path ends in initView, so the child fields are set once construction
     * returns.
     */
    public StyleGalleryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public StyleGalleryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public StyleGalleryView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * 寻找View，不做强制转型处理。
     */
    private <T extends View> T findView(@IdRes int id) {
        // The generic return lets callers assign the result to any View subtype. A mismatch with
        // the layout shows up as a ClassCastException at the assignment.
        return super.findViewById(id);
    }

    /**
     * 结束刷新状态。
     */
    public void finishRefresh() {
        mRefreshLayout.finishRefresh();
    }

    public void autoRefresh() {
        mRefreshLayout.autoRefresh();
    }

    public SmartRefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    public GalleryViewAdapter getAdapter() {
        return mAdapter;
    }

    public void setData(List<GalleryBean> data) {
        // Data that passes CheckNull.notNull replaces the adapter contents and hides the no-result
        // view. Otherwise the adapter keeps its previous items and the no-result view is shown.
        if (CheckNull.notNull(data)) {
            mGalleryData = data;
            mAdapter.updateData(mGalleryData);
            mFilterNoResultView.setVisibility(GONE);
        } else {
            mFilterNoResultView.setVisibility(VISIBLE);
        }
    }

    public void setFilter(FilterBean data) {
        mFilters = data;
        List<FilterBean.FilterMapBean> filterData = processFilterData(data);
        mFilterView.setData(filterData);
    }

    private List<FilterBean.FilterMapBean> processFilterData(FilterBean filterBean) {
        // Keys are sorted as strings, so filter order does not depend on map iteration order. For
        // example, keys "b", "a", "c" yield the items for a, b, c.
        listData.clear();
        List<String> keys = new ArrayList<>();
        Map<String, FilterBean.FilterMapBean> map = filterBean.getFilters();
        keys.addAll(map.keySet());
        Collections.sort(keys);
        for (String key : keys) {
            FilterBean.FilterMapBean item = map.get(key);
            listData.add(item);
        }
        return listData;
    }

    private void initBannerLayout() {
        mBannerLayout = findView(R.id.rl_style_gallery_banner);
        // Keeps a 149:375 ratio to screen width. Multiplying first means integer division
        // truncates only once; for example, width 1080 gives 160920 / 375 = 429.
        int height = 149 * Constant.Device.sWidth / 375;
        // The cast requires the banner's parent in the layout to be a CollapsingToolbarLayout.
        CollapsingToolbarLayout.LayoutParams params = (CollapsingToolbarLayout.LayoutParams) mBannerLayout.getLayoutParams();
        params.height = height;
        mBannerLayout.setLayoutParams(params);
    }

    private void initBannerNote() {
        mBannerNote = findView(R.id.tv_style_gallery_banner_note);
        String hintText = getContext().getString(R.string.style_gallery_upload_a_photo);
        String keyWord = getContext().getString(R.string.style_gallery_terms_of_use);
        SpannableString spannableString = new SpannableString(hintText);
        // The hint string must contain the terms string, because the span starts at this index and
        // covers keyWord.length() characters.
        int spanIndex = hintText.indexOf(keyWord);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Applied after super, so the link keeps the subtitle colour with no underline
                // instead of the default link style.
                ds.setColor(CommonUtil.getColor(R.color.subtitleTextColor));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // Opens the terms page from the application's top activity rather than from this
                // view's context.
                Activity activity = SolrerenApplication.getApplication().getTopActivity();
                ActivityUtil.toWebActivity(activity, CommonUtil.getWebUrl("/terms_of_use"));
            }
        };
        spannableString.setSpan(clickableSpan, spanIndex, spanIndex + keyWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mBannerNote.setText(spannableString);
        // Without LinkMovementMethod, the ClickableSpan would not receive taps.
        mBannerNote.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initAppBarLayout() {
        mAppBarLayout = findView(R.id.abl_style_gallery);
        mAppBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            // Bottom area height = coordinator bottom − filter bar bottom − verticalOffset. The
            // offset is zero when expanded and negative while collapsing, so the area grows as the
            // bar collapses; for example, 2000 − 700 − (−300) = 1600.
            int bottomLayoutHeight = mCoordinatorLayout.getBottom() - mFilterView.getBottom() - verticalOffset;
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mBottomLayout.getLayoutParams();
            params.height = bottomLayoutHeight;
            mBottomLayout.setLayoutParams(params);
        });
        int height = 149 * Constant.Device.sWidth / 375;
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        // The app bar is the banner height plus 51dp converted to pixels.
        params.height = height + CommonUtil.dp2px(51);
        mAppBarLayout.setLayoutParams(params);
    }

    private void initView(Context context) {
        // Inflating with attachToRoot true makes the layout's children part of this FrameLayout,
        // and every findView call below depends on it.
        LayoutInflater.from(context).inflate(R.layout.layout_style_gallery_view, this, true);
        initBannerLayout();
        initBannerNote();
        initAppBarLayout();

        mFilterNoResultView = findView(R.id.style_gallery_filter_no_result);
        mCoordinatorLayout = findView(R.id.cl_style_gallery);
        mFilterView = findView(R.id.fv_style_gallery_filter);
        mBottomLayout = findView(R.id.fl_style_gallery_bottom);
        mRefreshLayout = findView(R.id.srl_style_gallery_refresh);

        // Hides the no-result view locally before asking the callback to reset filters.
        findView(R.id.style_gallery_go_back).setOnClickListener(v -> {
            mFilterNoResultView.setVisibility(GONE);
            if (mStyleGalleryCallback != null) {
                mStyleGalleryCallback.resetFilterClick();
            }
        });
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            if (mStyleGalleryCallback != null) {
                mStyleGalleryCallback.onRefresh();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            L.v("setOnLoadMoreListener ===== loadMore");
            if (mStyleGalleryCallback != null) {
                mStyleGalleryCallback.loadMore();
            }
        });

        mFilterView.setOnFilterItemClickListener(key -> {
            if (mStyleGalleryCallback != null) {
                mStyleGalleryCallback.filterItemClick(key);
            }
        });

        mAdapter = new GalleryViewAdapter(context);
        // The click position indexes mGalleryData, not the adapter, so both must hold the same
        // list.
        mAdapter.setOnItemClickListener(position -> {
            if (mStyleGalleryCallback != null) {
                GalleryBean data = mGalleryData.get(position);
                mStyleGalleryCallback.itemClick(data);
            }
        });
        mRecyclerView = findView(R.id.rv_style_gallery_list);
        // The adapter supplies its own layout manager and item decoration, so the adapter must
        // exist before these calls.
        mRecyclerView.setLayoutManager(mAdapter.getLayoutManager());
        mRecyclerView.addItemDecoration(mAdapter.getItemDecoration());
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Replaces any earlier callback. The view manager sets it in addEventEmitters.
     */
    public void setStyleGalleryCallback(StyleGalleryCallback callback) {
        mStyleGalleryCallback = callback;
    }
}
