/*
 * Shows a column of titled text links from a ListBean list and passes each tap as a position to
 * the listener held by the base adapter. Inside a fabric-facts row, that listener turns the
 * position back into the entry through getItemData and reads its uri and AppsFlyer info.
 * updateData swaps the whole list and redraws every item.
 */
package com.solreren.az.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.recyclerview.library.decoration.LinearItemDecoration;
import com.solreren.az.R;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.bean.ListBean;
import com.solreren.az.utils.CommonUtil;

import java.util.List;

/**
 * @Describe 文字列表
 */
public class WeddingFabricFactsTextAdapter extends BaseAdapter {
    private List<ListBean> mData;

    public void updateData(List<ListBean> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wedding_fabric_facts_text, parent, false);
        return new WeddingFabricFactsTextViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ListBean bean = mData.get(position);
        WeddingFabricFactsTextViewHolder viewHolder = (WeddingFabricFactsTextViewHolder) holder;
        viewHolder.title.setText(bean.getTitle());
        // The listener is read at tap time. The captured position matches the list because each
        // list change goes through updateData and a full rebind.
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

    /**
     * Throws if called before updateData, or with a position outside 0 to getItemCount() - 1.
     */
    public ListBean getItemData(int position) {
        return mData.get(position);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // Vertical decoration from CommonUtil.dp2px(15). The parent holder adds it once, in its
        // constructor.
        return new LinearItemDecoration(RecyclerView.VERTICAL, CommonUtil.dp2px(15));
    }

    class WeddingFabricFactsTextViewHolder extends BaseViewHolder {
        TextView title;

        WeddingFabricFactsTextViewHolder(View view) {
            super(view);
            title = (TextView) $(R.id.item_wedding_fabric_facts_text_title);
        }
    }
}
