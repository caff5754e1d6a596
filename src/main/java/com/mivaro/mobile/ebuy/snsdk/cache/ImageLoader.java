/*
 * Loads bitmaps into ImageView targets or listener callbacks by checking an in-memory LRU cache
 * first, then a disk cache, then the network, and writes fetched data back to the caches. Public
 * load methods do only the memory lookup and the placeholder on the calling thread. Disk reads,
 * downloads and decoding run on a fixed five-thread request pool, disk writes run on a separate
 * five-thread save pool, and results return through LoadHandler to the thread that built the
 * loader. Each ImageView carries three tags (current URL, last request time, last queued task);
 * these let a new request cancel a queued one, suppress rapid duplicates and drop stale results.
 * CacheType decides which cache tiers the helpers consult, and destory shuts both pools so that
 * later loads return early.
 */
package com.mivaro.mobile.ebuy.snsdk.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.ebuy.snsdk.cache.net.BaseNetConnector;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetConnector;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ebuy.snsdk.util.WebpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 图片加载工具，支持从网络、SDCard、内存加载图片
 * <p>
 * 加载图片的优先级：内存>SDCard >网络
 */

public class ImageLoader {
    private static final String TAG = "ImageLoader";
    /**
     * Upper bound for the memory cache size, in the unit the constructor logs as KB; 20 * 1024 =
     * 20480.
     */
    private static final int MAX_MEMORY_SIZE = 20 * 1024;  // 20M
    /**
     * Shared by all instances and read only by the one-argument constructor, so
     * setDefaultLoadImageId affects loaders created afterwards and not existing ones. The default
     * -1 makes setImageResource clear the view instead of showing a placeholder.
     */
    private static int DEFAULT_LOAD_IMAGE_ID = -1;
    private final static int DRAWABLE_TRANSITION = 300;
    /**
     * View tag keys for the per-view URL, request time and queued task. All three keep the top
     * byte 0xFF and differ only in the low bits, because View.setTag(int, Object) rejects keys
     * whose top byte is below 2.
     */
    private final static int KEY_TAG_IMAGE_URL = -1 << 24;  //ImageView的Tag
    private final static int KEY_TAG_IMAGE_LOAD_TIME = -1 << 24 | 2;
    private final static int KEY_TAG_IMAGE_POOL = -1 << 24 | 1;
    /**
     * Window in milliseconds within which a repeat request for the same URL on the same view is
     * ignored by isNeedLoad.
     */
    private static final long MIN_LOAD_SAME_TIME = 500;

    /**
     * Both pools are fixed at this size and have unbounded queues, so extra tasks wait instead of
     * being rejected while a pool is open.
     */
    private static final int MAX_REQUEST_POOL_SIZE = 5;
    private static final int MAX_SAVE_POOL_SIZE = 5;

    /**
     * One connector shared by every ImageLoader instance. It is read when a task runs, so
     * replacing it also affects queued tasks that have not yet connected.
     */
    private static NetConnector mNetConnector = new BaseNetConnector();

    private SuningLruCache mMemoryCache;
    private SuningDiskCache mDiskLruCache;
    private ThreadPoolExecutor mRequestExecutor;
    private ThreadPoolExecutor mSaveExecutor;
    private LoadHandler mHandler;
    private CircleImageMaker mCircleImageMaker;

    /**
     * 图片默认加载的资源
     */
    private int mLoadingImageId;


    /**
     * Read at the start of each cache helper rather than at construction, so a change takes effect
     * on the next call.
     */
    private CacheType mCacheType = CacheType.MEMORY_SDCARD;

    /**
     * @see #CacheType
     */
    public void setBitmapCacheType(CacheType cacheType) {
        mCacheType = cacheType;
    }

    /**
     * 缓存类型
     */
    public enum CacheType {
        /**
         * ONLY_MEMORY makes getBitmapFromDiskCache, getGifDataFromDiskCache and saveImageInSDCard
         * do nothing. ONLY_SDCARD makes the memory-cache get, add and remove helpers do nothing.
         * MEMORY_SDCARD uses both tiers.
         */
        ONLY_MEMORY,
        ONLY_SDCARD,
        MEMORY_SDCARD,
    }

    /**
     * 设置默认的加载图片
     *
     * @param defaultLoadImageId
     */
    public static void setDefaultLoadImageId(int defaultLoadImageId) {
        DEFAULT_LOAD_IMAGE_ID = defaultLoadImageId;
    }

    /**
     * 设置网络连接的实现类
     * 默认为{@link BaseNetConnector}
     *
     * @param netConnector
     */
    public static void setNetConnector(NetConnector netConnector) {
        // A null connector is ignored, so mNetConnector is never left null.
        if (netConnector != null) {
            mNetConnector = netConnector;
        }
    }

    public ImageLoader(Context context) {
        // Takes the static default placeholder id as it is at this moment.
        this(context, DEFAULT_LOAD_IMAGE_ID);
    }

