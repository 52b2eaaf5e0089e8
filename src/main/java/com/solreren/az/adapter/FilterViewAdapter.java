/*
 * Builds the summary bar above a product list. It holds an optional search cell, an optional
 * category cell, one cell for each of at most two filters, and a closing cell for all filters.
 * updateData copies the filters and children, keeps the first two filters for their own cells, and
 * chooses the child shown in the category cell. getItemCount and getItemViewType derive the layout
 * of positions from these counts. Each bound cell shows the chosen values and selected state, and
 * a click sends an analytics event before passing the position to onItemClick.
 */
package com.solreren.az.adapter;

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
import com.solreren.az.bean.ChildrenBean;
import com.solreren.az.bean.DataAnalyticsParameter;
import com.solreren.az.bean.FiltersBean;
import com.solreren.az.presenter.ProductListPresenter;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.DataAnalyticsUtil;

import java.util.ArrayList;
import java.util.List;

public class FilterViewAdapter extends BaseAdapter {

    /**
     * All filters received; the closing cell counts the selected ones among them.
     */
    private List<FiltersBean> mAllFilter;//所有筛选
    /**
     * Only the first two filters; each gets its own cell.
     */
    private List<FiltersBean> mFilter;//筛选的东西
    private boolean mHasSearch;
    private final int TYPE_CATEGORY = 1;
    private final int TYPE_SEARCH = 2;
    private final int TYPE_NORMAL = 3;//普通筛选
    private final int TYPE_ALL = 4;
    //支持的列表
    private List<ChildrenBean> mChildren;
    /**
     * Child shown in the category cell: the first one flagged selected, or else the first child.
     */
    private ChildrenBean mSelectedChildren;

    public FilterViewAdapter(){
        mAllFilter = new ArrayList<>();
        mFilter = new ArrayList<>();
        mChildren = new ArrayList<>();
    }

    static class FilterViewHolder extends BaseViewHolder {
        TextView name = $(R.id.item_filter_name);
        TextView value = $(R.id.item_filter_value);
        ImageView icon = $(R.id.item_filter_icon);

        public FilterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void updateData(boolean hasSearch,List<FiltersBean> filters,List<ChildrenBean> children){
        mHasSearch = hasSearch;
        processData(filters,children);
        notifyDataSetChanged();
    }

    /**
     * 处理数据
     */
    private void processData(List<FiltersBean> filters,List<ChildrenBean> children){
        mAllFilter.clear();
        mFilter.clear();
        if (CheckNull.notNull(filters)){
            mAllFilter.addAll(filters);
           // For example, five filters give mAllFilter five entries and mFilter the first two.
           if (filters.size() >= 2){
               for (int i = 0; i < 2; i++) {
                   mFilter.add(filters.get(i));
               }
           }else {
               mFilter.addAll(filters);
           }
        }

        // mChildren and mSelectedChildren are replaced only when children passes the check;
        // otherwise the earlier ones stay.
        if (CheckNull.notNull(children)){
            mChildren.clear();
            mChildren.addAll(children);

            boolean hasSelectedChildren = false;
            for (int i = 0; i < children.size(); i++) {
                ChildrenBean bean = children.get(i);
                if (bean.isSelected()){
                    mSelectedChildren = bean;
                    hasSelectedChildren = true;
                    break;
                }
            }

            if (!hasSelectedChildren){
                mSelectedChildren = children.get(0);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The search cell uses its own layout; every other type shares the filter layout.
        View view = viewType == TYPE_SEARCH?
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_search, parent, false):
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_view, parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterViewHolder filterViewHolder = (FilterViewHolder) holder;
        int type = getItemViewType(position);
        if (type == TYPE_CATEGORY){
            handleCategory(filterViewHolder);
        }else if (type == TYPE_SEARCH){
            handleSearch(filterViewHolder);
        }else if (type == TYPE_NORMAL){
            handleNormalFilter(position, filterViewHolder);
        }else if (type == TYPE_ALL){
            handleAll(filterViewHolder);
        }
        holder.itemView.setOnClickListener(v -> {
            filterDataAnalytics(position);
            onItemClick(position);
        });
    }

    private void filterDataAnalytics(int position) {
        //数据统计
        String filterName = null;
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_CATEGORY:
                //cat类型筛选
                filterName = "list_cat_click";
                break;
            case TYPE_NORMAL:
                // Turns the adapter position into a filter index by skipping the search and
                // category cells, so with both present position 2 becomes 0. For indexes 0 and 1,
                // mAllFilter holds the same filters as mFilter.
                int normalPosition = position;
                if (mHasSearch) {
                    normalPosition--;
                }
                if (hasCategory()) {
                    normalPosition--;
                }
                FiltersBean data = mAllFilter.get(normalPosition);
                filterName = String.format("list_filter_%s_click",data.getName());
                break;
            case TYPE_ALL:
                filterName = "list_filter_click";
                break;
            case TYPE_SEARCH:
            default:
                break;
        }
        // The search cell sets no event name, so a click on it sends nothing.
        if (!TextUtils.isEmpty(filterName)){
            DataAnalyticsParameter parameter = new DataAnalyticsParameter(0, filterName,null);
            DataAnalyticsUtil.dataAnalytics(parameter);
        }
    }

