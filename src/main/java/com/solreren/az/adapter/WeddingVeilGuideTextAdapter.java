/*
 * Lists veil-guide entries as single lines of styled text, each showing a ListBean's title.
 * updateData swaps the list and rebinds every row, and row taps go out by position through the
 * inherited item click listener. Unlike the other guide adapters, the styling is applied once, in
 * the holder constructor, instead of during binding.
 */
package com.solreren.az.adapter;

import android.text.TextPaint;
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

import java.util.List;

public class WeddingVeilGuideTextAdapter extends BaseAdapter {
    private List<ListBean> mData;

    /**
     * A null list is allowed and gives zero rows.
     */
    public void updateData(List<ListBean> list){
        mData = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wedding_veil_guide_text, parent, false);
        return new WeddingVeilGuideTextViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListBean bean = mData.get(position);
        WeddingVeilGuideTextViewHolder veilGuideTextViewHolder = (WeddingVeilGuideTextViewHolder) holder;
        // Only the title is bound; the styling set in the holder stays in place through rebinds.
        veilGuideTextViewHolder.text.setText(bean.getTitle());
        veilGuideTextViewHolder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null){
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return CheckNull.isNull(mData) ? 0 : mData.size();
    }

    public ListBean getItemData(int position) {
        return mData.get(position);
    }

    class WeddingVeilGuideTextViewHolder extends BaseViewHolder{
        TextView text;
        WeddingVeilGuideTextViewHolder(View itemView) {
            super(itemView);
            // The view lookup and the styling run once for each holder, not for each bind.
            // setFlags on the next line replaces the paint's whole flag set, so any flag not
            // listed there is dropped.
            text =  $(R.id.item_wedding_veil_guide_text_text);
            // Underlined, bold, anti-aliased text
            text.getPaint().setFlags(TextPaint.ANTI_ALIAS_FLAG|TextPaint.UNDERLINE_TEXT_FLAG|TextPaint.FAKE_BOLD_TEXT_FLAG);
        }
    }
}
