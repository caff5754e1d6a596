/*
 * Base for loading-indicator drawers bound to a target view whose size they draw within. setTarget
 * must come first: getWidth and getHeight read the target directly and throw NullPointerException
 * without one.
 */
package com.mivaro.football.general.view.progressindicator.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/**
 * 加载指示器的绘制与动画基类：在目标View的大小内绘制，动画作用在目标View上
 */
public abstract class BaseIndicatorController {

    private View mTarget;

    public void setTarget(View target) {
        mTarget = target;
    }

    public View getTarget() {
        return mTarget;
    }

    /**
     * The target's current laid-out size, 0 before layout.
     */
    public int getWidth() {
        return mTarget.getWidth();
    }

    public int getHeight() {
        return mTarget.getHeight();
    }

    /**
     * 在目标View的画布上绘制一帧
     */
    public abstract void draw(Canvas canvas, Paint paint);

    /**
     * 创建并启动动画
     */
    public abstract List<Animator> createAnimation();
}
