/*
 * Asks the user to confirm a showroom deletion in a dialog that back presses and outside touches
 * cannot close. Each of its two buttons reports through the listener, false for cancel and true
 * for delete, and then the dialog dismisses itself.
 */
package com.solreren.az.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.solreren.az.R;

public class ShowroomDeleteDialog extends AlertDialog implements View.OnClickListener{
    private OnDialogButtonClickListener mListener;

    public ShowroomDeleteDialog(Context context, OnDialogButtonClickListener listener) {
        super(context, R.style.ClearanceDialogTheme);
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_showroom_delete);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        findViewById(R.id.dialog_showroom_delete_cancel).setOnClickListener(this);
        findViewById(R.id.dialog_showroom_delete_delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With a null listener any click still dismisses the dialog. The listener is called before
        // dismiss, so the callback runs while the dialog is still showing.
        if (mListener != null) {
            switch (v.getId()) {
                case R.id.dialog_showroom_delete_cancel:
                    mListener.onDialogButtonClick(false);
                    break;
                case R.id.dialog_showroom_delete_delete:
                    mListener.onDialogButtonClick(true);
                    break;
            }
        }
        dismiss();
    }


    public interface OnDialogButtonClickListener {
        /**
         * isDelete is true only for the delete button and false for cancel.
         */
        void onDialogButtonClick(boolean isDelete);
    }
}
