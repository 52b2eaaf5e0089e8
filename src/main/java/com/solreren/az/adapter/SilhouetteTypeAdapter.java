/*
 * Shows silhouette categories in a two-column grid, each cell an image and a label taken from a
 * ListBean, with updateData swapping in the caller's whole list and redrawing. The bean's selected
 * flag picks the label colour and decides whether a tap is reported. The adapter only reads that
 * flag and never sets it, so a caller must change it and refresh to move the highlight. Taps on
 * unselected cells pass the position to the inherited item listener, and getItemData turns that
 * position back into the bean.
 */
package com.solreren.az.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.base.SolrerenApplication;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.bean.ListBean;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * @function 剪影分类适配器
 */
public class SilhouetteTypeAdapter extends BaseAdapter {

    /**
     * Null until updateData runs; getItemCount then reports zero, but getItemData would fail.
     */
    private List<ListBean> mData;

    public void updateData(List<ListBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_silhouette_type, parent, false);
        return new SilhouetteTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ListBean bean = mData.get(position);
        SilhouetteTypeViewHolder viewHolder = (SilhouetteTypeViewHolder) holder;

        viewHolder.image.setImageURI(bean.getImg_url());
        viewHolder.title.setText(bean.getButton());
        // Selected items get the white text colour and all others the primary dark colour,
        // whatever the local name suggests.
        int darkGrey = CommonUtil.getColor(bean.isSelected() ? R.color.colorWhite : R.color.colorPrimaryDark);
        viewHolder.title.setTextColor(darkGrey);

        viewHolder.itemView.setOnClickListener(v -> {
            // A tap on the already selected item is dropped, so choosing the current category
            // again fires nothing.
            if (!bean.isSelected() && mOnItemClickListener != null) {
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

    class SilhouetteTypeViewHolder extends BaseViewHolder {
        SimpleDraweeView image;
        TextView title;

        SilhouetteTypeViewHolder(View itemView) {
            super(itemView);
            image = $(R.id.item_silhouette_type_image);
            title = $(R.id.item_silhouette_type_title);
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Two columns, created with the application context rather than the parent's context.
        return new GridLayoutManager(SolrerenApplication.getApplication(), 2);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return super.getItemDecoration();
    }
}
