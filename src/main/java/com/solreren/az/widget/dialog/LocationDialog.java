/*
 * Shows a location prompt dialog with an allow button, a close button and an image whose top
 * corners are rounded. Each button dismisses the dialog and then reports the choice through the
 * listener given to the constructor; with a null listener a click only dismisses.
 */
package com.solreren.az.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.widgets.library.GifSimpleDraweeView;
import com.solreren.az.R;
import com.solreren.az.base.SolrerenApplication;
import com.solreren.az.utils.CommonUtil;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;

public class LocationDialog extends AlertDialog implements View.OnClickListener{
    private OnLocationDialogClickListener listener;
    private Context mContext;

    public LocationDialog(Context context, OnLocationDialogClickListener listener) {
        super(context, R.style.ClearanceDialogTheme);
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_location);
        // Back presses and touches outside do not close the dialog, so the two buttons are the
        // only way out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        findViewById(R.id.dialog_location_allow_btn).setOnClickListener(this);
        findViewById(R.id.dialog_location_close).setOnClickListener(this);

        RoundingParams param = new RoundingParams().setRoundAsCircle(true);
        // Corner radii run top-left, top-right, bottom-right, bottom-left, so only the two top
        // corners get a 5 dp curve and the bottom edge stays square.
        GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(SolrerenApplication.getApplication().getResources())
                .setRoundingParams(RoundingParams.fromCornersRadii(CommonUtil.dp2px(5), CommonUtil.dp2px(5), 0, 0))
                .build();
        GifSimpleDraweeView showroomView = (GifSimpleDraweeView) findViewById(R.id.dialog_location_img);
        showroomView.setHierarchy(hierarchy);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_location_allow_btn:
                // Dismisses first and only then notifies, so the callback runs after this dialog
                // has been dismissed.
                dismiss();
                if (listener != null){
                    listener.onAllowClick();
                }
                break;
            case R.id.dialog_location_close:
                dismiss();
                if (listener != null){
                    listener.onCloseClick();
                }
                break;
        }
    }


    /**
     * Receives the two button choices; one method fires per click of either button.
     */
    public interface OnLocationDialogClickListener {
        void onAllowClick();

        void onCloseClick();
    }
}
