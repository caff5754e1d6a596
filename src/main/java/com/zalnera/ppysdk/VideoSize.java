package com.zalnera.ppysdk;

/**
 * Width and height of the encoded video, in pixels.
 */
public class VideoSize {
    public int width;
    public int height;

    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
