/*
 * Read-only list for a custom-size dialog. updateData swaps the size items and redraws, and the
 * row count is zero until a list is set. Each row shows the item name and its value and unit
 * passed through a format string resource. Items flagged as extra get a leading plus. Rows have no
 * click handling.
 */
package com.solreren.az.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.bean.SizeItemsBean;

import java.util.List;

public class CustomSizeDialogAdapter extends RecyclerView.Adapter<CustomSizeDialogAdapter.CustomSizeDialogViewHolder>{
    private List<SizeItemsBean> mData;
    private Context mContext;
    private final String EXTRA_LENGTH = "Extra Length";

    public CustomSizeDialogAdapter(Context context) {
        mContext = context;
    }

    public void updateData(List<SizeItemsBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public CustomSizeDialogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_custom_size, parent, false);
        return new CustomSizeDialogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomSizeDialogViewHolder holder, int position) {
        SizeItemsBean sizeItem = mData.get(position);

        String name = sizeItem.getName();
        holder.name.setText(name);

        String sizeNum = sizeItem.getValue();
        String sizeUnit = sizeItem.getUnit();
        // The format receives the value first and the unit second.
        String includeFormat = mContext.getResources().getString(R.string
            .cart_custom_size_dialog_size_format);
        String sizeStrExcludePlus =
                    String.format(includeFormat, sizeNum, sizeUnit);
        // For extra items a "+" is put in front of whatever text the format produced; other items
        // show that text unchanged.
        String sizeStr = sizeItem.isIs_extra() ? "+" + sizeStrExcludePlus : sizeStrExcludePlus;

        holder.size.setText(sizeStr);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so binding never runs before updateData supplies data.
        return mData == null ? 0 : mData.size();
    }

    class CustomSizeDialogViewHolder extends BaseViewHolder {
        TextView name = $(R.id.item_custom_size_name);
        TextView size = $(R.id.item_custom_size_size);

        public CustomSizeDialogViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
