/*
 * Draws a rounded rectangle with x and y corner radii. It can round one side only by pushing the
 * opposite edge out by one radius, so those corners fall outside the area shown. The fill drawn by
 * draw and the border drawn by drawBorder get the same adjustment.
 */
package com.mivaro.mobile.ebuy.snsdk.view.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.shapes.RectShape;

/**
 * 修改RoundRectShape类支持圆形上半圆，下半圆，左半圆，右半圆
 */
public class RoundRectShape extends RectShape {

	private float rx = 0;
	private float ry = 0;

	protected static final int TYPE_ROUND_NORMAL = 1;
	protected static final int TYPE_ROUND_TOP = 2;
	protected static final int TYPE_ROUND_BOTTOM = 3;
	protected static final int TYPE_ROUND_LEFT = 4;
	protected static final int TYPE_ROUND_RIGHT = 5;

	private int roundType = TYPE_ROUND_NORMAL;

	public RoundRectShape(float rx, float ry) {
		super();
		this.rx = rx;
		this.ry = ry;
	}

	/**
	 * 设置圆角属性，上下右左
	 */
	public void setRoundType(int roundType){
		this.roundType = roundType;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		// A fresh RectF on each call keeps the edge shift from adding up over repeated draws.
		RectF r = new RectF(rect());
		r = handleRoundType(r);
		canvas.drawRoundRect(r, rx, ry, paint);
	}

	protected void drawBorder(Canvas canvas, Paint paint, Rect bounds) {
		RectF r = new RectF(bounds);
		r = handleRoundType(r);
		canvas.drawRoundRect(r, rx, ry, paint);
	}

	/**
	 * 将不需要圆角的一边向外延伸一个圆角半径，使该边的圆角落在绘制区域之外：
	 * 上半圆时底边向下延伸；
	 * 下半圆时顶边向上延伸；
	 * 左半圆时右边向右延伸；
	 * 右半圆时左边向左延伸。
	 */
	private RectF handleRoundType(RectF r) {
		if (roundType == TYPE_ROUND_TOP) {	// 上半圆
			// Example: a rect 100 high with ry = 20 becomes 0 to 120, so only the top corners stay
			// in view.
			r.bottom += ry;
		} else if (roundType == TYPE_ROUND_BOTTOM) {	// 下半圆
			r.top -= ry;
		} else if (roundType == TYPE_ROUND_LEFT) {	// 左半圆
			r.right += rx;
		} else if (roundType == TYPE_ROUND_RIGHT) {	// 右半圆
			r.left -= rx;
		}
		return r;
	}
}
