/*
 * Lists product sections, each a title above its own nested grid driven by a
 * TryAtHomeInfoProductListAdapter. Each holder creates its inner adapter once and hands it a new
 * section on every bind. Clicks from the inner grid come back as positions and are turned here
 * into calls on the single outer listener: the last position becomes a shop-all click with the
 * section's category, any other a product click with that product's goods URL, each with an event
 * name when one is present.
 */
package com.solreren.az.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.recyclerview.library.decoration.LinearItemDecoration;
import com.solreren.az.R;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.bean.HowItWorksBean;
import com.solreren.az.utils.CommonUtil;

import java.util.List;

public class TryAtHomeInfoProductAdapter extends BaseAdapter {

    private List<HowItWorksBean.ProductBean> mData;
    /**
     * Read when a click happens, so it may be set after holders already exist.
     */
    private OnProductAndShopAllClickListener mListener;

    public void updateData(List<HowItWorksBean.ProductBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_try_at_home_info_product, parent, false);
        return new TryAtHomeInfoProductViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        HowItWorksBean.ProductBean productBean = mData.get(position);
        TryAtHomeInfoProductViewHolder viewHolder = (TryAtHomeInfoProductViewHolder) holder;
        viewHolder.title.setText(productBean.getTitle());
        // Reuses the holder's inner adapter; its updateData refreshes the nested grid with this
        // section.
        viewHolder.adapter.updateData(productBean);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new LinearItemDecoration(1,
                CommonUtil.dp2px(10.0F),
                CommonUtil.dp2px(10.0F),
                CommonUtil.dp2px(10.0F),
                CommonUtil.getColor(R.color.layoutBgColor));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    class TryAtHomeInfoProductViewHolder extends BaseViewHolder {

        TextView title;
        RecyclerView recyclerView;

        TryAtHomeInfoProductListAdapter adapter;

        TryAtHomeInfoProductViewHolder(View itemView) {
            super(itemView);

            title = $(R.id.item_try_at_home_info_product_title);
            recyclerView = $(R.id.item_try_at_home_info_product_list);

            adapter = new TryAtHomeInfoProductListAdapter();
            // The section is fetched from the inner adapter at click time, so it is the one most
            // recently bound to this holder.
            adapter.setOnItemClickListener(pos -> {
                HowItWorksBean.ProductBean productBean = adapter.getData();
                // The inner count is product count plus one, so with 4 products position 4 is
                // shop-all and positions 0 to 3 index the product list.
                if (pos == adapter.getItemCount() - 1) {
                    // last item is "shop all"
                    if (mListener != null) {
                        mListener.onShopAllClick(
                                productBean.getCategory(),
                                productBean.getAppsflyer_info() != null ? productBean.getAppsflyer_info().getEvent_name() : null);
                    }
                } else {
                    if (mListener != null) {
                        mListener.onProductClick(productBean.getList().get(pos).getGoods_url(),
                                productBean.getList().get(pos).getAppsflyer_info() != null ? productBean.getList().get(pos).getAppsflyer_info().getEvent_name() : null);
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            // The inner adapter supplies its own two-column grid manager and spacing decoration.
            recyclerView.setLayoutManager(adapter.getLayoutManager());
            recyclerView.addItemDecoration(adapter.getItemDecoration());
        }
    }

    public void setOnProductAndShopAllClickListener(OnProductAndShopAllClickListener listener) {
        this.mListener = listener;
    }

    public interface OnProductAndShopAllClickListener {
        void onProductClick(String param, String eventName);

        void onShopAllClick(String param, String eventName);
    }
}
