/*
 * Video player view built on JzvdStd that adds a mute toggle and a download button. The mute flag
 * is kept in KVUtils under one fixed key. It is read in init, on fullscreen and in playOnThisJzvd,
 * and written whenever the toggle or the volume gesture changes it. It is applied to the shared
 * media player once playback is prepared, and setMuteImage keeps the icon in step with the flag.
 */
package com.solreren.az.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUtils;
import cn.jzvd.JzvdMgr;
import cn.jzvd.JzvdStd;

import com.solreren.az.R;
import com.solreren.az.utils.KVUtils;

public class CustomJzvdStd extends JzvdStd {
    public ImageView mMute;
    public ImageView mDownload;
    /**
     * True means sound is off; it must match both the icon and the player volume.
     */
    public boolean mIsMute; //初始状态
    private View.OnClickListener mOnDownloadListener;

    public CustomJzvdStd(Context context) {
        super(context);
    }

    public CustomJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        mMute = findViewById(R.id.mute);
        mDownload = findViewById(R.id.download);
        mMute.setOnClickListener(this);
        mDownload.setOnClickListener(this);
        // Reading the stored flag here lets a new player start with the last choice.
        mIsMute = KVUtils.getBoolean("customJzvdStdIsMute_1.5.1");
        setMuteImage();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_custom_jzvd;
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own controls first, and only the two added ids are checked
        // afterwards.
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.download) {
            if (mOnDownloadListener != null) mOnDownloadListener.onClick(mDownload);
        } else {
            if (i == R.id.mute) {
                // The volume is set from the old flag before it is flipped, then the new flag is
                // saved.
                if (mIsMute) {
                    JZMediaManager.instance().jzMediaInterface.setVolume(1, 1);//原来是静音,开启声音
                } else {
                    JZMediaManager.instance().jzMediaInterface.setVolume(0, 0);//原来是有声音,静音
                }
                mIsMute = !mIsMute;
                setMuteImage();
                KVUtils.putBoolean("customJzvdStdIsMute_1.5.1", mIsMute);
            }
        }
    }

    @Override
    public void showVolumeDialog(float deltaY, int volumePercent) {
        super.showVolumeDialog(deltaY, volumePercent);
        // Sliding the volume to 0 or below counts as muting and any higher level unmutes, keeping
        // the toggle in step with the gesture.
        if (volumePercent <= 0) {
            mIsMute = true;
            JZMediaManager.instance().jzMediaInterface.setVolume(0, 0);
        } else {
            mIsMute = false;
            JZMediaManager.instance().jzMediaInterface.setVolume(1, 1);
        }
        setMuteImage();
        KVUtils.putBoolean("customJzvdStdIsMute_1.5.1", mIsMute);
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        // Applying the flag once the media is prepared makes each new playback start with the
        // stored choice.
        if (mIsMute) {
            JZMediaManager.instance().jzMediaInterface.setVolume(0, 0);
        } else {
            JZMediaManager.instance().jzMediaInterface.setVolume(1, 1);
        }
    }

    @Override
    public void startWindowFullscreen() {
        super.startWindowFullscreen();
        mIsMute = KVUtils.getBoolean("customJzvdStdIsMute_1.5.1"); //全屏初始状态
        setMuteImage();
    }

    @Override
    public void playOnThisJzvd() {
        // Before playback returns to this view, the SECOND_FLOOR_JZVD player's progress timer is
        // cancelled and the window's keep-screen-on flag is cleared.
        if (JzvdMgr.SECOND_FLOOR_JZVD != null) {
            JzvdMgr.SECOND_FLOOR_JZVD.cancelProgressTimer();
            JZUtils.scanForActivity(getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        super.playOnThisJzvd();
        // The flag is reread because any instance writes the same stored key.
        mIsMute = KVUtils.getBoolean("customJzvdStdIsMute_1.5.1"); //播放界面的初始状态
        setMuteImage();
    }

    private void setMuteImage() {
        if (mIsMute) {
            mMute.setImageResource(R.drawable.jz_dismute);
        } else {
            mMute.setImageResource(R.drawable.jz_enmute);
        }
    }

    public void setOnDownloadListener(OnClickListener listener) {
        mOnDownloadListener = listener;
    }
}
