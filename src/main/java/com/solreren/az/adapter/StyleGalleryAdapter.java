/*
 * Feeds a two-column vertical staggered grid of style images by implementing the onCreateHolder,
 * onBindHolder and getCount hooks of BaseNoMoreAdapter. Each image is sized from the aspect ratio
 * string in its bean before its URL is set, so columns fill with cells of differing heights.
 * updateData copies the given items into the adapter's own list, and taps report the position for
 * getItemData to resolve.
 */
package com.solreren.az.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.recyclerview.library.decoration.FairSpaceStaggeredGridItemDecoration;
import com.android.widgets.library.GifSimpleDraweeView;
import com.solreren.az.R;
import com.solreren.az.base.BaseNoMoreAdapter;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.bean.StyleGalleryBean;
import com.solreren.az.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @function 风格图库页适配器
 */

public class StyleGalleryAdapter extends BaseNoMoreAdapter {

    /**
     * Created once and never reassigned, so the null check in getCount does not trip; updateData
     * refills it in place.
     */
    private List<StyleGalleryBean.StyleGalleryListBean> mData = new ArrayList<>();

    public StyleGalleryAdapter(Context context) {
        super(context);
    }

    public void updateData(List<StyleGalleryBean.StyleGalleryListBean> data) {
        // Clearing and then copying means later changes to the caller's list do not reach the
        // adapter until updateData runs again; a null argument throws from addAll.
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public StyleGalleryBean.StyleGalleryListBean getItemData(int position) {
        return mData.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_style_gallery, parent, false);
        return new StyleGalleryViewHolder(view);
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, final int position) {
        StyleGalleryBean.StyleGalleryListBean bean = mData.get(position);
        StyleGalleryViewHolder viewHolder = (StyleGalleryViewHolder) holder;
        // The ratio arrives as text and is parsed on every bind; for example, "0.75" becomes
        // 0.75f, while null or non-numeric text throws here.
        viewHolder.image.setAspectRatio(Float.parseFloat(bean.getAspect_ratio()));
        // The ratio is applied before the URI, so the view already has its final size when loading
        // starts.
        viewHolder.image.setImageURI(bean.getImg_url());

        viewHolder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    protected int getCount() {
        return mData == null ? 0 : mData.size();
    }

    class StyleGalleryViewHolder extends BaseViewHolder {

        GifSimpleDraweeView image;

        StyleGalleryViewHolder(View itemView) {
            super(itemView);
            image = $(R.id.item_style_gallery_image);
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // Spacing values are given in dp and converted to pixels, and the 2 matches the span count
        // of the layout manager above.
        return new FairSpaceStaggeredGridItemDecoration(CommonUtil.dp2px(10),
                CommonUtil.dp2px(15), 2, false);
    }
}
