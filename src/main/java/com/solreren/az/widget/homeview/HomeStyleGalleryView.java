/*
 * Shows a titled gallery block of up to three images under a fixed subtitle string. init inflates
 * the layout and sets the image container's height from the screen width. setData fills the title,
 * makes a tap on the whole block a layout click carrying the data, and binds the first three
 * content items to the three image views, each tap reporting its own item.
 */
package com.solreren.az.widget.homeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.widgets.library.GifSimpleDraweeView;
import com.solreren.az.R;
import com.solreren.az.base.Constant;
import com.solreren.az.bean.ContentsBean;
import com.solreren.az.bean.HomeBean;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;

import java.util.List;

/**
 * @Description 风格杂志
 */
public class HomeStyleGalleryView extends HomeView {
    private TextView titleView;
    private TextView subtitleView;

    private LinearLayout layout;
    private GifSimpleDraweeView imageView0;
    private GifSimpleDraweeView imageView1;
    private GifSimpleDraweeView imageView2;

    public HomeStyleGalleryView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {

        LayoutInflater.from(context).inflate(R.layout.layout_home_style_gallery_view, this, true);

        titleView = (TextView) findViewById(R.id.home_style_gallery_title);
        subtitleView = (TextView) findViewById(R.id.home_style_gallery_subtitle);
        layout = (LinearLayout) findViewById(R.id.home_style_gallery_layout);
        imageView0 = (GifSimpleDraweeView) findViewById(R.id.home_style_gallery_image0);
        imageView1 = (GifSimpleDraweeView) findViewById(R.id.home_style_gallery_image1);
        imageView2 = (GifSimpleDraweeView) findViewById(R.id.home_style_gallery_image2);


        //重设置图片容器高度
        float width = (Constant.Device.sWidth - CommonUtil.dp2px(35)) / 2;
        // The width expression divides ints, so the half is truncated before it becomes a float:
        // if dp2px(35) is 105 on a 1080 px screen, width is 487 and height 487 / 170 * 245 ≈
        // 701.9, stored below as 701.
        float height = width / 170 * 245;
        // Relies on the inflated container already having layout params from the layout file.
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        params.height = (int) height;
        layout.setLayoutParams(params);
    }

    @Override
    public void setData(HomeBean homeBean) {
        if (null == homeBean || homeBean.getData() == null) {
            // 空布局
            return;
        }

        HomeBean.DataBean data = homeBean.getData();
        List<ContentsBean> contentsBeans = data.getContents();

        titleView.setText(data.getTitle());
        subtitleView.setText(CommonUtil.getString(R.string.home_string_browse_the_gallery));

        //点击浏览随笔
        setOnClickListener(view -> {
            // The handler captures this call's data, and each later setData replaces it.
            if (mOnLayoutClickListener != null)
                mOnLayoutClickListener.onLayoutClick(data);
        });

        // The title, subtitle and block click are already set even when there are no contents.
        if (CheckNull.isNull(contentsBeans)) {
            return;
        }

        // Items past the third are ignored; with fewer than three, the remaining image views keep
        // whatever image and click handler they had.
        if (contentsBeans.size() >= 1) {
            final ContentsBean contentsBean0 = contentsBeans.get(0);
            imageView0.setImageURI(contentsBean0.getImg_url());
            imageView0.setOnClickListener(view -> {
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(contentsBean0);
            });
        }
        if (contentsBeans.size() >= 2) {
            final ContentsBean contentsBean1 = contentsBeans.get(1);
            imageView1.setImageURI(contentsBean1.getImg_url());
            imageView1.setOnClickListener(view -> {
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(contentsBean1);
            });
        }
        if (contentsBeans.size() >= 3) {
            final ContentsBean contentsBean2 = contentsBeans.get(2);
            imageView2.setImageURI(contentsBean2.getImg_url());
            imageView2.setOnClickListener(view -> {
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(contentsBean2);
            });
        }
    }
}
