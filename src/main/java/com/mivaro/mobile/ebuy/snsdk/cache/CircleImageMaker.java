/*
 * Cuts a bitmap into a round image. It draws an opaque circle into a new transparent bitmap, then
 * draws the square-scaled source over it with SRC_IN so only the pixels inside the circle remain,
 * and it can stroke a coloured border on top. Each instance reuses its two Paint objects on every
 * call.
 */
package com.mivaro.mobile.ebuy.snsdk.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class CircleImageMaker {

	private Paint mPaint;

	private Paint mBorderPaint;

	public CircleImageMaker() {
		mPaint = new Paint();
		mBorderPaint = new Paint();
		mBorderPaint.setAntiAlias(true);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(0);
		mBorderPaint.setColor(Color.TRANSPARENT);
	}

	public Bitmap makeCircleImage(Bitmap bitmap, int targetWidth,
			int targetHeight, int border, int borderColor) {

		if (bitmap == null || bitmap.isRecycled() || targetWidth <= 0
				|| targetHeight <= 0) {
			return null;
		}

		int size;

		// The side is half the smaller target dimension. For 200 by 120 that is 60, so the circle
		// has radius 30 around (30, 30).
		if (targetWidth > targetHeight) {
			size = targetHeight >> 1;
		} else {
			size = targetWidth >> 1;
		}

		float center = size / 2.0f;

		Bitmap sBitmap = bitmap;

		if (bitmap.getWidth() != size || bitmap.getHeight() != size) {
			sBitmap = Bitmap.createScaledBitmap(bitmap, size, size, false);
		}

		Bitmap formBitmap = Bitmap.createBitmap(size, size,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(formBitmap);

		// Clears the SRC_IN mode left over from a previous call; otherwise the base circle would
		// be drawn through it.
		mPaint.reset();

		Rect rect = new Rect(0, 0, size, size);

		mPaint.setAntiAlias(true);

		mPaint.setFilterBitmap(true);
		mPaint.setDither(true);
		canvas.drawCircle(center, center, center, mPaint);

		// keep only the part of the bitmap inside the drawn circle
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		if (null != sBitmap && !sBitmap.isRecycled()) {
			canvas.drawBitmap(sBitmap, rect, rect, mPaint);
			if (border > 0) {
				mBorderPaint.setStrokeWidth(border);
				mBorderPaint.setColor(borderColor);
				// Pulling the radius in by half the stroke keeps the whole border inside the
				// bitmap. A border of 4 on radius 30 is drawn at 28 and covers 26 to 30.
				canvas.drawCircle(center, center, center
						- mBorderPaint.getStrokeWidth() / 2, mBorderPaint);
			}
			// When the input was already size by size, no scaled copy was made, so the caller's
			// own bitmap is recycled here.
			sBitmap.recycle();

			return formBitmap;

		} else {
			return null;
		}

	}
}
