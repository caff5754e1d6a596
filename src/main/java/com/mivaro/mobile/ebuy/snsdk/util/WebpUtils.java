/*
 * Decodes image bytes with BitmapFactory only; null or empty input returns null before any decode
 * is tried. isLibraryLoadSuccess is the constant false.
 */
package com.mivaro.mobile.ebuy.snsdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * WebP解码。系统在API 17及以下不能解码所有WebP图片时才需要本地解码库，本应用不带该库：
 * isLibraryLoadSuccess()为false，ImageLoader于是总用BitmapFactory解码。
 */
public class WebpUtils {

    public static boolean isLibraryLoadSuccess() {
        return false;
    }

    /**
     * 用系统解码器解码WebP数据，失败返回null
     */
    public static Bitmap webpToBitmap(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
