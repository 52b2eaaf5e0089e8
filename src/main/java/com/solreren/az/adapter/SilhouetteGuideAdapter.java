/*
 * Renders the silhouette guide as a list of numbered steps, each with an image, title, subtitle
 * and button text taken from a ListBean. updateData stores the caller's list and redraws. A tap
 * anywhere on a card reports its position to the base adapter's click listener.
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

public class SilhouetteGuideAdapter extends BaseAdapter {
    private List<ListBean> mData;

    public void updateData(List<ListBean> data) {
        // Keeps the caller's list by reference; a null list shows no rows.
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_silhouette_guide, parent, false);
        return new SilhouetteGuideViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListBean bean = mData.get(position);
        SilhouetteGuideViewHolder guideViewHolder = (SilhouetteGuideViewHolder) holder;
        guideViewHolder.image.setImageURI(bean.getImg_url());
        // Titles are numbered from one: position 0 with the title Shape shows "1. Shape".
        guideViewHolder.title.setText((position + 1) + ". " + bean.getTitle());
        guideViewHolder.text.setText(bean.getSub_title());
        guideViewHolder.btn.setText(bean.getButton());
        // The whole card is the click target; btn only receives its text here.
        guideViewHolder.itemView.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return CheckNull.isNull(mData) ? 0 : mData.size();
    }

    /**
     * Maps a clicked position back to its bean; mData must have been set first.
     */
    public ListBean getItemData(int pos) {
        return mData.get(pos);
    }

    class SilhouetteGuideViewHolder extends BaseViewHolder {
        SimpleDraweeView image;
        TextView title, text, btn;

        SilhouetteGuideViewHolder(View view) {
            super(view);

            image = (SimpleDraweeView) $(R.id.item_silhouette_guide_image);
            title = (TextView) $(R.id.item_silhouette_guide_title);
            text = (TextView) $(R.id.item_silhouette_guide_text);
            btn = (TextView) $(R.id.item_silhouette_guide_btn);
        }
    }
}
