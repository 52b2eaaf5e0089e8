/*
 * Lists guide entries, each row showing a remote image, a title and a subtitle taken from a
 * ListBean. updateData replaces the whole list and redraws all rows, and getItemCount is zero
 * while no list is set. A row tap is passed as a position to the listener held by the base
 * adapter. The caller maps that position back to its entry with getItemData.
 */
package com.solreren.az.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.bean.ListBean;
import com.solreren.az.utils.CheckNull;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * @Describe 婚纱指南
 */
public class WeddingDressGuideAdapter extends BaseAdapter {
    private List<ListBean> mData;

    public void updateData(List<ListBean> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wedding_dress_guide, parent, false);
        return new WeddingDressGuideViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ListBean bean = mData.get(position);
        WeddingDressGuideViewHolder viewHolder = (WeddingDressGuideViewHolder) holder;
        viewHolder.image.setImageURI(bean.getImg_url());
        viewHolder.title.setText(bean.getTitle());
        viewHolder.subTitle.setText(bean.getSub_title());
        // The listener is read when the tap happens, not at bind time, so a listener set after
        // binding still gets taps. With none set, the tap is dropped.
        viewHolder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return CheckNull.isNull(mData) ? 0 : mData.size();
    }

    /**
     * Valid only for positions 0 to getItemCount() - 1. Before the first updateData the list is
     * null and this call throws.
     */
    public ListBean getItemData(int position) {
        return mData.get(position);
    }

    class WeddingDressGuideViewHolder extends BaseViewHolder {
        SimpleDraweeView image;
        TextView title;
        TextView subTitle;

        WeddingDressGuideViewHolder(View view) {
            super(view);
            image = (SimpleDraweeView) $(R.id.iv_wedding_dress_guide_image);
            title = (TextView) $(R.id.tv_wedding_dress_guide_title);
            subTitle = (TextView) $(R.id.tv_wedding_dress_guide_sub_title);
        }
    }
}
