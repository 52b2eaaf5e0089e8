/*
 * Shows a no-results screen with a two-column grid of best-selling products and a
 * continue-shopping button. init inflates the layout and builds the grid, its spacing decoration
 * and a ProductListAdapter with the sort layout hidden. The caller then supplies the products and
 * the item and like handlers through setFilterResultBestSellerData, and sets the button handler
 * separately.
 */
package com.solreren.az.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.recyclerview.library.OnItemClickListener;
import com.android.recyclerview.library.decoration.FairSpaceGridItemDecoration;
import com.solreren.az.R;
import com.solreren.az.adapter.ProductListAdapter;
import com.solreren.az.bean.Product;
import com.solreren.az.utils.CommonUtil;

import java.util.List;

public class FilterNoResultView extends FrameLayout {

    private RecyclerView mBestSellerList;
    private ProductListAdapter mAdapter;
    private TextView mContinueShoppingBestSellerBtn;

    public FilterNoResultView(Context context) {
        this(context, null);
    }

    public FilterNoResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterNoResultView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public FilterNoResultView(Context context, AttributeSet attrs,
                              int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.status_filter_no_result_best_selling, FilterNoResultView.this, true);

        mContinueShoppingBestSellerBtn = findViewById(R.id.filter_continue_shopping_btn);

        mBestSellerList = findViewById(R.id.filter_best_selling_recycler_view);
        // The decoration below is also given 2 columns, so these two counts go together.
        mBestSellerList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        int spacing = CommonUtil.getDimen(R.dimen.dp_20);
        int optionsLayout = CommonUtil.getDimen(R.dimen.dp_13);
        // Passes the dp_13 size, the dp_20 spacing and the column count, with the header and
        // footer flags on.
        FairSpaceGridItemDecoration spaceItemDecoration = new FairSpaceGridItemDecoration(optionsLayout, spacing, 2)
                .hasHeader(true).hasFooter(true);
        mBestSellerList.addItemDecoration(spaceItemDecoration);
        mAdapter = new ProductListAdapter(getContext());
        mAdapter. setSortLayoutVisibility(false);
        mBestSellerList.setAdapter(mAdapter);

    }

    public void setFilterResultBestSellerData(List<Product> productList, OnItemClickListener listener, ProductListAdapter.OnLikeClickListener onLikeClickListener) {
        // Puts the adapter in best-selling mode before the new list is loaded, then attaches the
        // item and like handlers.
        mAdapter.setIsBestSelling(true);
        mAdapter.updateData(productList);
        mAdapter.setOnItemClickListener(listener);
        mAdapter.setOnLikeClickListener(onLikeClickListener);
    }

    public void setBestSellerContinueBtnClickListner(OnClickListener listener) {
        // findViewById gives null when the layout has no view with that id, and in that case the
        // handler is dropped.
        if (mContinueShoppingBestSellerBtn != null) {
            mContinueShoppingBestSellerBtn.setOnClickListener(listener);
        }
    }
}
