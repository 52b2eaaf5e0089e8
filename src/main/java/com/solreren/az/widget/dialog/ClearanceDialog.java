/*
 * A dialog that shows the fixed clearance layout, and its close view dismisses it.
 */
package com.solreren.az.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.solreren.az.R;

public class ClearanceDialog extends Dialog {

    public ClearanceDialog(Context context) {
        this(context, 0);
    }

    public ClearanceDialog(final Context context, int themeResId) {
        // ClearanceDialogTheme is always applied, whatever themeResId is passed.
        super(context, R.style.ClearanceDialogTheme);
        setContentView(R.layout.dialog_clearance);
        init();
    }

    private void init() {
        findViewById(R.id.clearance_close).setOnClickListener(v -> dismiss());
    }
}
