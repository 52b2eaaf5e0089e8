/*
 * Binds theme-idea cards, each with an image, a title, a description and a button caption from a
 * ListBean. updateData replaces the list and rebinds every row, and taps go out by position
 * through the inherited item click listener. The adapter does not override getLayoutManager or
 * getItemDecoration, so the layout and spacing are whatever BaseAdapter provides.
 */
package com.solreren.az.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.bean.ListBean;
import com.solreren.az.utils.CheckNull;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Description 婚礼主题的想法
 */

public class WeddingThemeIdeasAdapter extends BaseAdapter {
    private List<ListBean> mData;

    /**
     * A null list is allowed and shows zero rows.
     */
    public void updateData(List<ListBean> list){
        mData = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wedding_theme_ideas, parent, false);
        return new WeddingThemeIdeasViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListBean bean = mData.get(position);
        WeddingThemeIdeasViewHolder themeIdeasViewHolder = (WeddingThemeIdeasViewHolder) holder;
        themeIdeasViewHolder.image.setImageURI(bean.getImg_url());
        themeIdeasViewHolder.title.setText(bean.getTitle());
        themeIdeasViewHolder.desc.setText(bean.getDescription());
        // The button caption comes from the bean, but the click listener sits on the whole row,
        // not on the button alone.
        themeIdeasViewHolder.btn.setText(bean.getButton());
        themeIdeasViewHolder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null){
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so binding never runs before data arrives.
        return CheckNull.isNull(mData) ? 0: mData.size();
    }

    /**
     * Throws if it is called before updateData or with an index outside the list.
     */
    public ListBean getItemData(int position) {
        return mData.get(position);
    }

    class WeddingThemeIdeasViewHolder extends BaseViewHolder{
        SimpleDraweeView image = $(R.id.item_wedding_theme_ideas_image);
        TextView title = $(R.id.item_wedding_theme_ideas_title);
        TextView desc = $(R.id.item_wedding_theme_ideas_desc);
        TextView btn = $(R.id.item_wedding_theme_ideas_btn);
        WeddingThemeIdeasViewHolder(View itemView) {
            super(itemView);
        }
    }
}
