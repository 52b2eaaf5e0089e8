/*
 * Shows a countdown split into days, hours, minutes and seconds inside an inflated timer layout.
 * Each setTime call recomputes every field from the remaining milliseconds.
 */
package com.solreren.az.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solreren.az.R;

public class FlashSaleTimerView extends LinearLayout {
    private LinearLayout dayLayout;
    private TextView dayText;
    private TextView hourText;
    private TextView minuteText;
    private TextView secondText;
    private TextView divider1;
    private TextView divider2;

    public FlashSaleTimerView(Context context) {
        this(context, null);
    }

    public FlashSaleTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlashSaleTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public FlashSaleTimerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_flash_sale_timer, this, true);
        dayLayout = findViewById(R.id.timer_day_layout);
        dayText = findViewById(R.id.timer_day_text);
        hourText = findViewById(R.id.timer_hour_text);
        minuteText = findViewById(R.id.timer_minute_text);
        secondText = findViewById(R.id.timer_second_text);
        divider1 = findViewById(R.id.timer_divider_text1);
        divider2 = findViewById(R.id.timer_divider_text2);
    }

    /**
     * Negative input is clamped to zero. Hours, minutes and seconds are zero-padded to two digits.
     * The day count is not padded, and its layout is hidden when the count is zero.
     */
    public void setTime(long time) {
        time = time < 0 ? 0 : time;

        // Worked example: 90061000 ms is 90061 s. That gives day 1 and a remainder of 3661 s, so
        // the display shows hours "01", minutes "01" and seconds "01" with the day row visible.
        long totalSeconds = time / 1000;

        int day = (int) (totalSeconds / (3600 * 24));
        String dayStr = "" + day;

        // The remainder is below 86400, so casting it to int after the modulo cannot lose digits.
        int leftTime = (int) (totalSeconds % (3600 * 24));

        int hour = leftTime / 3600;
        String hourStr = hour < 10 ? "0" + hour : "" + hour;

        int minute = (leftTime % 3600) / 60;
        String minuteStr = minute < 10 ? "0" + minute : "" + minute;

        int second = leftTime % 60;
        String secondStr = second < 10 ? "0" + second : "" + second;

        dayText.setText(dayStr);
        dayLayout.setVisibility(day > 0 ? VISIBLE : GONE);
        hourText.setText(hourStr);
        minuteText.setText(minuteStr);
        secondText.setText(secondStr);
    }
}
