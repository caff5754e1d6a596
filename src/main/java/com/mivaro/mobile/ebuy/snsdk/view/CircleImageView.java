/*
 * A RoundImageView whose corner radii are reset from the view's size each time the size changes.
 */
package com.mivaro.mobile.ebuy.snsdk.view;

import android.content.Context;
import android.util.AttributeSet;

import com.mivaro.mobile.ebuy.snsdk.view.shape.RoundImageView;

/**
 * 圆形图片(头像)：圆角半径始终为宽高的一半
 */
public class CircleImageView extends RoundImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Radii are updated before super.onSizeChanged runs; for example, a 100x80 view gets radii
        // 50 and 40, so only a square view gives a circle.
        setRoundRadius(w / 2f, h / 2f);
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
