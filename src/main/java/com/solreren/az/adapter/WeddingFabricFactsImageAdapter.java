/*
 * Shows image tags, each a GIF-capable image with a title taken from a ListBean, laid out in
 * centred rows that wrap onto new lines. The parent fabric-facts row asks this adapter for its
 * layout manager. It then pushes each entry's tag list through updateData, which redraws all tags.
 * No click handling is set on these items.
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
import com.solreren.az.base.SolrerenApplication;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.bean.ListBean;
import com.solreren.az.utils.CommonUtil;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.List;

/**
 * @Describe 图片标签列表
 */
public class WeddingFabricFactsImageAdapter extends BaseAdapter {
    private List<ListBean> mData;

    public void updateData(List<ListBean> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wedding_fabric_facts_image, parent, false);
        return new WeddingFabricFactsImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ListBean bean = mData.get(position);
        WeddingFabricFactsImageViewHolder viewHolder = (WeddingFabricFactsImageViewHolder) holder;
        viewHolder.image.setImageURI(bean.getImg_url());
        viewHolder.title.setText(bean.getTitle());
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Returns a new FlexboxLayoutManager on each call. Items flow along a row (ROW), move to a new
     * line when the row is full (WRAP) and each line is centred (CENTER). A new instance is needed
     * for each RecyclerView, since one layout manager cannot serve two lists.
     */
    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(SolrerenApplication.getApplication());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.CENTER);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        return layoutManager;
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // Builds a horizontal LinearItemDecoration from CommonUtil.dp2px(20), a new instance on
        // each call.
        return new LinearItemDecoration(RecyclerView.HORIZONTAL, CommonUtil.dp2px(20));
    }

    class WeddingFabricFactsImageViewHolder extends BaseViewHolder {
        GifSimpleDraweeView image;
        TextView title;

        WeddingFabricFactsImageViewHolder(View view) {
            super(view);
            image = (GifSimpleDraweeView) $(R.id.item_wedding_fabric_facts_image_image);
            title = (TextView) $(R.id.item_wedding_fabric_facts_image_title);
        }
    }
}
