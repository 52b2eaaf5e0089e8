/*
 * Feeds a two-column vertical staggered grid of gallery images. The adapter keeps its own list,
 * which updateData refills before redrawing every item. Each bound tile gets its aspect ratio and
 * image from a GalleryBean, and a click reports the tile's position to the inherited
 * mOnItemClickListener. The layout manager and item decoration come from overrides of
 * BaseNoMoreAdapter hooks.
 */
package com.solreren.az.widget.styleGallery;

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
import com.solreren.az.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class GalleryViewAdapter extends BaseNoMoreAdapter {
    /**
     * Owned by the adapter. updateData copies elements into it, so later changes to the caller's
     * list don't reach the adapter.
     */
    private List<GalleryBean> mData = new ArrayList<>();

    public GalleryViewAdapter(Context context) {
        super(context);
    }

    public void updateData(List<GalleryBean> galleryBeanList) {
        mData.clear();
        // A null list throws NullPointerException here, after the old items have already been
        // cleared.
        mData.addAll(galleryBeanList);
        notifyDataSetChanged();
    }

    /**
     * Positions outside 0 to getCount()-1 throw IndexOutOfBoundsException.
     */
    public GalleryBean getItemData(int position) {
        return mData.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_style_gallery, parent, false);
        return new StyleGalleryViewHolder(view);
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        GalleryBean galleryBean = mData.get(position);
        StyleGalleryViewHolder viewHolder = (StyleGalleryViewHolder) holder;
        // The ratio is set before the image so the tile has its proportions whenever the image
        // loads.
        viewHolder.image.setAspectRatio(galleryBean.getAspectRatio());
        viewHolder.image.setImageURI(galleryBean.getImgSrc());
        // The click handler keeps the position from bind time. updateData rebinds every item
        // through notifyDataSetChanged, so positions stay in step with the list.
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    protected int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // A new two-column vertical manager is created on each call.
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // Spacing is 10 dp and 15 dp converted to pixels. The span count of 2 must stay equal to
        // the layout manager's column count.
        return new FairSpaceStaggeredGridItemDecoration(CommonUtil.dp2px(10)
                , CommonUtil.dp2px(15)
                , 2, false);
    }

    class StyleGalleryViewHolder extends BaseViewHolder {
        /**
         * Java runs field initializers after super(itemView) returns, so this lookup happens once
         * itemView is set.
         */
        GifSimpleDraweeView image = $(R.id.item_style_gallery_image);

        StyleGalleryViewHolder(View itemView) {
            super(itemView);
        }
    }

}
