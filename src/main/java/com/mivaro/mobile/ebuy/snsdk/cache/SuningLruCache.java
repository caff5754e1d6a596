/*
 * Wraps Android's LruCache keyed by URL and weights each bitmap by its size in KB, so the limit
 * passed in is a memory budget.
 */
package com.mivaro.mobile.ebuy.snsdk.cache;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.text.TextUtils;

/**
 * 图片内存缓存，按图片占用的KB计算大小
 */
public class SuningLruCache {

    private final LruCache<String, Bitmap> mCache;

    /**
     * @param maxSize 最大容量(KB)
     */
    public SuningLruCache(int maxSize) {
        // A limit below 1 is raised to 1, since LruCache rejects a maximum size of 0 or less.
        mCache = new LruCache<String, Bitmap>(Math.max(1, maxSize)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Each bitmap counts at least 1 KB. Example: 100x100 ARGB_8888 is 40000 bytes,
                // counted as 39.
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    /**
     * 缓存中的图片，没有或已回收时返回null
     */
    public Bitmap getImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Bitmap bitmap = mCache.get(url);
        // A bitmap recycled elsewhere is dropped on lookup, so a recycled bitmap is never
        // returned.
        if (bitmap != null && bitmap.isRecycled()) {
            mCache.remove(url);
            return null;
        }
        return bitmap;
    }

    /**
     * ImageView由lastUrl的图片换成url的图片时取url的图片；lastUrl的图片仍留在缓存中
     */
    public Bitmap reGetImage(String lastUrl, String url) {
        return getImage(url);
    }

    public void putImage(String url, Bitmap bitmap) {
        if (!TextUtils.isEmpty(url) && bitmap != null && !bitmap.isRecycled()) {
            // put replaces any entry for the same URL and may evict the least recently used
            // bitmaps to stay within the limit.
            mCache.put(url, bitmap);
        }
    }

    /**
     * 从缓存中移除(图片可能仍在显示，不调用Bitmap.recycle)
     */
    public void recycle(String url) {
        if (!TextUtils.isEmpty(url)) {
            mCache.remove(url);
        }
    }

    /**
     * 清空缓存
     */
    public void destory() {
        // As in recycle, entries are removed but their bitmaps are not recycled.
        mCache.evictAll();
    }
}
