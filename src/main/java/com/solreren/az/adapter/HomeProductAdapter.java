/*
 * Shows ContentsBean goods as a horizontally scrolling row of cells, each with an image and a
 * price, while the name view is hidden. onBindViewHolder reads mData directly, fills the image and
 * price, and sets a click listener that reports the bound position to mOnItemClickListener.
 * getLayoutManager and getItemDecoration supply the horizontal layout and the spacing for the
 * list.
 */
package com.solreren.az.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.recyclerview.library.decoration.LinearItemDecoration;
import com.android.widgets.library.textview.GoodsPriceTextView;
import com.solreren.az.R;
import com.solreren.az.base.SolrerenApplication;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.bean.ContentsBean;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.CountryCache;
import com.solreren.az.widget.GoodsImageStickerView;
import com.solreren.az.widget.GoodsNameTextView;

import java.util.List;

public class HomeProductAdapter extends BaseAdapter {

    /**
     * Replaced only through updateData, and that call rebinds every row, so the positions captured
     * in click listeners match the current list.
     */
    private List<ContentsBean> mData;

    public void updateData(List<ContentsBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public GoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_goods_list, parent, false);
        return new GoodsHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoodsHolder goodsHolder = (GoodsHolder) holder;
        // There is no range check, so this relies on the RecyclerView binding only positions below
        // getItemCount. A null entry in the list skips the bind.
        ContentsBean bean = mData.get(position);
        if (bean == null) return;

        goodsHolder.image.updateView(bean, null, 2);
        handleName(goodsHolder, bean);
        goodsHolder.price.setPriceSize(14, 12);

        boolean directionRight = CountryCache.isCAD();
        goodsHolder.price.updatePriceWithDirection(bean.getGoods_price(), bean.getNo_deal_price(), true, directionRight, false);

        // Each bind installs a new listener that replaces the old one and reports the position
        // captured at bind time.
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(position);
        });
    }

    /**
     * Hides the name view on every bind, whatever the bean holds.
     */
    private void handleName(GoodsHolder goodsHolder, ContentsBean bean) {

        goodsHolder.name.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Unlike getItemCount, this has no null or range check. The list must be set through
     * updateData and the index must be valid, or List.get throws.
     */
    public ContentsBean getItemData(int position) {
        return mData.get(position);
    }


    class GoodsHolder extends BaseViewHolder {

        GoodsImageStickerView image;
        GoodsNameTextView name;
        GoodsPriceTextView price;

        GoodsHolder(View view) {
            super(view);

            image = $(R.id.item_goods_list_image);
            price = $(R.id.item_goods_list_price);
            name = $(R.id.item_goods_list_name);
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Uses the application context rather than the view's context. The list scrolls
        // horizontally and is not reversed.
        return new LinearLayoutManager(SolrerenApplication.getApplication(), RecyclerView.HORIZONTAL, false);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // Builds a new decoration with dp spacing converted to pixels on each call.
        return new LinearItemDecoration(0, CommonUtil.dp2px(10), CommonUtil.dp2px(15), CommonUtil.dp2px(15));
    }
}
