/*
 * Shows guide sections, each row a title over a nested list of items fed from the section's
 * ListBean entries. Each view holder creates one WeddingGownsListAdapter in its constructor and
 * reuses it. Binding only sets the title and replaces the nested adapter's list. A tap on a nested
 * item goes from that adapter's position callback, through the holder, to the listener set here.
 * The listener receives the item's UriBean, AppsFlyerInfoBean and video URL, in that order.
 */
package com.solreren.az.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.recyclerview.library.decoration.LinearItemDecoration;
import com.solreren.az.R;
import com.solreren.az.base.SolrerenApplication;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.bean.AppsFlyerInfoBean;
import com.solreren.az.bean.UriBean;
import com.solreren.az.bean.WeddingGownsBean;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;

import java.util.List;

/**
 * @Describe 婚纱概论
 */
public class WeddingGownsAdapter extends BaseAdapter {
    /**
     * Null until updateData is called. getItemCount returns zero while CheckNull reports it null,
     * so onBindViewHolder is never reached without a list.
     */
    private List<WeddingGownsBean.FeatureGuidesBean> mData;

    public void updateData(List<WeddingGownsBean.FeatureGuidesBean> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wedding_gowns, parent, false);
        return new WeddingGownsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        WeddingGownsBean.FeatureGuidesBean bean = mData.get(position);
        WeddingGownsViewHolder viewHolder = (WeddingGownsViewHolder) holder;
        viewHolder.title.setText(bean.getTitle());
        // Replaces the nested list as a whole, so a recycled row drops the previous section's
        // items.
        viewHolder.adapter.updateData(bean.getList());
    }

    @Override
    public int getItemCount() {
        return CheckNull.isNull(mData) ? 0 : mData.size();
    }

    class WeddingGownsViewHolder extends BaseViewHolder {
        TextView title;
        RecyclerView list;
        WeddingGownsListAdapter adapter;

        WeddingGownsViewHolder(View view) {
            super(view);
            title = (TextView) $(R.id.item_wedding_gowns_title);
            adapter = new WeddingGownsListAdapter();
            // The nested position is resolved against the nested adapter's current list at tap
            // time. The three getItemData calls all read the same item.
            adapter.setOnItemClickListener(position -> {
                if (mListener != null) {
                    mListener.onClick(adapter.getItemData(position).getUri(),
                            adapter.getItemData(position).getAppsflyer_info(),
                            adapter.getItemData(position).getVideo_url());
                }
            });
            list = (RecyclerView) $(R.id.item_wedding_gowns_list);
            list.setAdapter(adapter);
            list.setLayoutManager(new LinearLayoutManager(SolrerenApplication.getApplication()));
            // The decoration is added in the constructor, so a recycled row does not gain another
            // one on each bind.
            list.addItemDecoration(adapter.getItemDecoration());
        }
    }

    /**
     * 列表子项的点击事件
     */
    public interface OnWeddingGownsItemClickListener {
        /**
         * 信息项点击回调
         *
         * @param uri         需要跳转的地址
         * @param videoUrl    需要播放的视频地址
         * @param mapInfo     app 打点信息参数
         */
        void onClick(UriBean uri, AppsFlyerInfoBean mapInfo, String videoUrl);
    }

    /**
     * Null until set, and nested item taps are dropped while it is null. It is read on each tap,
     * so setting it late still works.
     */
    private OnWeddingGownsItemClickListener mListener;

    public void setOnWeddingGownsItemClickListener(OnWeddingGownsItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // Vertical decoration from CommonUtil.dp2px(10), coloured with R.color.layoutBgColor, a
        // new instance on each call.
        return new LinearItemDecoration(RecyclerView.VERTICAL, CommonUtil.dp2px(10), CommonUtil.getColor(R.color.layoutBgColor));
    }
}
