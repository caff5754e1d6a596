/*
 * A vertical LinearLayout that shows an animated ring drawable above a text label, over a rounded
 * background. All appearance values live in fields. Each setter changes one field and calls
 * updateView, which reapplies every value to the drawable, the image view and the text view. The
 * ring animation starts when the view is attached or becomes visible, and stops when it is
 * detached, gone or invisible.
 */
package com.mivaro.mobile.snlive.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.snlive.R;

public class SNCircularProgress extends LinearLayout {

    private Drawable mProgressBackground;
    private String mProgressText;
    private int mRingColor;
    private int mRingWidth;
    private int mRingSize;
    private int mTextSize;
    private int mTextColor;
    private float mAlpha = 1.0f;
    /**
     * Created with white and 16 as starting values, but updateView replaces its ring color and
     * width before it is first shown.
     */
    private SNCircularProgressDrawable mProgressDrawable = new SNCircularProgressDrawable(Color.WHITE, 16);
    private TextView mTextView;
    private ImageView mProgressView;

    public SNCircularProgress(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        // Registering this view as the drawable's callback lets the drawable's invalidations and
        // scheduled frames reach this view. verifyDrawable accepts them.
        mProgressDrawable.setCallback(this);

        inflate(context, R.layout.snlive_circle_progress, this);
        mProgressView = (ImageView) findViewById(R.id.snlive_circleProgress);
        mTextView     = (TextView)  findViewById(R.id.snlive_progressText);

        setOrientation(LinearLayout.VERTICAL);

        // Runs after inflation so updateView below can apply the values to the inflated children.
        initAttr(context, attr, defStyle);

        updateView();
    }

    public SNCircularProgress(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public SNCircularProgress(Context context) {
        this(context, null);
    }

    /**
     * Fills defaults only when attr is non-null: grey ring and text, a 2dp ring width, a 32dp ring
     * size and 14dp text, converted to pixels. With a null attr, the int fields stay 0 and the
     * background stays null.
     */
    private void initAttr(Context context, AttributeSet attr, int defStyle) {
        if (attr != null) {
            mRingColor = Color.parseColor("#FF999999");
            mRingWidth = dip2px(getContext(), 2);
            mRingSize = dip2px(getContext(), 32);
            mTextSize = dip2px(getContext(), 14);
            mTextColor = Color.parseColor("#FF999999");

            mAlpha = 1.0f;

            if (mProgressBackground == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mProgressBackground = ContextCompat.getDrawable(getContext(),R.drawable.snlive_shape_waitview);
                } else {
                    mProgressBackground = context.getResources().getDrawable(R.drawable.snlive_shape_waitview);
                }
            }
        }
    }

    /**
     * The ring size sets the image view's existing layout params in place, so requestLayout is
     * needed for the new size to be measured. The text size is applied in raw pixels because the
     * fields already hold pixel values.
     */
    private void updateView() {
        mProgressDrawable.setRingColor(mRingColor);
        mProgressDrawable.setRingWidth(mRingWidth);
        mProgressView.getLayoutParams().width = mRingSize;
        mProgressView.getLayoutParams().height = mRingSize;
        mProgressView.requestLayout();
        mProgressView.setImageDrawable(mProgressDrawable);

        if (mProgressText != null) {
            mTextView.setText(mProgressText);
        }
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        mTextView.setTextColor(mTextColor);

        setBackgroundDrawable(mProgressBackground);
        setAlpha(mAlpha);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the drawable's bounds equal to this layout's full width and height after each size
        // change.
        mProgressDrawable.setBounds(0, 0, w, h);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mProgressDrawable != null) {
            mProgressDrawable.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mProgressDrawable != null) {
            mProgressDrawable.stop();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (mProgressDrawable != null) {
            if (visibility == View.GONE || visibility == View.INVISIBLE) {
                mProgressDrawable.stop();
            } else {
                mProgressDrawable.start();
            }
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == mProgressDrawable || super.verifyDrawable(who);
    }

    public void setRingColor(int ringColor) {
        mRingColor = ringColor;
        updateView();
    }

    public void setRingWidth(int ringWidth) {
        mRingWidth = ringWidth;
        updateView();
    }

    public void setRingSize(int ringSize) {
        mRingSize = ringSize;
        updateView();
    }

    public void setProgressText(String progressText) {
        mProgressText = progressText;
        updateView();
    }

    public void setTextSize(int textSize) {
        mTextSize = textSize;
        updateView();
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        updateView();
    }

    /**
     * Multiplies by display density and truncates. For example, 32dp at density 2.0 gives 64px,
     * and 14dp at 1.5 gives 21px.
     */
    public int dip2px(Context c, float dpValue) {
        final float scale = c.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale);
    }
}
