/*
 * A banner item view that inflates one of two layouts, picked by the warm-up flag passed to the
 * constructor, and fills it with activity text. In countdown mode it exposes a timer callback.
 * Callers register that callback with TimerHelper, and on each tick the callback refreshes the
 * ActivityCountDownView from the bean's countdown end time. Ticks update nothing until setBean has
 * supplied a bean.
 */
package com.solreren.az.widget.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solreren.az.R;
import com.solreren.az.bean.ActivityInfoBean;
import com.solreren.az.presenter.NoticePresenter;
import com.solreren.az.utils.TimerHelper;

public class ActivityBannerItemView extends FrameLayout {
    private ActivityInfoBean mBean;
    private TextView mTv;
    private ActivityCountDownView mCountDownView;
    private boolean mIsWarmUp;

    /**
     * Each tick recomputes the remaining time from mBean's own end time rather than from the
     * callback argument. The null check makes the callback a no-op in warm-up mode, where
     * mCountDownView is never assigned.
     */
    private TimerHelper.TimerLister timerLister = new TimerHelper.TimerLister() {
        @Override
        public void onResult(long countdown_end_time) {
            if (mBean != null && mCountDownView != null) {
                long leftTimeInMillis = NoticePresenter.getLeftTimeInMillis(mBean.getCountdown_end_time());
                mCountDownView.setTime(leftTimeInMillis);
            }
        }
    };

    public TimerHelper.TimerLister getTimerLister() {
        return timerLister;
    }

    public ActivityBannerItemView(Context context, boolean isWarmUp) {
        super(context);
        mIsWarmUp = isWarmUp;
        initView(context);
    }

    private void initView(Context context) {
        // The warm-up layout has no timer view, so in that mode getCountDownView returns null.
        int layoutId = mIsWarmUp ? R.layout.item_activity_warm_up : R.layout.item_activity_count_down;
        LayoutInflater.from(context).inflate(layoutId, this, true);
        setBackgroundColor(Color.parseColor("#FEE0E2"));
        if (mIsWarmUp) {
            // setContent and getContentView use whichever text view this branch assigns.
            mTv = (TextView) findViewById(R.id.item_activity_warm_up_text);
        } else {
            mTv = (TextView) findViewById(R.id.item_activity_count_down_text);
            mCountDownView = (ActivityCountDownView) findViewById(R.id.item_activity_count_down_timer);
        }
    }

    public void setBean(ActivityInfoBean bean){
        this.mBean = bean;
    }

    public ActivityInfoBean getBean(){
        return mBean;
    }

    public void setContent(CharSequence text) {
        mTv.setText(text);
    }

    public TextView getContentView() {
        return mTv;
    }

    public ActivityCountDownView getCountDownView() {
        return mCountDownView;
    }

    /**
     * The listener field is cleared when any child view is removed. After that, getTimerLister
     * returns null, so callers must fetch the listener before removal.
     */
    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        timerLister = null;
    }
}
