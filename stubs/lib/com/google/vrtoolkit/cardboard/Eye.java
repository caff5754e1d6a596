package com.google.vrtoolkit.cardboard;

/**
 * Stand-in for the Cardboard SDK's Eye (the SDK is not served): one eye of a frame that
 * CardboardView hands to StereoRenderer.onDrawEye, with its type, field of view and view matrix
 * (the head view moved by half the distance between the eyes).
 */
public class Eye {
    public static class Type {
        public static final int MONOCULAR = 0;
        public static final int LEFT = 1;
        public static final int RIGHT = 2;
    }

    private final int mType;
    private final FieldOfView mFov = new FieldOfView();
    private final float[] mEyeView = new float[16];

    public Eye(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public FieldOfView getFov() {
        return mFov;
    }

    /** Column-major 4x4 view matrix of this eye. */
    public float[] getEyeView() {
        return mEyeView;
    }
}
