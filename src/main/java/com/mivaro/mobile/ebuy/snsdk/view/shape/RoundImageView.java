/*
 * Shows a bitmap clipped to a rounded rectangle, or to a shape rounded on one side only, with an
 * optional border. setImageResource, setImageDrawable and setImageBitmap hand any bitmap to
 * toRoundDrawable, which wraps it in a clamping BitmapShader and keeps its size. setRoundDrawable
 * then scales that shader to the view, limits the radii to half the width and height, and installs
 * a RoundShapeDrawable that draws a RoundRectShape. If the view has no size yet, the build waits
 * for onSizeChanged. The radius, border and type setters only store values, so they take effect at
 * the next build, not on an image already shown.
 */
package com.mivaro.mobile.ebuy.snsdk.view.shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

/**
 * 绘制圆角椭圆图片，如果需要绘制圆形图片，
 * 可以直接设置{@link #setRoundRadius(float, float)}方法的
 * 两个参数相等即可。
 */
public class RoundImageView extends ImageView {

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	//圆角半径
	private float mRoundRadiusX = 0;
	private float mRoundRadiusY = 0;
	//边宽
	private float mBorderSize = 0;
	//边框的颜色
	private int mBorderColor = 0;

	/**
	 * Passed as a plain int to RoundRectShape, whose own constants have the same values, so any
	 * other number draws all four corners rounded.
	 */
	public static final int TYPE_ROUND_NORMAL = 1;
	public static final int TYPE_ROUND_TOP = 2;
	public static final int TYPE_ROUND_BOTTOM = 3;
	public static final int TYPE_ROUND_LEFT = 4;
	public static final int TYPE_ROUND_RIGHT = 5;
	private int mRoundType = TYPE_ROUND_NORMAL;

	/**
	 * 设置边宽
	 */
	public void setBorderWith(float borderSize) {
		mBorderSize = borderSize;
	}

	/**
	 * 设置边框的颜色，例如：#ff123456
	 */
	public void setBorderColor(String hexString) {
		// Color.parseColor throws IllegalArgumentException for text it cannot parse.
		setBorderColor(Color.parseColor(hexString));
	}

	/**
	 * 设置边框的颜色
	 */
	public void setBorderColor(int color) {
		mBorderColor = color;
	}

	/**
	 * 设置圆角半径，X轴半径和Y轴半径相等
	 */
	public void setRoundRadius(float x) {
		mRoundRadiusX = x;
		mRoundRadiusY = x;
	}

	/**
	 * 设置圆角半径，可以是椭圆圆角。
	 * @param x X轴半径
	 * @param y Y轴半径
	 */
	public void setRoundRadius(float x, float y) {
		mRoundRadiusX = x;
		mRoundRadiusY = y;
	}

	public void setRoundType(int type) {
		mRoundType = type;
	}

	/*-----------以下为ImageView所有重要方法的重写-----------*/

	@Override
	public void setImageResource(int resId) {
		// If decoding fails or throws, the resource is shown as it is, without rounding.
		try {
			Bitmap bm = BitmapFactory.decodeResource(getResources(), resId);
			if (bm != null) {
				toRoundDrawable(bm);
			} else {
				super.setImageResource(resId);
			}
		} catch (Exception e) {
			SuningLog.e(this, e);
			super.setImageResource(resId);
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		if (drawable == null) {
			// With the shader dropped, a later size change finds none and builds nothing.
			mBitmapShader = null;
			super.setImageDrawable(null);
		} else if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			// Any BitmapDrawable, including one passed in from outside, is rebuilt as a rounded
			// drawable from its bitmap.
			toRoundDrawable(bitmapDrawable.getBitmap());
		} else {
			super.setImageDrawable(drawable);
		}
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		toRoundDrawable(bm);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		SuningLog.d(this, "on size changed : " + w + " , " + h);
		// Each new size rebuilds the drawable, so the shader scale and the radius limits follow
		// the view's dimensions.
		setRoundDrawable(w, h);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// 宽高均为wrap_content时使用位图的尺寸
		handleWrapContent(params);
		super.setLayoutParams(params);
	}

