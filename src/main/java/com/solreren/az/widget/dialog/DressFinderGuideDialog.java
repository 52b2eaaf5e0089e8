package com.solreren.az.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.solreren.az.R;

/**
 * First-time hint of the dress finder cards: swipe right to like a dress, left to pass. Closed by
 * its button, back or a touch outside.
 */
public class DressFinderGuideDialog extends Dialog {

    public DressFinderGuideDialog(Activity activity) {
        super(activity, R.style.ClearanceDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dress_finder_guide);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.btn_dress_finder_guide_ok).setOnClickListener((v) -> dismiss());
    }
}
