/*
 * Feeds a two-column staggered RecyclerView of favorited goods, with a recommendation tile in the
 * second slot and an optional end-of-list footer. updateData copies the goods into mData and
 * inserts a blank bean at index 1. getItemViewType then maps index 1 to RECOMM, the index just
 * past mData to NOMORE when mNoMore is set, and everything else to NORMAL, and both
 * onCreateViewHolder and onBindViewHolder branch on that type. Normal cards show name, likes,
 * price, image, selected colour and stock tip, preferring the selected ColorsBean over goods-level
 * values where it has them. Taps on the colour row go to an OnColorLayoutClickListener with the
 * position and the arrow view.
 */
package com.solreren.az.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.recyclerview.library.decoration.StaggeredGridItemDecoration;
import com.android.widgets.library.ColorRoundLayout;
import com.android.widgets.library.GifSimpleDraweeView;
import com.android.widgets.library.textview.GoodsPriceTextView;
import com.solreren.az.R;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.base.Constant;
import com.solreren.az.bean.ColorsBean;
import com.solreren.az.bean.ShowroomFavoriteBean;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.L;
import com.solreren.az.widget.GoodsImageStickerView;
import com.solreren.az.widget.GoodsNameTextView;
import com.solreren.az.widget.popupwindow.ColorFilterPopupWindow;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class ShowroomFavoriteAdapter extends BaseAdapter {
    /**
     * Set by noMoreData and cleared by every updateData; while true, one footer row is counted
     * after the goods.
     */
    private boolean mNoMore = false;
    /**
     * View types returned by getItemViewType; each one picks one layout in onCreateViewHolder.
     */
    public static final int NORMAL = 0;
    public static final int NOMORE = NORMAL + 1;
    public static final int RECOMM = NORMAL + 2;
    /**
     * Owned by the adapter: updateData copies into it, so later changes to the caller's list do
     * not show here. Index 1 holds the blank placeholder for the recommendation tile.
     */
    private List<ShowroomFavoriteBean.GoodsListBean> mData = new ArrayList<>();
    private OnColorLayoutClickListener mColorLayoutClickListener;
    private static final String ROBE_ACTIVITY_START_TIME = "2018.10.11 00:00:00";
    private static final String ROBE_ACTIVITY_END_TIME = "2018.11.15 23:59:59";

    /**
     * Replaces the goods and removes the footer. The list needs at least one item, since inserting
     * at index 1 into an empty list throws IndexOutOfBoundsException.
     */
    public void updateData(List<ShowroomFavoriteBean.GoodsListBean> list) {
        mData.clear();
        mData.addAll(list);
        // The blank bean shifts every goods after the first down by one, so positions reported to
        // listeners index mData, not the caller's list: A, B, C become A, blank, B, C.
        mData.add(1, new ShowroomFavoriteBean.GoodsListBean());
        mNoMore = false;
        notifyDataSetChanged();
    }

    /**
     * Adds the footer row after the current goods; getItemCount grows by one and the last position
     * becomes NOMORE.
     */
    public void noMoreData() {
        mNoMore = true;
        notifyDataSetChanged();
    }

    /**
     * Rebinds one row after its bean in mData has changed; pos is an adapter position, with the
     * placeholder counted.
     */
    public void updateDataPos(int pos) {
        notifyItemChanged(pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A single holder class serves all three layouts; onBindViewHolder only touches the fields
        // that the bound type's layout supplies.
        View view = null;
        if (viewType == NORMAL) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_showroom_favorite, parent, false);
        } else if (RECOMM == viewType) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_showroom_recommend, parent, false);
        } else if (NOMORE == viewType) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_showroom_favoite_nomore, parent, false);
        }

        return new ShowroomFavoriteHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds ShowroomFavoriteHolder.
        ShowroomFavoriteHolder favoriteHolder = (ShowroomFavoriteHolder) holder;
        int type = getItemViewType(position);
        if (type == NORMAL) {
            // position indexes mData directly; NORMAL is never returned for the footer position,
            // so this stays in range.
            ShowroomFavoriteBean.GoodsListBean bean = mData.get(position);
            GoodsImageStickerView image = favoriteHolder.image;
            handleName(favoriteHolder, bean);
            favoriteHolder.likeNum.setText("Like(" + bean.getLike_num() + ")");
            // A liked_status of 1 gives a red count and the showroom_favorite_like drawable; any
            // other value gives titleTextColor and the dislike drawable.
            favoriteHolder.likeNum.setTextColor(CommonUtil.getColor(bean.getLiked_status() == 1 ?
                    R.color.commonRed : R.color.titleTextColor));
            favoriteHolder.likeImage.setImageResource(bean.getLiked_status() == 1 ?
                    R.drawable.showroom_favorite_like : R.drawable.showroom_favorite_dislike);
            // The selected colour may be null; handlePrice, the image and the stock tip then fall
            // back to goods-level data.
            ColorsBean myColor = bean.getSelected_color();
            handlePrice(favoriteHolder, bean, myColor);
            image.updateView(bean, myColor, 2);

            // The colour row shows only when the goods has a colour list and a selected colour.
            // The colour's own goods name overwrites the name that handleName just set, so that
            // call must stay before this block.
            if (CheckNull.notNull(bean.getColors()) && myColor != null) {
                String colorName = myColor.getGoods_name();
                if (!TextUtils.isEmpty(colorName)) {
                    favoriteHolder.name.setText(colorName);
                }
                favoriteHolder.colorLayout.setVisibility(View.VISIBLE);
                favoriteHolder.colorName.setText(myColor.getColor());
                favoriteHolder.colorImage.setColor(myColor.getHex());
                favoriteHolder.colorImage.setBorderColor(myColor.getOuter_hex());
                favoriteHolder.colorImage.setImageUrl(myColor.getColor_img_url());
                // The lambda captures position and bean from this bind. The colour list is checked
                // again at click time, so an empty list sends nothing.
                favoriteHolder.colorLayout.setOnClickListener(view -> {
                    if (mColorLayoutClickListener != null && bean.getColors() != null && bean.getColors().size() > 0) {
                        mColorLayoutClickListener.onColorLayoutClick(position, favoriteHolder.colorArrows);
                    }
                });
            } else {
                // Holders are recycled, so the row is hidden and its old listener is cleared;
                // otherwise a tap could report a previous row's position.
                favoriteHolder.colorLayout.setVisibility(View.GONE);
                favoriteHolder.colorLayout.setOnClickListener(null);
            }

            // The stock tip uses the selected colour's max quantity when there is one, else the
            // goods' max quantity. An empty tip hides the view instead of leaving a blank line.
            String stock = ColorFilterPopupWindow.getStockTip(myColor != null ? myColor.getMax_quantity() : bean.getMax_quantity(), false);
            favoriteHolder.stock.setText(stock);
            favoriteHolder.stock.setVisibility(!TextUtils.isEmpty(stock) ? View.VISIBLE : View.GONE);
            // On the RECOMM tile only the image is made clickable; the footer gets no click
            // handling.
            setOnItemClick(favoriteHolder.itemView, position);
        } else if (type == RECOMM) {
            setOnItemClick(favoriteHolder.recomImage, position);
        }
    }

    /**
     * Names are drawn bold, with the free_shipping prefix key only for free-ship goods; a null
     * prefix means none is shown.
     */
    private void handleName(ShowroomFavoriteHolder favoriteHolder, ShowroomFavoriteBean.GoodsListBean bean) {
        boolean isFreeShip = bean.isFree_ship();
        String goodsName = bean.getGoods_name();
        String prefix = isFreeShip ? "free_shipping" : null;
        GoodsNameTextView name = favoriteHolder.name;
        name.isBold(true);
        name.setGoodsName(goodsName, null, prefix);
    }

    private boolean isRobeActivityValid() {
        TimeZone timeZone = TimeZone.getTimeZone(Constant.Device.LATimeZone);
        Calendar calendar = Calendar.getInstance(timeZone);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        sdf.setTimeZone(timeZone);
        boolean valid = false;
        try {
            long currentTime = calendar.getTimeInMillis();
            long start = sdf.parse(ROBE_ACTIVITY_START_TIME).getTime();
            long end = sdf.parse(ROBE_ACTIVITY_END_TIME).getTime();
            L.v("Los_Angeles current:" + sdf.format(currentTime) +", Los_Angeles end:" + sdf.format(end));
            if (currentTime >= start && currentTime < end && CommonUtil.isUsCountry()) {
                valid = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return valid;
    }

    private void setImg(GifSimpleDraweeView img, String url) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(240,333))
                .build();
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        builder.setOldController(img.getController());
        builder.setControllerListener(new BaseControllerListener<>());
        DraweeController controller = builder.setImageRequest(request).build();
        img.setController(controller);
    }

    /**
     * Prices come from the selected colour only when its goods price is non-empty. Its no-deal
     * price is then taken as well, even if empty, so both figures come from the same source.
     */
    private void handlePrice(ShowroomFavoriteHolder holder, ShowroomFavoriteBean.GoodsListBean bean, ColorsBean color) {
        String goods = bean.getGoods_price();
        String noDeal = bean.getNo_deal_price();
        if (color != null && !TextUtils.isEmpty(color.getGoods_price())) {
            goods = color.getGoods_price();
            noDeal = color.getNo_deal_price();
        }
        holder.price.updatePrice(goods, noDeal);
    }

    @Override
    public int getItemCount() {
        if (mData == null) return 0;

        // Example: three goods plus the placeholder give four rows, and five once noMoreData has
        // run.
        return mData.size() + (mNoMore ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer check runs first; the position equal to mData.size() exists only when mNoMore
        // adds the extra row. Otherwise only index 1 is RECOMM.
        if (mNoMore && position == mData.size()) {
            return NOMORE;
        } else {
            if (position == 1) {
                return RECOMM;
            } else {
                return NORMAL;
            }
        }
    }

    /**
     * Returns the bean at an adapter position; position 1 yields the blank placeholder, and the
     * footer position is out of range.
     */
    public ShowroomFavoriteBean.GoodsListBean getItemData(int position) {
        return mData.get(position);
    }

    /**
     * Exposes the live list with the placeholder in it; changes made through it show only after a
     * notify call.
     */
    public List<ShowroomFavoriteBean.GoodsListBean> getData() {
        return mData;
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // Uses 15dp gaps across 2 spans, which must match the span count in getLayoutManager.
        return new StaggeredGridItemDecoration(CommonUtil.dp2px(15), CommonUtil.dp2px(15), 2);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    /**
     * Holder for the normal, recommendation and footer layouts; each view is looked up once by id
     * in the constructor.
     */
    class ShowroomFavoriteHolder extends BaseViewHolder {
        GoodsImageStickerView image;
        GoodsNameTextView name;
        LinearLayout colorLayout;
        TextView colorName;
        ColorRoundLayout colorImage;
        TextView stock;
        ImageView likeImage;
        TextView likeNum;
        ImageView colorArrows;
        GoodsPriceTextView price;
        GifSimpleDraweeView recomImage;

        ShowroomFavoriteHolder(View view) {
            super(view);

            image = (GoodsImageStickerView) $(R.id.item_showroom_favorite_image);
            recomImage = (GifSimpleDraweeView) $(R.id.item_showroom_recomm_image);
            name = (GoodsNameTextView) $(R.id.item_showroom_favorite_name);
            colorLayout = (LinearLayout) $(R.id.item_showroom_favorite_color_layout);
            colorName = (TextView) $(R.id.item_showroom_favorite_color_name);
            colorImage = (ColorRoundLayout) $(R.id.item_showroom_favorite_color_image);
            colorArrows = (ImageView) $(R.id.item_showroom_favorite_color_arrows);
            stock = (TextView) $(R.id.item_showroom_favorite_stock);
            likeImage = (ImageView) $(R.id.item_showroom_favorite_like_image);
            likeNum = (TextView) $(R.id.item_showroom_favorite_like_num);
            price = (GoodsPriceTextView) $(R.id.item_showroom_favorite_price);
        }
    }

    public void setOnColorLayoutClickListener(OnColorLayoutClickListener listener) {
        mColorLayoutClickListener = listener;
    }

    /**
     * Receives the adapter position of the tapped card and its arrow image.
     */
    public interface OnColorLayoutClickListener {
        void onColorLayoutClick(int position, ImageView arrow);
    }
}
