/*
 * Loads bitmaps for views and keeps them in byte-limited memory caches, through one shared
 * instance. displayImage shows a cache hit at once. Otherwise it binds the view to its IImageInfo
 * in imageViews and queues a PhotosLoader on a small pool. The loader checks that the binding
 * still holds, loads and caches the bitmap, and posts a BitmapDisplayer to the main thread, which
 * checks the binding again before calling the info's callback. Bitmaps fetched by separate
 * download workers come back as messages to handleMessage, which finds the infos registered for
 * the URL with registerUrl and hands the bitmap to every view still bound to one of them.
 */
package com.mivaro.mobile.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import com.mivaro.mobile.notify.HandleAction;
import com.mivaro.mobile.util.BitmapUtils;
import com.mivaro.mobile.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 显示图片
 */
public class ImageCoreLoader implements Handler.Callback {

    private static final String TAG = "ImageCoreLoader";

    // 无效的图片key
    private static final String ERROR_CONTACT = "-1";
    // 缓存总大小
    private final long MEMORY_CAPACITY = 1 << 20;
    /**
     * Evaluates as (50 * 1) << 20, which is 52,428,800 bytes. The constructor compares the heap
     * limit against it.
     */
    private final long PAD_CAPACITY = 50 * 1 << 20;
    private MemoryCache headImageCache;
    private MemoryCache chatImageCache;
    private MemoryCache sourceImageCache;

    // 所有对外显示图片的View。相同则显示
    private Map<View, IImageInfo> imageViews = new WeakHashMap<View, IImageInfo>();

    /**
     * One core thread and at most two. A second thread starts only when all 64 queue slots are
     * full, and a submission beyond that is rejected, which asyncLoadImage reports as a failed
     * load.
     */
    private ThreadPoolExecutor executorService = new ThreadPoolExecutor(1, 2, 60, TimeUnit.SECONDS,
        new ArrayBlockingQueue<Runnable>(64));
    private static ImageCoreLoader instance = new ImageCoreLoader();
    private Handler handler;
    /**
     * Maps a download URL to each IImageInfo waiting for it. registerUrl fills it and
     * handleMessage drains it, both while synchronized on the map itself.
     */
    private Map<String, List<IImageInfo>> urlMap;

    private ImageCoreLoader() {
        // Bound to the main looper, so handleMessage and every posted BitmapDisplayer run on the
        // UI thread.
        handler = new Handler(Looper.getMainLooper(), this);
        urlMap = new HashMap<String, List<IImageInfo>>();
        Runtime rt = Runtime.getRuntime();
        long maxMemory = rt.maxMemory();
        // Heaps above 50 MiB get caches of 2, 2 and 3 MiB, and smaller heaps get 1 MiB each. For
        // example, a 64 MiB heap limit takes this first branch.
        if (maxMemory > PAD_CAPACITY) {
            headImageCache = new MemoryCache(MEMORY_CAPACITY * 2);
            chatImageCache = new MemoryCache(MEMORY_CAPACITY * 2);
            sourceImageCache = new MemoryCache(MEMORY_CAPACITY * 3);
            // 增加缓存
            LogUtil.i(TAG, "memory info : " + "max num : " + maxMemory + " add!! ");
        } else {
            headImageCache = new MemoryCache(MEMORY_CAPACITY);
            chatImageCache = new MemoryCache(MEMORY_CAPACITY);
            sourceImageCache = new MemoryCache(MEMORY_CAPACITY);
            LogUtil.i(TAG, "memory info : " + "max num : " + maxMemory + " not change. ");
        }
    }

    public static ImageCoreLoader getInstance() {
        return instance;
    }

    public void displayImage(final ImageView imageView, final IImageInfo imageInfo) {
        displayImage(imageView, imageInfo, false);
    }

