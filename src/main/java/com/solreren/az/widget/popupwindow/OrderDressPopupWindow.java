/*
 * Manages a bottom popup for choosing a dress size, with a standard-size tab that shows a
 * five-column grid of sizes and a custom-size tab of measurement fields. The class holds a
 * PopupWindow rather than extending one. show places it at the bottom of the parent and dims the
 * activity window to half opacity, and any dismissal restores full opacity through the dismiss
 * listener. Tab taps reach selectTab through onClick, and the grid is filled from getData at
 * construction.
 */
package com.solreren.az.widget.popupwindow;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.recyclerview.library.decoration.GridItemDecoration;
import com.solreren.az.R;
import com.solreren.az.adapter.StandardSizeAdapter;
import com.solreren.az.bean.SizeDetailBean;
import com.solreren.az.utils.CommonUtil;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.List;

public class OrderDressPopupWindow implements View.OnClickListener {

    private TextView mTabStandardSize;
    private TextView mTabCustomSize;

    private Activity mActivity;
    private PopupWindow mPopup;
    private LinearLayout mStardardSizeLayout;
    private LinearLayout mCustomSizeLayout;
    /**
     * Changed only by show and hide; the dismiss listener does not touch it.
     */
    private boolean mIsShowing;

    private TextInputEditText mBust;
    private TextInputEditText mWaist;
    private TextInputEditText mHips;
    private TextInputEditText mHollowToHem;
    private TextInputEditText mHeight;
    private TextInputEditText mLength;

    private View mRootView;
    private RecyclerView mRecyclerView;
    private ImageView mDisplay;
    private StandardSizeAdapter mSizeAdapter;
    private List<SizeDetailBean> mSizeData;

    public OrderDressPopupWindow(Activity activity, List<String> images) {
        mActivity = activity;
        mRootView = LayoutInflater.from(activity).inflate(R.layout.popup_order_dress, null);
        mPopup = new PopupWindow(mRootView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.setBackgroundDrawable(new BitmapDrawable());
        mPopup.setTouchable(true);
        mPopup.setFocusable(true);
        // Outside touches do not close the popup, and focus lets the text fields take keyboard
        // input.
        mPopup.setOutsideTouchable(false);
        // Adjust-resize lets the keyboard shrink the layout, so the custom-size fields stay
        // reachable.
        mPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Undoes the 0.5 dim from show whenever the popup closes.
        mPopup.setOnDismissListener(() -> setWindowAlpha(1.0f));
        init();
    }

    private void init() {
        mTabStandardSize = (TextView) $(R.id.orderdress_standardsize);
        mTabStandardSize.setOnClickListener(this);
        mTabCustomSize = (TextView) $(R.id.orderdress_customsize);
        mTabCustomSize.setOnClickListener(this);
        mTabCustomSize.setFocusable(true);
        mStardardSizeLayout = (LinearLayout) $(R.id.standardsize_layout);
        mCustomSizeLayout = (LinearLayout) $(R.id.customsize_layout);
        mBust = (TextInputEditText) $(R.id.custom_size_bust);
        mWaist = (TextInputEditText) $(R.id.custom_size_waist);
        mHips = (TextInputEditText) $(R.id.custom_size_hollowtohem);
        mHollowToHem = (TextInputEditText) $(R.id.custom_size_hollowtohem);
        mHeight = (TextInputEditText) $(R.id.custom_size_height);
        mLength = (TextInputEditText) $(R.id.custom_size_extra);
        // Starts on the standard-size tab.
        selectTab(0);

        //standardsize
        mRecyclerView = mRootView.findViewById(R.id.standardsize_list);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity,5));
        int margin = mActivity.getResources().getDimensionPixelOffset(R.dimen.dp_8);
        // Gaps of dimension dp_8 on both axes between the five columns.
        mRecyclerView.addItemDecoration(new GridItemDecoration(margin,margin,5,true,true));
        mSizeData = getData();
        mSizeAdapter = new StandardSizeAdapter(mSizeData);
        mRecyclerView.setAdapter(mSizeAdapter);
    }

    /**
     * Builds 31 sample sizes whose values rise by one per step. For i = 3 the entry is named "J3",
     * with bust 35, hips 38.5, waist 28.5 and hollow-to-hem 61.
     */
    private List<SizeDetailBean> getData(){
        List<SizeDetailBean> data = new ArrayList<>();
        for (int i = 0; i < 31; i++) {
            SizeDetailBean sizeDetailBean = new SizeDetailBean();
            sizeDetailBean.setName("J"+i);
            sizeDetailBean.setBust(32+i);
            sizeDetailBean.setHips(35.5f+i);
            sizeDetailBean.setWaist(25.5f+i);
            sizeDetailBean.setHollowtohem(58+i);
            data.add(sizeDetailBean);
        }
        return data;
    }

    /**
     * Index 0 shows the standard grid and hides the keyboard, using mBust as the view for that
     * call. Any other index shows the custom fields. Both tabs' selected flags are set each time,
     * so exactly one tab is selected.
     */
    private void selectTab(int index) {
        if (index == 0) {
            mTabStandardSize.setSelected(true);
            mTabCustomSize.setSelected(false);
            mStardardSizeLayout.setVisibility(View.VISIBLE);
            mCustomSizeLayout.setVisibility(View.GONE);
            CommonUtil.hideKeyboard(mActivity,mBust);
        } else {
            mTabStandardSize.setSelected(false);
            mTabCustomSize.setSelected(true);
            mStardardSizeLayout.setVisibility(View.GONE);
            mCustomSizeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks a view up in the inflated root, returning null when there is no root.
     */
    private View $(int id) {
        return mRootView != null ? mRootView.findViewById(id) : null;
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    /**
     * Changes the alpha of the whole activity window, so the content behind the popup dims.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }

    public void show(View parent) {
        if (mPopup != null) {
            mIsShowing = true;
            // Placed at the bottom edge with no offset, spanning the full width.
            mPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            setWindowAlpha(0.5f);
        }
    }

    public void hide() {
        if (mPopup != null) {
            mIsShowing = false;
            mPopup.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.orderdress_standardsize:
                selectTab(0);
                break;

            case R.id.orderdress_customsize:
                selectTab(1);
                break;
        }
    }

}
