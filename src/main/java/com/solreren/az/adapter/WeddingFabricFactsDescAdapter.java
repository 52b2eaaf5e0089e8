/*
 * Shows a plain column of text lines, one for each string in the list given to updateData, with no
 * click handling. It is the description list nested inside each fabric-facts row, whose bind step
 * replaces this list for every entry.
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

import java.util.List;

/**
 * @Describe 详细描述列表
 */
public class WeddingFabricFactsDescAdapter extends BaseAdapter {
    /**
     * Null until updateData is called. A null list counts as zero rows, so binding never reads it.
     */
    private List<String> mData;

    public void updateData(List<String> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wedding_fabric_facts_desc, parent, false);
        return new WeddingFabricFactsDescViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        WeddingFabricFactsDescViewHolder viewHolder = (WeddingFabricFactsDescViewHolder) holder;
        // Each string is set as it is, and a null entry leaves the TextView empty.
        viewHolder.title.setText(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    class WeddingFabricFactsDescViewHolder extends BaseViewHolder {
        TextView title;

        WeddingFabricFactsDescViewHolder(View view) {
            super(view);
            title = (TextView) $(R.id.item_wedding_fabric_facts_desc_title);
        }
    }
}
