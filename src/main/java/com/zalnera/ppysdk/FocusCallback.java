/*
 * Receives the camera's auto-focus result and clears the controller's busy flag so the next touch
 * can start a focus. It then passes the outcome to the controller's listener, if one is set.
 */
package com.zalnera.ppysdk;

import android.hardware.Camera;
import android.util.Log;

class FocusCallback implements Camera.AutoFocusCallback {
    final CameraFocusController owner;

    FocusCallback(CameraFocusController owner) {
        this.owner = owner;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        owner.autoFocusInProgress = false;
        Log.d("PPYStreamer", "onAutoFocus finish result = " + success);
        if (owner.focusListener != null) {
            owner.focusListener.onFocusResult(success);
        }
    }
}
