/*
 * Shows the items of one guide section, each row an image, a title and a subtitle from a ListBean.
 * The section row that owns this adapter feeds it through updateData and registers a position
 * listener on the base adapter. A tap passes the row position to that listener, which looks the
 * item up again with getItemData. getItemDecoration supplies the vertical spacing that the owning
 * row adds to the nested list.
 */
package com.solreren.az.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.recyclerview.library.decoration.LinearItemDecoration;
import com.android.widgets.library.GifSimpleDraweeView;
import com.solreren.az.R;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.bean.ListBean;
import com.solreren.az.utils.CommonUtil;

import java.util.List;

/**
 * @Describe 婚纱概论列表
 */
public class WeddingGownsListAdapter extends BaseAdapter {
    /**
     * Holds the caller's list by reference and is null until updateData is called. Rows count as
     * zero while it is null.
     */
    private List<ListBean> mData;

    public void updateData(List<ListBean> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wedding_gowns_list, parent, false);
        return new WeddingGownsListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ListBean bean = mData.get(position);
        WeddingGownsListViewHolder viewHolder = (WeddingGownsListViewHolder) holder;
        viewHolder.image.setImageURI(bean.getImg_url());
        viewHolder.title.setText(bean.getTitle());
        viewHolder.desc.setText(bean.getSub_title());
        // The listener is read at tap time, and a tap is ignored when none is set. The bound
        // position stays correct because updateData forces a full rebind.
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
     * Requires that a list is set and that the position lies in 0 to getItemCount() - 1; otherwise
     * the call throws.
     */
    public ListBean getItemData(int position) {
        return mData.get(position);
    }

    class WeddingGownsListViewHolder extends BaseViewHolder {
        GifSimpleDraweeView image;
        TextView title;
        TextView desc;

        WeddingGownsListViewHolder(View view) {
            super(view);
            image = (GifSimpleDraweeView) $(R.id.item_wedding_gowns_list_image);
            title = (TextView) $(R.id.item_wedding_gowns_list_title);
            desc = (TextView) $(R.id.item_wedding_gowns_list_desc);
        }
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // Vertical decoration from CommonUtil.dp2px(30), a new instance on each call.
        return new LinearItemDecoration(RecyclerView.VERTICAL, CommonUtil.dp2px(30));
    }
}
