/*
 * A Drawable that paints a countdown badge 2 × radius wide and high, centred in whatever bounds it
 * is given. Each draw paints, in order, the filled circle, a full background ring, the progress
 * arc over it, and the number text, so each layer covers the ones before it. setProgress and
 * setShowNumber only store the value and request a redraw, so an animator that drives them by
 * property name repaints the badge on every frame.
 */
package com.mivaro.mobile.snlive.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A round countdown: a filled circle with a ring whose arc shrinks with the progress (1 full, 0
 * empty) and the number left in the middle. progress and showNumber are animated by name.
 */
public class CountdownView extends Drawable {

    private final int mRadius;
    private final int mRingWidth;
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRingBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mProgress = 1f;
    private int mShowNumber;

    public CountdownView(int radius, int circleColor, int ringBackgroundColor, int ringColor, int ringWidth, int textColor) {
        mRadius = radius;
        mRingWidth = ringWidth;
        mCirclePaint.setColor(circleColor);
        mRingBackgroundPaint.setColor(ringBackgroundColor);
        mRingBackgroundPaint.setStyle(Paint.Style.STROKE);
        mRingBackgroundPaint.setStrokeWidth(ringWidth);
        mRingPaint.setColor(ringColor);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(ringWidth);
        mTextPaint.setColor(textColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Text size follows the radius: radius 40 gives 32 px text.
        mTextPaint.setTextSize(radius * 0.8f);
    }

    public void setProgress(float progress) {
        mProgress = progress;
        invalidateSelf();
    }

    public void setShowNumber(int showNumber) {
        mShowNumber = showNumber;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        float cx = getBounds().exactCenterX();
        float cy = getBounds().exactCenterY();
        canvas.drawCircle(cx, cy, mRadius, mCirclePaint);
        // The ring's centre line sits half a stroke inside the radius so the stroke stays within
        // the circle; radius 40 with width 6 gives r = 37, so the stroke covers 34 to 40.
        float r = mRadius - mRingWidth / 2f;
        RectF ring = new RectF(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(ring, 0, 360, false, mRingBackgroundPaint);
        // Starting at -90 puts the arc's start at the top; the sweep is 360 × progress clockwise,
        // so progress 0.25 draws a 90-degree quarter and 0 draws nothing.
        canvas.drawArc(ring, -90, 360 * mProgress, false, mRingPaint);
        // ascent is negative, so subtracting half of (descent + ascent) moves the baseline down
        // far enough to centre the glyphs on cy.
        canvas.drawText(String.valueOf(mShowNumber), cx, cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mRadius * 2;
    }

    @Override
    public int getIntrinsicHeight() {
        return mRadius * 2;
    }

    @Override
    public void setAlpha(int alpha) {
        mCirclePaint.setAlpha(alpha);
        mRingBackgroundPaint.setAlpha(alpha);
        mRingPaint.setAlpha(alpha);
        mTextPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mCirclePaint.setColorFilter(colorFilter);
        mRingBackgroundPaint.setColorFilter(colorFilter);
        mRingPaint.setColorFilter(colorFilter);
        mTextPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
