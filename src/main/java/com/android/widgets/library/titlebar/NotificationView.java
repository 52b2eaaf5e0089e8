/*
 * Displays a notification count bubble that hides itself when there is nothing to show. The count
 * goes into a text view inside a small container, and only that container's visibility follows the
 * count; the NotificationView itself stays as it is.
 */
package com.android.widgets.library.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.widgets.library.R;

public class NotificationView extends FrameLayout {
    private FrameLayout mQtyLayout;
    private TextView mQty;

    public NotificationView(Context context) {
        this(context, null);
    }

    public NotificationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public NotificationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widgets_notification_view, this, true);
        mQtyLayout = (FrameLayout) findViewById(R.id.fl_title_bar_notification_qty);
        mQty = (TextView) findViewById(R.id.tv_title_bar_notification_qty);
    }

    /**
     * Zero or below hides the bubble with GONE so it takes no space, and the old text is left in
     * place; 1 to 99 show the number; anything above, such as 120, shows "99+".
     */
    public void setNotificationQty(int qty) {
        if (qty <= 0) {
            mQtyLayout.setVisibility(GONE);
        } else if(qty <= 99){
            mQty.setText(String.valueOf(qty));
            mQtyLayout.setVisibility(VISIBLE);
        }else {
            mQty.setText("99+");
            mQtyLayout.setVisibility(VISIBLE);
        }
    }
}
