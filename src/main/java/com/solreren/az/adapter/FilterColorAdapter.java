/*
 * Shows the options of one filter as round colour swatches and tracks which ones are chosen. In
 * multi-select mode the chosen options are collected in mSelectedColors. In single-select mode
 * only mSelectedItem is held, and picking another option clears the old one. The constructor and
 * updateData rebuild this tracking from each option's selected flag, clicks flip those flags in
 * place, and binding draws them. hasSelectedColor and getColorNames report the tracked selection
 * to the caller.
 */
package com.solreren.az.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.android.widgets.library.ColorRoundLayout;
import com.solreren.az.R;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.base.Constant;
import com.solreren.az.bean.FiltersBean;
import com.solreren.az.utils.CheckNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 颜色适配器
 */
public class FilterColorAdapter extends BaseAdapter {

    private boolean mNeedName = true;
    private Context mContext;

    /**
     * Filter whose options list drives the item count and binding; when it is null the list shows
     * no items.
     */
    private FiltersBean mData;
    //是否支持多选
    private boolean mSupportsMultipleSelection;
    //选中的颜色
    private List<FiltersBean.OptionsBean> mSelectedColors;
    /**
     * Used only in single-select mode: the one chosen option, or null when none is chosen.
     */
    private FiltersBean.OptionsBean mSelectedItem;

    public FilterColorAdapter(Context mContext,FiltersBean data){
        this.mContext = mContext;
        mData = data;
        mSelectedColors = new ArrayList<>();

        if (mData !=null){
            mSupportsMultipleSelection = data.isSupportsMultipleSelection();
            // Passing true makes multi-select mode gather every option already flagged selected
            // into mSelectedColors.
            checkMultipleSelection(true);
            notifyDataSetChanged();
        }
    }

    //是否有选中的颜色
    public boolean hasSelectedColor(){
        // Each mode answers from its own store: the list in multi-select mode, the single item
        // otherwise.
        return mSupportsMultipleSelection? mSelectedColors.size() > 0 : mSelectedItem !=null;
    }

    /**
     * Multi-select mode returns the comma-joined names. Single-select mode returns the chosen
     * name, or an empty string when nothing is chosen.
     */
    public String getColorNames() {
        String colorName = "";
        if (mSupportsMultipleSelection){
            return getColorNames(mSelectedColors);
        }else if (mSelectedItem !=null){
            colorName = mSelectedItem.getName();
        }
        return colorName;
    }

    /**
     * Only empties the multi-select list; the options keep their selected flags and mSelectedItem
     * is left unchanged.
     */
    public void clearAllSelectedColors() {
        if (CheckNull.notNull(mSelectedColors)){
            mSelectedColors.clear();
        }
    }

    class FilterColorViewHolder extends BaseViewHolder{

        ColorRoundLayout colorView = $(R.id.item_filter_color_view);

        FilterColorViewHolder(View itemView) {
            super(itemView);
            // Side of the square swatch in pixels, scaled from the screen width with left-to-right
            // integer division. For a width of 375 it is 375*239/375=239, then 239*32/238=32, then
            // 32-10=22.
            int size = (Constant.Device.sWidth * 239 / 375 * 32 / 238) - 10;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size,size);
            colorView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Joins the names of options that are still flagged selected, so Red and Blue give "Red,Blue".
     * The trailing comma is dropped only when something was appended. A list that fails
     * CheckNull.notNull yields an empty string.
     */
    private String getColorNames(List<FiltersBean.OptionsBean> options){
        //支持多选返回多颜色
        String colorName = null;
        if (CheckNull.notNull(options)) {
            StringBuilder sb = new StringBuilder();
            for (FiltersBean.OptionsBean selectedColors : options) {
                if (selectedColors.isSelected()){
                    sb.append(selectedColors.getName()).append(",");
                }
            }
            if (!TextUtils.isEmpty(sb.toString())){
                sb.deleteCharAt(sb.lastIndexOf(","));
            }
            colorName = sb.toString();
        }else {
            colorName = "";
        }
        return colorName;
    }

