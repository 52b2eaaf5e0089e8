/*
 * Shows a non-cancelable loading dialog with a custom layout: an animated GIF loaded from assets,
 * plus a title and a message when they are given. The title and message are applied in init during
 * onCreate, so only values passed to the three-argument constructor appear.
 */
package com.solreren.az.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solreren.az.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class LoadingDialog extends ProgressDialog {

    private GifImageView mloadingImage;
    private Context mContext;

    private TextView mTvTitle, mTvMessage;
    private String mTitle, mMessage;

    /**
     * Title and message are stored after the delegated constructor returns and before onCreate
     * runs on the first show.
     */
    public LoadingDialog(Context context, String title, String message) {
        this(context);
        mTitle = title;
        mMessage = message;
    }

    public LoadingDialog(Context context) {
        this(context, R.style.ClearanceDialogTheme);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_load);
        mloadingImage = findViewById(R.id.loading_image);
        mTvTitle = findViewById(R.id.tv_title);
        mTvMessage = findViewById(R.id.tv_message);
        // An empty or null title leaves the view at its layout visibility; the same holds for the
        // message below.
        if (!TextUtils.isEmpty(mTitle)) {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle.setText(mTitle);
        }
        if (!TextUtils.isEmpty(mMessage)) {
            mTvMessage.setVisibility(View.VISIBLE);
            mTvMessage.setText(mMessage);
        }
        setLoadingImage();
    }

    private void setLoadingImage() {
        try {
            // The asset is read on each creation. An IOException is only logged, which leaves the
            // image view without a drawable.
            GifDrawable gifDrawable = new GifDrawable(mContext.getAssets(), "refresh_loading.gif");
            mloadingImage.setImageDrawable(gifDrawable);
            // Playback is 1.3 times normal speed, and a fixed loop count is set before the
            // animation starts.
            gifDrawable.setSpeed(1.3f);
            gifDrawable.setLoopCount(65535);
            gifDrawable.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
