/*
 * Reads the activity's screen width and sets the whole window's alpha, used for dimming behind
 * pop-ups.
 */
package com.mivaro.football.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕相关
 */
public class DeviceUtil {

    /**
     * 屏幕宽度(px)
     */
    public static int getDeviceWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * 设置窗口透明度：弹窗显示时变暗(如0.5f)，关闭时恢复1f
     */
    public static void setBackgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // The attributes must be written back with setAttributes for the new alpha to apply.
        activity.getWindow().setAttributes(lp);
    }
}
