/*
 * Shows Product items as flash-sale cells with an image and a price, and hides the name.
 * onBindViewHolder takes each item through the bounds-checked getItemData. It then lays out the
 * price in a direction chosen from CountryCache.isCAD, and wires the click through the base class
 * helper setOnItemClick. updateData replaces the list and redraws all rows.
 */
package com.solreren.az.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.recyclerview.library.decoration.LinearItemDecoration;
import com.android.widgets.library.textview.GoodsPriceTextView;
import com.solreren.az.R;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.bean.Product;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.CountryCache;
import com.solreren.az.widget.GoodsImageStickerView;
import com.solreren.az.widget.GoodsNameTextView;

import java.util.List;

public class HomeFlashSaleAdapter extends BaseAdapter {

    private List<Product> mData;

    /**
     * Replaces the list reference. A null value is allowed, since getItemCount and getItemData
     * check for null.
     */
    public void updateData(List<Product> data){
        mData = data;
        notifyDataSetChanged();
    }
    @Override
    public FlashSaleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_flash_sale, parent, false);
        return new FlashSaleHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FlashSaleHolder flashSaleHolder = (FlashSaleHolder) holder;
        Product itemData = getItemData(position);
        // An invalid position or a null list leaves the cell unbound.
        if(itemData == null) return;

        flashSaleHolder.image.updateView(itemData, null, 2);
        // The name is hidden on every bind, so recycled cells never show one.
        flashSaleHolder.name.setVisibility(View.GONE);
        flashSaleHolder.price.setPriceSize(14, 12);
        // The result goes in as the fourth argument of updatePriceWithDirection, and it is true
        // only when isCAD() is.
        boolean directionRight = CountryCache.isCAD();
        flashSaleHolder.price.updatePriceWithDirection(itemData.getGoods_price(),itemData.getNo_deal_price(), true, directionRight, false);

        // Click handling is left to the base class, given the current position.
        setOnItemClick(flashSaleHolder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return mData == null? 0 : mData.size();
    }

    public Product getItemData(int position) {
        // With two items, positions 0 and 1 return data, while 2 or a negative index return null.
        if(mData == null || position <0 || position >= mData.size()) return null;
        return mData.get(position);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // Builds a new decoration on each call, using dp values converted to pixels.
        return new LinearItemDecoration(0, CommonUtil.dp2px(10), CommonUtil.dp2px(15), CommonUtil.dp2px(15));
    }

    /**
     * Looks up its child views through the base holder's $ helper.
     */
    class FlashSaleHolder extends BaseViewHolder{

        GoodsImageStickerView image;
        GoodsNameTextView name;
        GoodsPriceTextView price;
        FlashSaleHolder(View view){
            super(view);
            image = $(R.id.item_flash_sale_image);
            name = $(R.id.item_flash_sale_name);
            price = $(R.id.item_flash_sale_price);
        }
    }
}
