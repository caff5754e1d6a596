/*
 * A Drawable spinner: draw paints a 270-degree arc with round caps, starting at mAngle. While the
 * spinner runs, a Runnable scheduled through the drawable's callback advances mAngle every 16 ms
 * and then schedules itself again. start and stop both check mRunning, so repeated calls do not
 * stack updaters and do not unschedule twice.
 */
package com.mivaro.mobile.snlive.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * A ring arc that turns while running: one turn a second, drawn inside the bounds.
 */
public class SNCircularProgressDrawable extends Drawable implements Animatable {

    private static final long TURN_MILLIS = 1000;
    private static final long FRAME_MILLIS = 16;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();
    private boolean mRunning;
    private float mAngle;

    private final Runnable mUpdater = new Runnable() {
        @Override
        public void run() {
            // Each tick adds 360 × 16 / 1000 = 5.76 degrees, so about 62.5 ticks make one turn;
            // the modulo keeps the angle between 0 and 360.
            mAngle = (mAngle + 360f * FRAME_MILLIS / TURN_MILLIS) % 360f;
            invalidateSelf();
            // The updater schedules itself again on every run, so the spin continues until stop
            // unschedules it.
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MILLIS);
        }
    };

    public SNCircularProgressDrawable(int ringColor, int ringWidth) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        setRingColor(ringColor);
        setRingWidth(ringWidth);
    }

    public void setRingColor(int ringColor) {
        mPaint.setColor(ringColor);
        invalidateSelf();
    }

    public void setRingWidth(int ringWidth) {
        mPaint.setStrokeWidth(ringWidth);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // Insetting by half the stroke keeps the whole stroke inside the bounds; a width of 8 in a
        // 100 px box gives an arc box from 4 to 96.
        float inset = mPaint.getStrokeWidth() / 2f;
        mArcBounds.set(getBounds());
        mArcBounds.inset(inset, inset);
        canvas.drawArc(mArcBounds, mAngle, 270, false, mPaint);
    }

    @Override
    public void start() {
        if (!mRunning) {
            mRunning = true;
            scheduleSelf(mUpdater, SystemClock.uptimeMillis() + FRAME_MILLIS);
        }
    }

    @Override
    public void stop() {
        if (mRunning) {
            mRunning = false;
            unscheduleSelf(mUpdater);
        }
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
