/*
 * Shows a remaining duration as six single-character TextViews in HHMMSS order. setTime clamps the
 * value and splits milliseconds into zero-padded hours, minutes and seconds, folding whole days
 * into the hours. It keeps the last six characters and hands them to updateTime, which writes one
 * character into each slot.
 */
package com.solreren.az.widget.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solreren.az.R;

public class ActivityCountDownView extends FrameLayout {

    private TextView[] timeArray;
    private TextView hourText, hourText1, minuteText, minuteText1, secondText, secondText1;

    public ActivityCountDownView(Context context) {
        this(context, null);
    }

    public ActivityCountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivityCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ActivityCountDownView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context){
        // Slot order 0 to 5 must match the character order of the HHMMSS string that setTime
        // builds.
        timeArray = new TextView[6];
        LayoutInflater.from(context).inflate(R.layout.layout_activity_count_down_timer, this, true);
        timeArray[0] = findViewById(R.id.timer_hour_text);
        timeArray[1] = findViewById(R.id.timer_hour_text1);
        timeArray[2] = findViewById(R.id.timer_minute_text);
        timeArray[3] = findViewById(R.id.timer_minute_text1);
        timeArray[4] = findViewById(R.id.timer_second_text);
        timeArray[5] = findViewById(R.id.timer_second_text1);

    }

    /**
     * Shows 000000 by writing "0" into all six slots.
     */
    public void clear(){
        for (TextView textView : timeArray) {
            textView.setText("0");
        }
    }

    /**
     * Writes character i into slot i, so c_s needs at least six characters. setTime always
     * supplies exactly six.
     */
    private void updateTime(char[] c_s){
        if(c_s != null && c_s.length > 0){
            for (int i = 0; i < timeArray.length; i++) {
                TextView textView = timeArray[i];
                if(textView != null){
                    textView.setText(c_s[i] + "");
                }
            }
        }
    }

    public void setTime(long leftTimeMills){
        // Negative values, such as an end time already passed, are shown as 000000.
        leftTimeMills = leftTimeMills < 0 ? 0 : leftTimeMills;
        long maxSecond = 24 * 60 * 60;
        long seconds = leftTimeMills / 1000;
        // Example: 90061000 ms gives 90061 s, which is 1 day plus 3661 s. That is 1 + 24 = 25
        // hours, 1 minute and 1 second, shown as "250101".
        int days = (int) (seconds / maxSecond);
        int secondsInDays = (int) (seconds % maxSecond);
        String hoursStr = ((secondsInDays / 3600) + days * 24) < 10 ? "0" + ((secondsInDays / 3600) + days * 24) : "" + ((secondsInDays / 3600) + days * 24);
        String minutesStr = (secondsInDays % 3600) / 60 < 10 ? "0" + (secondsInDays % 3600) / 60 : "" + (secondsInDays % 3600) / 60;
        String secondsStr = (secondsInDays % 3600) % 60 < 10 ? "0" + (secondsInDays % 3600) % 60 : "" + (secondsInDays % 3600) % 60;
        String timerStr = new String().concat(hoursStr).concat(minutesStr).concat(secondsStr);
        // Hours of 100 or more make the string longer than six characters, and only the last six
        // are kept. For example, 100 h 0 m 0 s gives "1000000", shown as "000000".
        if(timerStr.length() > 6){
            timerStr = timerStr.substring(timerStr.length() - 6);
        }
        updateTime(timerStr.toCharArray());
    }

}
