/*
 * Receiver for load results: showImage takes a decoded bitmap, showDefaultImage the fallback.
 */
package com.mivaro.mobile.imageloader;

import android.graphics.Bitmap;

/**
 * 图片下载完成之后的回调接口
 */
public interface IImageCallBack {
    void showImage(Object ctl, Bitmap bitmap, IImageInfo info);

    void showDefaultImage(Object ctl, IImageInfo info);

}
