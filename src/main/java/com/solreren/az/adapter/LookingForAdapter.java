/*
 * Lists ContentsBean entries as image, title and slogan rows in a vertical list, with the header
 * support of BaseNoMoreAdapter turned on in the constructor. updateData replaces the list
 * reference and redraws. Taps report the bound position to the item click listener from the base
 * class.
 */
package com.solreren.az.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.widgets.library.GifSimpleDraweeView;
import com.solreren.az.R;
import com.solreren.az.base.BaseNoMoreAdapter;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.bean.ContentsBean;

import java.util.List;

public class LookingForAdapter extends BaseNoMoreAdapter {

    private Context mContext;
    private List<ContentsBean> mData;

    public LookingForAdapter(Context context) {
        super(context);
        mContext = context;
        setHasHeader(true);
    }

    public void updateData(List<ContentsBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_looking_for, parent, false);
        return new LookingForViewHolder(view);
    }

    @Override
    public void onBindHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ContentsBean bean = mData.get(position);
        LookingForViewHolder viewHolder = (LookingForViewHolder) holder;
        viewHolder.image.setImageURI(bean.getImg_url());
        viewHolder.title.setText(bean.getTitle());
        viewHolder.slogan.setText(bean.getSlogan());
        // The divider gap is hidden on the last row only; with four items, position 3 gets
        // View.GONE.
        viewHolder.gap.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        viewHolder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    protected int getCount() {
        // Supplies the item count to the base class; a null list counts as zero.
        return mData == null ? 0 : mData.size();
    }

    public ContentsBean getItemData(int position) {
        // No null or range check: call only after updateData has supplied a list that contains the
        // position.
        return mData.get(position);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // A new manager is built on each call, so each caller gets its own instance.
        return new LinearLayoutManager(mContext);
    }

    class LookingForViewHolder extends BaseViewHolder {

        GifSimpleDraweeView image;
        TextView title, slogan;
        View gap;

        LookingForViewHolder(@NonNull View itemView) {
            super(itemView);
            image = $(R.id.item_looking_for_image);
            title = $(R.id.item_looking_for_title);
            slogan = $(R.id.item_looking_for_slogan);
            gap = $(R.id.item_looking_for_gap);
        }
    }

}
