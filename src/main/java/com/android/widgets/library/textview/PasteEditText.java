/*
 * Editor that lets a listener take over the paste context-menu action. When a listener is set,
 * choosing paste calls it and reports the item as handled, so the platform does not paste. Without
 * a listener, and for every other menu item, the parent handles the action.
 */
package com.android.widgets.library.textview;

import android.content.Context;
import android.util.AttributeSet;

import com.android.widgets.library.edittext.MaterialEditText;

/**
 * 功能说明 : 粘贴
 */
public class PasteEditText extends MaterialEditText {
    public PasteEditText(Context context) {
        super(context);
    }

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        switch (id) {
            case android.R.id.paste:
                if (mOnPasteListener != null) {
                    mOnPasteListener.onPaste();
                    // Returning true stops the default paste, so the listener has to insert any
                    // text itself.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTextContextMenuItem(id);
    }

    private OnPasteListener mOnPasteListener;

    public void setPasteListener(OnPasteListener onPasteListener) {
        mOnPasteListener = onPasteListener;
    }

    public interface OnPasteListener {
        void onPaste();
    }
}
