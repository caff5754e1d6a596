package com.mivaro.vr;

import android.content.Context;

/**
 * Turns touch drags into view angles: a drag across the whole screen width (or height) turns the
 * view by 180 degrees.
 */
public class ScreenUtils {
    private static final float ANGLE_PER_SCREEN = 180f;

    public static float rawX2Angle(Context context, float rawX) {
        return rawX / context.getResources().getDisplayMetrics().widthPixels * ANGLE_PER_SCREEN;
    }

    public static float rawY2Angle(Context context, float rawY) {
        return rawY / context.getResources().getDisplayMetrics().heightPixels * ANGLE_PER_SCREEN;
    }
}
