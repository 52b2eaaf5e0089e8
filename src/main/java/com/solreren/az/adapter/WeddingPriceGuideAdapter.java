/*
 * Lays out price-guide entries in a two-column grid, each tile showing a ListBean's title and
 * subtitle. updateData replaces the backing list and triggers a full rebind. The adapter also
 * supplies its own GridLayoutManager and spacing decoration for the hosting RecyclerView, and it
 * forwards taps by position through the inherited item click listener.
 */
package com.solreren.az.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.recyclerview.library.decoration.GridItemDecoration;
import com.solreren.az.R;
import com.solreren.az.base.SolrerenApplication;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.bean.ListBean;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;

import java.util.List;

/**
 * Description 婚纱指南
 */

public class WeddingPriceGuideAdapter extends BaseAdapter {
    private List<ListBean> mData;

    /**
     * Stores the caller's list by reference and refreshes all tiles; passing null empties the
     * grid, because getItemCount treats null as zero items.
     */
    public void updateData(List<ListBean> list){
        mData = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wedding_price_guide,  parent, false);
        return new WeddingPriceGuideViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListBean bean = mData.get(position);
        WeddingPriceGuideViewHolder priceGuideViewHolder = (WeddingPriceGuideViewHolder) holder;
        priceGuideViewHolder.gownsUnder.setText(bean.getTitle());
        priceGuideViewHolder.text.setText(bean.getSub_title());
        // A new listener is set on each bind, so a recycled tile reports the position of the item
        // it now shows.
        priceGuideViewHolder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null){
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return CheckNull.isNull(mData) ? 0 : mData.size();
    }

    public ListBean getItemData(int position) {
        return mData.get(position);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // The column count of 2 is the same one given to the decoration below, so the two should
        // change together; otherwise the spacing would be worked out for the wrong number of
        // columns.
        return new GridLayoutManager(SolrerenApplication.getApplication(), 2);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // Uses 20dp spacing with the same two-column count as the layout manager.
        return new GridItemDecoration(CommonUtil.dp2px(20), 2, true, true);
    }

    class WeddingPriceGuideViewHolder extends BaseViewHolder{
        TextView gownsUnder = $(R.id.item_wedding_price_guide_gowns_under);
        TextView text = $(R.id.item_wedding_price_guide_text);
        WeddingPriceGuideViewHolder(View itemView) {
            super(itemView);
        }
    }
}
