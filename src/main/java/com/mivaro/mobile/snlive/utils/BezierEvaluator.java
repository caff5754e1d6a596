/*
 * Computes points along a cubic Bézier curve for an Android property animation. The animation's
 * start and end values are the outer points, and two control points are fixed at construction and
 * shared by every evaluate call.
 */
package com.mivaro.mobile.snlive.utils;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 三阶贝塞尔曲线路径估值器
 */

public class BezierEvaluator implements TypeEvaluator<PointF> {
    private PointF pointF1;
    private PointF pointF2;

    public BezierEvaluator(PointF pointF1, PointF pointF2) {
        this.pointF1 = pointF1;
        this.pointF2 = pointF2;
    }

    @Override
    public PointF evaluate(float time, PointF startValue,
                           PointF endValue) {
        float timeLeft = 1.0f - time;
        PointF point = new PointF();//结果
        PointF point0 = startValue;

        PointF point3 = endValue;

        // Applies the cubic Bernstein weights (1-t)^3, 3(1-t)^2 t, 3(1-t)t^2 and t^3. At t = 0.5
        // they are 1/8, 3/8, 3/8 and 1/8, and they always sum to 1.
        point.x = timeLeft * timeLeft * timeLeft * (point0.x) + 3 * timeLeft * timeLeft * time * (pointF1.x) + 3 * timeLeft * time * time * (pointF2.x) + time * time * time * (point3.x);
        point.y = timeLeft * timeLeft * timeLeft * (point0.y) + 3 * timeLeft * timeLeft * time * (pointF1.y) + 3 * timeLeft * time * time * (pointF2.y) + time * time * time * (point3.y);
        return point;
    }
}
