/*
 * A React Native root view whose touch interception can be switched off. When the flag is set, the
 * superclass receives a cancelled copy of each event so any gesture it was tracking ends, and the
 * event itself goes on to the children.
 */
package com.solreren.az.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.facebook.react.ReactRootView;

/**
 * description: ReactRootView whose touch interception can be switched off
 */
public class RNReactRootView extends ReactRootView {

    private boolean isDisallowInterceptTouchEvent = false;

    public RNReactRootView(Context context) {
        super(context);
    }

    public RNReactRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RNReactRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isDisallowInterceptTouchEvent) {
            // Pass a cancel event to the superclass and leave the event to the children
            MotionEvent cancelEvent = MotionEvent.obtain(ev);
            cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
            super.onInterceptTouchEvent(cancelEvent);
            // The event came from obtain, so it is recycled once the superclass has seen it.
            cancelEvent.recycle();
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public boolean isDisallowInterceptTouchEvent() {
        return isDisallowInterceptTouchEvent;
    }

    public void setDisallowInterceptTouchEvent(boolean disallowInterceptTouchEvent) {
        isDisallowInterceptTouchEvent = disallowInterceptTouchEvent;
    }
}
