/*
 * Keeps bitmaps by key in memory within a byte budget, evicting the least recently read entries
 * when the total exceeds it. A second map holds a per-key flag saying the entry should be
 * reloaded; updateCache sets it and put resets it. Every public method synchronizes on one lock
 * object, which guards both maps and the size counter.
 */
package com.mivaro.mobile.imageloader;

import android.graphics.Bitmap;
import android.util.Pair;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache {

    private static final String TAG = "MemoryCache";
    /**
     * Iteration starts at the least recently read entry, because get moves an entry to the end and
     * containsKey does not.
     */
    private Map<String, Bitmap> cache = new LinkedHashMap<String, Bitmap>(10, 1.5f, true); // Last
                                                                                           // argument
                                                                                           // true
                                                                                           // for
                                                                                           // LRU
                                                                                           // ordering
    private Map<String, Boolean> cacheIndex = new HashMap<String, Boolean>();// 是否更新的数据

    /**
     * Sum of getSizeInBytes over the stored bitmaps, adjusted by every put, remove and eviction.
     */
    private long size = 0;// current allocated size
    private long limit;// max memory in bytes
    private Object lock = new Object();

    public MemoryCache(long limit) {
        this.limit = limit;
    }

    public Pair<Bitmap, Boolean> get(String id) {
        synchronized (lock) {
            // Reading through cache.get also marks the entry most recently used.
            return !cache.containsKey(id) ? null : new Pair<Bitmap, Boolean>(cache.get(id), cacheIndex.get(id));
        }
    }

    /**
     * 方法功能描述: 标记缓存数据需要更新
     */
    public void updateCache(String id) {
        synchronized (lock) {
            if (cacheIndex.containsKey(id)) {
                cacheIndex.put(id, true);
            }
        }
    }

    /**
     * Replacing a key first subtracts the old bitmap's bytes, and any put resets the update flag
     * to false.
     */
    public void put(String id, Bitmap bitmap) {
        Bitmap bm = null;
        synchronized (lock) {
            try {
                if (cache.containsKey(id)) {
                    bm = cache.get(id);
                    size -= getSizeInBytes(bm);
                }
                cache.put(id, bitmap);
                cacheIndex.put(id, false);
                size += getSizeInBytes(bitmap);
                // The new entry is last in iteration order, so it is evicted only after every
                // older one. A single bitmap larger than limit is therefore removed too, leaving
                // the cache empty.
                checkSize();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void remove(String id) {
        synchronized (lock) {
            Bitmap bitmap = null;
            bitmap = cache.remove(id);
            cacheIndex.remove(id);
            size -= getSizeInBytes(bitmap);
        }
    }

    /**
     * Evicted bitmaps are only dropped from the map, not recycled. Example: with a limit of
     * 1,048,576 and a size of 1,100,000 after a put, removing an oldest entry of 60,000 bytes
     * brings size to 1,040,000 and stops.
     */
    private void checkSize() {
        if (size > limit) {
            Iterator<Map.Entry<String, Bitmap>> iter = cache.entrySet().iterator();// least
                                                                               // recently
                                                                               // accessed
                                                                               // item
                                                                               // will
                                                                               // be
                                                                               // the
                                                                               // first
                                                                               // one
                                                                               // iterated
            while (iter.hasNext()) {
                Map.Entry<String, Bitmap> entry = iter.next();
                Bitmap bitmap = entry.getValue();
                size -= getSizeInBytes(bitmap);
                iter.remove();
                if (size <= limit) {
                    break;
                }
            }
        }
    }

    /**
     * Unlike eviction, this recycles each stored bitmap, so those bitmaps must not be drawn
     * afterwards.
     */
    public void clear() {
        synchronized (lock) {
            Iterator<Map.Entry<String, Bitmap>> iter = cache.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Bitmap> entry = iter.next();
                Bitmap bitmap = entry.getValue();
                if (bitmap != null) {
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
            cache.clear();
            cacheIndex.clear();
            size = 0;
        }
    }

    /**
     * Row bytes times height, so a bitmap with 400 bytes per row and 100 rows counts 40,000. Null
     * counts zero, which lets remove handle absent keys.
     */
    private long getSizeInBytes(Bitmap bitmap) {
        return bitmap == null ? 0 : bitmap.getRowBytes() * bitmap.getHeight();
    }
}
