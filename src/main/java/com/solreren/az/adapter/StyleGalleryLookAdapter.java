/*
 * Lists the goods that make up a style look, each with an image, name, colour and price, in a grid
 * whose decoration assumes two columns. updateData swaps in the caller's list and redraws. The
 * shop button and the whole row both report the same position to the inherited listener, so the
 * listener sees no difference between them. Callers use getItemData to turn a reported position
 * back into the goods bean.
 */
package com.solreren.az.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.recyclerview.library.decoration.GridItemDecoration;
import com.android.widgets.library.GifSimpleDraweeView;
import com.android.widgets.library.textview.GoodsPriceTextView;
import com.solreren.az.R;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.bean.StyleGalleryDetailBean;
import com.solreren.az.utils.CommonUtil;

import java.util.List;

/**
 * @function 风格搭配页搭配适配器
 */

public class StyleGalleryLookAdapter extends BaseAdapter {

    /**
     * Null until updateData; the count is zero until then.
     */
    private List<StyleGalleryDetailBean.GoodsListBean> mData;

    public void updateData(List<StyleGalleryDetailBean.GoodsListBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_style_gallery_look, parent, false);
        return new StyleGalleryLookViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final StyleGalleryDetailBean.GoodsListBean bean = mData.get(position);
        StyleGalleryLookViewHolder viewHolder = (StyleGalleryLookViewHolder) holder;
        viewHolder.image.setImageURI(bean.getGoods_img());
        viewHolder.name.setText(bean.getGoods_name());
        viewHolder.color.setText(bean.getColor());
        // The price sizes are reapplied on every bind, so recycled views always carry them.
        viewHolder.price.setPriceSize(14, 12);
        // The goods price and the no-deal price are handed to the price view together on each
        // bind.
        viewHolder.price.updatePrice(bean.getGoods_price(), bean.getNo_deal_price());

        // Uses the same callback as the row click below, so a tap on the shop button and a tap on
        // the row cannot be told apart.
        viewHolder.shop.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        });

        viewHolder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }


    public StyleGalleryDetailBean.GoodsListBean getItemData(int position) {
        return mData.get(position);
    }

    class StyleGalleryLookViewHolder extends BaseViewHolder {
        GifSimpleDraweeView image;
        TextView name;
        TextView color;
        GoodsPriceTextView price;
        TextView shop;

        StyleGalleryLookViewHolder(View itemView) {
            super(itemView);
            image = $(R.id.item_style_gallery_look_image);
            name = $(R.id.item_style_gallery_look_name);
            color = $(R.id.item_style_gallery_look_color);
            price = $(R.id.item_style_gallery_look_price);
            shop = $(R.id.item_style_gallery_look_shop);
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return super.getLayoutManager();
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // 15 dp is converted to pixels with a span count of 2, which must agree with the column
        // count of the layout manager inherited from the base class.
        return new GridItemDecoration(CommonUtil.dp2px(15), 2, true, false);
    }

}
