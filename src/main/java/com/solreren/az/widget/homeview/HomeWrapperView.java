/*
 * Shows a list of content items whose layout manager and item decoration both come from its
 * adapter. setData keeps the contents list and hands it to the adapter; a tap is reported as an
 * item click for the entry at that position in the kept list.
 */
package com.solreren.az.widget.homeview;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.adapter.HomeWrapperAdapter;
import com.solreren.az.bean.ContentsBean;
import com.solreren.az.bean.HomeBean;

import java.util.List;

public class HomeWrapperView extends HomeView {
    private RecyclerView mRecyclerView;
    private HomeWrapperAdapter mAdapter;
    private List<ContentsBean> mContentsBeans;

    public HomeWrapperView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_home_wrapper_view, this, true);
        mRecyclerView = findViewById(R.id.home_wrapper_view_list);
        mRecyclerView.setNestedScrollingEnabled(false);
        mAdapter = new HomeWrapperAdapter(context);
        mRecyclerView.setLayoutManager(mAdapter.getLayoutManager());
        mRecyclerView.addItemDecoration(mAdapter.getItemDecoration());
        mRecyclerView.setAdapter(mAdapter);
        // The listener reads mContentsBeans at tap time, so it uses the list from the latest
        // setData that had data.
        mAdapter.setOnItemClickListener(position -> {
            if (mOnItemClickListener != null)
                mOnItemClickListener.onItemClick(mContentsBeans.get(position));
        });
    }

    @Override
    public void setData(HomeBean homeBean) {
        // A bean without data keeps the previous list, both in the adapter and for taps.
        if (null == homeBean || homeBean.getData() == null)
            return;
        mContentsBeans = homeBean.getData().getContents();
        mAdapter.updateData(mContentsBeans);
    }
}