    public void updateData(FiltersBean filter) {
        mData = filter;
        mSupportsMultipleSelection = mData.isSupportsMultipleSelection();
        // The earlier selection list is emptied, then the options marked selected in the new data
        // are read again in either mode.
        mSelectedColors.clear();
        checkMultipleSelection(true);
        notifyDataSetChanged();
    }

    /**
     * Clears mSelectedItem, then scans the options. In multi-select mode with includeCheckSelect,
     * every selected option is appended to mSelectedColors without clearing it first, so the
     * constructor and updateData supply an empty list. With false, the scan stops at once. In
     * single-select mode the first selected option is kept.
     */
    private void checkMultipleSelection(boolean includeCheckSelect){
        mSelectedItem = null;
        if (mData == null || !CheckNull.notNull(mData.getOptions())){
            return;
        }

        for (FiltersBean.OptionsBean options : mData.getOptions()) {
            if (mSupportsMultipleSelection ){
                if (includeCheckSelect){
                    if (options.isSelected()){
                        mSelectedColors.add(options);
                    }
                }else {
                    break;
                }
            }else {
                if (options.isSelected()){
                    mSelectedItem = options;
                    break;
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_color, parent, false);
        return new FilterColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // position indexes mData's options directly; getItemCount keeps it within that list's
        // size.
        FiltersBean.OptionsBean optionsBean = mData.getOptions().get(position);
        FilterColorViewHolder filterColorViewHolder = (FilterColorViewHolder) holder;
        FiltersBean.OptionsBean.ExtBean ext = optionsBean.getExt();
        if (ext !=null){
            filterColorViewHolder.colorView.setColor(ext.getHex());
            filterColorViewHolder.colorView.setBorderColor(ext.getOuter_hex());
            filterColorViewHolder.colorView.setImageUrl(ext.getColor_img_url());
            filterColorViewHolder.colorView.setIsGraySelected(ext.isTick());
        }

        filterColorViewHolder.colorView.setSelected(optionsBean.isSelected());

        filterColorViewHolder.itemView.setOnClickListener(v -> {
            //处理选中时的单选多选状态
            onItemClicked(filterColorViewHolder, position);

            if (mOnItemClickListener != null){
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    /**
     * Multi-select mode toggles the option and adds it to or removes it from mSelectedColors to
     * match. Single-select mode compares options by key. Clicking the held option clears it,
     * clicking another moves the selection there, and with nothing held the clicked option becomes
     * the selection.
     */
    private void onItemClicked(FilterColorViewHolder holder, int position){
        FiltersBean.OptionsBean item = mData.getOptions().get(position);
        boolean isSelect;

        if (mSupportsMultipleSelection){
            item.setSelected(!item.isSelected());

            isSelect = item.isSelected();
            select(holder, isSelect);

            if (isSelect){
                mSelectedColors.add(item);
            }else {
                mSelectedColors.remove(item);
            }
        }else {
            if (mSelectedItem != null){
                if (mSelectedItem.getKey().equals(item.getKey())){
                    item.setSelected(false);
                    mSelectedItem = null;
                    isSelect = item.isSelected();
                    select(holder,isSelect);
                }else {
                    mSelectedItem.setSelected(false);
                    item.setSelected(true);
                    mSelectedItem = item;

                    // The previously chosen swatch belongs to another holder, so every row is
                    // rebound to redraw it as unselected.
                    notifyDataSetChanged();
                }
            }else {
                item.setSelected(true);
                mSelectedItem = item;
                isSelect = item.isSelected();
                select(holder, isSelect);
            }
        }
        // Writes the same object back into its slot; its flag was already changed in place.
        mData.getOptions().set(position, item);
    }

    private void select(FilterColorViewHolder holder,boolean isSelect){
        holder.colorView.setSelected(isSelect);
    }

    @Override
    public int getItemCount() {
        return mData!=null&&mData.getOptions()!=null?mData.getOptions().size():0;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public FilterColorAdapter needName(boolean needName) {
        mNeedName = needName;
        return this;
    }

    public FiltersBean getData() {
        return mData;
    }
}
