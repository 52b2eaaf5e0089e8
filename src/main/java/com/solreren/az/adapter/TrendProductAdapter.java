/*
 * Shows a horizontal row of product cards, optionally ending in a shop-all card. updateData stores
 * the list and the shop-all flag, then calculateHeight derives one pixel height shared by every
 * normal card before the whole list is refreshed. The height grows only when at least one item in
 * the list shows a crossed-out price or a brand name, so the cards in a row line up even when only
 * some of them need the extra lines. getItemViewType marks the last position as shop-all when the
 * flag is set, and onBindViewHolder applies product data and the shared height only to normal
 * cards.
 */
package com.solreren.az.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.recyclerview.library.decoration.LinearItemDecoration;
import com.android.widgets.library.textview.GoodsPriceTextView;
import com.solreren.az.R;
import com.solreren.az.base.SolrerenApplication;
import com.solreren.az.base.BaseAdapter;
import com.solreren.az.base.BaseViewHolder;
import com.solreren.az.bean.ContentsBean;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.widget.GoodsImageStickerView;
import com.solreren.az.widget.GoodsNameTextView;

import java.util.List;

public class TrendProductAdapter extends BaseAdapter {

    private static final int NORMAL = 1;
    private static final int SHOP_ALL = 2;
    private final String STICKER_PREFIX = "sticker_";

    private boolean mHasShopAll = false;
    /**
     * Holds a dp value while calculateHeight works, then the converted value used as each normal
     * card's layout height.
     */
    private int mItemHeight = 240;

    private List<ContentsBean> mData;

    public void updateData(List<ContentsBean> data, boolean hasShopAll) {
        mData = data;
        mHasShopAll = hasShopAll;
        calculateHeight();
        notifyDataSetChanged();
    }

    private void calculateHeight() {
        // Reset first so repeated updateData calls don't stack the extra amounts left from an
        // earlier list.
        mItemHeight = 240;
        if (CheckNull.notNull(mData)) {
            boolean hasDeal = false;
            boolean hasBrandName = false;
            for (ContentsBean bean : mData) {
                String goodsPrice = bean.getGoods_price();
                String noDealPrice = bean.getNo_deal_price();
                // A deal exists only when a no-deal price is present and differs from the goods
                // price; two equal strings count as no deal.
                if (!TextUtils.isEmpty(noDealPrice) && !TextUtils.equals(noDealPrice, goodsPrice)) {
                    hasDeal = true;
                }

                String brandName = bean.getBrand_name();
                if (!TextUtils.isEmpty(brandName)) {
                    hasBrandName = true;
                }
            }

            // The flags are per list, not per item: for example a list with one discounted item
            // and a different branded item gives 240 + 10 + 15 = 265 before conversion.
            if (hasDeal) {
                mItemHeight += 10;
            }
            if (hasBrandName) {
                mItemHeight += 15;
            }
        }

        // Conversion runs even for a null list, which leaves the base value of 240.
        mItemHeight = CommonUtil.dp2px(mItemHeight);
    }

    @Override
    public GoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (NORMAL == viewType) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trend_product_list, parent, false);
        } else if (SHOP_ALL == viewType) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_goods_shop_all, parent, false);
        }
        return new GoodsHolder(view);
    }

    class GoodsHolder extends BaseViewHolder {
        GoodsImageStickerView image;
        GoodsPriceTextView price;
        GoodsNameTextView name;

        GoodsHolder(View view) {
            super(view);
            image = $(R.id.item_goods_list_image);
            price = $(R.id.item_goods_list_price);
            name = $(R.id.item_goods_list_name);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoodsHolder goodsHolder = (GoodsHolder) holder;
        ContentsBean goodsBean = mData.get(position);
        // The shop-all card only gets a click handler here, so it keeps the height from its own
        // layout.
        if (NORMAL == getItemViewType(position)) {
            goodsHolder.image.updateView(goodsBean, null, 1);
            handleName(goodsHolder, goodsBean);
            handlePrice(goodsHolder, goodsBean);

            // height depends on deal price and brand name of the list
            int height = mItemHeight;
            // Writes into the params already on the inflated view, so the shared height takes
            // effect on the next layout pass.
            holder.itemView.getLayoutParams().height = height;
        }
        setOnItemClick(holder.itemView, position);
    }

    private void handleName(GoodsHolder goodsHolder, ContentsBean goodsBean) {
        // The third argument is always null, and the last is the label "free_shipping" only for
        // free-ship items.
        goodsHolder.name.setGoodsName(
                goodsBean.getGoods_name(),
                goodsBean.getBrand_name(),
                null,
                goodsBean.isFree_ship() ? "free_shipping" : null);
    }

    private void handlePrice(GoodsHolder goodsHolder, ContentsBean goodsBean) {
        goodsHolder.price.setPriceSize(14, 12);
        goodsHolder.price.updateVerticalPrice(goodsBean.getGoods_price(), goodsBean.getNo_deal_price());
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // With the flag set, the last entry of mData is shown as the shop-all card, so that entry
        // is never bound as a product.
        if (mHasShopAll && position == mData.size() - 1) {
            viewType = SHOP_ALL;
        } else {
            viewType = NORMAL;
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public ContentsBean getItemData(int position) {
        return mData.get(position);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Horizontal and not reversed, built with the application context rather than a view's
        // context.
        return new LinearLayoutManager(SolrerenApplication.getApplication(), LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return new LinearItemDecoration(0,
                CommonUtil.dp2px(10.0F),
                CommonUtil.dp2px(14.0F),
                CommonUtil.dp2px(14.0F));
    }

}
