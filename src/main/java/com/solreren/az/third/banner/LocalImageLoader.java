/*
 * Banner loader that shows bundled resource images on each page's drawee view.
 */
package com.solreren.az.third.banner;

import android.content.Context;
import android.view.View;

import com.android.widgets.library.GifSimpleDraweeView;

public class LocalImageLoader extends ImageLoaderFresco {

    public LocalImageLoader(boolean isTemplate) {
        super(isTemplate);
    }

    @Override
    public void displayImage(Context context, Object path, View view) {
        GifSimpleDraweeView imageView = (GifSimpleDraweeView) view;
        // path must be an Integer resource id; any other type throws ClassCastException.
        imageView.setImageResource((Integer) path);
    }
}
