/*
 * Wraps a ScrollView whose single vertical child holds a header FrameLayout followed by the
 * content views. The zoom view sits at index 0 of that frame, with the header view drawn above it.
 * Touch interception starts only once a zoom view exists: a downward drag while the scroll view is
 * at its top is taken over. onTouchEvent then raises the frame's height by half the drag distance,
 * and release or cancel snaps it back to the height captured when the first zoom started.
 */
package com.mivaro.football.view.pullToZoom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 下拉放大头部的ScrollView：头部由缩放视图(zoomView)和其上的头部视图(headerView)叠成，
 * 下面是内容视图；在顶部继续下拉时头部随手指变高，松手后恢复。
 */
public class PullToZoomScrollViewEx extends LinearLayout implements IPullToZoom<ScrollView> {

    /**
     * Divides finger travel into extra header height. A value of 2 means half, so a 150 px pull
     * adds 75 px.
     */
    private static final float FRICTION = 2.0f;

    private ScrollView mRootView;
    private LinearLayout mRootContainer;
    private FrameLayout mHeaderContainer;
    private View mZoomView;
    private View mHeaderView;
    /**
     * Read from the frame's laid-out height on the first intercepted pull and kept for every later
     * pull. Each release returns the header to this height.
     */
    private int mHeaderHeight;
    private boolean isZooming = false;
    private float mLastMotionY;
    private float mInitialMotionY;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mRootView = new ScrollView(context);
        mRootView.setVerticalScrollBarEnabled(false);
        mRootContainer = new LinearLayout(context);
        mRootContainer.setOrientation(VERTICAL);
        mHeaderContainer = new FrameLayout(context);
        mRootContainer.addView(mHeaderContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mRootView.addView(mRootContainer, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mRootView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void handleStyledAttributes(TypedArray a) {
    }

    public void setZoomView(View zoomView) {
        if (mZoomView != null) {
            mHeaderContainer.removeView(mZoomView);
        }
        mZoomView = zoomView;
        // Index 0 keeps the zoom view beneath any header view already in the frame, and
        // MATCH_PARENT lets it stretch as the frame grows.
        mHeaderContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setHeaderView(View headerView) {
        if (mHeaderView != null) {
            mHeaderContainer.removeView(mHeaderView);
        }
        mHeaderView = headerView;
        mHeaderContainer.addView(headerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setScrollContentView(View contentView) {
        // Each call appends below the header and any earlier content; nothing is removed.
        mRootContainer.addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public ScrollView getPullRootView() {
        return mRootView;
    }

    @Override
    public boolean isPullToZoomEnabled() {
        return mZoomView != null;
    }

    @Override
    public View getZoomView() {
        return mZoomView;
    }

    @Override
    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public boolean isZooming() {
        return isZooming;
    }

    @Override
    public boolean isParallax() {
        return false;
    }

    @Override
    public boolean isHideHeader() {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isPullToZoomEnabled()) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Both anchors reset on every down, so each gesture measures its pull from its own
                // starting point.
                mLastMotionY = mInitialMotionY = ev.getY();
                isZooming = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // 内容已在顶部且继续下拉时接管事件
                if (mRootView.getScrollY() == 0 && ev.getY() - mInitialMotionY > 0) {
                    mLastMotionY = ev.getY();
                    if (mHeaderHeight == 0) {
                        mHeaderHeight = mHeaderContainer.getHeight();
                    }
                    isZooming = true;
                }
                break;
        }
        // Returning true takes the rest of the gesture away from the ScrollView and sends it to
        // this view's onTouchEvent.
        return isZooming;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isZooming) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mLastMotionY = ev.getY();
                // max(0, …) stops a pull that goes back above its starting point from shrinking
                // the header below its base height.
                int extra = Math.round(Math.max(0, mLastMotionY - mInitialMotionY) / FRICTION);
                setHeaderHeight(mHeaderHeight + extra);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isZooming = false;
                // Restores the base height at once, with no animation.
                setHeaderHeight(mHeaderHeight);
                return true;
        }
        return true;
    }

    private void setHeaderHeight(int height) {
        // Skips non-positive heights, for example when the base height was still 0 because the
        // frame had not been laid out yet.
        if (height <= 0) {
            return;
        }
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        lp.height = height;
        mHeaderContainer.setLayoutParams(lp);
    }
}
