/*
 * Builds a vertical stack with a top notice bar above an ActivityView that shows activity
 * countdowns, and keeps both hidden until they have data. setTopViewData fills the bar from a
 * TopNotice: it sets alignment, background colour and text size, then uses getRichText to turn the
 * notice's attribute ranges into colour, bold, underline and click spans. The update methods pass
 * warm-up and countdown lists to the ActivityView, and activityViewCheck then decides whether that
 * view is shown. requestLayout also posts a measure and layout pass at the view's current size, so
 * changes in child visibility take effect at once.
 */
package com.solreren.az.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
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
import com.solreren.az.base.Constant;
import com.solreren.az.base.Router;
import com.solreren.az.bean.ActivityInfoBean;
import com.solreren.az.bean.TopNotice;
import com.solreren.az.presenter.NoticePresenter;
import com.solreren.az.utils.CheckNull;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.utils.L;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * description: 公告和活动
 */
public class NoticeView extends LinearLayout {
    public static final String TAG = "NoticeView";
    /**
     * Text size in sp used when a notice's font size is zero or less.
     */
    private static final int DEFAULT_NOTICE_TEXT_SIZE = 12;

    private Context mContext;

    private View mTopNoticeRoot;
    private TextView mNoticeContent;
    private ActivityView mActivityView;
    /**
     * When true, the close button only reports the close to NoticePresenter and does not hide the
     * bar itself.
     */
    private boolean isInRN = false;

    public void setInRN(boolean inRN) {
        isInRN = inRN;
    }

    public NoticeView(Context context) {
        this(context, null);
    }

