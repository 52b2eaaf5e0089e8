/*
 * Lists ListBean entries as rows with an image, a title and a subtitle, using the data set by
 * updateData. Taps pass the row position to the item click listener held by the base class, and
 * getItemData maps that position back to the bean.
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

public class PositionVeilAdapter extends BaseAdapter {

    private List<ListBean> mData;

    public void updateData(List<ListBean> data) {
        // The list reference is kept, not copied, so the caller's later changes show up on the
        // next refresh.
        mData = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_position_veil, parent, false);
        return new PositionVeilViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ListBean bean = mData.get(position);
        PositionVeilViewHolder viewHolder = (PositionVeilViewHolder) holder;
        viewHolder.image.setImageURI(bean.getImg_url());
        viewHolder.title.setText(bean.getTitle());
        viewHolder.desc.setText(bean.getSub_title());
        viewHolder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                // The position is captured at bind time as the row's index in mData.
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return CheckNull.isNull(mData) ? 0 : mData.size();
    }

    public ListBean getItemData(int position) {
        // No null or range check: valid only for positions within the list last given to
        // updateData.
        return mData.get(position);
    }

    class PositionVeilViewHolder extends BaseViewHolder {

        SimpleDraweeView image;
        TextView title, desc;

        PositionVeilViewHolder(@NonNull View itemView) {
            super(itemView);
            image = $(R.id.item_position_veil_image);
            title = $(R.id.item_position_veil_title);
            desc = $(R.id.item_position_veil_desc);
        }
    }

}
