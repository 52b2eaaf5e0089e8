/*
 * Shows a titled pager of content items with an optional row of dot indicators. init inflates the
 * layout and connects the pager to its adapter, forwarding page selection and item taps as show
 * and click events for the adapter's item at that position. setData sets the title and, when the
 * contents list is non-empty, rebuilds the dots if the data asks for pagination, hands the list to
 * the adapter and returns to the first page. The dot views live in indexViewList, shared between
 * that rebuild and the page listener.
 */
package com.solreren.az.widget.homeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solreren.az.R;
import com.solreren.az.adapter.ReinventingBridalwearShoppingAdapter;
import com.solreren.az.bean.ContentsBean;
import com.solreren.az.bean.HomeBean;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.widget.WrapContentHeightViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 新娘婚纱装
 */
public class HomeReinventingBridalwearShoppingView extends HomeView {
    private Context mContext;
    private WrapContentHeightViewPager mViewPager;
    private TextView titleView;//title

    private ReinventingBridalwearShoppingAdapter mAdapter;
    /**
     * This initializer runs after init has returned from the HomeView constructor, so init must
     * not add dots here; dots are only added in initViewPager.
     */
    private List<ImageView> indexViewList = new ArrayList<>();//页码
    private LinearLayout mIndicatorLayout;//页码容器

    public HomeReinventingBridalwearShoppingView(Context context) {
        super(context);
        // init has already run from the HomeView constructor by this point, which is why init uses
        // its own parameter and not mContext.
        mContext = context;
    }

    @Override
    protected void init(Context context) {

        LayoutInflater.from(context).inflate(R.layout.layout_home_reinventing_bridalwear_shopping_view, this, true);

        titleView = findViewById(R.id.home_reinventing_bridalwear_shopping_title);
        mViewPager = findViewById(R.id.home_reinventing_bridalwear_shopping_viewpager);
        mIndicatorLayout = findViewById(R.id.home_reinventing_bridalwear_shopping_indicator);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // With pagination off or before any data there are no dots, and the modulo below
                // would divide by zero.
                if(indexViewList.size()>0){
                    for (ImageView imageView : indexViewList) {
                        imageView.setImageResource(R.drawable.product_detail_white_radius);
                    }
                    // Modulo maps the page to a dot: with three dots, page 4 highlights dot 1. The
                    // selected dot gets the gray drawable and all the others white.
                    indexViewList.get(position%indexViewList.size()).setImageResource(R.drawable.product_detail_gray_radius);
                }

                if (mOnItemShowListener != null) {
                    mOnItemShowListener.onItemShow(mAdapter.getItemData(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
        mAdapter = new ReinventingBridalwearShoppingAdapter();
        mAdapter.setOnItemClickListener(position -> {
            if (mOnItemClickListener != null)
                mOnItemClickListener.onItemClick(mAdapter.getItemData(position));
        });
        mViewPager.setAdapter(mAdapter);
    }

    @Override
    public void setData(HomeBean homeBean) {
        if (null == homeBean || homeBean.getData() == null) {
            // 空布局
            return;
        }
        HomeBean.DataBean data = homeBean.getData();
        titleView.setText(data.getTitle());//设置title

        //设置viewPager
        initViewPager(data);
    }

    private void initViewPager(HomeBean.DataBean data) {

        final List<ContentsBean> list = data.getContents();
        // An empty or null list changes nothing here, leaving the pager, adapter and dot
        // visibility as they were.
        if (list != null && list.size() > 0) {
            if (data.isPagination()) {
                mIndicatorLayout.setVisibility(VISIBLE);
                // One dot is made per content item, and every call replaces the set in the
                // container.
                mIndicatorLayout.removeAllViews();
                indexViewList.clear();
                for (int i = 0; i < list.size(); i++){
                    ImageView indexView = new ImageView(mContext);
                    LinearLayout.LayoutParams indexParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Every dot except the last gets an 8 dp right margin, so spacing appears only
                    // between dots.
                    if (i < data.getContents().size() - 1) {
                        indexParams.rightMargin = CommonUtil.dp2px(8);
                    }
                    indexView.setLayoutParams(indexParams);
                    // The first dot starts selected, matching setCurrentItem(0) below.
                    if (i == 0) {
                        indexView.setImageResource(R.drawable.product_detail_gray_radius);
                    } else {
                        indexView.setImageResource(R.drawable.product_detail_white_radius);
                    }
                    mIndicatorLayout.addView(indexView);
                    indexViewList.add(indexView);
                }
            } else {
                mIndicatorLayout.setVisibility(GONE);
            }

            mAdapter.updateData(list);
            mViewPager.setCurrentItem(0);
        }
    }
}
