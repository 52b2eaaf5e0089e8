/*
 * Shows the how-it-works steps as a vertical list, each with an image, a numbered title and a
 * description, spaced 30 dp apart by its item decoration.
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
import com.solreren.az.bean.HowItWorksBean;
import com.solreren.az.utils.CommonUtil;

import java.util.List;

public class TryAtHomeInfoWorksAdapter extends BaseAdapter {

    private List<HowItWorksBean.ListBean> mData;

    public void updateData(List<HowItWorksBean.ListBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout; this adapter has no view types.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_try_at_home_info_words, parent, false);
        return new TryAtHomeInfoWorksViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HowItWorksBean.ListBean workBean = mData.get(position);
        TryAtHomeInfoWorksViewHolder workViewHolder = (TryAtHomeInfoWorksViewHolder) holder;
        workViewHolder.image.setImageURI(workBean.getImg_url());
        // Numbers are 1-based from the position: position 0 with the title "Pick" shows "1. Pick".
        workViewHolder.title.setText((position + 1) + ". " + workBean.getTitle());
        workViewHolder.desc.setText(workBean.getDescription());
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // Same first argument 1 as the product sections' decoration, with a 30 dp gap and no
        // color.
        return new LinearItemDecoration(1, CommonUtil.dp2px(30.0F));
    }

    class TryAtHomeInfoWorksViewHolder extends BaseViewHolder {

        GifSimpleDraweeView image;
        TextView title, desc;

        TryAtHomeInfoWorksViewHolder(View itemView) {
            super(itemView);

            image = $(R.id.item_try_at_home_info_works_image);
            title = $(R.id.item_try_at_home_info_works_title);
            desc = $(R.id.item_try_at_home_info_works_desc);
        }
    }
}
