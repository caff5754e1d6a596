package com.camera.core.util;

import android.hardware.Camera;

/**
 * Stand-in for the camera-capture library's helper (vendor library, not served): keeps the
 * orientation a capturer starts with and asks the platform camera service about the cameras. The
 * facing and size defaults have nothing to act on in the synthetic camera (the capturer takes its
 * size from setPreviewSize).
 */
public class CameraHelper {
    private static boolean sDefaultLandscape = false;

    public static void setDefaults(boolean front, boolean landscape, int width, int height) {
        sDefaultLandscape = landscape;
    }

    public static boolean isDefaultLandscape() {
        return sDefaultLandscape;
    }

    public static boolean hasFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }
}
