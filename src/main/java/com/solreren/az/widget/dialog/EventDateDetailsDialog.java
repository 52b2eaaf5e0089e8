/*
 * Displays a title and a message, given at construction, in a dialog that closes only through its
 * close button, because back presses and outside touches are disabled. The strings wait in fields
 * until onCreate inflates the layout. Then initView looks up the views and wires the click
 * handler, and setViewData copies the text in. setViewData depends on initView having run first.
 */
package com.solreren.az.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solreren.az.R;

public class EventDateDetailsDialog extends AlertDialog implements View.OnClickListener {

    private Context mContext;

    private TextView mTitle;

    private TextView mMessage;

    private ImageView mClose;

    private String title;

    private String message;

    public EventDateDetailsDialog(Context context, String title, String message) {
        super(context, R.style.ClearanceDialogTheme);
        mContext = context;
        this.title = title;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_event_date_details);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
        setViewData();
    }

    private void initView() {
        mTitle = findViewById(R.id.dialog_title);
        mMessage = findViewById(R.id.dialog_message);
        mClose = findViewById(R.id.dialog_close);
        mClose.setOnClickListener(this);
    }

    private void setViewData() {
        mTitle.setText(title);
        mMessage.setText(message);
    }

    @Override
    public void onClick(View v) {
        // Only the close view is registered with this listener, so any other id falls through to
        // the no-op default.
        switch (v.getId()) {
            case R.id.dialog_close:
                dismiss();
                break;
            default:
                break;
        }
    }
}
