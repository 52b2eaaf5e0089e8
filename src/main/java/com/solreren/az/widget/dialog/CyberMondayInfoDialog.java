/*
 * Shows a fixed informational dialog in the clearance dialog theme, where both the close view and
 * the shop view only dismiss it. After onCreate sets the layout, init sizes the window from the
 * device width so the dialog keeps a fixed aspect ratio and stays horizontally centered.
 */
package com.solreren.az.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.solreren.az.R;
import com.solreren.az.base.Constant;
import com.solreren.az.utils.CommonUtil;

public class CyberMondayInfoDialog extends AlertDialog {

    public CyberMondayInfoDialog(Context context) {
        super(context, R.style.ClearanceDialogTheme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cyber_monday_info);
        setCanceledOnTouchOutside(false);
        init();
    }

    private void init() {
        View.OnClickListener noListener = (v) -> dismiss();
        findViewById(R.id.dialog_close).setOnClickListener(noListener);
        findViewById(R.id.dialog_shop).setOnClickListener(noListener);

        // Keep a 177:200 width-to-height ratio
        int width = Constant.Device.sWidth - CommonUtil.dp2px(30.0F);
        // Integer division truncates the height. For example, a 1080 px screen with 30 dp at 3x
        // density (90 px) gives a width of 990 and a height of 990 * 200 / 177 = 1118.
        int height = width * 200 / 177;

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.width = width;
        params.height = height;
        // The size changes take effect only once the attributes are written back to the window.
        getWindow().setAttributes(params);
    }
}
