/*
 * A React Native modal view that makes its dialog window's status bar translucent after each show
 * or update.
 */
package com.solreren.az.widget.modal;

import android.content.Context;

import com.solreren.az.utils.SystemUtil;
import com.facebook.react.views.modal.ReactModalHostView;

public class RNModalHostView extends ReactModalHostView {
    public RNModalHostView(Context context) {
        super(context);
    }

    @Override
    protected void showOrUpdate() {
        super.showOrUpdate();
        // The check skips the call when no dialog exists yet.
        if(getDialog()!=null) {
            SystemUtil.setDialogStatusBarTranslucent(getDialog().getWindow(), true);
        }
    }
}
