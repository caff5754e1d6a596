/*
 * Multiplies pinch scale steps into a zoom factor, clamps it to [0.01, 1.0] and forwards it to the
 * view's gesture listener.
 */
package com.zalnera.ppysdk;

import android.view.ScaleGestureDetector;

class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final CameraPreviewView view;
    private float scaleFactor = 1.f;  

    ScaleGestureListener(CameraPreviewView view) {
        this.view = view;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        this.scaleFactor *= detector.getScaleFactor();  
        // For example, starting at 1.0, a spread of 1.2 stays at 1.0, and a pinch of 0.5 then
        // gives 0.5.
        this.scaleFactor = Math.max(0.01f, Math.min(this.scaleFactor, 1.0f));
        if(view.listener != null) {
            return view.listener.onZoom(this.scaleFactor);
        }
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }
}
