/*
 * Builds the pull-to-refresh header view once, with an animated GIF from assets, and answers the
 * pull callbacks. Both pull checks always return true, and the refresh start and stop callbacks do
 * nothing.
 */
package com.solreren.az.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solreren.az.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SolrerenRefreshHeaderCreator {

    private View mRefreshView;

    /**
     * 获取用户刷新的View
     * @param context 上下文
     * @param parent  父布局
     * @return 下拉刷新的view
     */
    public View getRefreshView(Context context, RecyclerView parent) {
        // Cached after the first call, so later calls return the same view and the GIF is set up
        // only once, whatever context is passed.
        if (mRefreshView == null) {
            mRefreshView = LayoutInflater.from(context).inflate(R.layout.
                    layout_header_refresh_view, parent, false);
            GifImageView imageView = mRefreshView.findViewById(R.id.header_view_loading);
            setLoadingImage(context, imageView);
        }
        return mRefreshView;
    }

    private void setLoadingImage(Context context, GifImageView imageView) {
        try {
            // If the asset cannot be read, the IOException is only printed and the header shows no
            // image.
            GifDrawable gifFromAssets = new GifDrawable(context.getAssets(), "page_loading.gif");
            imageView.setImageDrawable(gifFromAssets);
            // Plays at 1.3 times normal speed and repeats 65535 times.
            gifFromAssets.setSpeed(1.3f);
            gifFromAssets.setLoopCount(65535);
            gifFromAssets.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始下拉
     *
     * @param fraction 下拉百分比
     * @param maxDistance 最大下拉距离
     * @return 始终返回true
     */
    public boolean onStartPull(float fraction, int maxDistance) {
        return true;
    }

    /**
     * 松手就刷新的状态
     * @param fraction 下拉百分比
     * @param maxDistance 最大下拉距离
     */
    public boolean onReleaseToRefresh(float fraction, int maxDistance) {
       return true;
    }

    /**
     * 开始刷新
     */
    public void onStartRefreshing() {

    }

    /**
     * 完成刷新
     */
    public void onStopRefresh() {

    }
}
