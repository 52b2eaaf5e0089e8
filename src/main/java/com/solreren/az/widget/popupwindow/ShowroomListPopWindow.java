/*
 * Drop-down list of showrooms that reports taps and long taps with the tapped ShowroomListBean.
 * setData stores the list the callbacks index into and sizes the RecyclerView. showAsDropDown
 * stretches the window to the screen bottom on newer Android. A translucent black background dims
 * the screen, and a release above the list's top closes the window.
 */
package com.solreren.az.widget.popupwindow;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.adapter.ShowroomListAdapter;
import com.solreren.az.bean.DataAnalyticsParameter;
import com.solreren.az.bean.ShowroomListBean;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.DataAnalyticsUtil;

import java.util.List;

public class ShowroomListPopWindow extends PopupWindow {

    private Context mContext;
    private View mPopView;
    private RecyclerView mRecyclerView;
    private ShowroomListAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;
    private List<ShowroomListBean> mData;

    public ShowroomListPopWindow(Context context) {
        super(context);
        init(context);
        setPopupWindow();
    }

    private void init(Context context) {
        mContext = context;
        mPopView = LayoutInflater.from(context).inflate(R.layout.layout_showroom_list_popup_window, null);
        mRecyclerView = mPopView.findViewById(R.id.showroom_list_pop_window_list);
        mAdapter = new ShowroomListAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(mAdapter.getItemDecoration());
        // Taps are logged through DataAnalyticsUtil before the bean is forwarded; long taps below
        // are not logged.
        mAdapter.setOnItemClickListener(position -> {
            DataAnalyticsUtil.dataAnalytics(new DataAnalyticsParameter(0,"Showroom_showroomList_click",""));
            if (mOnItemClickListener != null) {
                // The bean is looked up in mData, so setData must have supplied the list the
                // adapter shows.
                mOnItemClickListener.onItemClick(mData.get(position));
            }
        });
        mAdapter.setOnItemLongClickListener(position -> {
            if (mOnItemLongClickListener != null) {
                mOnItemLongClickListener.onItemLongClick(mData.get(position));
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setPopupWindow() {
        setContentView(mPopView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.showroom_list_popup_anim_style);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x44000000));
        // All touches are consumed; only a release whose y is above the list's top dismisses.
        mPopView.setOnTouchListener((v, event) -> {
            int rvY = mRecyclerView.getTop();
            int eventY = (int) event.getY();
            if ((event.getAction() == MotionEvent.ACTION_UP)) {
                v.performClick();
                if (eventY < rvY) {
                    dismiss();
                }
            }
            return true;
        });
    }

    @Override
    public void showAsDropDown(View anchor) {
        // On API 24 and up, height becomes the display height minus the anchor's visible bottom,
        // so the window covers everything below the anchor. For example, a 2000 px display and an
        // anchor ending at 300 px give 1700. Older versions keep the height already set.
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor);
    }

    public void setData(List<ShowroomListBean> data) {
        // Null or empty lists are ignored and the previous data stays.
        if (data != null && data.size() > 0) {
            mData = data;
            int h = ViewGroup.LayoutParams.WRAP_CONTENT;
            // With up to 4 items the list wraps its content; with 5 or more it is fixed at 233 dp
            // and scrolls.
            if (mData.size() > 4)  {
                h = CommonUtil.dp2px(233.0f);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
            mRecyclerView.setLayoutParams(params);
            mAdapter.updateData(data);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        mOnItemLongClickListener = onItemLongClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(ShowroomListBean data);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(ShowroomListBean data);
    }
}
