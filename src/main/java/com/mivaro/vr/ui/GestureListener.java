/*
 * Turns a view's touch stream into OnEventGesture callbacks. It keeps the state of one touch
 * sequence in its fields from ACTION_DOWN until the next ACTION_DOWN. A finger must first pass the
 * system touch slop before anything counts as movement. After that, each move may report
 * onMoveGesture in MODE_ZOOM_AND_MOVE and always reports the slide chosen on the first such move.
 * A second finger in MODE_ZOOM_AND_MOVE switches the sequence to zooming. Zooming stops later move
 * and slide-move reports and the click.
 */
package com.mivaro.vr.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Turns the touches on a view into gestures for OnEventGesture. Once MODE_ZOOM_AND_MOVE is set, one
 * finger moves (onMoveGesture) and two fingers zoom (onZoomGesture). A one-finger drag is also reported as
 * a slide: left-right, or up-down on the left or the right half of the view. A touch that neither
 * moved nor zoomed is a click.
 */
public class GestureListener implements View.OnTouchListener {

    public enum TOUCHEMODE {
        MODE_ZOOM_AND_MOVE
    }

    /** Where a slide is: it starts, goes on, ends. */
    public enum GestureState {
        START, MOVE, END
    }

    public interface OnEventGesture {
        /**
         * Distances between the two fingers now and at the previous report, in pixels.
         */
        void onZoomGesture(View view, float currentDistance, float startDistance);

        /**
         * The raw point of the previous report (or of the touch down) is mTouchStartX/Y.
         */
        void onMoveGesture(View view, MotionEvent currentMoveEvent, float mTouchStartX, float mTouchStartY);

        void onClick(View view, MotionEvent currentMoveEvent);

        void onUpDownRightGesture(View view, MotionEvent currentEventm, float startx, float starty, GestureState state);

        void onLeftRightGesture(View view, MotionEvent currentEventm, float startx, float starty, GestureState state);

        void onUpDownLeftGesture(View view, MotionEvent currentEventm, float startx, float starty, GestureState state);
    }

    private static final int SLIDE_NONE = 0;
    private static final int SLIDE_LEFT_RIGHT = 1;
    private static final int SLIDE_UP_DOWN_LEFT = 2;
    private static final int SLIDE_UP_DOWN_RIGHT = 3;

    private OnEventGesture mOnEventGesture;
    private TOUCHEMODE mToucheMode;
    /**
     * mDownX/Y is the raw screen point of the touch down and stays fixed for the whole touch.
     * mTouchStartX/Y follows each onMoveGesture report.
     */
    private float mDownX, mDownY;
    private float mTouchStartX, mTouchStartY;
    /**
     * This is the finger distance at the last zoom move, which is the reference for the next
     * report.
     */
    private float mStartDistance;
    private boolean mMoved;
    private boolean mZooming;
    private int mSlide = SLIDE_NONE;

    public void setOnEventGesture(OnEventGesture onEventGesture) {
        mOnEventGesture = onEventGesture;
    }

    public void setToucheMode(TOUCHEMODE toucheMode) {
        mToucheMode = toucheMode;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // With no listener the touch is not consumed, so the view handles it as usual. Every other
        // event returns true.
        if (mOnEventGesture == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mTouchStartX = event.getRawX();
                mDownY = mTouchStartY = event.getRawY();
                mMoved = false;
                mZooming = false;
                mSlide = SLIDE_NONE;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Zooming starts only when the second finger lands. A third finger does not reset
                // the start distance.
                if (mToucheMode == TOUCHEMODE.MODE_ZOOM_AND_MOVE && event.getPointerCount() == 2) {
                    mZooming = true;
                    mStartDistance = distance(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // mZooming is cleared only on ACTION_DOWN, so once set, the rest of the touch
                // never reaches move or slide handling, even after a finger lifts.
                if (mZooming) {
                    if (event.getPointerCount() >= 2) {
                        float current = distance(event);
                        if (mStartDistance > 0 && current > 0) {
                            // Each report passes the previous move's distance, not the gesture's
                            // start. For example, 200 px then 220 px gives (220, 200), and a next
                            // move at 230 gives (230, 220).
                            mOnEventGesture.onZoomGesture(view, current, mStartDistance);
                        }
                        // A zero distance is skipped for reporting but still becomes the new
                        // reference.
                        mStartDistance = current;
                    }
                    break;
                }
                // The slop test runs only until it first passes. After that every move counts,
                // even one back inside the slop.
                if (!mMoved) {
                    int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                    // For example, with a slop of 8 px, a point 5 px right of and 9 px below the
                    // touch down passes.
                    mMoved = Math.abs(event.getRawX() - mDownX) > slop || Math.abs(event.getRawY() - mDownY) > slop;
                    if (!mMoved) {
                        break;
                    }
                }
                if (mToucheMode == TOUCHEMODE.MODE_ZOOM_AND_MOVE) {
                    // The previous point is passed before it is replaced, and the first report
                    // uses the touch-down point.
                    mOnEventGesture.onMoveGesture(view, event, mTouchStartX, mTouchStartY);
                    mTouchStartX = event.getRawX();
                    mTouchStartY = event.getRawY();
                }
                GestureState state = GestureState.MOVE;
                if (mSlide == SLIDE_NONE) {
                    state = GestureState.START;
                    // The axis with more travel from the touch down picks the slide once for the
                    // whole touch. For example, 40 px right and 10 px up is left-right, and a tie
                    // goes to up-down.
                    if (Math.abs(event.getRawX() - mDownX) > Math.abs(event.getRawY() - mDownY)) {
                        mSlide = SLIDE_LEFT_RIGHT;
                    } else {
                        // Up-down is split by this move's view-relative x against half the view
                        // width, not by where the touch went down.
                        mSlide = event.getX() < view.getWidth() / 2f ? SLIDE_UP_DOWN_LEFT : SLIDE_UP_DOWN_RIGHT;
                    }
                }
                slide(view, event, state);
                break;
            case MotionEvent.ACTION_UP:
                // A click needs a touch that stayed inside the slop and never zoomed. A touch that
                // zoomed without sliding reports nothing on UP.
                if (!mMoved && !mZooming) {
                    mOnEventGesture.onClick(view, event);
                } else if (mSlide != SLIDE_NONE) {
                    slide(view, event, GestureState.END);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mSlide != SLIDE_NONE) {
                    slide(view, event, GestureState.END);
                }
                mSlide = SLIDE_NONE;
                break;
            default:
                break;
        }
        return true;
    }

    private void slide(View view, MotionEvent event, GestureState state) {
        // Every slide report passes the touch-down point, not the previous move point.
        if (mSlide == SLIDE_LEFT_RIGHT) {
            mOnEventGesture.onLeftRightGesture(view, event, mDownX, mDownY, state);
        } else if (mSlide == SLIDE_UP_DOWN_LEFT) {
            mOnEventGesture.onUpDownLeftGesture(view, event, mDownX, mDownY, state);
        } else {
            // Any other value, SLIDE_NONE included, lands here, so callers check mSlide first.
            mOnEventGesture.onUpDownRightGesture(view, event, mDownX, mDownY, state);
        }
    }

    private static float distance(MotionEvent event) {
        // Uses pointer indexes 0 and 1 in view coordinates.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
