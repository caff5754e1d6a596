/*
 * Chooses what a chat image view shows, for the image loader's default-image and loaded-image
 * callbacks. Both methods cast the widget to an ImageView and the info to ChatImageInfo, so they
 * only work with those types. The failure picture appears only when the message came from someone
 * else and its load state is FAILURE; every other case shows the loaded bitmap or the default
 * picture.
 */
package com.mivaro.mobile.im.images;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.mivaro.mobile.imageloader.IImageCallBack;
import com.mivaro.mobile.imageloader.IImageInfo;

import java.io.Serializable;

public class ChatImageCallBack implements IImageCallBack, Serializable {
    private static final long serialVersionUID = 1L;

    /* (non-Javadoc)
     * @see com.mivaro.mobile.imageloader.IImageCallBack#showDefaultImage(java.lang.Object, com.mivaro.mobile.imageloader.IImageInfo)
     */
    @Override
    public void showDefaultImage(Object widget, IImageInfo imageInfo) {
        ChatImageInfo info = (ChatImageInfo) imageInfo;
        ImageView imageView = (ImageView) widget;
        // Own messages never show the failure picture, even after a failed load; only another
        // user's failed image does.
        if (info.isMyself() || info.getLoadState() != IImageInfo.LoadState.FAILURE) { // 自己发送的消息或者未失败的消息
            imageView.setImageResource(imageInfo.getDefaultResourceID());
        } else {
            imageView.setImageResource(imageInfo.getFailureResource());
        }
    }

    /* (non-Javadoc)
     * @see com.mivaro.mobile.imageloader.IImageCallBack#showImage(java.lang.Object, android.graphics.Bitmap, com.mivaro.mobile.imageloader.IImageInfo)
     */
    @Override
    public void showImage(Object widget, Bitmap bitmap, IImageInfo imageInfo) {
        ChatImageInfo info = (ChatImageInfo) imageInfo;
        ImageView imageView = (ImageView) widget;
        if (info.isMyself() || info.getLoadState() != IImageInfo.LoadState.FAILURE) { // 自己发送的消息或者未失败的消息
            // A null or recycled bitmap cannot be drawn, so the default picture is shown in its
            // place.
            if (null != bitmap && !bitmap.isRecycled()) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageResource(imageInfo.getDefaultResourceID());
            }
        } else {
            imageView.setImageResource(imageInfo.getFailureResource());
        }

    }

}
