// Stand-in for React Native's ReactModalHostView (com.facebook.react.views.modal, RN 0.63),
// not served here: the real AAR needs Android-only native libraries.
package com.facebook.react.views.modal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ReactContext;

import javax.annotation.Nullable;

/**
 * A modal: its content is shown in a Dialog rather than in the view tree.
 */
public class ReactModalHostView extends ViewGroup {

    private Dialog mDialog;

    public ReactModalHostView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /**
     * Creates the dialog on first call and shows it while the hosting activity is alive.
     */
    protected void showOrUpdate() {
        if (mDialog == null) {
            mDialog = new Dialog(getContext());
            mDialog.setContentView(new FrameLayout(getContext()));
        }
        Context context = getContext();
        Activity activity = context instanceof ReactContext ? ((ReactContext) context).getCurrentActivity() : null;
        if (activity == null || !activity.isFinishing()) {
            mDialog.show();
        }
    }

    @Nullable
    public Dialog getDialog() {
        return mDialog;
    }
}
