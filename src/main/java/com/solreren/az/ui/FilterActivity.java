package com.solreren.az.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.adapter.FilterAdapter;
import com.solreren.az.adapter.FilterSecondCategoryAdapter;
import com.solreren.az.base.BaseActivity;
import com.solreren.az.bean.ChildrenBean;
import com.solreren.az.bean.FiltersBean;
import com.solreren.az.utils.CheckNull;

import java.util.ArrayList;

/**
 * Filter screen. The left list shows the filters ("index" is the current one), the right list the
 * options of the current filter. With more than one child category, the children are shown first
 * as a single-select filter keyed "category", the same row order as the list screens' filter bar.
 * Done returns "filter" and "categoryFilter" with RESULT_OK; back returns nothing.
 */
public class FilterActivity extends BaseActivity {

    private RecyclerView mFilterList;
    private RecyclerView mOptionList;
    private FilterAdapter mFilterAdapter;
    private FilterSecondCategoryAdapter mOptionAdapter;

    private ArrayList<FiltersBean> mFilters;
    private ArrayList<ChildrenBean> mChildren;
    // The left-column rows: the category row (if any) followed by mFilters.
    private ArrayList<FiltersBean> mRows = new ArrayList<>();
    private FiltersBean mCategoryRow;
    private int mIndex;

    @Override
    public int getLayoutId() {
        return R.layout.activity_filter;
    }

    @Override
    public void initView() {
        mTitleBar.setTitle(R.string.product_list_item_filter);
        mFilterList = $(R.id.filter_list);
        mOptionList = $(R.id.filter_option_list);
        setClickListener(R.id.filter_done);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onInit(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mFilters = (ArrayList<FiltersBean>) intent.getSerializableExtra("filter");
        mChildren = (ArrayList<ChildrenBean>) intent.getSerializableExtra("categoryFilter");
        mIndex = intent.getIntExtra("index", 0);

        if (mChildren != null && mChildren.size() > 1) {
            mCategoryRow = new FiltersBean();
            mCategoryRow.setName(string(R.string.product_list_item_category));
            mCategoryRow.setKey("category");
            ArrayList<FiltersBean.OptionsBean> options = new ArrayList<>();
            for (ChildrenBean child : mChildren) {
                FiltersBean.OptionsBean option = new FiltersBean.OptionsBean();
                option.setName(child.getName());
                option.setKey(child.getKey());
                option.setSelected(child.isSelected());
                options.add(option);
            }
            mCategoryRow.setOptions(options);
            mCategoryRow.setSelected(hasSelectedOption(mCategoryRow));
            mRows.add(mCategoryRow);
        }
        if (mFilters != null) {
            mRows.addAll(mFilters);
        }
        if (mIndex < 0 || mIndex >= mRows.size()) {
            mIndex = 0;
        }

        mFilterAdapter = new FilterAdapter(mRows, mIndex);
        mFilterAdapter.setOnItemClickListener(position -> {
            mIndex = position;
            mFilterAdapter.updateData(mRows, mIndex);
            mOptionAdapter.updateData(mRows.get(mIndex));
        });
        mFilterList.setLayoutManager(new LinearLayoutManager(mActivity));
        mFilterList.setAdapter(mFilterAdapter);

        mOptionAdapter = new FilterSecondCategoryAdapter(mActivity, mRows.isEmpty() ? null : mRows.get(mIndex));
        mOptionAdapter.setOnItemClickListener(position -> {
            // The adapter has already toggled the option; the left row shows whether any is set.
            FiltersBean row = mRows.get(mIndex);
            row.setSelected(hasSelectedOption(row));
            mFilterAdapter.notifyItemChanged(mIndex);
        });
        mOptionList.setLayoutManager(new LinearLayoutManager(mActivity));
        mOptionList.setAdapter(mOptionAdapter);
    }

    private boolean hasSelectedOption(FiltersBean filter) {
        if (CheckNull.notNull(filter.getOptions())) {
            for (FiltersBean.OptionsBean option : filter.getOptions()) {
                if (option.isSelected()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void done() {
        if (mCategoryRow != null) {
            // Options were built from the children in the same order.
            for (int i = 0; i < mChildren.size(); i++) {
                mChildren.get(i).setSelected(mCategoryRow.getOptions().get(i).isSelected());
            }
        }
        Intent intent = new Intent();
        intent.putExtra("filter", mFilters);
        intent.putExtra("categoryFilter", mChildren);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.filter_done:
                done();
                break;
        }
    }
}
