/*
 * Full-width popup offering take photo, choose photo and cancel. The first two report 0 and 1 to
 * the listener, and every option closes the popup. The content view consumes all touches and
 * closes on a release above its own top.
 */
package com.solreren.az.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.solreren.az.R;

public class PhotoSelectPopupWindow extends PopupWindow implements View.OnClickListener {

    private View mPopView;
    private OnPhotoSelectItemClickListener mListener;

    public PhotoSelectPopupWindow(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mPopView = LayoutInflater.from(context).inflate(R.layout.layout_photo_select_popup_window, null);
        mPopView.findViewById(R.id.tv_photo_select_pop_take).setOnClickListener(this);
        mPopView.findViewById(R.id.tv_photo_select_pop_choose).setOnClickListener(this);
        mPopView.findViewById(R.id.tv_photo_select_pop_cancel).setOnClickListener(this);
        setContentView(mPopView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.color_filter_popup_anim_style);
        setFocusable(true);
        setOutsideTouchable(true);
        // Transparent background; outside touches still close the window.
        setBackgroundDrawable(new ColorDrawable(0));
        mPopView.setOnTouchListener((v, event) -> {
            int ll = mPopView.getTop();
            int eventY = (int) event.getY();
            // On release the touch y is compared with mPopView's top, and the event is consumed
            // either way, so nothing beneath reacts.
            if ((event.getAction() == MotionEvent.ACTION_UP)) {
                v.performClick();
                if (eventY < ll) {
                    dismiss();
                }
            }
            return true;
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_photo_select_pop_take:
                // Take maps to 0 and choose to 1. Cancel and any other id fall to default and
                // report nothing.
                if (mListener!=null) mListener.onClick(0);
                break;
            case R.id.tv_photo_select_pop_choose:
                if (mListener!=null) mListener.onClick(1);
                break;
            default:
                break;
        }
        // Runs after every click, whether or not a listener is set.
        dismiss();
    }

    public void setOnPhotoSelectItemClickListener(OnPhotoSelectItemClickListener onPhotoSelectItemClickListener) {
        mListener = onPhotoSelectItemClickListener;
    }

    public interface OnPhotoSelectItemClickListener {
        void onClick(int position);
    }
}
