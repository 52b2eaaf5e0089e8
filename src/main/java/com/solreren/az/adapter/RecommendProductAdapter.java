/*
 * Extends the product grid with an optional trailing shop-all cell that has no backing Product.
 * When enabled, getCount reports one extra item and getViewType gives the last position the
 * SHOP_ALL type, so onCreateHolder inflates a separate layout and onBindHolder keeps that slot
 * away from the parent's data-driven binding.
 */
package com.solreren.az.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.base.BaseViewHolder;

public class RecommendProductAdapter extends ProductListAdapter {

    private boolean showShopAll = false;
    /**
     * View type returned for the trailing shop-all cell.
     */
    private static final int SHOP_ALL = 5;

    public RecommendProductAdapter(Context context) {
        super(context);
    }

    public void setShowShopAll(boolean showShopAll){
        this.showShopAll = showShopAll;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        if (viewType == SHOP_ALL){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_try_at_home_info_product_list_shop_all, parent, false);
            return new ShopAllViewHolder(view);
        }
        return super.onCreateHolder(parent, viewType);
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        // The parent passes a data index here, so the header slot is added back before asking for
        // the view type, which is keyed by adapter position.
        if (getViewType(position + (hasHeader() ? 1 : 0)) == SHOP_ALL){
            ShopAllViewHolder shopAllViewHolder = (ShopAllViewHolder) holder;
        }else {
            super.onBindHolder(holder, position);
        }
    }

    @Override
    public int getViewType(int position) {
        // When enabled, the last adapter position as counted by getItemCount becomes the shop-all
        // cell.
        if (showShopAll && position == getItemCount() - 1){
            return SHOP_ALL;
        }
        return super.getViewType(position);
    }

    @Override
    public int getCount() {
        // One extra slot is counted only while showShopAll is set.
        return super.getCount() + (showShopAll ? 1 : 0);
    }

    class ShopAllViewHolder extends BaseViewHolder{

        private TextView shopAllTotalText;

        public ShopAllViewHolder(View parent) {
            super(parent);

            shopAllTotalText = parent.findViewById(R.id.item_try_at_home_info_product_list_total);
        }
    }
}
