/*
 * Guesses whether the notification shade is dark from the system notification title text color.
 * Text far from black means light text, and so a dark background.
 */
package com.mivaro.mobile.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

/**
 * 通知栏工具类
 */
public class NotificationUtils {

    /**
     * 系统通知栏是否为深色背景：看系统通知标题的文字颜色，浅色文字即深色背景
     */
    public static boolean isDarkNotificationTheme(Context context) {
        TypedArray a = context.obtainStyledAttributes(android.R.style.TextAppearance_Material_Notification_Title,
                new int[]{android.R.attr.textColor});
        try {
            int color = a.getColor(0, Color.BLACK);
            // A missing color falls back to black, which counts as similar, so the result is
            // false.
            return !isSimilarColor(Color.BLACK, color);
        } finally {
            a.recycle();
        }
    }

    private static boolean isSimilarColor(int baseColor, int color) {
        int r = Color.red(baseColor) - Color.red(color);
        int g = Color.green(baseColor) - Color.green(color);
        int b = Color.blue(baseColor) - Color.blue(color);
        // This is the Euclidean RGB distance, with alpha ignored. White text is about 441.7 from
        // black, so it counts as dark. Gray 100,100,100 is about 173.2, under 180, so it counts as
        // light.
        return Math.sqrt(r * r + g * g + b * b) < 180;
    }
}
