package com.google.vrtoolkit.cardboard;

/**
 * Stand-in for the Cardboard SDK's FieldOfView (the SDK is not served): the angles in degrees
 * from the view axis to the four edges of an eye's view.
 */
public class FieldOfView {
    private float mLeft;
    private float mRight;
    private float mBottom;
    private float mTop;

    public void setAngles(float left, float right, float bottom, float top) {
        mLeft = left;
        mRight = right;
        mBottom = bottom;
        mTop = top;
    }

    public float getLeft() {
        return mLeft;
    }

    public float getRight() {
        return mRight;
    }

    public float getBottom() {
        return mBottom;
    }

    public float getTop() {
        return mTop;
    }
}
