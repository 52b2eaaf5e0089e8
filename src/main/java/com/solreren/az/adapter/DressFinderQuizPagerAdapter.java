/*
 * Builds one RecyclerView page per quiz question, each with its own DressFinderQuizAdapter, and
 * hands these prebuilt pages to a ViewPager. updateData stores the questions and rebuilds every
 * page at once in processItem. Each question's answer type sets the grid column count, the spacing
 * decoration and the padding. The observer passed to the constructor is registered on every page's
 * adapter, so the caller hears about selection changes on any page. instantiateItem reuses the
 * cached page views instead of inflating new ones.
 */
package com.solreren.az.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.android.recyclerview.library.decoration.FairSpaceGridItemDecoration;
import com.solreren.az.R;
import com.solreren.az.bean.DressFinderQuestionBean;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class DressFinderQuizPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<DressFinderQuestionBean.QuestionsBean> mData;
    private List<RecyclerView> mViews = new ArrayList<>();
    /**
     * Registered on each page adapter, so it receives the notifyItemChanged calls made when
     * answers are tapped.
     */
    private RecyclerView.AdapterDataObserver mObserver;

    public DressFinderQuizPagerAdapter(Context context, RecyclerView.AdapterDataObserver observer) {
        mContext = context;
        mObserver = observer;
    }

    public void updateData(List<DressFinderQuestionBean.QuestionsBean> data) {
        mData = data;
        // instantiateItem reads the pages built here, so this call must come before the pager asks
        // for items.
        processItem();
    }

    public DressFinderQuestionBean.QuestionsBean getData(int position) {
        // position must lie within the current question list.
        return mData.get(position);
    }

    private void processItem() {
        // Drops the previous pages so indexes in mViews stay aligned with mData.
        mViews.clear();
        // The dp spacing values are converted to pixels once for each rebuild.
        final int SP_GO_Q_HORIZONTAL = CommonUtil.dp2px(7.5f);
        final int SP_GO_Q_VERTICAL = CommonUtil.dp2px(15);
        final int SP_IM_Q_HORIZONTAL = CommonUtil.dp2px(12.5f);
        final int SP_IM_Q_VERTICAL_LARGE = CommonUtil.dp2px(25);
        final int SP_IM_Q_VERTICAL_SMALL = CommonUtil.dp2px(9);
        final int PADDING = CommonUtil.dp2px(6);
        for (DressFinderQuestionBean.QuestionsBean datum : mData) {
            // Inflated without a parent because instantiateItem attaches the page to the pager's
            // container later.
            RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(mContext).inflate(R.layout.item_dress_finder_quiz_pager, null);
            DressFinderQuizAdapter adapter = new DressFinderQuizAdapter(datum.getAnswerType(), datum);
            adapter.registerAdapterDataObserver(mObserver);
            RecyclerView.LayoutManager layoutManager;
            RecyclerView.ItemDecoration itemDecoration;
            // "image_s" uses a 4-column grid with small vertical gaps and 6dp side padding.
            // "image_l" uses 2 columns with larger gaps. Any other type uses 2 columns with the
            // default spacing.
            if (TextUtils.equals(datum.getAnswerType(), "image_s")) {
                layoutManager = new GridLayoutManager(recyclerView.getContext(), 4);
                itemDecoration = new FairSpaceGridItemDecoration(SP_GO_Q_HORIZONTAL, SP_IM_Q_VERTICAL_SMALL, 4)
                        .verticalOffset(SP_GO_Q_VERTICAL).verticalBorderOffset(SP_GO_Q_VERTICAL);
                recyclerView.setPadding(PADDING, 0, PADDING, 0);
            } else if (TextUtils.equals(datum.getAnswerType(), "image_l")) {
                layoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
                itemDecoration = new FairSpaceGridItemDecoration(SP_IM_Q_HORIZONTAL, SP_IM_Q_VERTICAL_LARGE, 2)
                        .verticalOffset(SP_IM_Q_VERTICAL_LARGE).verticalBorderOffset(SP_GO_Q_VERTICAL);
            } else {
                layoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
                itemDecoration = new FairSpaceGridItemDecoration(SP_GO_Q_HORIZONTAL, SP_GO_Q_VERTICAL, 2)
                        .verticalOffset(SP_GO_Q_VERTICAL).verticalBorderOffset(SP_GO_Q_VERTICAL);
            }

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.setAdapter(adapter);

            mViews.add(recyclerView);
        }
    }

    @Override
    public int getCount() {
        // Reports no pages when CheckNull flags the question list.
        return CheckNull.isNull(mData) ? 0 : mData.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A view can have only one parent, and addView throws if it already has one. A page still
        // attached elsewhere is detached through its old parent first.
        View view = mViews.get(position);
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only detaches the view. It stays cached in mViews and is re-added when the page comes
        // back.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough.
        return view == object;
    }
}
