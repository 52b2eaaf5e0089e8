/*
 * Spacer block of configurable height and color for the home page. init adds one child View, dp_10
 * high and filled with layoutBgColor. setData resizes and recolors that same child from the bean's
 * layout section.
 */
package com.solreren.az.widget.homeview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solreren.az.R;
import com.solreren.az.bean.HomeBean;
import com.solreren.az.utils.CommonUtil;

/**
 * 缝隙空白区
 */
public class HomeGapView extends HomeView {

    private Context mContext;
    private View view;

    public HomeGapView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        mContext = context;
        // The single child is kept in a field so setData can replace its size and color later.
        view = new View(mContext);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelOffset(R.dimen.dp_10));
        view.setLayoutParams(params);
        view.setBackgroundColor(CommonUtil.getColor(R.color.layoutBgColor));
        addView(view);
    }

    @Override
    public void setData(HomeBean data) {
        // A missing bean or layout keeps the current size and color, which are the init defaults
        // on first use.
        if (data == null || data.getLayout() == null) {
            return;
        }
        HomeBean.LayoutBean layout = data.getLayout();
        // A non-positive height falls back to 10dp. The color defaults to #f6f6f6, and a value
        // without a leading # gets one, so "f6f6f6" and "#f6f6f6" both parse, and "#fff" is widened.
        // Anything else that Color.parseColor rejects keeps the default.
        int height = layout.getHeight() > 0 ? layout.getHeight() : 10;
        String color = "#f6f6f6";
        if (!TextUtils.isEmpty(layout.getBackground_color())) {
            color = layout.getBackground_color();
        }
        if (color.startsWith("#") == false) {
            color = "#" + color;
        }
        // The height is in dp and converted to pixels here. For example, the fallback of 10
        // becomes dp2px(10).
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dp2px(height));
        view.setLayoutParams(params);
        try {
            // CommonUtil.getValidColorStr is applied before parsing, and the catch covers only
            // IllegalArgumentException from parseColor.
            view.setBackgroundColor(Color.parseColor(CommonUtil.getValidColorStr(color)));
        } catch (IllegalArgumentException e) {
            view.setBackgroundColor(Color.parseColor("#f6f6f6"));
        }
    }
}