    public ImageLoader(Context context, int loadingImageId) {
        mLoadingImageId = loadingImageId;
        // Size depends on free system memory at construction and is not recomputed later.
        int maxMemory = getMemoryCacheSize(context);
        SuningLog.d(TAG, "memory cache size [KB] : " + maxMemory);
        mMemoryCache = new SuningLruCache(maxMemory);
        // The disk cache is obtained through the context; the memory cache and both pools belong
        // to this instance alone.
        mDiskLruCache = SuningDiskCache.getInstance(context);
        // Core and maximum sizes are equal and keep-alive is zero, so at most five workers exist
        // and they are kept. Tasks beyond five wait in FIFO order.
        mRequestExecutor = new ThreadPoolExecutor(MAX_REQUEST_POOL_SIZE, MAX_REQUEST_POOL_SIZE, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        mSaveExecutor = new ThreadPoolExecutor(MAX_SAVE_POOL_SIZE, MAX_SAVE_POOL_SIZE, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        // The Handler is created with the no-argument constructor, so it binds to the Looper of
        // the constructing thread. The loader must therefore be built on a thread with a Looper,
        // normally the main thread, and all posted results are delivered there.
        mHandler = new LoadHandler(this);
    }

    private int getMemoryCacheSize(Context context) {
        // A null context, or a service that is not an ActivityManager, leaves the 20480 cap as the
        // size.
        int memoryCacheSize = MAX_MEMORY_SIZE;
        if (context == null) {
            return memoryCacheSize;
        }
        final Object systemService = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (systemService != null && systemService instanceof ActivityManager) {
            ActivityManager activityManager = (ActivityManager) systemService;
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // availMem is in bytes, and shifting by 12 divides by 4096, which is a quarter of free
            // memory in units of 1024 bytes. Example: 100 MB free is 104857600 >> 12 = 25600,
            // which is capped to 20480; 40 MB free gives 10240, which is kept.
            memoryCacheSize = (int) (memoryInfo.availMem >> 12);  //右移12位，除以4096
            if (memoryCacheSize > MAX_MEMORY_SIZE) {
                memoryCacheSize = MAX_MEMORY_SIZE;
            }
        }
        return memoryCacheSize;
    }

    /**
     * 不支持设置图片压缩格式
     */
    @Deprecated
    public void setBitmapCompressFormat(Bitmap.CompressFormat compressFormat) {
        // Only logs a warning. Saved files use the formats fixed inside the save paths.
        SuningLog.w(this, "do not support bitmap compress format.");
    }

    /**
     * 从网络加载图片入口（指定显示的ImageView，若ImageView已经显示指定的图片，则不重新加载）
     *
     * @param imageUrl  图片地址
     * @param imageView 指定显示的图片
     */
    public void loadImage(final String imageUrl, final ImageView imageView) {
        // Uses the placeholder this loader got at construction.
        loadImage(imageUrl, imageView, mLoadingImageId);
    }

    /**
     * 从网络加载图片入口（指定显示的ImageView，若ImageView已经显示指定的图片，则不重新加载）
     *
     * @param imageUrl       图片地址
     * @param imageView      指定显示的图片
     * @param loadingImageId 加载时显示的图片
     */
    public void loadImage(final String imageUrl, final ImageView imageView, int loadingImageId) {
        // No listener is given, so the result is drawn straight into the view.
        loadImage(imageUrl, imageView, loadingImageId, null);
    }

    /**
     * 从网络加载图片入口（指定显示的ImageView，若ImageView已经显示指定的图片，则不重新加载）
     *
     * @param imageUrl       图片地址
     * @param imageView      指定显示的图片
     * @param loadingImageId 加载时显示的图片
     * @param loadListener   加载完成后回调的接口
     */
    public void loadImage(final String imageUrl, final ImageView imageView, int loadingImageId, final OnLoadCompleteListener loadListener) {
        // Returns silently on a null view or an empty URL; the view keeps its content and no tags
        // change.
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        // The new URL is stored on the view before anything else. An earlier task for this view
        // that finishes later then sees a different tag in isImageUrlChanged and drops its result.
        // The previous URL, or an empty string, is returned for the memory lookup.
        final String lastImageUrl = putImageUrlToTag(imageView, imageUrl);
        // Skips all work when the same URL was requested on this view within MIN_LOAD_SAME_TIME.
        if (isNeedLoad(imageView, lastImageUrl, imageUrl)) {
            // The memory lookup runs on the caller's thread. On a hit the result is delivered
            // synchronously with 0 and no placeholder is shown.
            Bitmap bitmap = getBitmapFromMemoryCache(lastImageUrl, imageUrl);
            if (bitmap != null && !bitmap.isRecycled()) {
                // With a listener, the caller is responsible for displaying the bitmap; without
                // one it is wrapped in SuningDrawable and set directly.
                if (loadListener != null) {
                    loadListener.onLoadComplete(bitmap, imageView, imageUrl, new ImageLoadedParams(0L));
                } else {
                    SuningLog.i(TAG, "memory hit , show bitmap: " + imageUrl);
                    imageView.setImageDrawable(new SuningDrawable(imageView.getResources(), bitmap));
                }
                // A memory hit does not cancel an earlier queued task for this view. That task
                // still runs, and its result is discarded when its URL differs from the new tag.
                return;
            }
            // Shows the placeholder, or clears the view when the id is not positive, before the
            // background work starts.
            setImageResource(imageView, loadingImageId);
            // After destory no task is queued, so the view keeps the placeholder.
            if (mRequestExecutor.isShutdown()) {
                return;
            }
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // On a worker thread the disk cache is tried first and the network second; a
                    // disk hit is marked -1.
                    Bitmap bitmap = getBitmapFromDiskCache(imageUrl);
                    ImageLoaderResult loadResult;
                    if (bitmap == null) {
                        loadResult = loadNetImageAndSaveIfNeed(imageUrl);
                    } else {
                        loadResult = new ImageLoaderResult(bitmap, new ImageLoadedParams(-1L));
                    }
                    // Only non-null bitmaps go into memory. A failed load still posts a result so
                    // a listener hears about the failure.
                    if (loadResult.bitmap != null) {
                        addBitmapToMemoryCache(imageUrl, loadResult.bitmap);
                    }
                    // Drops the result when the view has since been given another URL, so a slow
                    // task cannot overwrite a newer image.
                    if (!isImageUrlChanged(imageView, imageUrl)) {
                        mHandler.postLoaderResult(imageUrl, imageView, loadListener, loadResult);
                    }
                }
            };
            // Registers this task on the view and queues it, removing the view's previous task if
            // that task is still waiting.
            executeImageLoadTask(imageView, runnable);
        } else {
            SuningLog.d("MSG", "in loading, no need to reload : " + imageUrl);
        }
    }

    /**
     * 从手机加载指定路径的图片(filePath)
     *
     * @param filePath       指定图片路径
     * @param imageView      显示目标
     * @param defaultImageId 默认资源图片id
     */
    public void loadDiskImage(final String filePath, final ImageView imageView, int defaultImageId) {
        // Passing -1 for width and height selects the full-size decode in the worker below.
        loadDiskImage(filePath, imageView, -1, -1, defaultImageId, null);
    }

    /**
     * 从手机加载指定路径的图片(filePath)
     *
     * @param filePath       指定图片路径
     * @param imageView      显示目标
     * @param defaultImageId 默认资源图片id
     * @param loadListener   加载完成的回调接口
     */
    public void loadDiskImage(final String filePath, final ImageView imageView, int defaultImageId, final OnLoadCompleteListener loadListener) {
        loadDiskImage(filePath, imageView, -1, -1, defaultImageId, loadListener);
    }

