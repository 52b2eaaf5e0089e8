/*
 * Feeds a pager with content cards, each inflated with an image from its URL, a title and a
 * description. updateData replaces the list and notifies the pager; instantiateItem builds and
 * attaches the page view, returns it as the page's key, and forwards taps to the click listener
 * inherited from the base pager adapter.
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

public class ReinventingBridalwearShoppingAdapter extends BasePagerAdapter {

    private List<ContentsBean> mData;

    public void updateData(List<ContentsBean> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public ContentsBean getItemData(int position) {
        // Positions wrap modulo the list size, e.g. position 4 with three items gives item 1;
        // returns null when CheckNull reports the list missing.
        return CheckNull.isNull(mData) ? null : mData.get(position % mData.size());
    }

    @Override
    public int getCount() {
        return CheckNull.isNull(mData) ? 0 : mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_home_reinventing_bridalwear_shopping, container, false);
        GifSimpleDraweeView image = view.findViewById(R.id.item_home_reinventing_bridalwear_shopping_image);
        TextView title = view.findViewById(R.id.item_home_reinventing_bridalwear_shopping_title);
        TextView subTitle = view.findViewById(R.id.item_home_reinventing_bridalwear_shopping_subtitle);
        ContentsBean bean = getItemData(position);
        // A null item leaves the page with its layout defaults, still clickable.
        if (bean != null) {
            image.setImageURI(bean.getImg_url());
            title.setText(bean.getTitle());
            subTitle.setText(bean.getDescription());
        }
        // The lambda captures this page's position, so a tap reports the position the page was
        // created for.
        view.setOnClickListener( v -> {
            if (mOnItemClickListener != null){
                mOnItemClickListener.onItemClick(position);
            }
        });
        // PagerAdapter requires instantiateItem to add the page to the container itself before
        // returning it.
        container.addView(view);
        return view;
    }
}
