/*
 * Swaps an ImageView's picture and plays a short pulse on it: a scale about the view's centre that
 * runs forward once, then repeats in reverse.
 */
package com.mivaro.football.utils;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * 点击动画
 */
public class AnimUtil {

    private static final long DURATION = 150;

    /**
     * 换上新图标(resId)，并以中心为原点从fromScale放大到toScale再缩回
     */
    public static void scaleAnim(float fromScale, float toScale, ImageView view, int resId) {
        view.setImageResource(resId);
        ScaleAnimation anim = new ScaleAnimation(fromScale, toScale, fromScale, toScale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(DURATION);
        // One repeat with REVERSE plays 150 ms out and 150 ms back, so the view ends at fromScale
        // after 300 ms.
        anim.setRepeatCount(1);
        anim.setRepeatMode(Animation.REVERSE);
        view.startAnimation(anim);
    }
}
