/*
 * Shows outfit entries in a vertical list with dividers. Each row binds two images and four text
 * fields from a WhatListBean, plus an optional nested product list fed from the bean's favorites.
 * Row taps go through the inherited item click listener. Taps on a nested product go instead to
 * OnGoodsViewClickListener, carrying that product's uri and AppsFlyer info. Each holder owns one
 * nested TrendProductAdapter, which it sets up once and refills on every bind.
 */
package com.solreren.az.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.recyclerview.library.decoration.DividerItemDecoration;
import com.solreren.az.R;
import com.solreren.az.base.SolrerenApplication;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.bean.AppsFlyerInfoBean;
import com.solreren.az.bean.HomeBean;
import com.solreren.az.bean.ListBean;
import com.solreren.az.bean.UriBean;
import com.solreren.az.bean.WhatToWearBean;
import com.solreren.az.utils.CheckNull;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class WhatToWearAdapter extends BaseAdapter {
    /**
     * Read inside each nested list's click callback at click time, so a listener set after holders
     * exist still takes effect; while it is null, nested taps are ignored.
     */
    private OnGoodsViewClickListener mOnGoodsViewClickListener;
    private List<WhatToWearBean.WhatListBean> mData;

    /**
     * Kept by reference; null shows no rows.
     */
    public void updateData(List<WhatToWearBean.WhatListBean> list) {
        mData = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_what_to_wear, parent, false);
        return new WhatToWearViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WhatToWearBean.WhatListBean bean = mData.get(position);
        WhatToWearViewHolder wearViewHolder = (WhatToWearViewHolder) holder;
        wearViewHolder.image1.setImageURI(bean.getImg_url());
        wearViewHolder.image2.setImageURI(bean.getRound_img_url());
        wearViewHolder.title.setText(bean.getTitle());
        wearViewHolder.text.setText(bean.getSub_title());
        wearViewHolder.desc.setText(bean.getDescription());
        wearViewHolder.shop.setText(bean.getShop());
        HomeBean.DataBean favorites = bean.getFavorites();
        // favorites may be null. In that case the fav label is cleared and the nested list is
        // hidden.
        if (null != favorites) {
            wearViewHolder.fav.setText(favorites.getTitle());
            // Refills the holder's existing nested adapter instead of building a new one per bind,
            // and passes the has_shop_all flag along with the contents.
            wearViewHolder.mAdapter.updateData(favorites.getContents(), favorites.isHas_shop_all());
            wearViewHolder.shopList.setVisibility(View.VISIBLE);
        } else {
            wearViewHolder.fav.setText("");
            wearViewHolder.shopList.setVisibility(View.GONE);
        }
        wearViewHolder.itemView.setOnClickListener(v -> {
            // The row click reports the outer position only; taps inside the nested list are
            // handled separately.
            if (null != mOnItemClickListener) mOnItemClickListener.onItemClick(position);
        });
    }

    @Override
    public int getItemCount() {
        return CheckNull.isNull(mData) ? 0: mData.size();
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // Built from the application context as a vertical divider between outer rows.
        return new DividerItemDecoration(SolrerenApplication.getApplication(), LinearLayoutManager.VERTICAL);
    }

    public ListBean getItemData(int position) {
        return mData.get(position);
    }

    /**
     * Receives the uri and the AppsFlyer info of the nested product that was tapped, not of the
     * outer row.
     */
    public interface OnGoodsViewClickListener{
        void onGoodsClick(UriBean uri, AppsFlyerInfoBean appsFlyerInfoBean);
    }

    public void setOnGoodsViewClickListener(OnGoodsViewClickListener onGoodsViewClickListener) {
        mOnGoodsViewClickListener = onGoodsViewClickListener;
    }

    class WhatToWearViewHolder extends BaseViewHolder {
        private SimpleDraweeView image1 = $(R.id.item_what_to_wear_image1);
        private SimpleDraweeView image2 = $(R.id.item_what_to_wear_image2);
        private TextView title = $(R.id.item_what_to_wear_title);
        private TextView text = $(R.id.item_what_to_wear_text);
        private TextView desc = $(R.id.item_what_to_wear_desc);
        private TextView shop = $(R.id.item_what_to_wear_shop);
        private TextView fav = $(R.id.item_what_to_wear_fav);
        private RecyclerView shopList = $(R.id.item_what_to_wear_list);
        /**
         * Created together with the holder and reused across rebinds, so one holder always drives
         * the same nested list.
         */
        private TrendProductAdapter mAdapter = new TrendProductAdapter();


        WhatToWearViewHolder(View itemView) {
            super(itemView);
            // position here indexes the nested list, and the item is looked up from mAdapter when
            // the tap happens, so it reflects the data bound most recently.
            mAdapter.setOnItemClickListener(position -> {
                if (null != WhatToWearAdapter.this.mOnGoodsViewClickListener){
                    WhatToWearAdapter.this.mOnGoodsViewClickListener.onGoodsClick(mAdapter.getItemData(position).getUri(),
                            mAdapter.getItemData(position).getAppsflyer_info());
                }
            });
            // The layout manager and decoration come from the nested adapter itself. They are
            // attached only in this constructor, so rebinding never stacks extra decorations.
            shopList.setLayoutManager(mAdapter.getLayoutManager());
            shopList.addItemDecoration(mAdapter.getItemDecoration());
            shopList.setAdapter(mAdapter);
        }
    }
}
