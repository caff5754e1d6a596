/*
 * Holds the corner radius that ImageCoreLoader.decorateBitmap applies. A zero value, as in the
 * shared default instance, leaves bitmaps unchanged.
 */
package com.mivaro.mobile.imageloader;

import java.io.Serializable;

/**
 * Description : 对图片作装饰工作，如圆角等。
 * 
 */
public class ImageDecorator implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final ImageDecorator DefaultImageDecorator = new ImageDecorator(0);

    private int width;
    private int height;
    private int rote;

    public ImageDecorator(int rote) {
        this.rote = rote;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRote() {
        return rote;
    }
}
