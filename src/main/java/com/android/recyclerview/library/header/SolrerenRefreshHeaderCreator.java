/*
 * Builds the pull-to-refresh header view on the first request and caches it. Its GIF starts
 * playing straight away from the assets. The pull and refresh callbacks always accept (return
 * true) or do nothing.
 */
package com.android.recyclerview.library.header;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.recyclerview.library.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SolrerenRefreshHeaderCreator {

    private View mRefreshView;

    public View getRefreshView(Context context, RecyclerView parent) {
        if (mRefreshView == null) {
            // Inflation and GIF setup run only on the first call, so the asset is decoded once per
            // creator.
            mRefreshView = LayoutInflater.from(context).inflate(R.layout.layout_header_refresh_view, parent, false);
            GifImageView refreshImageView = mRefreshView.findViewById(R.id.header_view_loading);
            setLoadingImage(context, refreshImageView);
        }
        return mRefreshView;
    }


    private void setLoadingImage(Context context, GifImageView imageView) {
        GifDrawable drawable;
        try {
            // If the asset fails to load, the image view is left without a drawable and only the
            // stack trace is printed.
            drawable = new GifDrawable(context.getAssets(), "page_loading.gif");
            imageView.setImageDrawable(drawable);
            drawable.setSpeed(1.3f);
            drawable.setLoopCount(65535);
            drawable.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean onStartPull(float maxDragY, int backLimit) {
        return true;
    }

    public boolean onReleaseToRefresh(float maxDragY, int backLimit) {
        return true;
    }

    public void onStartRefreshing() {

    }

    public void onStopRefresh() {

    }

}
