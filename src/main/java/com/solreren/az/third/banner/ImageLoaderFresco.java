/*
 * Base banner loader that inflates each page view from one of two layouts chosen by the template
 * flag. Subclasses fill that view in displayImage.
 */
package com.solreren.az.third.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.solreren.az.R;
import com.youth.banner.loader.ImageLoaderInterface;

/**
 * Banner 图片的Fresco加载
 **/
public abstract class ImageLoaderFresco implements ImageLoaderInterface<View> {
    protected boolean mIsTemplate = false;

    public ImageLoaderFresco(boolean isTemplate){
        mIsTemplate = isTemplate;
    }

    @Override
    public View createImageView(Context context) {
        int layoutId = mIsTemplate? R.layout.layout_banner_image_loading_template : R.layout.layout_banner_image_loading;
        // The layout is inflated with no parent, so the root's layout_* attributes are not applied
        // at inflation time.
        return LayoutInflater.from(context).inflate(layoutId,null);
    }
}
