/*
 * Renders fabric entries in which each row holds an image, a title and a subtitle plus three
 * nested lists: description strings, a wrapping set of image tags and a column of text links. Each
 * view holder builds its three child adapters once. onBindViewHolder only pushes the current
 * entry's sub-lists into them, so recycled rows reuse the nested RecyclerViews. A tap on a text
 * link goes from the text adapter's position callback, through the holder, to the listener set
 * here, which receives that link's UriBean and AppsFlyerInfoBean. Image tags and description lines
 * get no click handling here.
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
import com.android.widgets.library.GifSimpleDraweeView;
import com.solreren.az.R;
import com.solreren.az.base.SolrerenApplication;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.bean.AppsFlyerInfoBean;
import com.solreren.az.bean.UriBean;
import com.solreren.az.bean.WeddingFabricFactsBean;
import com.solreren.az.utils.CommonUtil;

import java.util.List;

/**
 * @Describe 婚纱面料知识详情
 */
public class WeddingFabricFactsAdapter extends BaseAdapter {
    /**
     * Null until updateData is first called, and getItemCount reports zero until then.
     */
    private List<WeddingFabricFactsBean.FabricListBean> mData;

    public void updateData(List<WeddingFabricFactsBean.FabricListBean> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wedding_fabric_facts, parent, false);
        return new WeddingFabricFactsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        WeddingFabricFactsBean.FabricListBean bean = mData.get(position);
        WeddingFabricFactsViewHolder viewHolder = (WeddingFabricFactsViewHolder) holder;
        viewHolder.image.setImageURI(bean.getImg_url());
        viewHolder.title.setText(bean.getTitle());
        viewHolder.desc.setText(bean.getSub_title());
        // Each child adapter replaces its list and redraws, so a recycled holder shows only the
        // new entry's items and none left over from the previous one.
        viewHolder.descAdapter.updateData(bean.getDescriptions());
        viewHolder.textAdapter.updateData(bean.getShop_list());
        viewHolder.imageAdapter.updateData(bean.getSubclass_list());
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    class WeddingFabricFactsViewHolder extends BaseViewHolder {
        GifSimpleDraweeView image;
        TextView title;
        TextView desc;
        RecyclerView imageList;
        RecyclerView descList;
        RecyclerView textList;
        WeddingFabricFactsDescAdapter descAdapter;
        WeddingFabricFactsImageAdapter imageAdapter;
        WeddingFabricFactsTextAdapter textAdapter;

        WeddingFabricFactsViewHolder(View view) {
            super(view);
            image = (GifSimpleDraweeView) $(R.id.item_wedding_fabric_facts_image);
            title = (TextView) $(R.id.item_wedding_fabric_facts_title);
            desc = (TextView) $(R.id.item_wedding_fabric_facts_desc);
            imageList = (RecyclerView) $(R.id.item_wedding_fabric_facts_image_list);
            // 图片子类目标签列表
            imageAdapter = new WeddingFabricFactsImageAdapter();
            imageList.setAdapter(imageAdapter);
            // The layout manager comes from the image adapter, which builds a new wrapping flexbox
            // manager on each call. A layout manager can belong to only one RecyclerView, so every
            // holder needs its own.
            imageList.setLayoutManager(imageAdapter.getLayoutManager());
            descList = (RecyclerView) $(R.id.item_wedding_fabric_facts_desc_list);
            // 详细描述列表
            descAdapter = new WeddingFabricFactsDescAdapter();
            descList.setAdapter(descAdapter);
            descList.setLayoutManager(new LinearLayoutManager(SolrerenApplication.getApplication()));
            textList = (RecyclerView) $(R.id.item_wedding_fabric_facts_text_list);
            // 文字列表
            textAdapter = new WeddingFabricFactsTextAdapter();
            // The lambda looks up mListener on each tap, so the listener may be set after holders
            // already exist. Both getItemData calls read the text adapter's current list for the
            // same position.
            textAdapter.setOnItemClickListener(position -> {
                if (mListener != null) {
                    mListener.onClick(textAdapter.getItemData(position).getUri(),
                            textAdapter.getItemData(position).getAppsflyer_info());
                }
            });
            textList.setAdapter(textAdapter);
            textList.setLayoutManager(new LinearLayoutManager(SolrerenApplication.getApplication()));
            // The decoration is added in the constructor and not on bind, because each
            // addItemDecoration call adds one more decoration to the list.
            textList.addItemDecoration(textAdapter.getItemDecoration());
        }
    }

    /**
     * 文字列表子项的点击事件
     */
    public interface OnWeddingFabricFactsItemTextClickListener {
        /**
         * 信息项点击回调
         *
         * @param uri 需要跳转的地址
         */
        void onClick(UriBean uri, AppsFlyerInfoBean appsflyerInfo);
    }

    /**
     * Null until set. Text-link taps are ignored while it is null.
     */
    private OnWeddingFabricFactsItemTextClickListener mListener;

    public void setOnWeddingFabricFactsItemTextClickListener(OnWeddingFabricFactsItemTextClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // Returns a new vertical LinearItemDecoration sized by CommonUtil.dp2px(40) on every call,
        // so each RecyclerView that adds it gets its own instance.
        return new LinearItemDecoration(RecyclerView.VERTICAL, CommonUtil.dp2px(40));
    }

}