    /**
     * Counts filters whose own selected flag is set. With none it shows the "all" text; otherwise
     * it fills the count into the format string, so three selected filters give that string with
     * 3.
     */
    private void handleAll(FilterViewHolder holder) {
        holder.name.setText(R.string.product_list_item_filter);
        int num = 0;
        for (FiltersBean filter : mAllFilter) {
            if (filter.isSelected()){
                num++;
            }
        }
        setSelected(holder, num > 0);

        if (num == 0){
            holder.value.setText(R.string.product_list_item_all);
        }else {
            holder.value.setText(String.format(CommonUtil.getString(R.string.product_list_item_filter_number_format),num));
        }

    }

    private void setSelected(FilterViewHolder holder, boolean selected) {
        holder.value.setSelected(selected);
        holder.icon.setSelected(selected);
    }

    /**
     * 处理已经选中的筛选
     */
    private String processSelections(List<FiltersBean.OptionsBean> options,FilterViewHolder holder){
        String name = CommonUtil.getString(R.string.product_list_item_all);
        if (options == null || options.size() == 0){
            setSelected(holder, false);
            return name;
        }

        //处理选中的
        StringBuilder sb = new StringBuilder();
        for (FiltersBean.OptionsBean option : options) {
            if (option.isSelected()){
                sb.append(option.getName()).append(",");
            }
        }

        boolean selected = !TextUtils.isEmpty(sb.toString());
        setSelected(holder, selected);
        String value;
        if (selected){
            // Drops the trailing comma left by the loop.
            sb.deleteCharAt(sb.length() - 1);
            value = sb.toString();
        }else {
            //全部
            sb.append(name);
            value = sb.toString();
        }
        return value;
    }

    //处理非关键字和非category
    private void handleNormalFilter(int position, FilterViewHolder holder) {
        // Same offset as the analytics step: skip the search and category cells to reach the index
        // in mFilter.
        if (mHasSearch){
            position--;
        }
        if (hasCategory()){
            position--;
        }
        FiltersBean filter = mFilter.get(position);

        holder.name.setText(filter.getName());
        List<FiltersBean.OptionsBean> options = filter.getOptions();
        String selections = processSelections(options, holder);

        holder.value.setText(selections);
    }

    //处理品类筛选
    private void handleCategory(FilterViewHolder holder) {
        // Bound only when hasCategory holds, which means processData has filled mChildren and set
        // mSelectedChildren. A key that ProductListPresenter reports as a special occasion changes
        // the cell title.
        String key = mSelectedChildren.getKey();
        if (!TextUtils.isEmpty(key) && ProductListPresenter.isSpecialOccasionCategory(key)) {
            holder.name.setText(R.string.product_list_item_occasion);
        }
        else{
            holder.name.setText(R.string.product_list_item_category);
        }
        boolean findSelect = false;
        if (mSelectedChildren !=null){
            findSelect = true;
        }
        String name = findSelect? mSelectedChildren.getName():
                CommonUtil.getString(R.string.product_list_item_all);
        holder.value.setText(name);
        setSelected(holder,findSelect);
    }

    //处理关键字搜索
    private void handleSearch(FilterViewHolder holder) {

    }

    /**
     * The category cell appears only when there is more than one child.
     */
    private boolean hasCategory() {
        return mChildren.size() > 1;
    }

    @Override
    public int getItemCount() {
        // For example, search present, three children and five filters give 1, then 1+1+2=4, then
        // 5 with the closing cell. With nothing to show the count stays 0, so no closing cell is
        // added.
        int size = mHasSearch? 1:0;//搜索
        size = (hasCategory()? size + 1:size) + mFilter.size();//category
        size = size != 0? size + 1:size;//all
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 goes to search if present, else to category, else to the first filter. With
        // both search and category, positions run 0 search, 1 category, 2 and 3 filters, 4 all.
        if (position == 0){
            return mHasSearch? TYPE_SEARCH: (
                    hasCategory()? TYPE_CATEGORY:TYPE_NORMAL
            );
        }

        if (position == 1 && mHasSearch && hasCategory()){
            return TYPE_CATEGORY;
        }

        if (position == getItemCount() - 1){
            return TYPE_ALL;
        }
        return TYPE_NORMAL;
    }

}
