/*
 * Binds one style gallery detail page, a root view passed in, to a StyleGalleryDetailBean. The
 * constructor finds the views, shows a loading status and attaches two adapters, one for
 * recommended goods and one for colors; taps on their items go to the ViewPagerEventListener.
 * setData then either keeps the loading status, when the bean lacks a base image, or fills the
 * photo, user texts, comment and both lists and switches the status to None.
 */
package com.solreren.az.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.widgets.library.GifSimpleDraweeView;
import com.solreren.az.R;
import com.solreren.az.adapter.StyleGalleryColorAdapter;
import com.solreren.az.adapter.StyleGalleryLookAdapter;
import com.solreren.az.bean.StyleGalleryDetailBean;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.ViewPagerEventListener;
import com.solreren.az.widget.StatusLayout;

public class StyleGalleryDetailViewHolder {

    StatusLayout statusLayout;
    GifSimpleDraweeView image;
    TextView name;
    TextView uploadTime;
    TextView comment;
    LinearLayout lookLayout;
    RecyclerView lookList;
    LinearLayout colorLayout;
    RecyclerView colorList;
    NestedScrollView scrollView;

    public StyleGalleryDetailBean data;

    ViewPagerEventListener mListener;
    public View root;

    StyleGalleryLookAdapter mLookAdapter;
    StyleGalleryColorAdapter mColorAdapter;

    private <T extends View> T $(int id) {
        return root != null ? root.findViewById(id) : null;
    }

    public StyleGalleryDetailViewHolder(View root) {
        this.root = root;
        statusLayout = $(R.id.item_style_gallery_detail_status);
        image = $(R.id.item_style_gallery_detail_image);
        name = $(R.id.item_style_gallery_detail_name);
        uploadTime = $(R.id.item_style_gallery_detail_upload_time);
        comment = $(R.id.item_style_gallery_detail_comment);
        lookLayout = $(R.id.item_style_gallery_detail_look_layout);
        lookList = $(R.id.item_style_gallery_detail_look_list);
        colorLayout = $(R.id.item_style_gallery_detail_color_layout);
        colorList = $(R.id.item_style_gallery_detail_color_list);
        scrollView = $(R.id.item_style_gallery_detail_scroll);

        statusLayout.setStatus(StatusLayout.Status.StyleGalleryDetailLoading);

        mLookAdapter = new StyleGalleryLookAdapter();
        // The listener is read at tap time, so taps do nothing until mListener is set, for example
        // by the three-argument constructor. The goods URL of the tapped position is what gets
        // sent.
        mLookAdapter.setOnItemClickListener(position -> {
            if (mListener != null) {
                mListener.onItemClicked(mLookAdapter.getItemData(position).getGoods_url());
            }
        });
        lookList.setAdapter(mLookAdapter);
        // Each adapter supplies its own layout manager and item decoration, which are attached
        // here once; setData only refreshes the adapters' data.
        lookList.setLayoutManager(mLookAdapter.getLayoutManager());
        lookList.addItemDecoration(mLookAdapter.getItemDecoration());

        mColorAdapter = new StyleGalleryColorAdapter();
        mColorAdapter.setOnItemClickListener(position -> {
            if (mListener != null) {
                // Color taps forward the tapped item's URI instead of a goods URL.
                mListener.onColorClicked(mColorAdapter.getItemData(position).getUri());
            }
        });
        colorList.setAdapter(mColorAdapter);
        colorList.setLayoutManager(mColorAdapter.getLayoutManager());
        colorList.addItemDecoration(mColorAdapter.getItemDecoration());
    }

    public StyleGalleryDetailViewHolder(View root, StyleGalleryDetailBean data, ViewPagerEventListener eventListener) {
        this(root);
        this.data = data;
        this.mListener = eventListener;
    }

    public void setData(StyleGalleryDetailBean data) {
        this.data = data;

        // No bean, no base or an empty image URL puts the page back into loading and leaves the
        // other views as they were.
        if (this.data == null || this.data.getBase() == null || TextUtils.isEmpty(this.data.getBase().getImg_url())) {
            statusLayout.setStatus(StatusLayout.Status.StyleGalleryDetailLoading);
            return;
        }

        // Returns the scroll position to the top so a page bound to new data does not open partway
        // down.
        scrollView.scrollTo(0, 0);

        StyleGalleryDetailBean.BaseBean _base = this.data.getBase();
        image.setImageURI(_base.getImg_url());
        // The ratio string must parse as a float; for example, "1.5" makes the width 1.5 times the
        // height. A null or non-numeric value throws here, before any text is set.
        image.setAspectRatio(Float.parseFloat(_base.getAspect_ratio()));

        name.setText(_base.getUser_name());
        uploadTime.setText(_base.getUpload_time());

        // 用户留言
        if (!TextUtils.isEmpty(_base.getComment())) {
            comment.setVisibility(View.VISIBLE);
            comment.setText(_base.getComment());
        } else {
            comment.setVisibility(View.GONE);
        }

        // 推荐商品
        if (CheckNull.notNull(this.data.getProducts())) {
            // An empty or missing product list hides the whole look section, so the adapter keeps
            // its old items but they are not shown.
            mLookAdapter.updateData(this.data.getProducts());
            lookLayout.setVisibility(View.VISIBLE);
        } else {
            lookLayout.setVisibility(View.GONE);
        }

        // 颜色
        if (CheckNull.notNull(this.data.getColors())) {
            mColorAdapter.updateData(this.data.getColors());
            colorLayout.setVisibility(View.VISIBLE);
        } else {
            colorLayout.setVisibility(View.GONE);
        }

        // Set last, after every section has been filled.
        statusLayout.setStatus(StatusLayout.Status.None);
    }
}
