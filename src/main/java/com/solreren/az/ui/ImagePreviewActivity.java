/*
 * Shows a set of images passed in the launching intent as swipeable pages, with a row of dots
 * marking the current one. onInit reads a string list under "data" and a start position under
 * "index", builds one dot per entry, gives the list to ImagePreviewAdapter and then jumps to the
 * start page. The page listener keeps exactly one dot selected. initView must have run first,
 * because onInit uses the pager and dot container it looks up.
 */
package com.solreren.az.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.solreren.az.R;
import com.solreren.az.adapter.ImagePreviewAdapter;
import com.solreren.az.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewActivity extends BaseActivity {

    private ViewPager mPager;
    private ImagePreviewAdapter mAdapter;
    private List<String> mData;

    private LinearLayout mIndicator;
    private List<ImageView> mIndicatorList;
    /**
     * Index of the dot currently drawn as selected. It starts at 0 to match createIndicator, which
     * lets onPageSelected repaint just two dots instead of all of them.
     */
    private int mLastPosition;
    private int mCount;

    private static final int mIndicatorSelectedResId = R.drawable.indicator_white_radius;
    private static final int mIndicatorUnselectedResId = R.drawable.indicator_gray_radius;

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_preview;
    }

    @Override
    public void initView() {
        setClickListener(R.id.preview_btn);
        mPager = (ViewPager) $(R.id.preview_pager);
        mIndicator = (LinearLayout) $(R.id.preview_indicator);
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        int index = getIntent().getIntExtra("index", 0);
        mData = getIntent().getStringArrayListExtra("data");
        mCount = mData.size();
        createIndicator();

        mAdapter = new ImagePreviewAdapter(ImagePreviewActivity.this, mData);
        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mIndicatorList.get(mLastPosition).setImageResource(mIndicatorUnselectedResId);
                mIndicatorList.get(position).setImageResource(mIndicatorSelectedResId);
                mLastPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The jump comes last so the listener sees it. With index 2, dot 0 turns grey, dot 2 turns
        // white and mLastPosition becomes 2. With index 0 no page change fires, which already
        // matches the initial dots.
        mPager.setCurrentItem(index);
    }

    private void createIndicator() {
        mIndicatorList = new ArrayList<>();
        // Clearing first keeps a repeated call from stacking a second set of dots.
        mIndicator.removeAllViews();

        for (int i = 0; i < mData.size(); i++) {
            ImageView imageView = new ImageView(ImagePreviewActivity.this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The same dp_4 margin on both sides puts twice that dimension between neighbouring
            // dots.
            layoutParams.leftMargin = dimen(R.dimen.dp_4);
            layoutParams.rightMargin = dimen(R.dimen.dp_4);
            imageView.setLayoutParams(layoutParams);
            if (i == 0) {
                imageView.setImageResource(mIndicatorSelectedResId);
            } else {
                imageView.setImageResource(mIndicatorUnselectedResId);
            }
            mIndicator.addView(imageView);
            mIndicatorList.add(imageView);
        }
    }

    @Override
    protected void onViewClick(View view) {
        if (view.getId() == R.id.preview_btn) {
            finish();
        }
    }
}
