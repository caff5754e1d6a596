package com.mivaro.mobile.snlive.widget.html;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Holds the H5 pages over the live room. Touches that no page takes pass through to the views
 * below, so the room stays usable around a page.
 */
public class HtmlPenetrateFrameLayout extends FrameLayout {

    public HtmlPenetrateFrameLayout(Context context) {
        super(context);
    }

    public HtmlPenetrateFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlPenetrateFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
