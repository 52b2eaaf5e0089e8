/*
 * Lists ContentsBean titles as a vertical text menu with divider lines between rows.
 * onBindViewHolder sets each title and picks its color from the bean's title_style, falling back
 * to the titleTextColor resource. A tap reports the row's position to mOnItemClickListener.
 * updateDate replaces the list and redraws all rows.
 */
package com.solreren.az.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.recyclerview.library.decoration.LinearItemDecoration;
import com.solreren.az.R;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.bean.ContentsBean;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;

import java.util.List;

public class HomeTextMenuAdapter extends BaseAdapter {

    private List<ContentsBean> mData;

    /**
     * Stores the reference as given. A null list yields zero rows through getItemCount.
     */
    public void updateDate(List<ContentsBean> data){
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_text_menu_view, parent, false);
        return new HomeTextMenuViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // There is no null or range check here, so the bind relies on the RecyclerView asking only
        // for positions below getItemCount. A null bean would throw.
        ContentsBean bean = mData.get(position);
        HomeTextMenuViewHolder viewHolder = (HomeTextMenuViewHolder) holder;
        viewHolder.title.setText(bean.getTitle());

        // Without a title_style, the text color is reset to titleTextColor on this bind.
        if(bean.getTitle_style() != null){
            String color = bean.getTitle_style().getColor();
            // An empty color falls back to titleTextColor. Otherwise Color.parseColor is used after
            // "#F00" is widened to "#FF0000"; a color it still rejects, like "#12", falls back too.
            if(!TextUtils.isEmpty(color)){
                try {
                    // getValidColorStr runs before parseColor, so short hex forms reach the parser
                    // in full length.
                    viewHolder.title.setTextColor(Color.parseColor(CommonUtil.getValidColorStr(color)));
                } catch (IllegalArgumentException e) {
                    viewHolder.title.setTextColor(CommonUtil.getColor(R.color.titleTextColor));
                }
            }else {
                viewHolder.title.setTextColor(CommonUtil.getColor(R.color.titleTextColor));
            }
        }else {
            viewHolder.title.setTextColor(CommonUtil.getColor(R.color.titleTextColor));
        }

        // A new listener is attached on each bind, carrying the position captured at that bind.
        viewHolder.itemView.setOnClickListener(view->{
            if(mOnItemClickListener != null)
                mOnItemClickListener.onItemClick(position);
        });
    }

    public ContentsBean getItemData(int position) {
        // Returns null only when CheckNull.isNull flags the list. Otherwise the index must be
        // valid.
        return CheckNull.isNull(mData)?null:mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData == null?0: mData.size();
    }

    class HomeTextMenuViewHolder extends BaseViewHolder{

        TextView title;

        public HomeTextMenuViewHolder(View view){
            super(view);
            title = $(R.id.item_home_text_menu_view_title);
        }
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // The divider uses the dividerLineColor1 resource, and its dp values are converted to
        // pixels.
        return new LinearItemDecoration(1, CommonUtil.dp2px(1), CommonUtil.dp2px(1), 0, CommonUtil.getColor(R.color.dividerLineColor1));
    }
}