    public void displayImage(final View view, final IImageInfo imageInfo, final boolean isSlipping) {
        // Unbinding first means a load still running for this view's previous image now sees the
        // view as reused and drops its result, even when this call returns early below.
        removeImageViews(view);

        // A null info or configuration leaves the view untouched, with not even the default image
        // shown.
        if (imageInfo == null) {
            return;
        }

        ImageConfiguration config = imageInfo.getConfiguration();
        if (config == null) {
            return;
        }

        String key = imageInfo.getKey();
        if (ERROR_CONTACT.equals(key) || TextUtils.isEmpty(key)) {
            imageInfo.getCallback().showDefaultImage(view, imageInfo);
            return;
        }

        Bitmap bitmap = null;
        boolean isUpdate = false;
        MemoryCache cache = null;
        if (config.isNeedCache()) { // 加入缓存功能，增加性能
            cache = getMemoryCache(imageInfo);
            Pair<Bitmap, Boolean> cacheData = cache.get(key);
            if (cacheData != null) {
                bitmap = cacheData.first;
                isUpdate = cacheData.second;
            }
        }
        // bitmap can only be non-null when the cache was consulted, so cache is non-null inside
        // this branch.
        if (bitmap != null) {// 如果缓存中有数据，直接通过回调显示图片
            // A recycled bitmap cannot be drawn. Dropping its entry makes the next call load the
            // image again.
            if (bitmap.isRecycled()) {
                LogUtil.i(TAG, "ImageCoreLoader bitmap has already recycled! key : " + key);
                cache.remove(key);
                imageInfo.getCallback().showDefaultImage(view, imageInfo);
            } else {
                imageInfo.getCallback().showImage(view, bitmap, imageInfo);
                // A hit marked by updateCache is shown at once and then reloaded in the
                // background. The reload's put resets the flag.
                if (isUpdate) {// 更新数据
                    LogUtil.i(TAG, "ImageCoreLoader Update Action key : " + key);
                    asyncLoadImage(view, imageInfo, isSlipping);
                }
            }
        } else {
            // 异步加载图片
            if (!asyncLoadImage(view, imageInfo, isSlipping)) {
                // Loading is refused when external storage is not mounted, when the caller says
                // the list is slipping, or when the pool rejects the task. The default image fills
                // in.
                imageInfo.getCallback().showDefaultImage(view, imageInfo);
            }
        }
    }

