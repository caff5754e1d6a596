/*
 * Loading indicator that paints a 120-degree arc across the target's full bounds and spins the
 * whole target view with a rotation animation, so the arc appears to circle without end.
 */
package com.mivaro.football.general.view.progressindicator.indicator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class SemiCircleSpinIndicator extends BaseIndicatorController {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // 圆弧的外接矩形
        RectF semiCircleRect = new RectF(0, 0, getWidth(), getHeight());
        // 绘制圆弧
        canvas.drawArc(semiCircleRect, -60, 120, false, paint);
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animatorList = new ArrayList<>();
        // Rotation runs 0 to 360 degrees in 600 ms and repeats forever; the animator is started
        // here, before the list is returned.
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(getTarget(), "rotation", 0, 180, 360);
        scaleYAnim.setDuration(600);
        scaleYAnim.setRepeatCount(ObjectAnimator.INFINITE);
        scaleYAnim.start();
        animatorList.add(scaleYAnim);
        return animatorList;
    }
}