    public NoticeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NoticeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Vertical orientation together with the order of the next two calls puts the notice bar
        // first and the activity view below it.
        setOrientation(VERTICAL);
        initTopNoticeView();
        initActivityView();

    }

    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            // The EXACTLY specs reuse the view's current width and height, so this pass lays out
            // the children again without changing the view's own size.
            measure(
                    MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());

        }
    };

    @Override
    public void requestLayout() {
        // Each call posts another run of the same Runnable, so several calls in one frame lead to
        // several passes.
        super.requestLayout();
        // Force a measure and layout pass with the current size after this frame
        post(measureAndLayout);
    }

    private void initActivityView() {
        mActivityView = new ActivityView(mContext);
        addView(mActivityView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mActivityView.setVisibility(GONE);
    }

    /**
     * Sets both lists before one visibility check, so the view is not briefly shown or hidden
     * between the two updates.
     */
    public void updateActivityView(List<ActivityInfoBean> warmUp, List<ActivityInfoBean> countDown) {
        mActivityView.updateWarmUp(warmUp);
        mActivityView.updateCountDown(countDown);
        activityViewCheck();
    }

    public void updateWarmUp(List<ActivityInfoBean> list) {
        mActivityView.updateWarmUp(list);
        activityViewCheck();
    }

    /**
     * Only changes the activity text; the visibility of the activity view stays as it was.
     */
    public void updateActivityText(ActivityInfoBean bean, boolean showAxis) {
        mActivityView.updateActivityText(bean, showAxis);
    }

    public void updateCountDown(List<ActivityInfoBean> countDown) {
        mActivityView.updateCountDown(countDown);
        activityViewCheck();
    }

    /**
     * The view is shown when CheckNull.notNull accepts either list, and hidden only when it
     * rejects both.
     */
    private void activityViewCheck() {
        List<ActivityInfoBean> warmUpData = mActivityView.getWarmUpData();
        List<ActivityInfoBean> countDownData = mActivityView.getCountDownData();
        boolean show = false;
        if (CheckNull.notNull(warmUpData)) {
            show = true;
        }
        if (CheckNull.notNull(countDownData)) {
            show = true;
        }

        mActivityView.setVisibility(show? VISIBLE : GONE);
    }

    /**
     * Stops both the warm-up and the countdown timers of the activity view; any later update goes
     * back through activityViewCheck.
     */
    public void stop() {
        mActivityView.stopWarmUp();
        mActivityView.stopCountDown();
    }

    public void setTopViewData(Activity activity, TopNotice topNotice) {
        // A null notice or empty text hides only the notice bar; the activity view below it is
        // left alone.
        if (topNotice == null || TextUtils.isEmpty(topNotice.getText())) {
            mTopNoticeRoot.setVisibility(View.GONE);
        } else {
            mTopNoticeRoot.setVisibility(View.VISIBLE);
            // Layout settings are applied before processAttributes sets the styled text on
            // mNoticeContent.
            setAlignment(topNotice.getAlignment());
            setBackgroundColor(topNotice.getBackground_color());
            setNoticeTextSize(topNotice.getFont_size());
            processAttributes(activity, topNotice);
        }
    }

    /**
     * 获取文字对应的SpannableString
     * @param tv 设置了 linkTextColor 会修改 此控件，如果不想线面字体颜色变化，单独复制一份处理
     */
    public static SpannableString getRichText(Activity activity, TopNotice topNotice, TextView tv) {
        // With no attributes, the plain text comes back wrapped as a SpannableString.
        String text = topNotice.getText();

        SpannableString spanString = new SpannableString(text);

        if (CheckNull.isNull(topNotice.getAttributes())) {
            return spanString;
        }
        for (TopNotice.AttributesBean bean : topNotice.getAttributes()) {
            // end is start plus length. For text of length 10, start 8 and length 5 give end 13,
            // which is past 10, so that attribute is skipped and the loop moves on.
            int start = bean.getStart(), end = start + bean.getLength();
            if (start < 0 || end > text.length()) {
                continue;
            }
            switch (bean.getType()) {
                case 0:// 字体颜色
                    String colorStr = bean.getValue();
                    if (!TextUtils.isEmpty(colorStr)) {
                        try {
                            // Color.parseColor throws IllegalArgumentException for a string it
                            // cannot read; the catch logs it and drops only this span.
                            colorStr = CommonUtil.getValidColorStr(colorStr);
                            int color = Color.parseColor(colorStr);
                            spanString.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } catch (Exception e) {
                            L.v("attributes wrong color");
                        }
                    }
                    break;
                case 1:// 字体粗体
                    spanString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case 2:// 字体加下划线
                    spanString.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case 3:// 点击事件
                    final String value = bean.getValue();
                    // The span draws its range underlined, and a tap passes value to
                    // Router.parseUrl. An empty value or a null activity makes the tap do nothing.
                    spanString.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(true);
                        }

                        @Override
                        public void onClick(View widget) {
                            L.v("clickableSpan :" + value);
                            if (TextUtils.isEmpty(value) || activity == null) {
                                return;
                            }
                            if (tv != null) {
                                // Turns the link colour of the whole TextView red, not just this
                                // span; the javadoc's advice to pass a copy of the TextView is
                                // about this side effect.
                                tv.setLinkTextColor(CommonUtil.getColor(R.color.commonRed));
                            }

                            Router.parseUrl(activity, value);

                        }
                    }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Without LinkMovementMethod the TextView does not pass taps to the
                    // ClickableSpan, so the link would be drawn but never fire.
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    break;
                default:
                    break;
            }
        }

        return spanString;
    }

    private void processAttributes(Activity activity, TopNotice topNotice) {
        // Passing mNoticeContent means a tap on a link in the bar turns its link colour red.
        SpannableString text = getRichText(activity, topNotice, mNoticeContent);
        mNoticeContent.setText(text);
    }

    /**
     * 处理文字大小
     */
    private void setNoticeTextSize(int fontSize) {
        // For example, 0 or -3 becomes 12 sp, while 14 stays 14 sp.
        if (fontSize <= 0) {
            fontSize = DEFAULT_NOTICE_TEXT_SIZE;
        }

        mNoticeContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
    }

    /**
     * 设置对其方式
     */
    private void setAlignment(int intAlignment) {
        int alignment;
        // 0 means left, 1 centre and 2 right; any other value, such as 5, falls back to centre.
        switch (intAlignment) {
            case 0:
                alignment = Gravity.LEFT;
                break;
            case 1:
                alignment = Gravity.CENTER;
                break;
            case 2:
                alignment = Gravity.RIGHT;
                break;
            default:
                alignment = Gravity.CENTER;
        }

        mNoticeContent.setGravity(alignment);
    }

    /**
     * This overload takes a String and colours only the notice bar, not this layout. An empty or
     * unreadable string leaves the bar white, and unlike span colours it is not passed through
     * getValidColorStr first.
     */
    private void setBackgroundColor(String bgColor) {
        int color = Color.WHITE;
        if (!TextUtils.isEmpty(bgColor)) {
            try {
                color = Color.parseColor(bgColor);
            } catch (Exception e) {
                L.v("wrong background color");
            }
        }

        mTopNoticeRoot.setBackgroundColor(color);
    }

    private void initTopNoticeView() {
        // Inflated with attachToRoot false and then added by hand, so the bar is this layout's
        // first child.
        mTopNoticeRoot = LayoutInflater.from(mContext).inflate(R.layout.layout_top_notice, this, false);
        mTopNoticeRoot.findViewById(R.id.top_notice_close).setOnClickListener(v -> {
            onTopNoticeClosed();
        });
        mNoticeContent = mTopNoticeRoot.findViewById(R.id.top_notice_content);
        mTopNoticeRoot.setVisibility(View.GONE);
        addView(mTopNoticeRoot);
    }

    @SuppressLint("CheckResult")
    private void onTopNoticeClosed() {
        // In normal mode the bar hides itself here. With isInRN set it stays visible until
        // closeTopNotice is called.
        NoticePresenter.closeTopNotice();
        if (!isInRN) {
            mTopNoticeRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the bar without telling NoticePresenter.
     */
    public void closeTopNotice() {
        mTopNoticeRoot.setVisibility(View.GONE);
    }

    /**
     * Logs the current Los Angeles time against the Cyber Monday start and end times
     */
    public void calculateCyberMonday() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        TimeZone timeZone = TimeZone.getTimeZone(Constant.Device.LATimeZone);
        Calendar ca = Calendar.getInstance(timeZone);
        // Giving the formatter the same time zone as the Calendar means the fixed strings are read
        // as Los Angeles local times.
        sdf.setTimeZone(timeZone);
        String startTimeStr = "2017.11.27 09:00";
        String endTimeStr = "2017.11.27 21:00";
        try {
            long currentTimeInMillis = ca.getTimeInMillis();
            long startMillionSeconds = sdf.parse(startTimeStr).getTime();
            long endMillionSeconds = sdf.parse(endTimeStr).getTime();
            L.v("calculateCyberMonday currentTimeInMillis:" + currentTimeInMillis
                    + ", startMillionSeconds:" + startMillionSeconds
                    + ", endMillionSeconds:" + endMillionSeconds);
            L.v("Los_Angeles current:" + sdf.format(currentTimeInMillis));
            if (currentTimeInMillis < startMillionSeconds) {
            } else if (currentTimeInMillis == startMillionSeconds) {
            } else if (currentTimeInMillis > startMillionSeconds) {

                if (currentTimeInMillis < endMillionSeconds) {
                } else if (currentTimeInMillis == endMillionSeconds) {
                } else if (currentTimeInMillis > endMillionSeconds) {
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same fallback as setNoticeTextSize, so other code can size text the same way without an
     * instance.
     */
    public static int getNoticeTextSize(int fontSize) {
        int size = fontSize <= 0? DEFAULT_NOTICE_TEXT_SIZE : fontSize;
        return size;
    }
}
