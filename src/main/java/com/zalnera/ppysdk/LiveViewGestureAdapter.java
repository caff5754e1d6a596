/*
 * Bridges preview gestures to a live view: a tap triggers touch focus through the view's focus
 * controller when one exists, while zoom is only logged.
 */
package com.zalnera.ppysdk;

import android.util.Log;
import android.view.MotionEvent;

class LiveViewGestureAdapter implements CameraPreviewView.PreviewGestureListener {
    final PPYLiveView liveView;

    LiveViewGestureAdapter(PPYLiveView liveView) {
        this.liveView = liveView;
    }

    @Override
    public boolean onZoom(float scaleFactor) {
        Log.d("---PPYSDK---impl", "onZoomValueChanged factor=" + scaleFactor);
        // Returning false marks the zoom as unhandled, so ScaleGestureListener's onScale also
        // returns false.
        return false;
    }

    @Override
    public boolean onSingleTap(MotionEvent event) {
        Log.d("---PPYSDK---impl", "onSingleTapUp");
        if (liveView.focusController != null) {
            liveView.focusController.focusOnTouch(event);
        }
        return false;
    }
}
