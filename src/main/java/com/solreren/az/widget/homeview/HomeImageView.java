/*
 * Shows one home entry as a title, subtitle and image, and turns a tap anywhere on it into a
 * layout click. init inflates the layout and wires the click; setData fills the texts and image
 * from the bean's data and keeps the bean for the click handler.
 */
package com.solreren.az.widget.homeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.widgets.library.GifSimpleDraweeView;
import com.solreren.az.R;
import com.solreren.az.bean.HomeBean;

public class HomeImageView extends HomeView {
    private Context mContext;
    private TextView mTitle;
    private TextView mSubTitle;
    private GifSimpleDraweeView mImage;
    private HomeBean mHomeBean;

    public HomeImageView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_home_image_view, this, true);
        mTitle = findViewById(R.id.home_image_view_title);
        mSubTitle = findViewById(R.id.home_image_view_sub_title);
        mImage = findViewById(R.id.item_home_image_view_image);
        // The listener reads mHomeBean at tap time, so a tap before setData, or after setData with
        // a null bean, reports null.
        view.setOnClickListener(view1 -> {
            if (mOnLayoutClickListener != null)
                mOnLayoutClickListener.onLayoutClick(mHomeBean != null ? mHomeBean.getData() : null);
        });
    }

    @Override
    public void setData(HomeBean homeBean) {
        mHomeBean = homeBean;
        // The bean is stored before this check, but a bean with no data leaves the previous title,
        // subtitle and image on screen.
        if (null == homeBean || homeBean.getData() == null)
            return;
        HomeBean.DataBean data = homeBean.getData();
        mTitle.setText(data.getTitle());
        mSubTitle.setText(data.getSub_title());
        mImage.setImageURI(data.getImg_url());
    }
}
