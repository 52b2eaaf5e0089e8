/*
 * Lists a filter's options as text rows, each with a check mark and red or grey text, and handles
 * picking them. Multi-select mode only toggles each option's selected flag. Single-select mode
 * also keeps the chosen option in mSelectedItem, which is taken from the data's first selected
 * option whenever the filter is set. For the filter keyed "category", clicking the option already
 * held (matched by name) does nothing and is not reported to the item click listener.
 */
package com.solreren.az.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.bean.FiltersBean;
import com.solreren.az.utils.CommonUtil;

public class FilterSecondCategoryAdapter extends BaseAdapter {

    private Context mContext;
    private FiltersBean mData;
    private boolean mSupportsMultipleSelection;

    /**
     * Set only in single-select mode; stays null in multi-select mode because
     * checkMultipleSelection returns before scanning.
     */
    private FiltersBean.OptionsBean mSelectedItem;

    public FilterSecondCategoryAdapter(Context context,FiltersBean data) {
        mContext = context;
        mData = data;
        if (mData!=null){
            mSupportsMultipleSelection = data.isSupportsMultipleSelection();
            checkMultipleSelection(mSupportsMultipleSelection);
        }
    }

    class SendCategoryViewHolder extends BaseViewHolder{
        TextView name = $(R.id.item_filter_second_category_name);
        ImageView check = $(R.id.item_filter_second_category_check);

        SendCategoryViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void updateData(FiltersBean filter) {
        mData = filter;
        mSupportsMultipleSelection = filter.isSupportsMultipleSelection();
        checkMultipleSelection(mSupportsMultipleSelection);
        notifyDataSetChanged();
    }

    /**
     * hasChecked receives the multi-select flag. True leaves mSelectedItem null; false stores the
     * first option flagged selected, or null if there is none.
     */
    private void checkMultipleSelection(boolean hasChecked){
        mSelectedItem = null;
        if (hasChecked){
            return;
        }
        if (mData != null&&mData.getOptions()!=null&&mData.getOptions().size() > 0){
            for (FiltersBean.OptionsBean optionsBean : mData.getOptions()) {
                if (optionsBean.isSelected()){
                    mSelectedItem = optionsBean;
                    break;
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_second_category, parent, false);
        return new SendCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SendCategoryViewHolder categoryViewHolder = (SendCategoryViewHolder) holder;
        FiltersBean.OptionsBean optionsBean = mData.getOptions().get(position);
        categoryViewHolder.name.setText(optionsBean.getName());
        // Row look follows the option's own flag, so a recycled holder is redrawn for its new
        // option.
        select(categoryViewHolder,optionsBean.isSelected());

        categoryViewHolder.itemView.setOnClickListener(v -> {
           boolean isSameCategory = false;
           // Names are compared rather than objects, so an equal-named option counts as the one
           // already chosen.
           if ("category".equals(mData.getKey()) && mSelectedItem !=null
               && mSelectedItem.getName().equals(optionsBean.getName())){
               //同个类型,不继续选
               isSameCategory = true;
           }

           if (!isSameCategory){
               onItemClicked(categoryViewHolder, optionsBean);
               if (mOnItemClickListener != null){
                   mOnItemClickListener.onItemClick(position);
               }
           }
        });
    }

    /**
     * Multi-select mode flips the clicked option and redraws only its row. Single-select mode
     * compares with equals. The held option flips its flag, another option takes over the
     * selection with a full refresh so the old row loses its check mark, and with nothing held the
     * clicked option becomes the choice.
     */
    private void onItemClicked(SendCategoryViewHolder categoryViewHolder, FiltersBean.OptionsBean item) {
        if (mSupportsMultipleSelection){
            item.setSelected(!item.isSelected());
            select(categoryViewHolder,item.isSelected());
        }else {
            if (mSelectedItem !=null){
                if (mSelectedItem.equals(item)){
                    // mSelectedItem stays set even after its flag turns false, so the next click
                    // on it flips it back instead of taking the branch for a new option.
                    mSelectedItem.setSelected(!item.isSelected());
                    select(categoryViewHolder, mSelectedItem.isSelected());
                }else {
                    mSelectedItem.setSelected(false);
                    item.setSelected(true);
                    mSelectedItem = item;
                    notifyDataSetChanged();
                }
            }else {
                item.setSelected(true);
                mSelectedItem = item;
                select(categoryViewHolder, item.isSelected());
            }
        }
    }

    //设置选中状态
    private void select(SendCategoryViewHolder categoryViewHolder, boolean selected){
        if (selected){
            categoryViewHolder.check.setBackground(CommonUtil.getDrawable(R.drawable.filter_check_selected));
            categoryViewHolder.name.setTextColor(CommonUtil.getColor(mContext,R.color.commonRed));
        }else {
            categoryViewHolder.check.setBackground(CommonUtil.getDrawable(R.drawable.filter_check_normal));
            categoryViewHolder.name.setTextColor(CommonUtil.getColor(mContext,R.color.nameGreyColor));
        }
    }

    @Override
    public int getItemCount() {
        // A null filter or null options list gives zero rows.
        return  mData != null && mData.getOptions()!=null ?
                mData.getOptions().size():0;
    }

    public FiltersBean getData() {
        return mData;
    }
}
