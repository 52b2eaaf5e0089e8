/*
 * Shows size names as single-choice buttons. Tapping one records its position as the selection,
 * tells the inherited listener, and redraws the list so only that item's view is in the selected
 * state. getSelectedItem lets a caller read the choice later.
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
import com.solreren.az.bean.SizeDetailBean;

import java.util.List;

/**
 * @function 标准尺码适配器
 */

public class StandardSizeAdapter extends BaseAdapter {

    private List<SizeDetailBean> mData;
    /**
     * -1 means nothing has been chosen yet; after a tap it holds a position from 0 to size minus
     * 1.
     */
    private int mSelected = -1;

    public StandardSizeAdapter(List<SizeDetailBean> data) {
        mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_standard_size, parent, false);
        return new SizeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SizeViewHolder viewHolder = (SizeViewHolder) holder;

        String name = mData.get(position).getName();
        viewHolder.size.setText(name);

        // Relies on the view's selected state, so the highlight comes from state-dependent
        // resources in the item layout.
        viewHolder.size.setSelected(position == mSelected);

        viewHolder.size.setOnClickListener(v -> {
            mSelected = position;

            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
            // A full refresh is needed because the previously selected row must also be rebound to
            // clear its highlight.
            notifyDataSetChanged();
        });
    }

    public int getSelectedItem() {
        return mSelected;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    class SizeViewHolder extends BaseViewHolder {
        TextView size;

        public SizeViewHolder(View itemView) {
            super(itemView);
            size = $(R.id.item_standardsize_text);
        }
    }
}
