/*
 * Binds veil-guide cards, each with an image, a title, a description and a note from a ListBean.
 * updateData swaps the list and rebinds all rows, and taps go out by position through the item
 * click listener inherited from BaseAdapter. The adapter keeps no layout manager or decoration of
 * its own, leaving those to BaseAdapter.
 */
package com.solreren.az.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.bean.ListBean;
import com.solreren.az.utils.CheckNull;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Description 面纱指南
 */

public class WeddingVeilGuideAdapter extends BaseAdapter {
    private List<ListBean> mData;
    /**
     * Kept by reference; null shows an empty list.
     */
    public void updateData(List<ListBean> list){
        mData = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wedding_veil_guide, parent, false);
        return new WeddingVeilGuideViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListBean bean = mData.get(position);
        WeddingVeilGuideViewHolder veilGuideViewHolder = (WeddingVeilGuideViewHolder) holder;
        veilGuideViewHolder.image.setImageURI(bean.getImg_url());
        veilGuideViewHolder.title.setText(bean.getTitle());
        veilGuideViewHolder.desc.setText(bean.getDescription());
        // The note shows the bean's sub_title, not a separate field.
        veilGuideViewHolder.note.setText(bean.getSub_title());
        // Re-created on each bind so that a recycled row reports the position it now holds.
        veilGuideViewHolder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null){
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return CheckNull.isNull(mData) ? 0 : mData.size();
    }

    /**
     * Throws if it is called before updateData or with an index outside the list.
     */
    public ListBean getItemData(int position) {
        return mData.get(position);
    }

    class WeddingVeilGuideViewHolder extends BaseViewHolder{
        SimpleDraweeView image = $(R.id.item_wedding_veil_guide_image);
        TextView title = $(R.id.item_wedding_veil_guide_title);
        TextView desc = $(R.id.item_wedding_veil_guide_desc);
        TextView note = $(R.id.item_wedding_veil_guide_note);
        WeddingVeilGuideViewHolder(View itemView) {
            super(itemView);
        }
    }
}
