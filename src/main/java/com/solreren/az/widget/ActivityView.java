/*
 * Shows two auto-scrolling banner sliders of activity notices, a warm-up slider and a countdown
 * slider, each in the inflated layout. updateWarmUp and updateCountDown filter the incoming list
 * through NoticePresenter.getActiveInfo and keep the result. They show the slider and feed it that
 * list, or hide the slider when nothing remains. The binders build ActivityBannerItemView pages,
 * and each page's text bar gets alignment, background, size and rich-text spans. Binding a
 * countdown page also sets its remaining time and registers its timer listener with the shared
 * TimerHelper. updateActivityText refreshes already bound pages by activity id, and the stop
 * methods halt auto-play and hide a slider. The context must be an Activity, because click and
 * text-bar code casts mContext to one.
 */
package com.solreren.az.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solreren.az.R;
import com.solreren.az.base.Router;
import com.solreren.az.bean.ActivityInfoBean;
import com.solreren.az.bean.ActivityTextBar;
import com.solreren.az.bean.TopNotice;
import com.solreren.az.presenter.NoticePresenter;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.L;
import com.solreren.az.utils.TimerHelper;
import com.solreren.az.widget.activity.ActivityBannerItemView;
import com.youth.banner.AutoSlider;

import java.util.List;

public class ActivityView extends LinearLayout {
    /**
     * Passed to both sliders through setDelayTime as the pause between automatic page changes.
     */
    private final int DELAY_TIME = 5000;
    private Context mContext;
    private AutoSlider<ActivityInfoBean> mWarmUpView;
    private AutoSlider<ActivityInfoBean> mCountDownView;
    private List<ActivityInfoBean> mWarmUpData;
    private List<ActivityInfoBean> mCountDownData;
    /**
     * Font size in sp, used when a text bar gives no positive size.
     */
    private static final int mDefaultTextSize = 8;
    /**
     * Fallback page background, used when a text bar's colour is empty or fails to parse.
     */
    private final int mDefaultBgColor = Color.parseColor("#FEE0E2");

    public ActivityView(Context context) {
        this(context, null);
    }

    public ActivityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ActivityView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Inflates the layout before looking up the sliders; both initializers find their views in it.
     */
    public void init(Context context) {
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(mContext).inflate(R.layout.layout_activity_view, this, true);

        initWarmUpView();
        initCountDownView();
    }

    private void initWarmUpView() {
        mWarmUpView = findViewById(R.id.activity_slider_warm_up);
        mWarmUpView.setDelayTime(DELAY_TIME)
                .setIndicatorRes(R.drawable.indicator_activity_warmup_unselected, R.drawable.indicator_activity_warmup_selected)
                .setIndicatorMargin(CommonUtil.dp2px(3.0F))
                .setSliderDataBinder(mWarmUpDataBinder)
                .setOnBannerListener(position -> {
                    // The index is checked against the list kept by the last updateWarmUp, so a
                    // stale position after a shorter update is ignored.
                    if (position >= 0 && position < mWarmUpData.size()){
                        ActivityTextBar activityTextBar = NoticePresenter.getTextBar(mWarmUpData.get(position));
                        if (activityTextBar != null && activityTextBar.getUri() != null){
                            Router.parseUri((Activity)mContext, activityTextBar.getUri());
                        }
                    }
                });
    }

    private void initCountDownView() {
        mCountDownView = findViewById(R.id.activity_slider_count_down);
        mCountDownView.setDelayTime(DELAY_TIME)
                .setIndicatorRes(R.drawable.indicator_activity_countdown_unselected, R.drawable.indicator_activity_countdown_selected)
                .setIndicatorMargin(CommonUtil.dp2px(3.0F))
                .setSliderDataBinder(mCountDownDataBinder)
                .setOnBannerListener(position -> {
                    if (position >= 0 && position < mCountDownData.size()){
                        ActivityTextBar activityTextBar = NoticePresenter.getTextBar(mCountDownData.get(position));
                        if (activityTextBar != null && activityTextBar.getUri() != null){
                            Router.parseUri((Activity)mContext, activityTextBar.getUri());
                        }
                    }
                });
    }

    public List<ActivityInfoBean> getWarmUpData() {
        return mWarmUpData;
    }

    public List<ActivityInfoBean> getCountDownData() {
        return mCountDownData;
    }

