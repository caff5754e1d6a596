/*
 * GL surface view that sends touches to a tap detector and a scale detector. Their listeners pass
 * single taps and pinch zoom factors to the optional PreviewGestureListener given to setListener.
 * The constructor builds both detectors through initialize, and onTouchEvent relies on that.
 */
package com.zalnera.ppysdk;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class CameraPreviewView extends GLSurfaceView {
   
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    /**
     * Both listeners are created at field initialization, before initialize builds the detectors
     * that use them.
     */
    private GestureDetector.SimpleOnGestureListener tapListener = new TapGestureListener(this);
    private ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener = new ScaleGestureListener(this);
    /**
     * TapGestureListener and ScaleGestureListener read this field; while it is null, gestures are
     * detected but dropped.
     */
    PreviewGestureListener listener;
    public interface PreviewGestureListener {
    	public boolean onZoom(float factor);
    	public boolean onSingleTap(MotionEvent ev);
    }
    public CameraPreviewView(Context context) {
        super(context);
        initialize(context);
    }
    private void initialize(Context context){
        Log.i("CameraPreviewFrameView", "initialize");   
        scaleDetector = new ScaleGestureDetector(context, scaleListener);
        gestureDetector = new GestureDetector(context, tapListener);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) { 
    	  // scale events are only handled when the gesture detector did not consume the event
    	  return !gestureDetector.onTouchEvent(event) ? scaleDetector.onTouchEvent(event) : false;
    }
    public void setListener(PreviewGestureListener listener) {
    	this.listener = listener;
    }
}