    /**
     * 从手机加载指定路径的图片(filePath)
     *
     * @param filePath       指定图片路径
     * @param imageView      显示目标
     * @param width          加载图片的宽度
     * @param height         加载图片的高度
     * @param defaultImageId 默认资源图片id
     */
    public void loadDiskImage(final String filePath, final ImageView imageView, final int width, final int height, int defaultImageId) {
        loadDiskImage(filePath, imageView, width, height, defaultImageId, null);
    }

    /**
     * 从手机加载指定路径的图片(filePath)
     *
     * @param filePath       指定图片路径
     * @param imageView      显示目标
     * @param width          加载图片的宽度
     * @param height         加载图片的高度
     * @param defaultImageId 默认资源图片id
     */
    public void loadDiskImage(final String filePath, final ImageView imageView, final int width, final int height,
                              int defaultImageId, final OnLoadCompleteListener loadListener) {
        // Same guards and tag handling as loadImage, with the file path taking the place of the
        // URL.
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // The file path serves as both the view's URL tag and the memory-cache key, so file and
        // network images share one key space.
        final String lastFilePath = putImageUrlToTag(imageView, filePath);
        if (isNeedLoad(imageView, lastFilePath, filePath)) {
            Bitmap bitmap = getBitmapFromMemoryCache(lastFilePath, filePath);
            if (bitmap != null && !bitmap.isRecycled()) {
                if (loadListener != null) {
                    loadListener.onLoadComplete(bitmap, imageView, filePath, new ImageLoadedParams(0L));
                } else {
                    SuningLog.i(TAG, "memory hit , show bitmap: " + filePath);
                    imageView.setImageDrawable(new SuningDrawable(imageView.getResources(), bitmap));
                }
                return;
            }
            setImageResource(imageView, defaultImageId);
            if (mRequestExecutor.isShutdown()) {
                return;
            }
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap;
                    // The sized decode is used only when both dimensions are positive. The
                    // overloads pass -1, -1, and any zero or negative value also falls back to
                    // getDiskImage(filePath). The path is read through the disk-cache object
                    // directly, without the URL-keyed lookup and without checking CacheType.
                    if (width > 0 && height > 0) {
                        bitmap = mDiskLruCache.getDiskImage(filePath, width, height);
                    } else {
                        bitmap = mDiskLruCache.getDiskImage(filePath);
                    }
                    // A missing or unreadable file yields a null bitmap that is still reported
                    // with -1, so listeners must test the bitmap rather than the params.
                    ImageLoaderResult loadResult = new ImageLoaderResult(bitmap, new ImageLoadedParams(-1L));
                    if (loadResult.bitmap != null) {
                        addBitmapToMemoryCache(filePath, loadResult.bitmap);
                    }
                    if (!isImageUrlChanged(imageView, filePath)) {
                        mHandler.postLoaderResult(filePath, imageView, loadListener, loadResult);
                    }
                }
            };
            executeImageLoadTask(imageView, runnable);
        } else {
            SuningLog.d("MSG", "in loading, no need to reload : " + filePath);
        }
    }

    /**
     * 从网络加载圆形图片主入口(防止图片重复加载，会检测此datatag)
     */
    public void loadCircleImage(final String imageUrl, final ImageView imageView, final int border, final int borderColor) {
        // The default id of -1 clears the view while loading.
        loadCircleImage(imageUrl, imageView, border, borderColor, -1);
    }

    /**
     * 从网络加载圆形图片的入口
     */
    public void loadCircleImage(final String imageUrl, final ImageView imageView, final int border,
                                final int borderColor, int defaultImageId) {
        if (imageView == null) {
            return;
        }
        // Uses the view's current size. Before layout, getWidth and getHeight return 0, and those
        // zeros become part of the cache key and are passed to the circle maker.
        loadCircleImage(imageUrl, imageView, imageView.getWidth(), imageView.getHeight(), border, borderColor, defaultImageId);
    }

    /**
     * 加载圆角图片主入口(防止图片重复加载，会检测此datatag)
     */
    public void loadCircleImage(final String imageUrl, final ImageView imageView, final int width, final int height,
                                final int border, final int borderColor, int defaultImageId) {
        if (imageView == null) {
            return;
        }

        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        // Tag and duplicate-request handling are the same as in loadImage.
        final String lastImageUrl = putImageUrlToTag(imageView, imageUrl);
        if (isNeedLoad(imageView, lastImageUrl, imageUrl)) {
            // Looks up the processed bitmap under a key that includes size, border and color. The
            // same URL drawn with different parameters is therefore cached separately.
            Bitmap bitmap = getCircleBitmapFromMemoryCache(lastImageUrl, imageUrl, width, height, border, borderColor);
            if (bitmap != null && !bitmap.isRecycled()) {
                // Circle loads never take a listener; results always go straight to the view.
                SuningLog.i(TAG, "memory hit , show bitmap: " + imageUrl);
                imageView.setImageDrawable(new SuningDrawable(imageView.getResources(), bitmap));
                return;
            }
            setImageResource(imageView, defaultImageId);
            if (mRequestExecutor.isShutdown()) {
                return;
            }
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    // Created lazily by the first circle task and reused by later ones.
                    if (mCircleImageMaker == null) {
                        mCircleImageMaker = new CircleImageMaker();
                    }
                    // First tries the already-rounded image saved on disk under the circle key. A
                    // hit needs no processing and skips the network.
                    Bitmap bitmap = getCircleBitmapFromDiskCache(imageUrl, width, height, border, borderColor);

                    ImageLoaderResult loadResult;
                    if (bitmap != null) {
                        SuningLog.i(TAG, "disk hit , show circle bitmap: " + imageUrl);
                        loadResult = new ImageLoaderResult(bitmap, new ImageLoadedParams(-1L));
                        addCircleBitmapToMemoryCache(imageUrl, bitmap, width, height, border, borderColor);
                        if (!isImageUrlChanged(imageView, imageUrl)) {
                            mHandler.postLoaderResult(imageUrl, imageView, null, loadResult);
                        }
                        return;
                    }
                    // Otherwise falls back to the original image from disk or network and rounds
                    // it here.
                    bitmap = getBitmapFromDiskCache(imageUrl);
                    if (bitmap == null) {
                        loadResult = loadNetImageAndSaveIfNeed(imageUrl);
                    } else {
                        loadResult = new ImageLoaderResult(bitmap, new ImageLoadedParams(-1L));
                    }
                    if (loadResult.bitmap != null) {
                        // The rounded bitmap replaces the raw one in the result. Only the rounded
                        // version is cached, in memory and as a PNG at quality 100 on disk under
                        // the circle key, so the next load is served by the earlier checks.
                        // Downloaded raw bytes are still saved by loadNetImageAndSaveIfNeed.
                        loadResult.bitmap = mCircleImageMaker.makeCircleImage(loadResult.bitmap, width, height, border, borderColor);
                        if (loadResult.bitmap != null) {
                            addCircleBitmapToMemoryCache(imageUrl, loadResult.bitmap, width, height, border, borderColor);
                            saveImageInSDCard(loadResult.bitmap, getCircleKey(imageUrl, width, height, border, borderColor), Bitmap.CompressFormat.PNG, 100);
                        }
                    }
                    if (!isImageUrlChanged(imageView, imageUrl)) {
                        mHandler.postLoaderResult(imageUrl, imageView, null, loadResult);
                    }
                }
            };
            executeImageLoadTask(imageView, runnable);
        } else {
            SuningLog.d("MSG", "in loading, no need to reload : " + imageUrl);
        }
    }

    /**
     * 从网络加载商品详情图片入口(不检测重复加载)
     */
    public void loadGoodsDetailImage(final String imageUrl, final ImageView imageView, int defaultImageId, final OnLoadCompleteListener loadListener) {
        // Unlike loadImage, there is no isNeedLoad check and the request-time tag is not touched,
        // so repeated calls each reload. The URL tag is still updated for the stale-result check.
        if (imageView == null) {
            return;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        final String lastImageUrl = putImageUrlToTag(imageView, imageUrl);
        Bitmap bitmap = getBitmapFromMemoryCache(lastImageUrl, imageUrl);
        if (bitmap != null && !bitmap.isRecycled()) {
            if (loadListener != null) {
                loadListener.onLoadComplete(bitmap, imageView, imageUrl, new ImageLoadedParams(0L));
            } else {
                imageView.setImageDrawable(new SuningDrawable(imageView.getResources(), bitmap));
            }
            return;
        }
        setImageResource(imageView, defaultImageId);
        if (mRequestExecutor.isShutdown()) {
            return;
        }
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                ImageLoaderResult loadResult;
                // A disk hit is added to memory before the URL check, so even a discarded result
                // warms the cache.
                Bitmap bitmap = getBitmapFromDiskCache(imageUrl);
                if (bitmap != null) {
                    addBitmapToMemoryCache(imageUrl, bitmap);
                    ImageLoadedParams loadedParams = new ImageLoadedParams(-1L);
                    if (!isImageUrlChanged(imageView, imageUrl)) {
                        loadResult = new ImageLoaderResult(bitmap, loadedParams);
                        mHandler.postLoaderResult(imageUrl, imageView, loadListener, loadResult);
                    }
                } else {
                    // A network miss still posts a result with a null bitmap and -2 when the URL
                    // is unchanged.
                    loadResult = loadNetImageAndSaveIfNeed(imageUrl);
                    if (loadResult.bitmap != null) {
                        addBitmapToMemoryCache(imageUrl, loadResult.bitmap);
                    }
                    if (!isImageUrlChanged(imageView, imageUrl)) {
                        mHandler.postLoaderResult(imageUrl, imageView, loadListener, loadResult);
                    }
                }
            }
        };
        executeImageLoadTask(imageView, runnable);
    }

    /**
     * 加载图片主入口
     *
     * @param imageUrl
     * @param loadListener
     */
    public void loadImage(final String imageUrl, final OnLoadCompleteListener loadListener) {
        // Without a listener there is nowhere to deliver a result, so nothing is done.
        if (loadListener == null) {
            return;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            // An empty URL, like a shut-down pool below, is reported synchronously on the caller's
            // thread with a null bitmap and -2.
            loadListener.onLoadComplete(null, null, imageUrl, new ImageLoadedParams(-2L));
            return;
        }
        // Passing null as the previous URL selects the plain getImage lookup.
        Bitmap bitmap = getBitmapFromMemoryCache(null, imageUrl);
        if (bitmap != null && !bitmap.isRecycled()) {
            loadListener.onLoadComplete(bitmap, null, imageUrl, new ImageLoadedParams(0L));
        } else if (mRequestExecutor.isShutdown()) {
            loadListener.onLoadComplete(null, null, imageUrl, new ImageLoadedParams(-2L));
        } else {
            // Submitted directly rather than through executeImageLoadTask, so these requests are
            // never cancelled by newer ones. Each one posts its result, null bitmap included,
            // through the handler.
            mRequestExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = getBitmapFromDiskCache(imageUrl);
                    ImageLoaderResult loadResult;
                    if (bitmap == null) {
                        loadResult = loadNetImageAndSaveIfNeed(imageUrl);
                    } else {
                        loadResult = new ImageLoaderResult(bitmap, new ImageLoadedParams(-1L));
                    }
                    if (loadResult.bitmap != null) {
                        addBitmapToMemoryCache(imageUrl, loadResult.bitmap);
                    }
                    mHandler.postLoaderResult(imageUrl, null, loadListener, loadResult);
                }
            });
        }

    }

    /**
     * 只能加载已存在缓存中的图片（不联网进行下载）
     *
     * @param imageUrl
     * @param loadListener
     */
    public void loadImageInCache(final String imageUrl, final OnLoadCompleteListener loadListener) {
        // Same guards and memory lookup as loadImage(String, OnLoadCompleteListener).
        if (loadListener == null) {
            return;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            loadListener.onLoadComplete(null, null, imageUrl, new ImageLoadedParams(-2L));
            return;
        }
        Bitmap bitmap = getBitmapFromMemoryCache(null, imageUrl);
        if (bitmap != null && !bitmap.isRecycled()) {
            loadListener.onLoadComplete(bitmap, null, imageUrl, new ImageLoadedParams(0L));
        } else if (mRequestExecutor.isShutdown()) {
            loadListener.onLoadComplete(null, null, imageUrl, new ImageLoadedParams(-2L));
        } else {
            mRequestExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Only the disk tier is tried. A miss posts a null bitmap with -1 rather than
                    // -2, so listeners detect it by the null bitmap.
                    Bitmap bitmap = getBitmapFromDiskCache(imageUrl);
                    ImageLoaderResult loadResult;
                    loadResult = new ImageLoaderResult(bitmap, new ImageLoadedParams(-1L));
                    if (loadResult.bitmap != null) {
                        addBitmapToMemoryCache(imageUrl, loadResult.bitmap);
                    }
                    mHandler.postLoaderResult(imageUrl, null, loadListener, loadResult);
                }
            });
        }
    }

    /**
     * Called on the handler's thread for background results, and on the caller's thread for memory
     * hits and immediate failures; the View is null for the URL-only loaders. The first
     * ImageLoadedParams value passed in this file is 0 for a memory hit, -1 for a disk read and -2
     * for a failure. A network success carries the connector's duration and response code.
     */
    public interface OnLoadCompleteListener {
        /**
         * 图片加载完成的回调方法
         *
         * @param bitmap  加载后的图片（若加载失败返回null）
         * @param context 绑定到的控件
         * @param url     图片的URL
         * @param params  图片加载后的其他参数
         */
        void onLoadComplete(Bitmap bitmap, View context, String url, ImageLoadedParams params);
    }

    /**
     * Receives raw file bytes rather than a decoded bitmap, always on the handler's thread.
     * gifData is null when neither disk nor network produced data.
     */
    public interface OnGifLoadCompleteListener {
        /**
         * Gif图片加载完成的回调方法
         *
         * @param imageUrl 图片的URL
         * @param gifData  加载后的图片数据（若加载失败返回null）
         */
        void onGifLoadComplete(String imageUrl, byte[] gifData);
    }


    /**
     * A null listener, an empty URL or a shut-down pool returns without any callback.
     */
    public void loadGifImage(final String gifImageUrl, final OnGifLoadCompleteListener loadListener) {
        if (loadListener == null) {
            return;
        }
        if (TextUtils.isEmpty(gifImageUrl)) {
            return;
        }
        if (mRequestExecutor.isShutdown()) {
            return;
        }
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                byte[] gifData = null;
                // GIF bytes are never put in the memory cache; each call reads the disk cache or
                // downloads.
                gifData = getGifDataFromDiskCache(gifImageUrl);
                if (gifData == null) {
                    // Requests the URL as given, without the from=mobile parameter added for
                    // bitmaps, and saves the bytes under that same URL only on success.
                    NetResult loadResult = mNetConnector.connect(gifImageUrl);
                    if (loadResult != null && loadResult.isSuccess()) {
                        saveImageInSDCard(loadResult.data, gifImageUrl);
                        gifData = loadResult.data;
                    }
                }
                final byte[] finalGifData = gifData;
                // Posted through the Handler directly because postLoaderResult handles only bitmap
                // results.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (loadListener == null) {
                            return;
                        }
                        loadListener.onGifLoadComplete(gifImageUrl, finalGifData);
                    }
                });
            }
        };
        // Not tied to any view, so GIF requests are never cancelled.
        mRequestExecutor.execute(runnable);
    }

    /**
     * 设置ImageView显示的图片
     */
    private void setImageResource(ImageView imageView, int loadingImageId) {
        if (imageView == null) {
            return;
        }
        try {
            // Only positive ids count as resources; 0 and the -1 default clear the drawable
            // instead.
            if (loadingImageId > 0) {
                imageView.setImageResource(loadingImageId);
            } else {
                imageView.setImageDrawable(null);
            }
        } catch (OutOfMemoryError err) {
            // An OutOfMemoryError while inflating the placeholder is only logged, and the load
            // continues.
            SuningLog.e(TAG, err);
        }
    }

    /**
     * 将图片url 保存到ImageView的Tag
     *
     * @param imageView 显示图片的ImageView
     * @param imageUrl  图片的URL
     * @return ImageView原来的imageUrl
     */
    private String putImageUrlToTag(ImageView imageView, String imageUrl) {
        // Reads the old tag before writing the new one. A missing or non-String tag is returned as
        // an empty string, which getBitmapFromMemoryCache treats as no previous URL.
        Object lastImageUrlTag = imageView.getTag(KEY_TAG_IMAGE_URL);
        imageView.setTag(KEY_TAG_IMAGE_URL, imageUrl);
        if (lastImageUrlTag == null || !(lastImageUrlTag instanceof String)) {
            return "";
        }
        return lastImageUrlTag.toString();
    }

    /**
     * 防止同一图片在内存中显示时经常闪烁
     *
     * @param imageView
     * @param lastImageUrl
     * @param imageUrl
     * @return
     */
    private boolean isNeedLoad(ImageView imageView, String lastImageUrl, String imageUrl) {
        boolean isLoad = true;
        // The request time is written on every call, even when the load is skipped, so the window
        // is measured from the latest request rather than the latest real load. Example: requests
        // for the same URL at 0, 400 and 800 ms skip the second and third (gaps of 400), while a
        // fourth at 1400 ms runs (gap of 600).
        Object tagLastLoadTime = imageView.getTag(KEY_TAG_IMAGE_LOAD_TIME);
        long currentLoadTime = System.currentTimeMillis();
        imageView.setTag(KEY_TAG_IMAGE_LOAD_TIME, currentLoadTime);
        if (tagLastLoadTime != null) {
            if (tagLastLoadTime instanceof Long) {
                long differTime = currentLoadTime - (long) tagLastLoadTime;
                // Both conditions must hold to skip: a different URL always loads, and the same
                // URL loads again once more than 500 ms have passed.
                if (imageUrl.equals(lastImageUrl) && differTime <= MIN_LOAD_SAME_TIME) {
                    isLoad = false;
                }
            }
        }
        return isLoad;
    }

    /**
     * 图片url是否与ImageView的tag相同（判断是否已经被修改）
     *
     * @param imageView
     * @param imageUrl
     * @return
     */
    private boolean isImageUrlChanged(ImageView imageView, String imageUrl) {
        Object imageViewImageUrlTag;
        imageViewImageUrlTag = imageView.getTag(KEY_TAG_IMAGE_URL);
        // A view with no URL tag counts as unchanged, so only a different non-null tag suppresses
        // a result.
        if (imageViewImageUrlTag != null && !imageViewImageUrlTag.equals(imageUrl)) {
            return true;
        }
        return false;
    }

    private void executeImageLoadTask(ImageView imageView, Runnable runnable) {
        // ThreadPoolExecutor.remove succeeds only while the previous task is still waiting in the
        // queue. A task that is already running finishes, and its result is then filtered by
        // isImageUrlChanged.
        Object lastRunnable = imageView.getTag(KEY_TAG_IMAGE_POOL);
        if (lastRunnable != null && lastRunnable instanceof Runnable) {
            if (mRequestExecutor.remove((Runnable) lastRunnable)) {
                SuningLog.d(TAG, "cancel last load task .");
            }
        }
        // Stored before execute so that the next request on this view can find and cancel this
        // task.
        imageView.setTag(KEY_TAG_IMAGE_POOL, runnable);
        mRequestExecutor.execute(runnable);
    }

    /**
     * 从网络获取图片，并保存到数据卡中
     *
     * @param imageUrl
     * @return ImageLoader.ImageLoaderResult
     */
    private ImageLoaderResult loadNetImageAndSaveIfNeed(String imageUrl) {
        // The request URL gets from=mobile through supportWebp, but the bytes are saved under the
        // unmodified imageUrl, which is the key the disk lookups use.
        NetResult loadResult = mNetConnector.connect(supportWebp(imageUrl));
        if (loadResult != null) {
            try {
                if (loadResult.isSuccess()) {
                    // Raw response bytes are queued for saving before decoding, so they reach the
                    // disk cache even when decoding then fails.
                    saveImageInSDCard(loadResult.data, imageUrl);
                    Bitmap bitmap;
                    // The native WebP decoder is used only when its library loaded, the device
                    // runs API 17 or lower, and the response content type is image/webp; otherwise
                    // BitmapFactory decodes the bytes.
                    if (WebpUtils.isLibraryLoadSuccess() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1 && isWebpBitmap(loadResult.contentType)) {
                        SuningLog.d(TAG, "[image/webp] : " + imageUrl);
                        bitmap = WebpUtils.webpToBitmap(loadResult.data);
                    } else {
                        // decodeByteArray returns null for undecodable data. That null is still
                        // returned with the result's duration and response code, not with the -2
                        // marker.
                        bitmap = BitmapFactory.decodeByteArray(loadResult.data, 0, loadResult.data.length);
                    }
                    return new ImageLoaderResult(bitmap, new ImageLoadedParams(loadResult.duration, loadResult.responseCode, ""));
                }

            } catch (Exception e) {
                // Any exception, out-of-memory error or missing class while decoding falls through
                // to the failure result below; out of memory also requests a garbage collection.
                SuningLog.e(TAG, e);
            } catch (OutOfMemoryError err) {
                SuningLog.e(TAG, err);
                System.gc();
            } catch (NoClassDefFoundError e) {
                SuningLog.e(TAG, e);
            }
        }
        // -1 means no result came back at all; otherwise the connector's response code goes out
        // with the -2 marker.
        int responseCode = -1;
        if (loadResult != null) {
            responseCode = loadResult.responseCode;
        }
        return new ImageLoaderResult(null, new ImageLoadedParams(-2L, responseCode, ""));
    }

    /**
     * 判断是否为webp格式
     *
     * @param contentType
     * @return
     */
    private boolean isWebpBitmap(String contentType) {
        // Exact, case-sensitive comparison; a null content type gives false.
        if ("image/webp".equals(contentType)) {
            return true;
        }
        return false;
    }

    /**
     * 为图片地址添加from=mobile参数
     *
     * @param url
     * @return
     */
    private String supportWebp(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int pos = url.indexOf('?');
        if (pos == -1) {
            url = url + "?from=mobile";
        } else {
            String param = url.substring(pos + 1);
            if (!param.contains("from=mobile")) {
                String preUrl = url.substring(0, pos + 1);
                if (param.length() == 0) {
                    url = preUrl + "from=mobile";
                } else {
                    url = preUrl + "from=mobile&" + param;
                }
            }
        }
        return url;
    }

    /**
     * 保存到SDCard上
     *
     * @param data      图片的二进制数组
     * @param imageUrl  图片的URL
     */
    private void saveImageInSDCard(final byte[] data, final String imageUrl) {
        // Skipped for ONLY_MEMORY and after the save pool shuts down. Otherwise the write runs
        // asynchronously, so a disk read right after may not find it yet.
        if (mCacheType == CacheType.ONLY_MEMORY) {
            return;
        }
        if (mSaveExecutor.isShutdown()) {
            return;
        }
        mSaveExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mDiskLruCache.saveImage(data, imageUrl);
            }
        });
    }

    /**
     * 保存到SDCard上
     *
     * @param bitmap    图片的Bitmap
     * @param imageUrl  图片的Url
     * @param quality   　质量
     * @param format    　格式
     */
    private void saveImageInSDCard(final Bitmap bitmap, final String imageUrl,
                                   final Bitmap.CompressFormat format, final int quality) {
        // Used for rounded images; the format and quality are passed through to the disk cache
        // unchanged.
        if (mCacheType == CacheType.ONLY_MEMORY) {
            return;
        }
        if (mSaveExecutor.isShutdown()) {
            return;
        }
        mSaveExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mDiskLruCache.saveImage(bitmap, imageUrl, format, quality);
            }

        });
    }

    /**
     * 保存图片URL对应的图片到SDCard上
     *
     * @param imageUrl     图片URL
     * @param saveDirPath  保存地址
     * @param saveListener 保存结果回调接口（包含图片的保存路径）
     */
    public void saveImage(final String imageUrl, final String saveDirPath, SaveImageListener saveListener) {
        // Creates the directory tree when it is missing. Failure is reported synchronously on the
        // caller's thread with false and an empty path.
        File saveFileDir = new File(saveDirPath);
        if (!saveFileDir.exists()) {
            boolean isDirReady = saveFileDir.mkdirs();
            if (!isDirReady) {
                if (saveListener != null) {
                    saveListener.onSaveImageResult(false, imageUrl, "");
                }
                SuningLog.e(TAG, "save image, make dirs fail : " + saveDirPath);
                return;
            }
        }
        saveImage(imageUrl, saveFileDir, saveListener);
    }

    /**
     * 保存图片URL对应的图片到SDCard上
     *
     * @param imageUrl     图片URL
     * @param saveFileDir  保存图片的目录
     * @param saveListener 保存结果回调接口（包含图片的保存路径）
     */
    public void saveImage(final String imageUrl, final File saveFileDir, final SaveImageListener saveListener) {
        // A null or missing directory fails immediately on the caller's thread.
        if ((saveFileDir == null) || !saveFileDir.exists()) {
            if (saveListener != null) {
                saveListener.onSaveImageResult(false, imageUrl, "");
            }
            SuningLog.e(TAG, "save image, save file is null or empty.");
            return;
        }
        // The listener fires once the image is obtained through the usual memory, disk and network
        // chain, and the file write is then moved to the save pool. A failed load passes a null
        // bitmap, which the private saveImage reports as a failure.
        OnLoadCompleteListener loadListener = new OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(final Bitmap bitmap, View context, String url,
                                       ImageLoadedParams params) {
                mSaveExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        saveImage(imageUrl, bitmap, saveFileDir, saveListener);
                    }
                });
            }
        };
        loadImage(imageUrl, loadListener);
    }

    private void saveImage(final String imageUrl, final Bitmap bitmap, final File saveFileDir, final SaveImageListener saveListener) {
        // The directory is checked again because time passes between the request and the write.
        // Every outcome of this method reaches the listener through the handler.
        if ((saveFileDir == null) || !saveFileDir.exists()) {
            if (saveListener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        saveListener.onSaveImageResult(false, imageUrl, "");
                    }
                });
            }
            SuningLog.e(TAG, "save image, save file is null or empty.");
            return;
        }
        // A missing or recycled bitmap cannot be compressed, so it is reported as a failure.
        if ((bitmap == null) || bitmap.isRecycled()) {
            if (saveListener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        saveListener.onSaveImageResult(false, imageUrl, "");
                    }
                });
            }
            SuningLog.e(TAG, "save image, bitmap is null or recycled.");
            return;
        }

        // Needed because the file name below is derived from the URL.
        if (TextUtils.isEmpty(imageUrl)) {
            if (saveListener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        saveListener.onSaveImageResult(false, imageUrl, "");
                    }
                });
            }
            SuningLog.e(TAG, "save image, image url is empty.");
            return;
        }

        File saveFile = null;
        FileOutputStream fos = null;
        try {
            int pos = imageUrl.lastIndexOf("/");
            String imageName;
            if (pos == -1) {
                imageName = imageUrl;
            } else {
                imageName = imageUrl.substring(pos + 1);
            }
            saveFile = new File(saveFileDir, imageName);
            fos = new FileOutputStream(saveFile);
            // Always encoded as PNG at quality 100 regardless of the original format or the name's
            // extension, so a.jpg holds PNG data.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            // Clearing saveFile makes the success callback below skip after a failure.
            saveFile = null;
            if (saveListener != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        saveListener.onSaveImageResult(false, imageUrl, "");
                    }
                });
            }
            SuningLog.e(TAG, e);
        } finally {
            // Close errors are only logged and do not change the result sent to the listener.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    SuningLog.e(TAG, e);
                }
            }
        }
        // Success is posted with the absolute path of the written file.
        if ((saveFile != null) && (saveListener != null)) {
            final String savePath = saveFile.getAbsolutePath();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    saveListener.onSaveImageResult(true, imageUrl, savePath);
                }
            });
        }

    }

    /**
     * 从内存获取图片
     *
     * @param lastImageUrl 替换图片的url（不相同的图片url通过此函数调用，不影响其是否在内存中）
     * @param imageUrl     目标图片地址
     * @return 图片的Bitmap(不存在则返回null)
     */
    public Bitmap getBitmapFromMemoryCache(String lastImageUrl, String imageUrl) {
        // Returns null for an empty URL or for ONLY_SDCARD, so callers fall through to the disk
        // tier.
        if (TextUtils.isEmpty(imageUrl) || mCacheType == CacheType.ONLY_SDCARD) {
            return null;
        }
        // An empty previous URL selects the plain lookup; otherwise reGetImage receives both keys.
        if (TextUtils.isEmpty(lastImageUrl)) {
            return mMemoryCache.getImage(imageUrl);
        }
        return mMemoryCache.reGetImage(lastImageUrl, imageUrl);
    }

    /**
     * 从内存获取圆角图片
     *
     * @param lastImageUrl 替换图片的url（不相同的图片url通过此函数调用，不影响其是否在内存中）
     * @param imageUrl     目标图片地址
     * @return 圆角图片的Bitmap(不存在则返回null)
     */
    public Bitmap getCircleBitmapFromMemoryCache(String lastImageUrl, String imageUrl, int width, int height, int border, int borderColor) {
        // Same selection as getBitmapFromMemoryCache, but both keys are converted with
        // getCircleKey first.
        if (TextUtils.isEmpty(imageUrl) || mCacheType == CacheType.ONLY_SDCARD) {
            return null;
        }
        if (TextUtils.isEmpty(lastImageUrl)) {
            return mMemoryCache.getImage(getCircleKey(imageUrl, width, height, border, borderColor));
        }
        return mMemoryCache.reGetImage(getCircleKey(lastImageUrl, width, height, border, borderColor), getCircleKey(imageUrl, width, height, border, borderColor));
    }

    private String getCircleKey(String imageUrl, int width, int height, int border, int borderColor) {
        if (!TextUtils.isEmpty(imageUrl)) {
            int indexPram = imageUrl.indexOf('?');
            char link = '?';
            if (indexPram > 0) {
                link = '&';
            }
            imageUrl = new StringBuffer(imageUrl).append(link).append("w=").append(width).append("&h=").append(height).append("&b=").append(border).append("&bc=").append(borderColor).toString();
        }
        return imageUrl;
    }

    /**
     * 圆角图片添加到内存中
     */
    public void addCircleBitmapToMemoryCache(String imageUrl, Bitmap bitmap, int width, int height, int border, int borderColor) {
        // Empty URLs are ignored; otherwise the bitmap is stored under the circle key.
        if (!TextUtils.isEmpty(imageUrl)) {
            addBitmapToMemoryCache(getCircleKey(imageUrl, width, height, border, borderColor), bitmap);
        }
    }

    /**
     * 将图片添加到内存中
     *
     * @param imageUrl 目标图片地址
     * @param bitmap   图片
     */
    public void addBitmapToMemoryCache(String imageUrl, Bitmap bitmap) {
        // Skipped for empty URLs and ONLY_SDCARD, and a null bitmap is ignored, so the memory
        // cache only receives non-null entries.
        if (TextUtils.isEmpty(imageUrl) || mCacheType == CacheType.ONLY_SDCARD) {
            return;
        }
        if (bitmap != null) {
            mMemoryCache.putImage(imageUrl, bitmap);
        }
    }

    /**
     * 从内存中移除图片
     *
     * @param imageUrl
     */
    public void removeFromMemory(String imageUrl) {
        // Skipped for ONLY_SDCARD, under which nothing is added to memory.
        if (TextUtils.isEmpty(imageUrl) || mCacheType == CacheType.ONLY_SDCARD) {
            return;
        }
        mMemoryCache.recycle(imageUrl);
    }

    /**
     * 从SDcard中移除图片
     *
     * @param imageUrl
     */
    public void removeFromSDCard(String imageUrl) {
        // Runs regardless of CacheType, on the calling thread.
        mDiskLruCache.deleteCacheFile(imageUrl);
    }

    /**
     * 从内存和SDCard中移除图片
     *
     * @param imageUrl
     */
    public void remove(String imageUrl) {
        // Clears the memory entry and then the disk file for the same key.
        removeFromMemory(imageUrl);
        removeFromSDCard(imageUrl);
    }

    /**
     * 从SDCard中获取图片
     *
     * @param imageUrl
     * @return 图片的Bitmap(不存在则返回null)
     */
    public Bitmap getBitmapFromDiskCache(String imageUrl) {
        // Public callers run this on their own thread; the loaders in this class call it only from
        // pool workers.
        if (mCacheType == CacheType.ONLY_MEMORY) {
            return null;
        }
        return mDiskLruCache.getImage(imageUrl);
    }

    /**
     * 从SDCard中获取Gif图片数组
     *
     * @param gifImageUrl
     * @return 图片数据(不存在则返回null)
     */
    public byte[] getGifDataFromDiskCache(String gifImageUrl) {
        // Returns null under ONLY_MEMORY; GIF bytes are not kept in memory.
        if (mCacheType == CacheType.ONLY_MEMORY) {
            return null;
        }
        return mDiskLruCache.getGifImageData(gifImageUrl);
    }

    /**
     * 从SDCard中获取圆角图片
     *
     * @param imageUrl
     * @return 图片的Bitmap(不存在则返回null)
     */

    public Bitmap getCircleBitmapFromDiskCache(String imageUrl, int width, int height, int border, int borderColor) {
        // Because it delegates to getBitmapFromDiskCache, ONLY_MEMORY also makes this return null.
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        return getBitmapFromDiskCache(getCircleKey(imageUrl, width, height, border, borderColor));
    }

    /**
     * 从SDCard中获取图片
     *
     * @param imageUrl
     * @return 图片的Bitmap(不存在则返回null)
     */
    public Bitmap getBitmapFromDiskCache(String imageUrl, int width, int height) {
        // Sized variant that also returns null under ONLY_MEMORY.
        if (mCacheType == CacheType.ONLY_MEMORY) {
            return null;
        }
        return mDiskLruCache.getImage(imageUrl, width, height);
    }

    /**
     * 关闭加载和保存线程池，并释放内存缓存
     */
    public void destory() {
        // shutdown stops new submissions but lets tasks already queued run, so queued loads may
        // still post results and queued writes still finish. Later load calls see isShutdown and
        // return early. The memory cache is released last.
        mRequestExecutor.shutdown();
        mSaveExecutor.shutdown();
        mMemoryCache.destory();
    }

    /**
     * Called on the handler's thread, except for the directory failures found synchronously by the
     * public saveImage overloads. imagePath is an empty string on failure and the absolute file
     * path on success.
     */
    public interface SaveImageListener {
        /**
         * 网络图片保存到SDCard的回调接口
         *
         * @param isSuccess   是否保存成功
         * @param imageUrl    图片的URL
         * @param imagePath   图片的SDCard上的路径
         */
        void onSaveImageResult(boolean isSuccess, String imageUrl, String imagePath);
    }

    /**
     * 加载和保存图片线程的回调
     */
    private static class LoadHandler extends Handler {
        /**
         * Held weakly so pending messages do not keep the loader alive; once the loader is
         * collected, postLoaderResult drops results.
         */
        WeakReference<ImageLoader> loaderReference;

        public LoadHandler(ImageLoader loader) {
            loaderReference = new WeakReference<ImageLoader>(loader);
        }

        public void postLoaderResult(final String imageUrl, final ImageView imageView,
                                     final OnLoadCompleteListener loadListener, final ImageLoaderResult loadResult) {
            // The loader is checked when the result is posted. The posted Runnable itself holds
            // the view and listener strongly until it runs.
            final ImageLoader loader = loaderReference.get();
            if (loader == null) {
                return;
            }
            this.post(new Runnable() {
                @Override
                public void run() {
                    // A listener receives every result, null bitmap included. Without one, the
                    // view is updated only for a usable bitmap, so a failure leaves the
                    // placeholder in place.
                    if (loadListener != null) {
                        loadListener.onLoadComplete(loadResult.bitmap, imageView, imageUrl, loadResult.loadedParams);
                    } else {
                        if (imageView != null && loadResult.bitmap != null && !loadResult.bitmap.isRecycled()) {
                            SuningLog.d(TAG, "show bitmap: " + imageUrl);
                            Drawable drawable = new SuningDrawable(imageView.getResources(), loadResult.bitmap);
                            imageView.setImageDrawable(drawable);
                        }
                    }
                }
            });
        }
    }

}
