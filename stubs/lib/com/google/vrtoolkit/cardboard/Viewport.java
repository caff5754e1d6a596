package com.google.vrtoolkit.cardboard;

/**
 * Stand-in for the Cardboard SDK's Viewport (the SDK is not served): the screen area of a frame,
 * handed to StereoRenderer.onFinishFrame.
 */
public class Viewport {
    public int x;
    public int y;
    public int width;
    public int height;
}
