/*
 * Turns a touch on the preview surface into camera focus and metering areas, and runs one
 * auto-focus at a time. setCamera stores the camera and the view whose size is used to map
 * touches, and picks a continuous or auto focus mode. focusOnTouch needs both of these set. It
 * converts the touch point into rectangles on the camera's -1000..1000 grid, switches to auto
 * mode, applies the areas and starts auto-focus. The autoFocusInProgress flag is set here and
 * cleared by FocusCallback, so a touch that arrives while a focus is running does nothing.
 */
package com.zalnera.ppysdk;

import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class CameraFocusController {
    private Camera camera = null;
    private GLSurfaceView surfaceView = null;
    FocusListener focusListener;

    /**
     * Shared with FocusCallback: it is true from the start of a touch focus until that focus's
     * callback arrives.
     */
    boolean autoFocusInProgress = false;

    private int clampToRange(int value, int min, int max) {
        if (value > max) {
            return max;
        }

        if (value < min) {
            return min;
        }
        return value;
    }

    /**
     * Maps a view point to the camera area grid. Each axis is scaled from 0..size to -1000..1000,
     * and a square of 200 times the coefficient is placed around that point. Near the low edge the
     * square is shifted so it stays whole; near the high edge its far side is clamped, so it
     * shrinks. Example: a 1000x2000 view touched at (500, 1000) gives centre (0, 0) and rect
     * (-100, -100, 100, 100); touched at (1000, 2000) it gives (900, 900, 1000, 1000).
     */
    private Rect calculateFocusRect(float x, float y, float focusAreaCoefficient) {
        final int areaSize = Float.valueOf(200 * focusAreaCoefficient).intValue();
        Log.i("PPYStreamer calculate", "areaSize--->" + areaSize);
        Log.i("PPYStreamer calculate", "x--->" + x + ",,,y--->" + y);
        // The view size is read on every call, so a view resized after setCamera is still mapped
        // correctly; surfaceView must not be null here.
        int centerX = (int) (x / surfaceView.getWidth() * 2000 - 1000);
        int centerY = (int) (y / surfaceView.getHeight() * 2000 - 1000);
        Log.i("PPYStreamer calculate", "getResolution().width--->" + surfaceView.getWidth() +
                ",,,,getResolution().height--->" + surfaceView.getHeight());
        Log.i("PPYStreamer calculate", "centerX--->" + centerX + ",,,centerY--->" + centerY);

        final int left = clampToRange(centerX - areaSize / 2, -1000, 1000);
        final int top = clampToRange(centerY - areaSize / 2, -1000, 1000);
        Log.i("PPYStreamer calculate", "left--->" + centerX + ",,,top--->" + centerY);
        final RectF rect = new RectF(left, top, left + areaSize, top + areaSize);
        Log.i("PPYStreamer calculate", "left--->" + left + ",,,top--->" + top
                + ",,,right--->" + (left + areaSize) + ",,,bottom--->" + (top + areaSize));
        Log.i("PPYStreamer calculate", "centerX--->" + centerX + ",,,centerY--->" + centerY);

        return new Rect(clampToRange(Math.round(rect.left), -1000, 1000),
                clampToRange(Math.round(rect.top), -1000, 1000),
                clampToRange(Math.round(rect.right), -1000, 1000),
                clampToRange(Math.round(rect.bottom), -1000, 1000));
    }

    /**
     * Joins items as " | a | b" for logging; a null or empty list gives an empty string.
     */
    private <T> String listToString(List<T> lst) {
        String strBody = "";
        if (lst != null) {
            for (T s : lst) {
                strBody += " | " + s;
            }
        }
        return strBody;
    }

    /**
     * A missing camera counts as no focus-area support, and so does any exception while reading
     * the parameters.
     */
    private boolean isFocusAreaSupported()
    {
        boolean result = false;
        if(null != camera)
        {
            try
            {
                result = camera.getParameters().getMaxNumFocusAreas() > 0;
            }
            catch (Exception e)
            {
            }
        }
        return result;
    }


    public void setCamera(Camera camera, GLSurfaceView view) {
        this.camera = camera;
        surfaceView = view;
        if (this.camera != null) {
            Camera.Parameters parameters = this.camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            Log.w("PPYStreamer", "Camera does support focus=" + listToString(focusModes));
            // Continuous video focus is preferred and plain auto is the fallback; with neither,
            // the current mode is kept.
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            } else {
                Log.w("PPYStreamer", "Camera does not support autofocus");
            }
            this.camera.setParameters(parameters);
        }
    }

    public void focusOnTouch(MotionEvent event) {
        Log.d("PPYStreamer", "focusOnTouch mIsProcessAutoFoucs=" + autoFocusInProgress + " mCamera=" + camera);
        if(!isFocusAreaSupported())
        {
            Log.d("PPYStreamer", "focusOnTouch un support focus area");
            return;
        }
        if (!autoFocusInProgress && camera != null) {
            autoFocusInProgress = true;
            Log.d("PPYStreamer", "focusOnTouch start");

            // Any auto-focus still running on the camera is cancelled before the new areas are
            // applied.
            camera.cancelAutoFocus();
            Rect focusRect = calculateFocusRect(event.getX(), event.getY(), 1.0f);
            // The metering square is 1.5 times the focus size, so 300 instead of 200 grid units
            // per side before clamping.
            Rect meteringRect = calculateFocusRect(event.getX(), event.getY(), 1.5f);


            Camera.Parameters parameters = camera.getParameters();

            // Auto mode is set for the autoFocus call below; nothing in this class switches back
            // to continuous mode until setCamera runs again.
            if (parameters.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }

            if (parameters.getMaxNumFocusAreas() > 0) {
                List<Camera.Area> mylistFocus = new ArrayList<Camera.Area>();
                // Each area gets weight 600 on the camera's 1..1000 weight scale, and only one
                // area is sent even if the camera accepts more.
                mylistFocus.add(new Camera.Area(focusRect, 600));
                parameters.setFocusAreas(mylistFocus);
            }

            if (parameters.getMaxNumMeteringAreas() > 0) {
                List<Camera.Area> myListMetrix = new ArrayList<Camera.Area>();
                myListMetrix.add(new Camera.Area(meteringRect, 600));
                parameters.setMeteringAreas(myListMetrix);
            }

            camera.setParameters(parameters);
            camera.autoFocus(new FocusCallback(this));
        }
    }



    public interface FocusListener {
        void onFocusResult(boolean success);
    }
}
