/*
 * Home-page product block showing a title, an optional subtitle and a product list. The list's
 * layout manager and item decoration both come from HomeProductAdapter. Taps on the block as a
 * whole report the stored bean's data section to mOnLayoutClickListener, and row taps report the
 * adapter's item to mOnItemClickListener.
 */
package com.solreren.az.widget.homeview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.adapter.HomeProductAdapter;
import com.solreren.az.bean.HomeBean;

/**
 * 商品板块 _ 两列指定商品陈列
 */
public class HomeGoodsPromotionView extends HomeView {

    private HomeProductAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private TextView mTitle, mSubTitle;
    private HomeBean mHomeBean;


    public HomeGoodsPromotionView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_home_goods_promotion_view, this, true);
        mTitle = findViewById(R.id.home_goods_promotion_view_title);
        mSubTitle = findViewById(R.id.home_goods_promotion_view_sub_title);
        mRecyclerView = findViewById(R.id.home_goods_promotion_view_list);

        setOnClickListener(v -> {
            // mHomeBean is stored before setData's null checks, so after setData(null) a block tap
            // does nothing.
            if (mOnLayoutClickListener != null && mHomeBean != null) {
                mOnLayoutClickListener.onLayoutClick(mHomeBean.getData());
            }
        });

        mAdapter = new HomeProductAdapter();
        mAdapter.setOnItemClickListener(position -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(mAdapter.getItemData(position));
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(mAdapter.getLayoutManager());
        mRecyclerView.addItemDecoration(mAdapter.getItemDecoration());

    }

    @Override
    public void setData(HomeBean data) {
        mHomeBean = data;
        if (data != null && data.getData() != null) {
            HomeBean.DataBean dataBean = data.getData();
            mTitle.setText(dataBean.getTitle());
            // An empty subtitle is hidden instead of shown blank, and a later non-empty one makes
            // it visible again.
            if (!TextUtils.isEmpty(dataBean.getSub_title())) {
                mSubTitle.setText(dataBean.getSub_title());
                mSubTitle.setVisibility(View.VISIBLE);
            } else {
                mSubTitle.setVisibility(View.GONE);
            }
            // Contents go to the adapter as-is; a missing data section leaves the previous list.
            mAdapter.updateData(dataBean.getContents());
        }
    }
}
