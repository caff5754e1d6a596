package com.google.vrtoolkit.cardboard;

import android.opengl.Matrix;

/**
 * Stand-in for the Cardboard SDK's HeadTransform (the SDK is not served): the head pose of a
 * frame as a view matrix, set by CardboardView before StereoRenderer.onNewFrame (straight ahead
 * until then).
 */
public class HeadTransform {
    final float[] mHeadView = new float[16];

    public HeadTransform() {
        Matrix.setIdentityM(mHeadView, 0);
    }

    void setHeadView(float[] headView) {
        System.arraycopy(headView, 0, mHeadView, 0, 16);
    }

    /** Copies the column-major 4x4 head view matrix into headView from offset on. */
    public void getHeadView(float[] headView, int offset) {
        System.arraycopy(mHeadView, 0, headView, offset, 16);
    }
}
