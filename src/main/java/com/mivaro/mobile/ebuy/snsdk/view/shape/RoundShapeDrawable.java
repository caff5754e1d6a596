/*
 * A ShapeDrawable that fills its shape with its own paint and then strokes a border over it
 * through a RoundRectShape, using a separate paint. The border is drawn only once a positive width
 * and the shape have both been set through this class's setters.
 */
package com.mivaro.mobile.ebuy.snsdk.view.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * 支持绘制边框的ShapeDrawable
 */
public class RoundShapeDrawable extends ShapeDrawable {

	private Paint mBorderPaint;

	public RoundShapeDrawable() {
		super();
		init();
	}

	public RoundShapeDrawable(Shape s) {
		super(s);
		init();
	}

	private void init() {
		mBorderPaint = new Paint();
		mBorderPaint.setAntiAlias(true);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		// A width of 0 and a fully transparent colour mean no border until the setters change
		// them.
		mBorderPaint.setStrokeWidth(0);
		mBorderPaint.setColor(0);
	}

	/**
	 * 设置边宽
	 */
	public void setBorderWith(float borderSize) {
		mBorderPaint.setStrokeWidth(borderSize);
	}

	/**
	 * 设置边框的颜色
	 */
	public void setBorderColor(String hexString) {
		setBorderColor(Color.parseColor(hexString));
	}

	/**
	 * 设置边框的颜色
	 */
	public void setBorderColor(int color) {
		mBorderPaint.setColor(color);
	}

	private RoundRectShape mRoundRectShape;

	/**
	 * 设置RoundRectShape对象使用它画边框
	 */
	public void setRoundRectShape(RoundRectShape shape) {
		mRoundRectShape = shape;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (mBorderPaint.getStrokeWidth() > 0 &&
				mRoundRectShape != null) {
			// The border uses getBounds() instead of the shape's own rect.
			mRoundRectShape.drawBorder(canvas, mBorderPaint, getBounds());
		}
	}
}
