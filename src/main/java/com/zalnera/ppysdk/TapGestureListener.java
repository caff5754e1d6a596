/*
 * Forwards single-tap-up events to the preview view's listener when one is set.
 */
package com.zalnera.ppysdk;

import android.view.GestureDetector;
import android.view.MotionEvent;

class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
    final CameraPreviewView view;

    TapGestureListener(CameraPreviewView view) {
        this.view = view;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        if (view.listener != null) {
            view.listener.onSingleTap(event);
        }
        // Returns false whatever the listener does, so this handler never marks the tap as
        // consumed.
        return false;
    }
}
