package com.camera.core.capture;

/**
 * Stand-in for the camera-capture library's frame callback (vendor library, not served): called
 * on the capture thread.
 */
public interface CameraFrameListener {
    void onVideoSizeChanged(int videoWidth, int videoHeight);

    void onPreviewFrame(byte[] yuvFrame, int imageWidth, int imageHeight);

    void onCameraOpened();
}
