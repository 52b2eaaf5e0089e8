/*
 * Serves as the base of the home page blocks: a FrameLayout whose constructors call init, with
 * setData to bind a HomeBean and three optional listeners for item taps, block taps and item
 * display. Subclasses override init to inflate and wire their views and setData to fill them. The
 * owner attaches listeners after construction, so subclasses read the listener fields when events
 * fire and check them for null.
 */
package com.solreren.az.widget.homeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.solreren.az.bean.ContentsBean;
import com.solreren.az.bean.HomeBean;

/**
 * @Description 首页View父类
 */
public class HomeView extends FrameLayout {
    public HomeView(Context context) {
        this(context, null);
    }

    public HomeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init runs during the superclass part of construction, before the subclass's field
        // initializers and constructor body, so it can use only its argument and what it assigns
        // itself.
        init(context);
    }

    public HomeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // This constructor calls init directly instead of chaining, so each constructor path runs
        // init exactly once.
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    protected OnHomeViewItemClickListener mOnItemClickListener;
    protected OnHomeViewLayoutClickListener mOnLayoutClickListener;
    protected OnHomeViewItemShowListener mOnItemShowListener;

    protected void init(Context context) {
    }

    public void setData(HomeBean homeBean) {
    }

    public void setOnHomeViewItemClickListener(OnHomeViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnHomeViewLayoutClickListener(OnHomeViewLayoutClickListener listener) {
        mOnLayoutClickListener = listener;
    }

    public void setOnItemShowListener(OnHomeViewItemShowListener listener) {
        this.mOnItemShowListener = listener;
    }

    public interface OnHomeViewItemClickListener {
        void onItemClick(ContentsBean bean);
    }

    public interface OnHomeViewLayoutClickListener {
        void onLayoutClick(HomeBean.DataBean bean);
    }

    public interface OnHomeViewItemShowListener {
        void onItemShow(ContentsBean bean);
    }
}
