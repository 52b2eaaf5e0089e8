/*
 * Binds each ListBean into a card with an image, a title, a description and a subtitle, and sizes
 * the image from the bean's aspect ratio. updateData keeps the caller's list itself and redraws
 * every row. Taps forward the row position to the inherited listener, and getItemData maps that
 * position back to the bean.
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

public class SpringCollectionAdapter extends BaseAdapter {

    /**
     * Null before updateData, in which case the count is zero.
     */
    private List<ListBean> mData;

    public void updateData(List<ListBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spring_collection, parent, false);
        return new SpringCollectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ListBean bean = mData.get(position);
        SpringCollectionViewHolder viewHolder = (SpringCollectionViewHolder) holder;

        viewHolder.image.setImageURI(bean.getImg_url());
        // The ratio is width over height, so the image height follows the view width even before
        // loading; for example, 1.5 on a 300 px wide view gives 200 px.
        viewHolder.image.setAspectRatio(bean.getImg_aspect_ratio());
        viewHolder.title.setText(bean.getTitle());
        viewHolder.text.setText(bean.getDescription());
        viewHolder.subTitle.setText(bean.getSub_title());

        viewHolder.itemView.setOnClickListener(v -> {
            // The bean's state is not checked, so every tap is forwarded.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return CheckNull.isNull(mData) ? 0 : mData.size();
    }

    public ListBean getItemData(int position) {
        return mData.get(position);
    }

    class SpringCollectionViewHolder extends BaseViewHolder {

        SimpleDraweeView image;
        TextView title;
        TextView text;
        TextView subTitle;

        SpringCollectionViewHolder(View itemView) {
            super(itemView);
            image = $(R.id.item_spring_collection_image);
            title = $(R.id.item_spring_collection_title);
            text = $(R.id.item_spring_collection_text);
            subTitle = $(R.id.item_spring_collection_sub_title);
        }
    }

}
