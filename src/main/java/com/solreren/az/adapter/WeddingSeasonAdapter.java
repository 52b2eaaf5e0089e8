/*
 * Renders season cards in a vertical list, each with an image, a title, a description and a
 * subtitle from a ListBean. updateData swaps the list and rebinds all rows. Taps go out by
 * position through the item click listener from BaseAdapter, and a one-pixel-style divider
 * decoration separates the rows.
 */
package com.solreren.az.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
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
 * Description 婚礼季节
 */

public class WeddingSeasonAdapter extends BaseAdapter {
    private List<ListBean> mData;

    /**
     * The list is kept by reference; null is allowed and shows no rows.
     */
    public void updateData(List<ListBean> list){
        mData = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wedding_season, parent, false);
        return new WeddingSeasonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListBean bean = mData.get(position);
        WeddingSeasonViewHolder seasonViewHolder = (WeddingSeasonViewHolder) holder;
        seasonViewHolder.image.setImageURI(bean.getImg_url());
        seasonViewHolder.title.setText(bean.getTitle());
        // The description fills desc and sub_title fills text, so the two lower text fields take
        // different bean properties.
        seasonViewHolder.desc.setText(bean.getDescription());
        seasonViewHolder.text.setText(bean.getSub_title());
        // The listener is re-created on every bind so it always carries the current position.
        seasonViewHolder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null){
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Checks null directly rather than through CheckNull; in both cases a missing list yields
        // zero rows.
        return null == mData ? 0: mData.size();
    }

    public ListBean getItemData(int position) {
        return mData.get(position);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // Separates rows with a 1dp line in the navigation bar line color.
        return new LinearItemDecoration(LinearLayoutManager.VERTICAL, CommonUtil.dp2px(1), CommonUtil.getColor(R.color.navigationBarLine));
    }

    class WeddingSeasonViewHolder extends BaseViewHolder{
        GifSimpleDraweeView image = $(R.id.item_wedding_season_image);
        TextView title = $(R.id.item_wedding_season_title);
        TextView desc = $(R.id.item_wedding_season_desc);
        TextView text = $(R.id.item_wedding_season_text);
        WeddingSeasonViewHolder(View itemView) {
            super(itemView);
        }
    }
}
