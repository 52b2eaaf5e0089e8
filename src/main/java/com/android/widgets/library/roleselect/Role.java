package com.android.widgets.library.roleselect;

/**
 * One choice shown by RoleSelectView: a key sent back to the caller, and the image and text
 * resources of its row.
 */
public class Role {

    private String mKey;
    private int mImageRes;
    private int mTextRes;

    public Role(String key, int imageRes, int textRes) {
        mKey = key;
        mImageRes = imageRes;
        mTextRes = textRes;
    }

    public String getKey() {
        return mKey;
    }

    public int getImageRes() {
        return mImageRes;
    }

    public int getTextRes() {
        return mTextRes;
    }
}
