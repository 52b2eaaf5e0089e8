/*
 * A recommended-products list that stays hidden until it gets data. The adapter provides the
 * layout manager, item decoration and header view, and the header's sort controls are hidden.
 * setData shows the view, sets or hides the title, and passes the product list to the adapter. The
 * remaining setters only forward flags and listeners to the adapter.
 */
package com.solreren.az.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.android.recyclerview.library.OnItemClickListener;
import com.android.widgets.library.ProductListHeaderView;
import com.solreren.az.R;
import com.solreren.az.adapter.ProductListAdapter;
import com.solreren.az.adapter.RecommendProductAdapter;
import com.solreren.az.bean.RecommendProductBean;

public class RecommendProductView extends LinearLayout {
    private RecommendProductAdapter adapter;
    private RecyclerView recyclerView;
    private ProductListHeaderView headerView;

    public RecommendProductView(Context context) {
        this(context, null);
    }

    public RecommendProductView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendProductView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RecommendProductView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_recommend_goods, this, true);
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new RecommendProductAdapter(getContext());
        // The header belongs to the adapter, so title changes made through headerView appear in
        // the list's header row.
        headerView = adapter.getProductListHeaderView();
        headerView.setSortLayoutVisibility(false);
        recyclerView.setLayoutManager(adapter.getLayoutManager());
        recyclerView.addItemDecoration(adapter.getItemDecoration());
        recyclerView.setAdapter(adapter);
        // Starts hidden; only a non-null setData makes it visible.
        setVisibility(GONE);
    }

    public void setShowShopAll(boolean showShopAll) {
        adapter.setShowShopAll(showShopAll);
    }

    public void setShowLike(boolean like) {
        adapter.setIsShowLike(like);
    }

    public void setData(RecommendProductBean data) {
        // A null bean is ignored: the view keeps its current visibility, title and list.
        if (data != null) {
            setVisibility(VISIBLE);
            // An empty or null title hides the header title row rather than showing it blank.
            if (!TextUtils.isEmpty(data.getTitle())) {
                headerView.setListTitle(data.getTitle());
                headerView.showListTitle(true);
            } else {
                headerView.showListTitle(false);
            }
            adapter.updateData(data.getList());
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    public void setOnLikeClickListener(ProductListAdapter.OnLikeClickListener listener) {
        adapter.setOnLikeClickListener(listener);
    }
}
