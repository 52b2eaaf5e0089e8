package com.solreren.az.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.solreren.az.R;

/**
 * Status-bar colour and icon style for screens that draw under the status bar.
 */
public class StatusBarUtils {

    /**
     * Lets the content draw under the status bar. useThemeColor paints the bar with
     * colorPrimaryDark, otherwise it is transparent. Unless keepLightIcons is set, the bar's icons
     * turn dark (API 23+) so they stay readable on a light page.
     */
    public static void setStatusBar(Activity activity, boolean useThemeColor, boolean keepLightIcons) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (!keepLightIcons && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(useThemeColor ? CommonUtil.getColor(activity, R.color.colorPrimaryDark) : Color.TRANSPARENT);
    }

    public static void setColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
