/*
 * Shows guidance cards in a vertical list, each with an image, a title and a subtitle taken from a
 * ListBean. Callers hand in data through updateData, which swaps the list reference and asks the
 * RecyclerView to rebind every row. onBindViewHolder then reads items by position and reports taps
 * through the item click listener inherited from BaseAdapter. A flag passed in with the data picks
 * one background color for the whole list.
 */
package com.solreren.az.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.recyclerview.library.decoration.LinearItemDecoration;
import com.solreren.az.R;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.bean.ListBean;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Description 婚礼灵感指导
 */

public class WeddingInspirationGuidanceAdapter extends BaseAdapter {
    private List<ListBean> mData;
    /**
     * The flag is set on each updateData call and applied to every row bound afterward, so
     * changing the background needs a new updateData call.
     */
    private boolean mWhiteBackgroundColor;

    /**
     * The list is held by reference and not copied, so later edits by the caller appear only after
     * the adapter is notified again.
     */
    public void updateData(List<ListBean> list, boolean whiteBackgroundColor){
        mData = list;
        mWhiteBackgroundColor = whiteBackgroundColor;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wedding_inspiration_guidance, parent, false);
        return new WeddingInspirationGuidanceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListBean bean = mData.get(position);
        WeddingInspirationGuidanceViewHolder inspirationGuidanceViewHolder = (WeddingInspirationGuidanceViewHolder) holder;
        inspirationGuidanceViewHolder.image.setImageURI(bean.getImg_url());
        inspirationGuidanceViewHolder.title.setText(bean.getTitle());
        inspirationGuidanceViewHolder.subTitle.setText(bean.getSub_title());
        // true gives a white row and false the try-on background color; the same choice goes to
        // every row.
        inspirationGuidanceViewHolder.itemView.setBackgroundColor(CommonUtil.getColor(mWhiteBackgroundColor ? R.color.colorWhite : R.color.wedding_gown_try_bg));
        inspirationGuidanceViewHolder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null){
                // The index sent is the position captured at bind time, which is an index into
                // mData.
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can be attached before any data has
        // arrived.
        return CheckNull.isNull(mData) ? 0: mData.size();
    }

    /**
     * Like onBindViewHolder, this throws if it is called before updateData or with an index
     * outside the list.
     */
    public ListBean getItemData(int position) {
        return mData.get(position);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new LinearItemDecoration(LinearLayoutManager.VERTICAL, CommonUtil.dp2px(20), 0, CommonUtil.dp2px(20), CommonUtil.getColor(R.color.colorWhite));
    }

    class WeddingInspirationGuidanceViewHolder extends BaseViewHolder{
        SimpleDraweeView image = $(R.id.item_wedding_inspiration_guidance_image);
        TextView title = $(R.id.item_wedding_inspiration_guidance_title);
        TextView subTitle = $(R.id.item_wedding_inspiration_guidance_sub_title);
        WeddingInspirationGuidanceViewHolder(View itemView) {
            super(itemView);
        }
    }
}
