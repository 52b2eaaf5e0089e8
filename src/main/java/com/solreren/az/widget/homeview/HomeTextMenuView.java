/*
 * Shows a title above a vertical list of text menu entries. init builds the adapter, forwards its
 * item taps as click events for the adapter's item at that position, and sets up the list; setData
 * sets the title and passes the contents to the adapter.
 */
package com.solreren.az.widget.homeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.adapter.HomeTextMenuAdapter;
import com.solreren.az.bean.HomeBean;

public class HomeTextMenuView extends HomeView {
    private TextView mTitle;
    private RecyclerView mRecyclerView;
    private HomeTextMenuAdapter mAdapter;

    public HomeTextMenuView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {

        LayoutInflater.from(context).inflate(R.layout.layout_home_text_menu_view, this, true);
        mTitle = findViewById(R.id.home_text_menu_view_title);
        mRecyclerView = findViewById(R.id.home_text_menu_view_list);

        mAdapter = new HomeTextMenuAdapter();
        mAdapter.setOnItemClickListener(position -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(mAdapter.getItemData(position));
            }
        });
        // With nested scrolling off, the list moves with its scrolling parent instead of running
        // its own scroll.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(mAdapter.getItemDecoration());
    }

    @Override
    public void setData(HomeBean homeBean) {
        // A bean without data leaves the title and list as they were.
        if (null == homeBean || homeBean.getData() == null)
            return;

        mTitle.setText(homeBean.getData().getTitle());
        mAdapter.updateDate(homeBean.getData().getContents());
    }
}
