/*
 * Renders one cell per filter, showing its name with the first letter capitalized and a summary of
 * its selected values. When nothing is selected, the summary falls back to the localized "all"
 * string. updateData stores the caller's list itself rather than a copy. Clicking a cell hands its
 * FilterMapBean to the registered FilterItemClickListener.
 */
package com.solreren.az.widget.styleGallery;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class GalleryViewFilterAdapter extends BaseAdapter {
    /**
     * Starts empty so the count is 0 before any data arrives. After updateData it is the caller's
     * list, so passing null makes getItemCount throw.
     */
    private List<FilterBean.FilterMapBean> mFilter = new ArrayList<>();
    private FilterItemClickListener mFilterItemClickListener;

    public void setOnFilterItemClickListener(FilterItemClickListener filterItemClickListener) {
        mFilterItemClickListener = filterItemClickListener;
    }

    public void updateData(List<FilterBean.FilterMapBean> filterMapBeanList) {
        mFilter = filterMapBeanList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_gallery_filter_item_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        FilterBean.FilterMapBean bean = mFilter.get(position);
        handleItem(bean, viewHolder);
        // The listener is read at click time, so one set after binding still receives clicks.
        holder.itemView.setOnClickListener(v -> {
            if (mFilterItemClickListener != null) {
                mFilterItemClickListener.itemClicked(bean);
            }
        });
    }

    private void handleItem(FilterBean.FilterMapBean bean, ViewHolder viewHolder) {
        String filterName = bean.getName();
        // Capitalizes the first character, turning "color" into "Color". The name must be non-null
        // and non-empty, because substring(0, 1) throws on an empty string.
        filterName = filterName.substring(0, 1).toUpperCase() + filterName.substring(1);
        viewHolder.name.setText(filterName);
        String filterValue = processSelections(bean.getValues());
        viewHolder.value.setText(filterValue);
    }

    private String processSelections(List<FilterBean.FilterMapBean.ValuesBean> values) {
        String all = CommonUtil.getString(R.string.product_list_item_all);
        // A values list that CheckNull.isNull rejects shows the "all" string.
        if (CheckNull.isNull(values)) return all;

        StringBuilder stringBuilder = new StringBuilder();
        // Joins the selected names with commas. For example, Red selected, Blue not and Green
        // selected build "Red,Green,".
        for (FilterBean.FilterMapBean.ValuesBean value : values) {
            if (value.isSelected()){
                stringBuilder.append(value.getName());
                stringBuilder.append(",");
            }
        }

        // A non-empty result drops the trailing comma, so "Red,Green," becomes "Red,Green". An
        // empty result means nothing was selected, so it shows "all".
        if (!TextUtils.isEmpty(stringBuilder.toString())){
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }else {
            stringBuilder.append(all);
        }
        return stringBuilder.toString();
    }

    @Override
    public int getItemCount() {
        return mFilter.size();
    }

    /**
     * Receives the whole filter bean of the clicked cell, not its position.
     */
    public interface FilterItemClickListener {
        void itemClicked(FilterBean.FilterMapBean bean);
    }

    static class ViewHolder extends BaseViewHolder {
        TextView name;
        TextView value;
        ImageView icon;

        public ViewHolder(View itemView) {
            super(itemView);
            name = $(R.id.item_filter_name);
            value = $(R.id.item_filter_value);
            icon = $(R.id.item_filter_icon);
        }
    }
}