    private boolean asyncLoadImage(final View view, final IImageInfo imageInfo, final boolean isSlipping) {
        boolean isLoadStatg = false;
        // The view is bound before submitting so that the loader's reuse check finds its own info.
        // If submission throws, the binding is undone.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && !isSlipping) {
            synchronized (imageViews) {
                imageViews.put(view, imageInfo);
            }
            try {
                executorService.submit(new PhotosLoader(view, imageInfo));
                isLoadStatg = true;
            } catch (RejectedExecutionException e) {
                removeImageViews(view);
                e.printStackTrace();
            } catch (Exception e) {
                removeImageViews(view);
                e.printStackTrace();
            }
        }
        return isLoadStatg;
    }

    public void removeImageViews(final View view) {
        synchronized (imageViews) {
            imageViews.remove(view);
        }
    }

    /**
     * Drops the bindings of views whose context is this exact object (compared by identity, not
     * equals), so their pending results are discarded.
     */
    public void removeAllViews(Context context) {
        synchronized (imageViews) {
            Iterator<Map.Entry<View, IImageInfo>> iterator = imageViews.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<View, IImageInfo> entry = iterator.next();
                View v = entry.getKey();
                if (v != null && context == v.getContext()) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Compares by identity. It is true when the view was rebound to another info or unbound,
     * meaning a late result must not be shown on it.
     */
    boolean imageViewReused(final View view, final IImageInfo imageInfo) {
        boolean tag = false;
        synchronized (imageViews) {
            IImageInfo info = imageViews.get(view);
            if (info != imageInfo) {
                tag = true;
            }
        }
        return tag;
    }

    /**
     * Shrinks the bitmap when either side exceeds getMaxSize, applies the decorator, stores the
     * result under the info's key in the cache chosen by getMemoryCache, and returns it. It
     * returns null without caching when the bitmap is null or caching is off. If decoration fails,
     * null is stored and returned, and callers then use the bitmap they passed in.
     */
    private Bitmap putImageCahce(Bitmap bmp, final IImageInfo info, final ImageConfiguration configuration) {
        if (bmp == null || configuration == null || !configuration.isNeedCache()) {
            return null;
        } else {
            LogUtil.v(TAG, "ImageDownloader,finished----->display, to cache it");
            Bitmap cacheBitmap = bmp;
            if (configuration.isNeedCompress()) { // 于压缩判断
                if ((bmp.getWidth() > configuration.getMaxSize()) || (bmp.getHeight() > configuration.getMaxSize())) { // 于压缩判断,宽高判断
                    cacheBitmap = BitmapUtils.getThumbnailToBitmap(bmp, configuration.getMaxSize());
                }
            }
            ImageDecorator decorator = configuration.getDecorator(); // 修饰器判断
            if (decorator != null && cacheBitmap != null) {
                cacheBitmap = decorateBitmap(cacheBitmap, decorator);
            }
            getMemoryCache(info).put(info.getKey(), cacheBitmap);
            return cacheBitmap;
        }
    }

    // 处理bm的圆角
    private Bitmap decorateBitmap(Bitmap bitmap, final ImageDecorator decorator) {
        // A radius of zero returns the input unchanged. Any exception or OutOfMemoryError during
        // rounding yields null instead of propagating.
        Bitmap newbm = bitmap;
        try {
            if (decorator.getRote() != 0) {
                Bitmap zoomBm = newbm;
                newbm = BitmapUtils.toRoundCorner(zoomBm, decorator.getRote());
                if (zoomBm != bitmap) {
                    zoomBm.recycle();
                }
            }
        } catch (Exception e) {
            LogUtil.je(TAG, e);
            newbm = null;
        } catch (OutOfMemoryError e) {
            LogUtil.je(TAG, e);
            newbm = null;
        }
        return newbm;
    }

    class PhotosLoader implements Runnable {
        private View view;
        private IImageInfo imageInfo;

        public PhotosLoader(View view, IImageInfo info) {
            this.view = view;
            imageInfo = info;
        }

        public void run() {
            // Runs on a pool thread, and the raised priority stays set on that thread for later
            // tasks.
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
            // Skips the load when the view was rebound while this task waited in the queue.
            if (imageViewReused(view, imageInfo)) {
                return;
            }
            Bitmap bmp = imageInfo.loadBitmap();
            Bitmap cacaheBmp = putImageCahce(bmp, imageInfo, imageInfo.getConfiguration());
            if (cacaheBmp != null) {
                bmp = cacaheBmp;
            }
            // A null result while the info is marked downloading means the bitmap will arrive
            // later through handleMessage, so nothing is posted now.
            if (bmp == null && imageInfo.isDownloading()) {
                return;
            }
            // Otherwise the result, which may be null, is posted to the main thread.
            loadBitmap(bmp, view, imageInfo);
        }
    }

    class BitmapDisplayer implements Runnable {
        private Bitmap bitmap;
        private View view;
        private IImageInfo imageInfo;

        public BitmapDisplayer(Bitmap bitmap, View photoToLoad, IImageInfo info) {
            this.bitmap = bitmap;
            this.view = photoToLoad;
            this.imageInfo = info;
        }

        public void run() {
            // Checked again because the view can be rebound between posting and running.
            if (imageViewReused(view, imageInfo)) {
                return;
            }
            Bitmap map = bitmap;
            ImageConfiguration configuration = imageInfo.getConfiguration();
            // Cached bitmaps were already decorated in putImageCahce, so decoration happens here
            // only on the uncached path.
            if (!configuration.isNeedCache()) { // 如果没有缓存
                ImageDecorator decorator = configuration.getDecorator();
                if (bitmap != null && decorator != null) {
                    map = decorateBitmap(bitmap, decorator);
                }
            }
            // While a download is pending the binding is kept, so onFindViewNotice can still find
            // the view when the download finishes.
            if (!imageInfo.isDownloading()) {
                removeImageViews(view);
            }
            IImageCallBack callBack = imageInfo.getCallback();
            // The callback receives null when loading or decoration failed.
            callBack.showImage(view, map, imageInfo);

            LogUtil.d(TAG, "ImageDownloader, Display image: " + imageInfo.getKey() + " view id = " + view);
        }
    }

    /**
     * Messages sent to this handler are processed by handleMessage on the main thread.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * The same info can be added more than once, and each entry is then notified separately.
     */
    public void registerUrl(final String url, final IImageInfo info) {
        synchronized (urlMap) {
            List<IImageInfo> list = urlMap.get(url);
            if (list == null) {
                list = new ArrayList<IImageInfo>();
                urlMap.put(url, list);
            }
            list.add(info);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean handleMessage(Message msg) {
        // msg.obj must be a Pair of URL and payload; any other object throws ClassCastException
        // here.
        Pair<String, Object> pair = (Pair<String, Object>) msg.obj;
        String url = pair.first;
        List<IImageInfo> list = null;
        synchronized (urlMap) {
            // Only a finished download removes the list, so progress messages arriving later for
            // that URL find nothing to notify.
            if (msg.what == HandleAction.HttpType.DOWNLOAD_FINISHED) {// 完成后删除数据
                list = urlMap.remove(url);
            } else {
                list = urlMap.get(url);
            }
        }
        if (list != null) {
            switch (msg.what) {
            case HandleAction.HttpType.DOWNLOAD_FINISHED: // 下载完成
                for (IImageInfo item : list) {
                    if (item.getDownListener() != null) {
                        item.getDownListener().downLoadResult(pair.second, url);
                    }
                }
                // Listeners are told about any payload, but views are updated only when the
                // payload is an ImageloadResult.
                if (pair.second instanceof DownloadWorker.ImageloadResult) {
                    LogUtil.v(TAG, "ImageDownloader,finished----->display");
                    DownloadWorker.ImageloadResult result = (DownloadWorker.ImageloadResult) pair.second;
                    onFindViewNotice(pair.first, result.bitmap, result.state, list);
                }
                break;
            case HandleAction.HttpType.DOWNLOAD_PROGRESS: // 下载进度
                if (pair.second instanceof DownloadWorker.LoadProgress) {
                    DownloadWorker.LoadProgress loadProgress = (DownloadWorker.LoadProgress) pair.second;
                    for (IImageInfo item : list) {
                        if (item.getDownListener() != null) {
                            item.getDownListener().downLoadProgress(url, loadProgress.progress, loadProgress.total);
                        }
                    }
                }
                break;

            default:
                break;
            }
        }
        return true;
    }

    /**
     * Under the imageViews lock, matches each bound view whose info is, by identity, one of the
     * waiting infos. Outside the lock it caches the bitmap per matched info and posts a
     * BitmapDisplayer for each. Every waiting info ends with its downloading flag cleared, so each
     * displayer unbinds its view.
     */
    private void onFindViewNotice(String url, Bitmap bitmap, final IImageInfo.LoadState state, final List<IImageInfo> list) {
        Map<View, IImageInfo> viewMap = new HashMap<View, IImageInfo>();
        synchronized (imageViews) {
            // With no bound views there is nothing to display, but the flags are still cleared.
            if (imageViews.size() == 0) {
                for (IImageInfo item : list) {
                    item.setDownloading(false);
                }
                return;
            }

            Set<Map.Entry<View, IImageInfo>> entrySet = imageViews.entrySet();
            for (Map.Entry<View, IImageInfo> entry : entrySet) {
                for (IImageInfo item : list) {
                    item.setDownloading(false);
                    if (item == entry.getValue()) {
                        viewMap.put(entry.getKey(), item);
                        break;
                    }
                }
            }
            for (IImageInfo item : list) {
                item.setDownloading(false);
            }
        }
        Set<Map.Entry<View, IImageInfo>> set = viewMap.entrySet();
        IImageInfo imageInfo = null;
        Bitmap cacaheBmp = null;
        for (Map.Entry<View, IImageInfo> entry : set) {
            imageInfo = entry.getValue();
            imageInfo.setLoadState(state);
            // Each matched info caches with its own configuration, so one downloaded bitmap can be
            // stored several times, possibly under different keys and sizes.
            cacaheBmp = putImageCahce(bitmap, imageInfo, imageInfo.getConfiguration());
            if (cacaheBmp == null) {
                cacaheBmp = bitmap;
            }
            loadBitmap(cacaheBmp, entry.getKey(), imageInfo);
        }
    }

    private void loadBitmap(Bitmap bitmap, final View imageView, final IImageInfo imageInfo) {
        BitmapDisplayer bd = new BitmapDisplayer(bitmap, imageView, imageInfo);
        // Posted even when the caller already runs on the main thread, so the display happens in a
        // later message.
        handler.post(bd);
    }

    /**
     * BIG_IMAGE goes to sourceImageCache. Every other type, and a null configuration, goes to
     * chatImageCache.
     */
    private MemoryCache getMemoryCache(IImageInfo imageInfo) {
        MemoryCache cache;
        ImageConfiguration configuration = imageInfo.getConfiguration();
        if (configuration != null && configuration.getImageType() == ImageConfiguration.ImgSizeType.BIG_IMAGE) {
            cache = sourceImageCache;
        } else {
            cache = chatImageCache;
        }
        return cache;
    }

    /**
     * Empties the whole cache chosen for this info's type, not just its key. MemoryCache.clear
     * also recycles the stored bitmaps.
     */
    public void clearCache(IImageInfo imageInfo) {
        ImageConfiguration configuration = imageInfo.getConfiguration();
        if (configuration != null && configuration.getImageType() == ImageConfiguration.ImgSizeType.BIG_IMAGE) {
            sourceImageCache.clear();
        } else {
            chatImageCache.clear();
        }
    }

    /**
     * 清楚所有的缓存
     */
    public void cleanCache() {
        // Clearing imageViews as well makes every load in flight see its view as reused and drop
        // its result.
        headImageCache.clear();
        chatImageCache.clear();
        sourceImageCache.clear();
        synchronized (imageViews) {
            imageViews.clear();
        }
    }

    public void removeCacheImage(final IImageInfo info) {
        if (info != null) {
            getMemoryCache(info).remove(info.getKey());
        }
    }

    /**
     * Only marks an entry that is already present. The next displayImage for it shows the cached
     * bitmap and then reloads it.
     */
    public void updateCache(final IImageInfo info) {
        if (info != null) {
            getMemoryCache(info).updateCache(info.getKey());
        }
    }

}
