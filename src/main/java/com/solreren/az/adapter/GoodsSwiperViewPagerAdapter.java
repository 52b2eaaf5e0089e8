/*
 * Pages a ViewPager through ContentsBean items. Each page shows the image, a "position of total"
 * counter, the category, the price and the goods name. instantiateItem inflates a new view for
 * each page, fills it from mData and adds it to the container. A tap on a page reports that page's
 * index to the mOnItemClickListener inherited from BasePagerAdapter. updateData swaps the list and
 * tells the pager to refresh.
 */
package com.solreren.az.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.widgets.library.GifSimpleDraweeView;
import com.android.widgets.library.textview.GoodsPriceTextView;
import com.solreren.az.R;
import com.solreren.az.base.BasePagerAdapter;
import com.solreren.az.bean.ContentsBean;
import com.solreren.az.utils.CheckNull;

import java.util.List;

public class GoodsSwiperViewPagerAdapter extends BasePagerAdapter {

    public void updateData(List<ContentsBean> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    /**
     * Held by reference. A null list gives zero pages.
     */
    private List<ContentsBean> mData;

    public ContentsBean getItemData(int position) {
        // Returns null when CheckNull.isNull flags the list. Otherwise there is no range check, so
        // callers must pass an index below getCount.
        return CheckNull.isNull(mData)? null :mData.get(position);
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Reads the list directly, relying on the pager to request only positions below getCount.
        final ContentsBean bean = mData.get(position);
        final View inflateView = LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_home_goods_swiper_view_pager, container, false);

        GifSimpleDraweeView imageView = inflateView.findViewById(R.id.item_home_goods_swiper_view_image);
        TextView indexText = inflateView.findViewById(R.id.item_home_goods_swiper_view_index);
        TextView ofText = inflateView.findViewById(R.id.item_home_goods_swiper_view_of);
        TextView totalText = inflateView.findViewById(R.id.item_home_goods_swiper_view_total);
        TextView catNameText = inflateView.findViewById(R.id.item_home_goods_swiper_view_cat_name);
        GoodsPriceTextView priceText = inflateView.findViewById(R.id.item_home_goods_swiper_view_price);
        TextView goodsNameText = inflateView.findViewById(R.id.item_home_goods_swiper_view_goods_name);

        String url = bean.getGoods_img();

        ofText.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));

        imageView.setImageURI(url);

        // The counter is one-based. For example, the first of five pages shows "1", with "5" in
        // totalText.
        indexText.setText(String.valueOf(position + 1));

        totalText.setText(String.valueOf(mData.size()));

        catNameText.setText(bean.getCategory_name());

        priceText.isBold(true);
        priceText.setPriceSize(14, 12);
        priceText.updatePrice(bean.getGoods_price(), bean.getNo_deal_price());

        goodsNameText.setText(  bean.getGoods_name());

        // position is captured when the page is created, so each page reports its own index.
        inflateView.setOnClickListener(view->{
            if(mOnItemClickListener != null)
                mOnItemClickListener.onItemClick(position);
        });

        // The view is both added to the container and returned, and that returned view is the
        // object the pager later hands back for this page.
        container.addView(inflateView);

        return inflateView;
    }
}
