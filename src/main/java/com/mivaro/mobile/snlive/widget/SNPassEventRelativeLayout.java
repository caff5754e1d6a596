/*
 * A RelativeLayout that lets a registered back view receive the touches this layout handles
 * itself. A touch reaches onTouchEvent only when no child consumed it. The event is then handed to
 * the back view if that view is visible, and this layout still runs its normal handling.
 */
package com.mivaro.mobile.snlive.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class SNPassEventRelativeLayout extends RelativeLayout {

    private View mBackView;

    public SNPassEventRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public SNPassEventRelativeLayout(Context context) {
        super(context);
    }

    public SNPassEventRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBackView(View back){
        mBackView = back;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBackView != null && mBackView.getVisibility() == View.VISIBLE){
            // A ViewGroup gets dispatchTouchEvent so the event is routed on to its children. A
            // plain view gets onTouchEvent directly.
            if (mBackView instanceof ViewGroup){
                mBackView.dispatchTouchEvent(event);
            }else {
                mBackView.onTouchEvent(event);
            }
        }
        // The back view's return value is ignored, so whether this layout consumes the touch
        // depends only on its own handling.
        return super.onTouchEvent(event);
    }
}
