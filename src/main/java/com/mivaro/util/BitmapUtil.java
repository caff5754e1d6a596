package com.mivaro.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;

/**
 * Bitmaps drawn for the VR toolbars' textures: text labels, the video name and the volume level.
 */
public class BitmapUtil {
    /** Steps of the volume display: step n lights the first n bars. */
    private static final int VOLUME_STEPS = 15;
    private static final int VOLUME_SIZE = 128;
    private static final int VOLUME_BACKGROUND = 0x55000000;
    private static final int VOLUME_OFF = 0x55ffffff;

    /**
     * Volume level step (0 to 15) as bars of rising height; withBackground lays them on a
     * translucent dark square.
     */
    public static Bitmap createVolume(Context context, int step, boolean withBackground) {
        Bitmap bitmap = Bitmap.createBitmap(VOLUME_SIZE, VOLUME_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (withBackground) {
            paint.setColor(VOLUME_BACKGROUND);
            canvas.drawRoundRect(new RectF(0, 0, VOLUME_SIZE, VOLUME_SIZE), 16, 16, paint);
        }
        float margin = VOLUME_SIZE / 8f;
        float slot = (VOLUME_SIZE - 2 * margin) / VOLUME_STEPS;
        float bottom = VOLUME_SIZE - margin;
        for (int i = 1; i <= VOLUME_STEPS; i++) {
            paint.setColor(i <= step ? Color.WHITE : VOLUME_OFF);
            float left = margin + (i - 1) * slot;
            float height = (bottom - margin) * i / VOLUME_STEPS;
            canvas.drawRect(left + slot * 0.2f, bottom - height, left + slot * 0.8f, bottom, paint);
        }
        return bitmap;
    }

    /**
     * The text on the background colour, as large as the text (at least 1 pixel wide, so an empty
     * text gives a plain patch of the background).
     */
    public static Bitmap getFontBitmap(String text, int textSize, int textColor, int bgColor) {
        TextPaint paint = textPaint(textSize, textColor, false);
        int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
        return drawText(text, paint, width, lineHeight(paint), 0, bgColor);
    }

    /**
     * A label on a canvas four text sizes wide and two high: four characters fill it, fewer are
     * centred by starting them at startX.
     */
    public static Bitmap getFontBitmap(String text, int textSize, int textColor, int startX, int bgColor, boolean bold) {
        TextPaint paint = textPaint(textSize, textColor, bold);
        return drawText(text, paint, 4 * textSize, 2 * textSize, startX, bgColor);
    }

    /**
     * The video name centred on a strip 16 times as wide as high (the name plane's shape),
     * shortened with an ellipsis when it doesn't fit.
     */
    public static Bitmap getVideoNameBitmap(String name, int textSize, int textColor, int bgColor) {
        TextPaint paint = textPaint(textSize, textColor, false);
        int height = lineHeight(paint);
        int width = 16 * height;
        String shown = TextUtils.ellipsize(name, paint, width, TextUtils.TruncateAt.END).toString();
        return drawText(shown, paint, width, height, (width - paint.measureText(shown)) / 2, bgColor);
    }

    private static TextPaint textPaint(int textSize, int textColor, boolean bold) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setFakeBoldText(bold);
        return paint;
    }

    private static int lineHeight(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent));
    }

    private static Bitmap drawText(String text, Paint paint, int width, int height, float x, int bgColor) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(bgColor);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // baseline so that the text's ascent-to-descent box sits in the middle
        float y = height / 2f - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(text, x, y, paint);
        return bitmap;
    }
}
