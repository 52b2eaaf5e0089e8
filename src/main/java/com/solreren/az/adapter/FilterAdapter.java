/*
 * Shows filter categories as a list in which the row at mSelectedFilterIndex is the current
 * category. That row gets a white background, a visible marker and a bold name, and the other rows
 * use the layout background color. A separate indicator appears on any row whose FiltersBean
 * reports itself selected. Tapping a different row reports its position through the inherited
 * mOnItemClickListener. The adapter never moves its own index, so the caller redraws by calling
 * updateData with the new index.
 */
package com.solreren.az.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.supportlibrary.FontManager;
import com.solreren.az.R;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.bean.FiltersBean;
import com.solreren.az.utils.CommonUtil;

import java.util.List;

public class FilterAdapter extends BaseAdapter<FilterAdapter.FilterViewHolder> {

    private List<FiltersBean> mData;
    /**
     * An index matching no position, such as -1, leaves every row unhighlighted.
     */
    private int mSelectedFilterIndex;

    public FilterAdapter(List<FiltersBean> data, int selectedFilterIndex) {
        mData = data;
        mSelectedFilterIndex = selectedFilterIndex;
    }

    public void updateData(List<FiltersBean> data, int selectedFilterIndex) {
        mData = data;
        mSelectedFilterIndex = selectedFilterIndex;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_layout, parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        FilterViewHolder filterViewHolder = ((FilterViewHolder) holder);
        FiltersBean filtersBean = mData.get(position);
        // name
        filterViewHolder.name.setText(filtersBean.getName());
        // hide show right rectangle and background
        if (mSelectedFilterIndex == position) {
            // Both branches set background, marker and font weight, so recycled holders never
            // carry an old highlight.
            filterViewHolder.itemView.setBackgroundColor(CommonUtil.getColor(R.color.colorWhite));
            filterViewHolder.nowSelected.setVisibility(View.VISIBLE);
            FontManager.setBold(filterViewHolder.name, true);
        } else {
            filterViewHolder.nowSelected.setVisibility(View.INVISIBLE);
            filterViewHolder.itemView.setBackgroundColor(CommonUtil.getColor(R.color.layoutBgColor));
            FontManager.setBold(filterViewHolder.name, false);
        }
        // hide show child selected
        if (filtersBean.isSelected()) {
            // This indicator depends only on the bean's own flag, apart from which category is
            // current.
            filterViewHolder.childSelected.setVisibility(View.VISIBLE);
        } else {
            filterViewHolder.childSelected.setVisibility(View.INVISIBLE);
        }

        holder.itemView.setOnClickListener(v -> {
            // Tapping the current category does nothing. Other taps are only reported, and the
            // highlight moves once updateData supplies the new index.
            if (position != mSelectedFilterIndex) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list from the constructor or updateData shows no rows.
        return mData == null ? 0 : mData.size();
    }

    class FilterViewHolder extends RecyclerView.ViewHolder {
        View nowSelected;
        TextView name;
        ImageView childSelected;

        FilterViewHolder(View itemView) {
            super(itemView);
            nowSelected = $(itemView, R.id.item_filter_now_selected);
            name = $(itemView, R.id.item_filter_name);
            childSelected = $(itemView, R.id.item_filter_child_selected);
        }
    }
}
