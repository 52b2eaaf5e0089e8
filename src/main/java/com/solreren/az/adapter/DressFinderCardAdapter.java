/*
 * Supplies a RecyclerView with product cards that show an image, a name and a display price from a
 * DressFinderGoodsBean list, which callers replace whole through updateData. Each view holder
 * sizes its own card once, when it is created. It picks a design width from the screen's
 * height-to-width ratio and whether a navigation bar is present, scales that to the device width,
 * and centers the card horizontally. Binding then only fills in content. The like and dislike
 * image views get no listeners here and are exposed through getters.
 */
package com.solreren.az.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.widgets.library.GifSimpleDraweeView;
import com.solreren.az.R;
import com.solreren.az.base.SolrerenApplication;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.base.Constant;
import com.solreren.az.bean.DressFinderGoodsBean;
import com.solreren.az.utils.CommonUtil;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;

import java.util.ArrayList;
import java.util.List;

public class DressFinderCardAdapter extends BaseAdapter {

    /**
     * Starts as an empty list so getItemCount returns 0 before the first updateData call.
     */
    private List<DressFinderGoodsBean> mData = new ArrayList<>();

    public void updateData(List<DressFinderGoodsBean> data) {
        // Keeps the caller's list reference, so getData later returns that same list object.
        mData = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dress_finder_card, parent, false);
        return new DressFinderCardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DressFinderGoodsBean goodsBean = mData.get(position);
        DressFinderCardViewHolder viewHolder = ((DressFinderCardViewHolder) holder);
        viewHolder.image.setImageURI(goodsBean.getImgUrl());
        viewHolder.name.setText(goodsBean.getGoodsName());
        viewHolder.price.setText(goodsBean.getShopPriceDisplay());
    }

    @Override
    public int getItemCount() {
        // The null check means updateData(null) yields an empty list instead of a crash.
        return mData == null ? 0 : mData.size();
    }

    public List<DressFinderGoodsBean> getData() {
        return mData;
    }

    public class DressFinderCardViewHolder extends BaseViewHolder {
        private GifSimpleDraweeView image;
        private TextView name;
        private TextView price;
        private ImageView dislike;
        private ImageView like;

        {
            // Java runs these lookups right after super(consumedView) returns and before the
            // constructor body, so image is already set when its hierarchy is built below.
            image = $(R.id.item_dress_finder_goods_image);
            name = $(R.id.item_dress_finder_goods_name);
            price = $(R.id.item_dress_finder_goods_price);
            dislike = $(R.id.item_dress_finder_goods_dislike);
            like = $(R.id.item_dress_finder_goods_like);
        }

        DressFinderCardViewHolder(View consumedView) {
            super(consumedView);

            // Example ratios: 2340x1080 gives 2.17, so 280. 1920x1080 gives 1.78, so 255 with no
            // navigation bar and 245 with one. Any ratio of 1.4 or less gives 245.
            float percent = Constant.Device.sHeight * 1.0f / Constant.Device.sWidth;
            int designWidth;
            if (percent >= 1.9d) {
                designWidth = 280;
            } else if (percent > 1.4 && !CommonUtil.hasNavigationBar(consumedView.getContext())) {
                designWidth = 255;
            } else {
                designWidth = 245;
            }

            // card width scaled from a 375-wide design
            int width = designWidth * Constant.Device.sWidth / 375;
            // Multiplying before dividing keeps integer precision: on a 1080-wide screen, 280 *
            // 1080 / 375 = 806 px (806.4 truncated).
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            consumedView.setLayoutParams(params);

            RoundingParams params1 = new RoundingParams();
            params1.setRoundAsCircle(true);
            // fromCornersRadii takes top-left, top-right, bottom-right and bottom-left, so only
            // the image's two top corners are rounded, by 10dp.
            image.setHierarchy(GenericDraweeHierarchyBuilder.newInstance(SolrerenApplication.getApplication()
                    .getResources())
                    .setRoundingParams(RoundingParams.fromCornersRadii(CommonUtil.dp2px(10),
                            CommonUtil.dp2px(10), 0, 0))
                    .build());
        }

        /**
         * Outside code attaches the dislike and like actions through these getters.
         */
        public ImageView getDislike() {
            return dislike;
        }

        public ImageView getLike() {
            return like;
        }
    }
}
