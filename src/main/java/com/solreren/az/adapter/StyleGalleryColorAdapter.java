/*
 * Shows a style's colour swatches in a grid of three columns. Each swatch is a ColorRoundLayout
 * filled with the colour's hex value, outlined with its outer hex, and given its image URL, with
 * the colour name beneath. The span count set in the constructor is shared with the item
 * decoration, so spacing lines up with the columns. updateData swaps in the caller's list, and
 * taps report positions that getItemData turns back into colour beans.
 */
package com.solreren.az.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.recyclerview.library.decoration.GridItemDecoration;
import com.android.widgets.library.ColorRoundLayout;
import com.solreren.az.R;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.bean.StyleGalleryDetailBean;
import com.solreren.az.utils.CommonUtil;

import java.util.List;

/**
 * @function 风格搭配页颜色适配器
 */

public class StyleGalleryColorAdapter extends BaseAdapter {

    /**
     * Null before updateData; getItemCount then reports zero.
     */
    private List<StyleGalleryDetailBean.ColorListBean> mData;

    public StyleGalleryColorAdapter() {
        // The inherited span count is set to 3 and read again by getItemDecoration, so a change to
        // the column count reaches the spacing as well.
        mSpanCount = 3;
    }

    public void updateData(List<StyleGalleryDetailBean.ColorListBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_style_gallery_color, parent, false);
        return new StyleGalleryColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final StyleGalleryDetailBean.ColorListBean bean = mData.get(position);
        StyleGalleryColorViewHolder viewHolder = (StyleGalleryColorViewHolder) holder;
        // The fill, border and image values are handed to the layout exactly as the bean holds
        // them, with no conversion here.
        viewHolder.colorLayout.setColor(bean.getHex());
        viewHolder.colorLayout.setBorderColor(bean.getOuter_hex());
        viewHolder.colorLayout.setImageUrl(bean.getColor_img_url());
        viewHolder.name.setText(bean.getName());

        // Every tap is forwarded with its position; nothing in this adapter tracks a chosen
        // colour.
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


    public StyleGalleryDetailBean.ColorListBean getItemData(int position) {
        return mData.get(position);
    }

    class StyleGalleryColorViewHolder extends BaseViewHolder {
        ColorRoundLayout colorLayout;
        TextView name;
        StyleGalleryColorViewHolder(View itemView) {
            super(itemView);
            colorLayout = $(R.id.item_style_gallery_color_layout);
            name = $(R.id.item_style_gallery_color_name);
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return super.getLayoutManager();
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // Gaps of 30 dp and 20 dp are converted to pixels and paired with the three-column span
        // count.
        return new GridItemDecoration(CommonUtil.dp2px(30), CommonUtil.dp2px(20), mSpanCount, false, false);
    }
}
