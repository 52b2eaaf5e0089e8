/*
 * Lists sort options by name and marks each option whose key equals the key given at construction
 * with red text and the selected check drawable; every other option gets grey text and the normal
 * drawable. The data and the active key are both fixed in the constructor, and a tap only reports
 * its position to the inherited listener. Nothing here changes the key afterwards, so the
 * highlight stays where it was built.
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
import com.solreren.az.bean.SortTypesBean;
import com.solreren.az.utils.CommonUtil;

import java.util.List;

/**
 * @function 列表排序适配器
 */

public class SortByAdapter extends BaseAdapter<SortByAdapter.SortByViewHolder> {

    private List<SortTypesBean> mData;
    /**
     * Key of the active sort option. It is compared with TextUtils.equals, so a null key matches a
     * bean whose key is also null.
     */
    private String mSortByKey;

    public SortByAdapter(List<SortTypesBean> data, String sortByKey) {
        mData = data;
        mSortByKey = sortByKey;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sort_by, parent, false);
        return new SortByViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SortTypesBean bean = mData.get(position);
        SortByViewHolder viewHolder = (SortByViewHolder) holder;

        viewHolder.name.setText(bean.getName());

        // Every bean whose key matches is highlighted, so duplicate keys in the list would show
        // more than one check.
        if (TextUtils.equals(mSortByKey, bean.getKey())) {
            viewHolder.name.setTextColor(CommonUtil.getColor(R.color.commonRed));
            viewHolder.check.setBackground(CommonUtil.getDrawable(R.drawable.filter_check_selected));
        } else {
            viewHolder.name.setTextColor(CommonUtil.getColor(R.color.nameGreyColor));
            viewHolder.check.setBackground(CommonUtil.getDrawable(R.drawable.filter_check_normal));
        }

        viewHolder.itemView.setOnClickListener(view -> {
            // Reports every tap, including one on the already active option; the listener decides
            // whether anything changes.
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }



    class SortByViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView check;

        public SortByViewHolder(View itemView) {
            super(itemView);
            name = $(itemView, R.id.item_sort_name);
            check = $(itemView, R.id.item_sort_check);
        }
    }
}
