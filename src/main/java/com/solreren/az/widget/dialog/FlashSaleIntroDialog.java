/*
 * Shows a static flash sale introduction dialog in the clearance dialog theme. The only wired
 * action is the close button, which dismisses it.
 */
package com.solreren.az.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.solreren.az.R;

public class FlashSaleIntroDialog extends Dialog {

    public FlashSaleIntroDialog(Context context) {
        super(context, R.style.ClearanceDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_flash_sale_intro);
        // This plain Dialog keeps its default cancel behavior, so a back press also closes it.
        findViewById(R.id.close_image_btn).setOnClickListener((v) -> dismiss());
    }
}
