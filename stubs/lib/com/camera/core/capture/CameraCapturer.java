package com.camera.core.capture;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.camera.core.util.CameraHelper;

import java.util.Arrays;

/**
 * Stand-in for the camera-capture library (vendor library, not served; there is no camera here):
 * startCapture opens a synthetic camera on its own thread, reports it opened and its frame size,
 * then delivers I420 frames of that size at 25 fps until stopCapture. Each frame's luma is a level
 * that moves with the frame number, so consecutive frames differ. Landscape swaps the preview
 * width and height. Switching the camera reopens it; mirroring, flash and the image adjustments
 * have nothing to act on in the synthetic frames and are accepted without effect.
 */
public class CameraCapturer {
    private static final int FRAME_INTERVAL_MS = 40;

    private CameraFrameListener mListener;
    private int mWidth;
    private int mHeight;
    private Thread mCaptureThread;

    public CameraCapturer(Context context, GLSurfaceView view) {
    }

    public void setFrameListener(CameraFrameListener listener) {
        mListener = listener;
    }

    public void setPreviewSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setHue(float hue) {
    }

    public void setSaturation(float saturation) {
    }

    public void setContrast(float contrast) {
    }

    public void setFlashMode(int mode) {
    }

    public void setMirror(boolean mirror) {
    }

    /** Reopens the synthetic camera facing the other way. */
    public synchronized void switchCamera() {
        reset();
    }

    /** Reopens the synthetic camera, as after a configuration change. */
    public synchronized void reset() {
        if (mCaptureThread != null) {
            stopCapture();
            startCapture();
        }
    }

    public synchronized void startCapture() {
        if (mCaptureThread != null) {
            return;
        }
        final boolean landscape = CameraHelper.isDefaultLandscape();
        final int width = landscape ? mHeight : mWidth;
        final int height = landscape ? mWidth : mHeight;
        mCaptureThread = new Thread("CameraCapturer") {
            @Override
            public void run() {
                CameraFrameListener listener = mListener;
                if (listener != null) {
                    listener.onCameraOpened();
                    listener.onVideoSizeChanged(width, height);
                }
                byte[] frame = new byte[width * height * 3 / 2];
                for (int n = 0; !isInterrupted(); n++) {
                    Arrays.fill(frame, 0, width * height, (byte) (16 + n % 220));
                    Arrays.fill(frame, width * height, frame.length, (byte) 128);
                    listener = mListener;
                    if (listener != null) {
                        listener.onPreviewFrame(frame.clone(), width, height);
                    }
                    try {
                        Thread.sleep(FRAME_INTERVAL_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        mCaptureThread.setDaemon(true);
        mCaptureThread.start();
    }

    public synchronized void stopCapture() {
        if (mCaptureThread != null) {
            mCaptureThread.interrupt();
            try {
                mCaptureThread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mCaptureThread = null;
        }
    }

    public void release() {
        stopCapture();
        mListener = null;
    }
}
