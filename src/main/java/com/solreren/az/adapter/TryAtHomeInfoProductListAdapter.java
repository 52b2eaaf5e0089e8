/*
 * Shows one section's products in a two-column grid followed by a shop-all tile that reports the
 * section's total. The item count is the product count plus one, or zero when the bean is null or
 * CheckNull.isNull reports its list, and getItemViewType treats the last position as the shop-all
 * tile. Normal tiles show image, name, an out-of-stock sticker and prices; both kinds forward the
 * tapped position to the inherited item click listener, leaving the caller to map positions back
 * to products through getData.
 */
package com.solreren.az.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.recyclerview.library.decoration.GridItemDecoration;
import com.android.widgets.library.GifSimpleDraweeView;
import com.android.widgets.library.textview.GoodsPriceTextView;
import com.solreren.az.R;
import com.solreren.az.base.SolrerenApplication;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.bean.HowItWorksBean;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;

public class TryAtHomeInfoProductListAdapter extends BaseAdapter {

    /**
     * Type values are local to this adapter; only the last position gets SHOP_ALL.
     */
    private static final int NORMAL = 0;
    private static final int SHOP_ALL = 1;

    private HowItWorksBean.ProductBean mData;

    public void updateData(HowItWorksBean.ProductBean data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        // Any type other than NORMAL gets the shop-all layout.
        if (viewType == NORMAL) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_try_at_home_info_product_list, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_try_at_home_info_product_list_shop_all, parent, false);
        }
        // One holder class serves both layouts, so only the fields belonging to the bound type are
        // used.
        return new TryAtHomeInfoProductListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TryAtHomeInfoProductListViewHolder viewHolder = (TryAtHomeInfoProductListViewHolder) holder;
        int viewType = getItemViewType(position);
        if (viewType == NORMAL) {
            // Normal positions run from 0 to size minus one, so they index the product list
            // directly.
            HowItWorksBean.ProductBean.Product product = mData.getList().get(position);
            viewHolder.image.setImageURI(product.getGoods_img());
            viewHolder.name.setText(product.getGoods_name());
            // sticker shown when out of stock
            viewHolder.sticker.setVisibility(product.isHas_stocks() ? View.GONE : View.VISIBLE);
            // price
            handlePrice(viewHolder, product);
            // click listener
            viewHolder.itemView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    // Sends the position captured at bind time; every data change refreshes the
                    // whole grid, which rebinds each tile.
                    mOnItemClickListener.onItemClick(position);
                }
            });

        } else {
            // The section's total is filled into the shop-all format string.
            String shopAll = String.format(CommonUtil.getString(R.string.product_list_shop_all_format), mData.getTotal());
            viewHolder.total.setText(shopAll);
            // click listener
            viewHolder.layout.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            });
        }
    }

    private void handlePrice(TryAtHomeInfoProductListViewHolder viewHolder, HowItWorksBean.ProductBean.Product product) {
        GoodsPriceTextView priceTextView = viewHolder.price;
        // Passes sizes 16 and 13 before setting the prices, using updatePrice rather than the
        // vertical variant.
        priceTextView.setPriceSize(16, 13);
        priceTextView.updatePrice(
                product.getGoods_price(),
                product.getNo_deal_price());
    }

    @Override
    public int getItemCount() {
        // products plus one "shop all" item
        return mData == null || CheckNull.isNull(mData.getList()) ? 0 : mData.getList().size() + 1;
    }

    /**
     * Returns the bound section, or null before the first updateData; the outer adapter reads it
     * when a tile is clicked.
     */
    public HowItWorksBean.ProductBean getData() {
        return mData;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // For example 3 products give a count of 4, so position 3 is shop-all and positions 0 to 2
        // are products.
        if (position == getItemCount() - 1) {
            viewType = SHOP_ALL;
        } else {
            viewType = NORMAL;
        }
        return viewType;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Two columns, matching the column count given to the decoration.
        return new GridLayoutManager(SolrerenApplication.getApplication(), 2);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // 25 dp spacing for a two-column grid.
        return new GridItemDecoration(CommonUtil.dp2px(25.0F), 2, true);
    }

    class TryAtHomeInfoProductListViewHolder extends BaseViewHolder {

        GifSimpleDraweeView image;
        TextView name;
        ImageView sticker;
        GoodsPriceTextView price;
        TextView total;
        RelativeLayout layout;

        TryAtHomeInfoProductListViewHolder(View itemView) {
            super(itemView);

            image = $(R.id.item_try_at_home_info_product_list_image);
            name = $(R.id.item_try_at_home_info_product_list_name);
            sticker = $(R.id.item_try_at_home_info_product_list_sticker);
            price = $(R.id.item_try_at_home_info_product_list_price);
            total = $(R.id.item_try_at_home_info_product_list_total);
            layout = $(R.id.item_try_at_home_info_product_list_layout);
        }

    }
}