    /**
     * Updates only pages whose current bean has the same activity_id as the given bean. Countdown
     * pages are rebound with startCountDown false, so their remaining time is not reset and no
     * second timer listener is added. Nothing happens until the matching update method has stored
     * a non-empty list.
     */
    public void updateActivityText(ActivityInfoBean bean, boolean isWarmUP) {
        if (bean == null) {
            return;
        }

        List<ActivityInfoBean> datas = isWarmUP ? mWarmUpData : mCountDownData;
        AutoSlider<ActivityInfoBean> slider = isWarmUP ? mWarmUpView : mCountDownView;
        if (CheckNull.notNull(datas)) {
            List<View> views = slider.getAllViews();
            for (View view : views) {
                // Every page of these sliders is created by a binder below, so the cast matches
                // the views they produce.
                ActivityBannerItemView itemView = (ActivityBannerItemView) view;
                if (TextUtils.equals(itemView.getBean().getActivity_id(), bean.getActivity_id())) {
                    itemView.setBean(bean);
                    if (isWarmUP) {
                        updateWarmUpText(itemView, bean);
                    } else {
                        updateCountText(itemView, bean, false);
                    }
                }
            }
        }
    }

    /**
     * A null or empty input returns early and leaves the slider as it was. A non-empty input whose
     * entries are all filtered out hides the slider.
     */
    public void updateWarmUp(List<ActivityInfoBean> datas) {
        if(CheckNull.isNull(datas)) {
            return;
        }
        mWarmUpData = NoticePresenter.getActiveInfo(datas);
        if(CheckNull.notNull(mWarmUpData)) {
            mWarmUpView.setVisibility(VISIBLE);
            // Sets the offscreen page limit to the item count plus two. With 3 items, for example,
            // the limit is 5.
            mWarmUpView.setOffscreenPageLimit(mWarmUpData.size() + 2);
            mWarmUpView.update(mWarmUpData);
        } else {
            stopWarmUp();
        }
    }

    public void stopWarmUp() {
        mWarmUpView.stopAutoPlay();
        mWarmUpView.setVisibility(GONE);
    }

    public void updateCountDown(List<ActivityInfoBean> datas) {
        if(CheckNull.isNull(datas)) {
            return;
        }
        mCountDownData = NoticePresenter.getActiveInfo(datas);
        if(CheckNull.notNull(mCountDownData)) {
            mCountDownView.setVisibility(VISIBLE);
            mCountDownView.setOffscreenPageLimit(mCountDownData.size() + 2);
            mCountDownView.update(mCountDownData);
        } else {
            stopCountDown();
        }
    }

    /**
     * Clears each page's countdown view before hiding the slider, so those countdown views stop
     * showing their remaining time.
     */
    public void stopCountDown() {
        mCountDownView.stopAutoPlay();
        List<View> views = mCountDownView.getAllViews();
        if (CheckNull.notNull(views)) {
            for (View view : views) {
                ActivityBannerItemView itemView = (ActivityBannerItemView) view;
                if (itemView.getCountDownView() != null) {
                    itemView.getCountDownView().clear();
                }
            }
        }
        mCountDownView.setVisibility(GONE);
    }

    private AutoSlider.SliderDataBinder<ActivityInfoBean> mWarmUpDataBinder = new AutoSlider.SliderDataBinder<ActivityInfoBean>() {

        @Override
        public View getItemView() {
            return new ActivityBannerItemView(getContext(), true);
        }

        @Override
        public void bindItem(ActivityInfoBean t, View v) {
            updateWarmUpText((ActivityBannerItemView) v, t);
        }
    };

    private AutoSlider.SliderDataBinder<ActivityInfoBean> mCountDownDataBinder = new AutoSlider.SliderDataBinder<ActivityInfoBean>() {

        @Override
        public View getItemView() {
            return new ActivityBannerItemView(getContext(), false);
        }

        @Override
        public void bindItem(ActivityInfoBean t, View v) {
            updateCountText((ActivityBannerItemView) v, t, true);
        }
    };

    private void updateWarmUpText(ActivityBannerItemView itemView, ActivityInfoBean bean) {
        itemView.setBean(bean);
        ActivityTextBar textBar = NoticePresenter.getTextBar(bean);
        setActivityTextBar((Activity) mContext, textBar, itemView, itemView.getContentView(), bean.getDays());
    }

