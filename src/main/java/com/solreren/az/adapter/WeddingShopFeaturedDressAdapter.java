/*
 * Shows featured dresses as two-column grid tiles, each with an image and a title from a ListBean.
 * updateData replaces the list reference and rebinds every tile. The adapter provides its own
 * GridLayoutManager and a 15dp grid decoration for the host RecyclerView, and tile taps are passed
 * on by position through the inherited item click listener.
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
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Description 商家精选服饰
 */

public class WeddingShopFeaturedDressAdapter extends BaseAdapter {
    private List<ListBean> mData;

    /**
     * Keeps the caller's list rather than a copy; a null list leaves the grid empty.
     */
    public void updateData(List<ListBean> list){
        mData = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wedding_shop_featured_dress, parent, false);
        return new WeddingShopFeaturedDressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListBean bean = mData.get(position);
        WeddingShopFeaturedDressViewHolder featuredDressViewHolder = (WeddingShopFeaturedDressViewHolder) holder;
        // Only the image and title are bound; other ListBean fields are not shown by this row
        // type.
        featuredDressViewHolder.image.setImageURI(bean.getImg_url());
        featuredDressViewHolder.title.setText(bean.getTitle());
        // A new listener is set on every bind, so a recycled tile reports the position of its
        // current item.
        featuredDressViewHolder.itemView.setOnClickListener(v -> {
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
        // The column count of 2 matches the decoration's count below; changing one without the
        // other would misplace the spacing.
        return new GridLayoutManager(SolrerenApplication.getApplication(), 2);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // Uses 15dp spacing, narrower than the 20dp of the price guide grid, for the same two
        // columns.
        return new GridItemDecoration(CommonUtil.dp2px(15), 2, true, true);
    }

    class WeddingShopFeaturedDressViewHolder extends BaseViewHolder{
        SimpleDraweeView image = $(R.id.item_wedding_shop_featured_dress_image);
        TextView title = $(R.id.item_wedding_shop_featured_dress_title);
        public WeddingShopFeaturedDressViewHolder(View itemView) {
            super(itemView);
        }
    }
}
