/*
 * Runs a banner pager over ContentsBean items, showing each item's image, title and slogan. With
 * more than one item, getCount reports Integer.MAX_VALUE and getItemData wraps positions modulo
 * the list size, so paging loops. instantiateItem inflates a page for the wrapped item and adds it
 * to the container. A click reports the raw pager position, not the wrapped index.
 */
package com.solreren.az.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.widgets.library.GifSimpleDraweeView;
import com.solreren.az.R;
import com.solreren.az.base.BasePagerAdapter;
import com.solreren.az.bean.ContentsBean;
import com.solreren.az.utils.CheckNull;

import java.util.List;

public class ImageSwiperViewPagerAdapter extends BasePagerAdapter {
    public void updateData(List<ContentsBean> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    private List<ContentsBean> mData;

    public ContentsBean getItemData(int position) {
        // The raw position is reduced modulo the list size. For example, with three items,
        // position 7 maps to 7 % 3 = 1.
        return CheckNull.isNull(mData)? null :mData.get(position % mData.size());
    }

    // more than one item: effectively endless paging, positions wrap in getItemData
    @Override
    public int getCount() {
        // A single item gives exactly one page, so there is nothing to wrap around.
        return CheckNull.isNull(mData)?0: mData.size() == 1? 1:Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final View inflateView = LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_home_image_swiper_view_pager, container, false);

        TextView titleText = inflateView.findViewById(R.id.item_home_image_swiper_view_title);
        TextView tipText = inflateView.findViewById(R.id.item_home_image_swiper_view_slogan);
        GifSimpleDraweeView imageVIew = inflateView.findViewById(R.id.item_home_image_swiper_view_image);

        // Passes the raw position here, because getItemData is where it gets wrapped.
        ContentsBean contentsBean = getItemData(position);

        titleText.setText(contentsBean.getTitle());
        tipText.setText(contentsBean.getSlogan());
        imageVIew.setImageURI(contentsBean.getImg_url());

        // The listener receives the unwrapped pager position, which can be far beyond the list
        // size. Pass it through getItemData to get the bean.
        inflateView.setOnClickListener(view->{
            if(mOnItemClickListener != null)
                mOnItemClickListener.onItemClick(position);
        });

        // The page is added to the container, and the same view is returned as its key.
        container.addView(inflateView);

        return inflateView;
    }
}