	/*-----------以下为辅助方法-----------*/
	private BitmapShader mBitmapShader;
	private Point mBitmapSize;

	/**
	 * Writes the bitmap size into the layout params in place. Once set, the params are no longer
	 * wrap_content, so a later bitmap of another size keeps the first size.
	 */
	private void handleWrapContent(ViewGroup.LayoutParams params) {
		if (params != null && mBitmapSize != null) {
			//当宽和高都是WRAP_CONTENT时才设置
			if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT &&
					params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
				SuningLog.d(this, "wrap content, set bitmap size.");
				params.width = mBitmapSize.x;
				params.height = mBitmapSize.y;
			}
		}
	}

	/**
	 * A null or recycled bitmap clears the image and its shader. Otherwise the shader and bitmap
	 * size are kept. The rounded drawable is built now if the view already has a size; otherwise
	 * a new layout is asked for and onSizeChanged builds it.
	 */
	private void toRoundDrawable(Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled()) {
			// Goes through setImageDrawable(null), which also clears the shader.
			setImageDrawable(null);
		} else {
			mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			mBitmapSize = new Point(bitmap.getWidth(), bitmap.getHeight());
			if (getWidth() != 0 && getHeight() != 0) {	// 已有尺寸时直接生成圆角图片
				setRoundDrawable(getWidth(), getHeight());
			} else {
				// The bitmap size may fix the params first; requestLayout then asks for the pass
				// that gives the view a size.
				handleWrapContent(getLayoutParams());
				requestLayout();
			}
		}
	}

	/**
	 * 将BitmapShader设置到RoundRectDrawable上
	 */
	private void setRoundDrawable(int w, int h) {
		// There is no shader until a bitmap has been set, or after the image is cleared, so a size
		// change then builds nothing.
		if (mBitmapShader == null) {
			SuningLog.e(this, "set round drawable, " +
					"but bitmap shader is null.");
			return;
		}
		SuningLog.i(this, "set round drawable...");

		// 由于设置了BitmapShader之后，Bitmap将铺满整个图片区域，故需要进行适当的拉伸。
		Matrix matrix = new Matrix();
		// Stretches the bitmap to fill w by h: a 200x100 bitmap in a 100x100 view gets scales 0.5
		// and 1.0.
		matrix.preScale(
				(float) w / mBitmapSize.x, (float) h / mBitmapSize.y);
		mBitmapShader.setLocalMatrix(matrix);

		// Example: w = 100 gives half = 50, so an x radius of 80 becomes 50 and a negative one
		// becomes 0. The limited value is stored back in the field and stays for later builds.
		int half = w >> 1;
		if (mRoundRadiusX > half) {
			mRoundRadiusX = half;
		} else if (mRoundRadiusX < 0) {
			mRoundRadiusX = 0;
		}
		half = h >> 1;
		if (mRoundRadiusY > half) {
			mRoundRadiusY = half;
		} else if (mRoundRadiusY < 0) {
			mRoundRadiusY = 0;
		}

		RoundRectShape shape = new RoundRectShape(mRoundRadiusX, mRoundRadiusY);
		shape.setRoundType(mRoundType);
		RoundShapeDrawable shapeDrawable = new RoundShapeDrawable(shape);
		shapeDrawable.getPaint().setShader(mBitmapShader);
		shapeDrawable.setBorderWith(mBorderSize);
		shapeDrawable.setBorderColor(mBorderColor);
		// RoundShapeDrawable strokes its border only through this shape, so the constructor
		// argument alone is not enough.
		shapeDrawable.setRoundRectShape(shape);
		shapeDrawable.setIntrinsicWidth(w);
		shapeDrawable.setIntrinsicHeight(h);
		// RoundShapeDrawable is not a BitmapDrawable, so this call goes to the super setter and
		// does not loop back into toRoundDrawable.
		setImageDrawable(shapeDrawable);
	}
}
