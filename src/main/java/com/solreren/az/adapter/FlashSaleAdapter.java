/*
 * Shows a list of Product items as a two-column grid of flash-sale cards, each with an image, a
 * name and a price. It works through the hooks of BaseNoMoreAdapter: onCreateHolder inflates a
 * card, and onBindHolder fills it from getItemData. The list lives in the inherited mData field,
 * and updateData replaces it. The grid decoration is kept in itemDecoration only once
 * getItemDecoration has run, so setHasHeader can pass the header flag to it only after that call.
 */
package com.solreren.az.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.recyclerview.library.decoration.FairSpaceGridItemDecoration;
import com.android.widgets.library.textview.GoodsPriceTextView;
import com.solreren.az.R;
import com.solreren.az.base.BaseNoMoreAdapter;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.bean.Product;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.widget.GoodsImageStickerView;
import com.solreren.az.widget.GoodsNameTextView;

import java.util.List;

public class FlashSaleAdapter extends BaseNoMoreAdapter<Product> {

    private Context context;

    public FlashSaleAdapter(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Stores the caller's list reference and redraws every row. A null list is allowed, because
     * getCount and getItemData both check for null.
     */
    public void updateData(List<Product> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_flash_sale_list, parent, false);
        return new FlashSaleGoodsGridHolder(view);
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        FlashSaleGoodsGridHolder goodsHolder = (FlashSaleGoodsGridHolder) holder;
        Product itemData = getItemData(position);
        // A null list or an out-of-range position makes getItemData return null. The bind then
        // stops, and the recycled view keeps whatever it showed before.
        if (itemData == null) return;

        goodsHolder.imageView.setPaddingTop(0);
        goodsHolder.imageView.updateView(itemData, null, 2);
        // The "free_shipping" tag is passed only when isFree_ship() is true; otherwise that
        // argument is null.
        goodsHolder.nameText.setGoodsName(itemData.getGoods_name(), itemData.getBrand_name(), null, itemData.isFree_ship() ? "free_shipping" : null);
        goodsHolder.priceText.setPriceSize(16, 13);
        goodsHolder.priceText.updatePrice(itemData.getGoods_price(), itemData.getNo_deal_price());

    }

    /**
     * Bounds-checked lookup. For example, with three items, positions 0 to 2 return an item, while
     * 3 or -1 return null.
     */
    public Product getItemData(int position) {
        if (mData == null || position < 0 || position >= mData.size()) return null;
        return mData.get(position);
    }


    class FlashSaleGoodsGridHolder extends BaseViewHolder {

        private GoodsImageStickerView imageView;
        private GoodsNameTextView nameText;
        private GoodsPriceTextView priceText;


        public FlashSaleGoodsGridHolder(View view) {
            super(view);

            this.imageView = view.findViewById(R.id.item_flash_sale_image);
            this.nameText = view.findViewById(R.id.item_flash_sale_name);
            this.priceText = view.findViewById(R.id.item_flash_sale_price);

        }
    }

    /**
     * Set only as a side effect of getItemDecoration, so it stays null until the grid asks for its
     * decoration.
     */
    private FairSpaceGridItemDecoration itemDecoration;

    @Override
    public void setHasHeader(boolean hasHeader) {
        super.setHasHeader(hasHeader);
        // If setHasHeader runs before getItemDecoration, only the base class sees the flag. A
        // decoration created later is not given it here.
        if(itemDecoration != null){
            itemDecoration.hasHeader(hasHeader);
        }
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Two columns, which matches the span count of 2 passed to the decoration below.
        return new GridLayoutManager(context, 2);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // Each call builds a new decoration from dp values converted to pixels and overwrites the
        // stored one. Later setHasHeader calls therefore reach only the most recently created
        // decoration.
        return itemDecoration = new FairSpaceGridItemDecoration(CommonUtil.dp2px(8), CommonUtil.dp2px(15), 2).verticalBorderOffset(CommonUtil.dp2px(15)).verticalOffset(CommonUtil.dp2px(15));
    }
}
