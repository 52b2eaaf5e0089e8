/*
 * Bottom sheet for picking a color from a five-column grid of ColorsBean items. Above the grid it
 * shows the chosen color's name and a stock hint, and it has a done button. setData supplies the
 * list and the first choice, and tapping a cell replaces mSelected and refreshes the labels. Done
 * passes mSelected's color id to the listener and dismisses, and a release above the grid also
 * closes the sheet.
 */
package com.solreren.az.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;
import com.solreren.az.adapter.ColorFilterAdapter;
import com.solreren.az.base.Constant;
import com.solreren.az.bean.ColorsBean;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;

import java.util.List;

public class ColorFilterPopupWindow extends PopupWindow {

    private Context mContext;
    private View mPopView;
    private RecyclerView mRecyclerView;
    private ColorFilterAdapter mAdapter;
    private TextView mColorName, mStock, mDone;
    private OnDoneClickListener mOnDoneClickListener;
    private List<ColorsBean> mData;
    /**
     * The current choice: set by setData, replaced on each grid tap, and read by the done button.
     */
    private ColorsBean mSelected;

    public ColorFilterPopupWindow(Context context) {
        super(context);
        init(context);
        setPopupWindow();
    }

    private void init(Context context) {
        mContext = context;
        mPopView = LayoutInflater.from(context).inflate(R.layout.layout_color_filter_popup_window, null);
        mRecyclerView = mPopView.findViewById(R.id.color_filter_popup_window_list);
        mColorName = mPopView.findViewById(R.id.color_filter_popup_window_name);
        mStock = mPopView.findViewById(R.id.color_filter_popup_window_stock);
        mDone = mPopView.findViewById(R.id.color_filter_popup_window_done);
        // The popup dismisses here only when a listener is set; without one, done does nothing.
        mDone.setOnClickListener(view -> {
            if (mOnDoneClickListener != null) {
                mOnDoneClickListener.onDoneClick(mSelected.getColor_id());
                dismiss();
            }
        });
        mAdapter = new ColorFilterAdapter();
        // The position indexes into mData, so setData must have supplied the same list the adapter
        // shows.
        mAdapter.setOnItemClickListener(position -> {
            mSelected = mData.get(position);
            mColorName.setText(mSelected.getColor());
            mStock.setText(getStockTip(mSelected.getMax_quantity(),true));
        });
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 5));
        mRecyclerView.addItemDecoration(mAdapter.getItemDecoration());
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Turns a stock count string into a short hint. "0" gives the out-of-stock text, and any other
     * number up to 3 fills the short-stock format (for example "2" gives that text with 2). Larger
     * numbers, empty input and unparseable input give "". With isNeedBrackets, a non-empty hint is
     * wrapped as "(hint)".
     */
    public static String getStockTip(String stock, boolean isNeedBrackets) {
        String result = "";
        if(!TextUtils.isEmpty(stock)) {
            try {
                int stockNum = Integer.parseInt(stock);
                if (stockNum == 0) result = CommonUtil.getString(R.string.color_out_of_stock);
                else if (stockNum <= 3)
                    result = String.format(CommonUtil.getString(R.string.color_stock_short), stockNum);
                if(!TextUtils.isEmpty(result) && isNeedBrackets) result = "(" + result + ")";
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private void setPopupWindow() {
        setContentView(mPopView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height scales with the device width at 350/375 of Constant.Device.sWidth, so 1080 px
        // gives 1008 px.
        setHeight(350 * Constant.Device.sWidth / 375);
        setAnimationStyle(R.style.color_filter_popup_anim_style);
        setFocusable(true);
        setOutsideTouchable(true);
        // A translucent black background dims the screen behind the sheet.
        setBackgroundDrawable(new ColorDrawable(0x44000000));
        // Every touch on the content view is consumed. Only a release whose y is above the grid's
        // top closes the popup.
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

    public void setData(List<ColorsBean> data, ColorsBean selected) {
        // A null selection, or a list that CheckNull.notNull rejects, leaves the previous name,
        // stock and grid unchanged.
        if (CheckNull.notNull(data) && selected != null) {
            mData = data;
            mSelected = selected;
            mColorName.setText(mSelected.getColor());
            mStock.setText(getStockTip(mSelected.getMax_quantity(),true));
            mAdapter.updateData(data, mSelected);
        }
    }

    public void setOnDoneClickListener(OnDoneClickListener onDoneClickListener) {
        mOnDoneClickListener = onDoneClickListener;
    }

    public interface OnDoneClickListener {
        void onDoneClick(String colorId);
    }
}
