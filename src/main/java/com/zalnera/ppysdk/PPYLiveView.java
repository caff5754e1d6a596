/*
 * Frame layout that hosts a full-size camera preview surface and can force its own size to a
 * chosen width-to-height ratio. Construction creates a CameraFocusController and the preview, and
 * routes preview touches to a LiveViewGestureAdapter that is given this view. resetCamera hands
 * the camera and the preview surface to the focus controller. setAspectRatio stores the ratio and
 * requests layout, and onMeasure then shrinks one side of the padded content area to match it.
 */
package com.zalnera.ppysdk;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class PPYLiveView extends FrameLayout {
    private CameraPreviewView liveView;
    CameraFocusController focusController;

    /**
     * A value of 0 or less leaves measuring to FrameLayout; -1 is the unset state.
     */
    private double aspectRatio = -1;
    public PPYLiveView(Context context) {
        super(context);
        initViews(context);
    }

    public PPYLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        focusController = new CameraFocusController();

        liveView = new CameraPreviewView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        liveView.setLayoutParams(params);
        addView(liveView);
        liveView.setListener(new LiveViewGestureAdapter(this));
    }
    public GLSurfaceView getLiveView(){
        return liveView;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d("---PPYSDK---impl", "onMeasure target=" + aspectRatio + " width=[" + MeasureSpec.toString(widthMeasureSpec) +
                "] height=[" + MeasureSpec.toString(heightMeasureSpec) + "]");
        if (aspectRatio > 0) {
            int initialWidth = MeasureSpec.getSize(widthMeasureSpec);
            int initialHeight = MeasureSpec.getSize(heightMeasureSpec);

            //Just to make life easier, find width extra padding and height extra padding.
            int horizontalPadding = getPaddingLeft() + getPaddingRight();
            int verticalPadding = getPaddingTop() + getPaddingBottom();

            //Ensure we ignore padding in our calculation.
            initialWidth -= horizontalPadding;
            initialHeight -= verticalPadding;

            // A zero content height gives an infinite ratio and a difference of -1, so the width
            // is then worked out from the height.
            double viewAspectRatio = (double)initialWidth / initialHeight;
            // Example: target 0.75 with 1080x1920 content gives a view ratio of 0.5625 and a
            // difference of +0.333, so the height becomes 1080/0.75 = 1440.
            double aspectDifference = this.aspectRatio / viewAspectRatio - 1;

            // Within 1% of the target, the incoming specs are passed on unchanged, which keeps the
            // parent's measure modes.
            double EPS = 0.01;

            if (Math.abs(aspectDifference) < EPS) {
                Log.d("---PPYSDK---impl", "aspect ratio is good (target=" + aspectRatio + ", view=" + initialWidth + "x" + initialHeight + ")");
            } else {
                // Example: a target of 0.75 with 1080x1200 content gives a ratio of 0.9 and a
                // difference of about -0.167, so the width becomes 1200*0.75 = 900.
                if (aspectDifference > 0) {
                    //Height must be altered to match aspect ratio.
                    initialHeight = (int)(initialWidth / this.aspectRatio);
                } else {
                    //Width must be altered to match aspect ratio.
                    initialWidth  = (int)(initialHeight * this.aspectRatio);
                }

                Log.d("---PPYSDK---impl", "new size=" + initialWidth + "x" + initialHeight + " + padding " + horizontalPadding + "x" + verticalPadding);

                // Padding is added back after fitting, so the ratio applies to the content area;
                // both sides are then fixed with EXACTLY.
                initialWidth += horizontalPadding;
                initialHeight += verticalPadding;
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(initialWidth, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(initialHeight, MeasureSpec.EXACTLY);
            }
        }

        Log.d("---PPYSDK---impl", "set width=[" + MeasureSpec.toString(widthMeasureSpec) + "] height=[" + MeasureSpec.toString(heightMeasureSpec) + "]");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The preview is passed along because the focus controller maps touch coordinates using its
     * width and height.
     */
    public void resetCamera(Camera camera) {
        if(focusController != null) {
            focusController.setCamera(camera, liveView);
        }
    }

    public void setAspectRatio(double aspectRatio) {
        // A negative ratio throws; 0 is accepted and turns the constraint off.
        if (aspectRatio < 0) {
            throw new IllegalArgumentException();
        }

        Log.d("---PPYSDK---impl", "Setting aspect ratio to " + aspectRatio + " (was " + this.aspectRatio + ")");
        // Layout is requested only when the ratio changes, so setting the same ratio again costs
        // no measure pass.
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }
}
