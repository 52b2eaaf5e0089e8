/*
 * Provides an optional event-date field. A switch shows or hides a row that opens a date picker,
 * and the picked year, month and day are kept in three fields. Both the row text and getEventDate
 * format those fields. init inflates the layout, wires the switch, row and notice listeners, then
 * seeds the fields with today. getEventDate returns a placeholder when no date applies, null after
 * flagging an error when a date is needed but not picked, and otherwise a year-month-day string.
 */
package com.solreren.az.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.solreren.az.R;
import com.solreren.az.utils.CommonUtil;
import com.solreren.az.widget.dialog.EventDateDetailsDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EventDateView extends FrameLayout {

    /**
     * Returned by getEventDate when the view is hidden or the switch is off, so callers get fixed
     * text rather than null in those cases.
     */
    public static final String NO_EVENT_DATE = "0000-00-00";


    private LinearLayout mEventDateNoticeLayout;
    private Switch mEventDateSwitch;
    private RelativeLayout mEventDateInputLayout;
    private ImageView mEventDateInputArrowImage;
    private TextView mEventDateText;
    private TextView mEventDateError;

    private Context mContext;

    private DatePickerDialog mDateDialog;
    /**
     * Year, zero-based month and day, as both Calendar and DatePickerDialog use them; seeded with
     * today and overwritten by each pick.
     */
    private int mYear;
    private int mMonth;
    private int mDayOfMonth;

    public EventDateView(Context context) {
        this(context, null);
    }

    public EventDateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EventDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public EventDateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_event_date, this, true);
        mEventDateNoticeLayout = findViewById(R.id.layout_event_date_notice);
        mEventDateNoticeLayout.setOnClickListener(v -> eventDateNoticeClick());

        mEventDateSwitch = findViewById(R.id.switch_event_date);
        // Checked before the listener is attached, so no callback runs here; the listener uses
        // fields that are only assigned further down in init.
        mEventDateSwitch.setChecked(true);
        mEventDateSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mEventDateError.setVisibility(View.GONE);
            mEventDateInputLayout.setSelected(false);
            // Turning the switch off hides the row and clears the error and highlight; turning it
            // back on shows the row with any earlier picked text still in place.
            mEventDateInputLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        });

        mEventDateInputLayout = findViewById(R.id.layout_event_date_input);
        mEventDateInputArrowImage = findViewById(R.id.image_event_date_bottom_arrow);
        mEventDateText = findViewById(R.id.text_event_date);
        mEventDateInputLayout.setOnClickListener(v -> eventDateInputClick());

        mEventDateError = findViewById(R.id.text_event_date_error);

        initDate();
    }

    /**
     * Only sets the picker's starting date; the row text stays empty, so getEventDate still
     * reports an error until the user picks.
     */
    private void initDate() {
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public String getEventDate() {
        if (getVisibility() == GONE) {
            return NO_EVENT_DATE;
        }

        // With the switch on, an empty row text means nothing was picked, so the error line and
        // highlight are shown and null tells the caller to stop.
        if (mEventDateSwitch.isChecked()) {
            if (TextUtils.isEmpty(mEventDateText.getText().toString().trim())) {
                mEventDateError.setVisibility(View.VISIBLE);
                mEventDateError.setText(R.string.event_date_not_select_date);
                mEventDateInputLayout.setSelected(true);
                return null;
            } else {
                // Formats the stored fields rather than the row text, so the result is the last
                // pick in year-month-day form.
                return dateToString("yyyy-MM-dd");
            }
        }
        return NO_EVENT_DATE;
    }

    /**
     * Turns year-month-day text into the abbreviated form the row shows; on a parse failure the
     * trace is printed and the input comes back unchanged.
     */
    public String formatDate(String eventDate) {
        SimpleDateFormat sourceFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            Date date = sourceFormatter.parse(eventDate);
            sourceFormatter = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
            eventDate = sourceFormatter.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return eventDate;
    }


    private void eventDateNoticeClick() {
        EventDateDetailsDialog detailsDialog =
                new EventDateDetailsDialog(mContext,
                        CommonUtil.getString(R.string.event_date_details_title),
                        CommonUtil.getString(R.string.event_date_details_msg));
        detailsDialog.show();
    }

    private void eventDateInputClick() {
        // The dialog is built once, starting at the stored date; later clicks hand the stored date
        // back to the same dialog through onDateChanged.
        if (mDateDialog == null) {
            mDateDialog = new DatePickerDialog(mContext,
                    (view, year, month, dayOfMonth) -> {
                        mYear = year;
                        mMonth = month;
                        mDayOfMonth = dayOfMonth;
                        mEventDateError.setVisibility(View.GONE);
                        mEventDateInputLayout.setSelected(false);
                        mEventDateText.setText(dateToString("MMM dd, yyyy"));
                    }, mYear, mMonth, mDayOfMonth);
        } else {
            mDateDialog.onDateChanged(mDateDialog.getDatePicker(), mYear, mMonth, mDayOfMonth);
        }

        // Avoids calling show on a dialog that is already open.
        if (!mDateDialog.isShowing()) {
            mDateDialog.show();
        }
    }
    /**
     * Starts from the current moment and overwrites only year, month and day, so the time of day
     * is carried along but never appears in the date-only patterns used here.
     */
    private String dateToString(String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.set(mYear, mMonth, mDayOfMonth);
        return formatter.format(calendar.getTime());
    }
}
