/*
 * Fills a two-column grid of recommended products, each card showing an image, a name and a price,
 * spaced 15dp apart. updateData stores the caller's list and redraws. Taps go to the base
 * adapter's click listener by position, and getItemData maps a position back to its Product.
 */
package com.solreren.az.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.recyclerview.library.decoration.GridItemDecoration;
import com.android.widgets.library.GifSimpleDraweeView;
import com.solreren.az.R;
import com.solreren.az.base.SolrerenApplication;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.bean.Product;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.widget.GoodsNameTextView;

import java.util.List;

public class ShowroomRecommAdapter extends BaseAdapter {
    private List<Product> mData;

    public void updateData(List<Product> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_showroom_recomm, parent, false);
        return new ShowroomRecommHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Product product = mData.get(position);
        ShowroomRecommHolder recommHolder = (ShowroomRecommHolder) holder;
        // Image, name and price are set on every bind, so a recycled card shows no stale product.
        recommHolder.image.setImageURI(product.getGoods_img());
        // The free_shipping prefix key is passed only for free-ship products, next to the
        // product's own name prefix.
        String prefix = product.isFree_ship() ? "free_shipping" : null;
        recommHolder.name.setGoodsName(product.getGoods_name(), product.getName_prefix(), prefix);
        recommHolder.price.setText(product.getGoods_price());
        // The lambda captures the bind-time position, which the listener can turn back into a
        // Product through getItemData.
        recommHolder.itemView.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return CheckNull.isNull(mData) ? 0 : mData.size();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Built with the application context; the span count of 2 must match the one given to the
        // decoration.
        return new GridLayoutManager(SolrerenApplication.getApplication(), 2);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // Uses 15dp spacing over 2 spans, matching the grid in getLayoutManager.
        return new GridItemDecoration(CommonUtil.dp2px(15), 2, true, true);
    }

    class ShowroomRecommHolder extends BaseViewHolder {
        GifSimpleDraweeView image;
        GoodsNameTextView name;
        TextView price;

        ShowroomRecommHolder(View itemView) {
            super(itemView);

            image = (GifSimpleDraweeView) $(R.id.item_showroom_recomm_image);
            name = (GoodsNameTextView) $(R.id.item_showroom_recomm_name);
            // Bold is set once here, when the holder is created, since every card uses it, instead
            // of on each bind.
            name.isBold(true);
            price = (TextView) $(R.id.item_showroom_recomm_price);
        }
    }

    /**
     * Returns null before any list has been set; a position outside the list still throws.
     */
    public Product getItemData(int pos) {
        if (mData != null) {
            return mData.get(pos);
        }

        return null;
    }
}