    /**
     * When there is no text, the TextView is only blanked. The alignment, background and size from
     * an earlier bind on that page are left as they were.
     */
    private void setActivityTextBar(Activity activity, ActivityTextBar textBar, View activityView, TextView textView, int times) {
        if (textBar == null || TextUtils.isEmpty(textBar.getText())) {
            textView.setText("");
        } else {
            setAlignment(textBar.getAlignment(), textView);
            setBackgroundColor(textBar.getBackground_color(), activityView);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getNoticeTextSize(textBar));
            processAttributes(activity, textBar, textView, times);
        }
    }

    /**
     * Codes 0 to 2 map to left, centre and right, and any other value falls back to centre.
     */
    private void setAlignment(int alignment, TextView textView) {
        int gravity;
        switch (alignment) {
            case 0:
                gravity = Gravity.LEFT;
                break;
            case 1:
                gravity = Gravity.CENTER;
                break;
            case 2:
                gravity = Gravity.RIGHT;
                break;
            default:
                gravity = Gravity.CENTER;
                break;

        }
        textView.setGravity(gravity);
    }

    /**
     * Uses the same codes as setAlignment, but for StaticLayout-style alignment: 0 is normal, 1 is
     * centre, 2 is opposite, and the default is centre.
     */
    public static Layout.Alignment getLayoutAlignment(int alignment) {
        Layout.Alignment layoutAlignment;
        switch (alignment) {
            case 0:
                layoutAlignment = Layout.Alignment.ALIGN_NORMAL;
                break;
            case 1:
                layoutAlignment = Layout.Alignment.ALIGN_CENTER;
                break;
            case 2:
                layoutAlignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            default:
                layoutAlignment = Layout.Alignment.ALIGN_CENTER;
                break;

        }
        return layoutAlignment;
    }

    /**
     * Every "@" is replaced by times only when times is positive. Countdown bars pass -1, so their
     * "@" stays literal. Attribute ranges apply to the replaced string. For "Ends in @ days" with
     * times 12, the text becomes "Ends in 12 days", and a range from 8 of length 2 covers "12".
     */
    public static SpannableString getRichText(Activity activity, ActivityTextBar textBar, int times) {
        String textStr = textBar.getText();
        if (!TextUtils.isEmpty(textStr) && textStr.contains("@") && times > 0) {
            textStr = textStr.replace("@", times + "");
        }
        SpannableString spanString = new SpannableString(textStr);

        if (CheckNull.isNull(textBar.getAttributes())) {
            return spanString;
        }

        List<TopNotice.AttributesBean> attributesBeans = textBar.getAttributes();
        for (TopNotice.AttributesBean attribute : attributesBeans) {
            int start = attribute.getStart();
            int end = start + attribute.getLength();
            // Ranges past the end of the replaced text are skipped whole.
            if (start < 0 || end > textStr.length()) {
                continue;
            }
            // Types 0 to 3 mean colour, bold, underline and link. Any other type adds no span.
            switch (attribute.getType()) {
                case 0:
                    String color = attribute.getValue();
                    if (!TextUtils.isEmpty(color)) {
                        try {
                            // An unparsable value is only logged, and that range keeps its default
                            // colour.
                            int colorInt = Color.parseColor(CommonUtil.getValidColorStr(color));
                            spanString.setSpan(new ForegroundColorSpan(colorInt), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } catch (Exception e) {
                            L.v("attributes wrong color");
                        }
                    }
                    break;
                case 1:
                    spanString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case 2:
                    spanString.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case 3:
                    String uri = attribute.getValue();
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View v) {
                            L.v("clickableSpan :" + uri);
                            if (!TextUtils.isEmpty(uri) && activity != null){
                                // Link targets go through Router.parseUrl, while banner and
                                // TextBean clicks use parseUri.
                                Router.parseUrl(activity, uri);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(true);
                        }
                    };
                    spanString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
            }
        }
        return spanString;
    }




    public static int getNoticeTextSize(ActivityTextBar textBar) {
        // Zero or a negative size becomes 8, for example when font_size is missing.
        int size = textBar.getFont_size();
        if(size <= 0) {
            size = mDefaultTextSize;
        }
        return size;
    }

    private void setBackgroundColor(String color, View activityView) {
        int colorInt = mDefaultBgColor;
        if(!TextUtils.isEmpty(color)) {
            try {
                colorInt = Color.parseColor(CommonUtil.getValidColorStr(color));
            } catch (Exception e) {
                L.v("wrong background color");
            }
        }
        activityView.setBackgroundColor(colorInt);
    }

    private void processAttributes(Activity activity, ActivityTextBar textBar, TextView textView, int times) {
        textView.setText(getRichText(activity, textBar, times));
    }

    /**
     * startCountDown is true only from the countdown binder. In that case the page's time is set
     * from countdown_end_time, and its listener is added to the TimerHelper singleton on every
     * bind.
     */
    private void updateCountText(ActivityBannerItemView itemView, ActivityInfoBean bean, boolean startCountDown) {
        itemView.setBean(bean);
        ActivityTextBar textBar = NoticePresenter.getTextBar(bean);
        setActivityTextBar((Activity) mContext, textBar, itemView, itemView.getContentView(), -1);
        if (startCountDown) {
            itemView.getCountDownView().setTime(NoticePresenter.getLeftTimeInMillis(bean.getCountdown_end_time()));
            TimerHelper.getInstance().addTimerListener(itemView.getTimerLister());
        }
    }
}
