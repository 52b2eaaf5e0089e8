/*
 * Home-page block that shows a section title and up to three fixed image-and-caption slots. init
 * inflates the layout, caches the three slot containers with their images and captions, and sizes
 * the outer container from the screen width. setData takes the first three ContentsBean entries in
 * order, fills the matching slot and attaches a click that passes that entry to the inherited
 * mOnItemClickListener. Entries beyond the third are ignored. Slots without a matching entry keep
 * whatever image, caption and click they already had.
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

/**精选合集*/
public class HomeFeaturedCollectionView extends HomeView {
    private TextView titleView;

    private LinearLayout layout;
    private LinearLayout layout0,layout1,layout2;
    private GifSimpleDraweeView imageView0,imageView1,imageView2;
    private TextView textView0,textView1,textView2;

    public HomeFeaturedCollectionView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_home_featured_collection_view, this, true);
        titleView = findViewById(R.id.home_featured_collection_title);
        layout = findViewById(R.id.home_featured_collection_layout);
        layout0 = findViewById(R.id.home_featured_collection_layout0);
        layout1 = findViewById(R.id.home_featured_collection_layout1);
        layout2 = findViewById(R.id.home_featured_collection_layout2);
        imageView0 = findViewById(R.id.home_featured_collection_image0);
        imageView1 = findViewById(R.id.home_featured_collection_image1);
        imageView2 = findViewById(R.id.home_featured_collection_image2);
        textView0 = findViewById(R.id.home_featured_collection_text0);
        textView1 = findViewById(R.id.home_featured_collection_text1);
        textView2 = findViewById(R.id.home_featured_collection_text2);

        // Height is half the usable width scaled by 290/170, plus 45dp for the caption. For
        // example, at 1080px and 3x density: width = 1080 - 105 = 975, then w = 487 because
        // width/2 is integer division, y = 487/170*290 ≈ 830.8, and h = 135 + 830 = 965px.
        int width = Constant.Device.sWidth - CommonUtil.dp2px(35);
        float w = width/2;
        float y = w/170 * 290;
        int h = CommonUtil.dp2px( 45) + (int) y;

        // Only the height is overwritten. The width and other parameters come from the inflated
        // layout, so this must run after inflate.
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        layoutParams.height = h;
        layout.setLayoutParams(layoutParams);
    }

    @Override
    public void setData(HomeBean bean) {
        if (bean != null && bean.getData() != null) {
            HomeBean.DataBean data = bean.getData();
            List<ContentsBean> contentsBeanList = data.getContents();
            titleView.setText(data.getTitle());

            // The title is already set at this point, so a section with no usable contents still
            // shows its heading.
            if (CheckNull.isNull(contentsBeanList)) {return;}
            if (contentsBeanList.size() >= 1) {
                ContentsBean contentsBean = contentsBeanList.get(0);

                imageView0.setImageURI(contentsBean.getImg_url());
                textView0.setText(contentsBean.getTitle());

                // The lambda captures this slot's own ContentsBean. mOnItemClickListener is read
                // at click time, so it may be assigned after setData.
                layout0.setOnClickListener(view -> {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(contentsBean);
                    }
                });
            }

            if (contentsBeanList.size() >= 2) {
                ContentsBean contentsBean = contentsBeanList.get(1);

                imageView1.setImageURI(contentsBean.getImg_url());
                textView1.setText(contentsBean.getTitle());

                // Same wiring as the first slot, for the second entry.
                layout1.setOnClickListener(view -> {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(contentsBean);
                    }
                });
            }

            if (contentsBeanList.size() >= 3) {
                ContentsBean contentsBean = contentsBeanList.get(2);

                imageView2.setImageURI(contentsBean.getImg_url());
                textView2.setText(contentsBean.getTitle());

                // Same wiring for the third entry, the last one shown.
                layout2.setOnClickListener(view -> {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(contentsBean);
                    }
                });
            }
        }
    }
}
