/*
 * Runnable base for one download. run() first checks that external storage is mounted and then
 * calls the subclass's download(). On both the mounted and unmounted paths it removes the url from
 * ResourceDownloader.singleton. If a Handler was given, it then posts a DOWNLOAD_FINISHED message
 * carrying the url and the result. Progress goes out through LoadProgress, either to one handler
 * or to every handler in HandleManager. The listener is only stored here, never called.
 */
package com.mivaro.mobile.imageloader;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import com.mivaro.mobile.notify.HandleAction;
import com.mivaro.mobile.notify.HandleManager;

/**
 * 下载基础类
 *
 */

abstract public class DownloadWorker<T> implements Runnable {

    private static String TAG = "DownloadWorker";

    /**
     * Identifies this download in every message and in the ResourceDownloader removal.
     */
    protected String url;

    public interface DownLoadListener<T> {

        public void downLoadResult(T result, String url);


        public void prepareDownLoad(String url);


        public void downLoadProgress(String url, int current, int total);
    }

    private Handler handler;

    private DownLoadListener<T> listener;

    public DownloadWorker(String url, Handler handler) {
        super();
        this.url = url;
        this.handler = handler;
    }

    abstract protected T download();

    @Override
    public void run() {
        T result = null;

        String status = Environment.getExternalStorageState();
        // Without mounted external storage no download is tried and no finished message is sent
        // for this url.
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            ResourceDownloader.singleton.removeUrl(url);
            return;
        }
        result = download();
        // The url is removed before the handler is notified. A null result from download() is
        // still posted.
        ResourceDownloader.singleton.removeUrl(url);

        if (handler != null) {
            notifyCaller(result);
        }

    }

    public String getUrl() {
        return url;
    }

    public Handler getHandler() {
        return handler;
    }

    public DownLoadListener<T> getListener() {
        return listener;
    }

    public void setListener(DownLoadListener<T> listener) {
        this.listener = listener;
    }

    protected void notifyCaller(T result) {
        Message m = new Message();
        // 下载完成
        m.what = HandleAction.HttpType.DOWNLOAD_FINISHED;
        // Pairing the url with the result lets one handler serving several downloads match each
        // result to its request.
        m.obj = new Pair<>(url, result);
        handler.sendMessage(m);
    }

    /**
     * Raw counts: progress 512 with total 2048 means a quarter is done.
     */
    public static class LoadProgress {
        public int progress;
        public int total;

        public LoadProgress(int progress, int total) {
            super();
            this.progress = progress;
            this.total = total;
        }

        /**
         * Sends nothing when handler is null.
         */
        public static void noticeLoadProgress(Handler handler, String url, LoadProgress loadProgress) {
            if (handler != null) {
                Message m = new Message();
                // 下载进度
                m.what = HandleAction.HttpType.DOWNLOAD_PROGRESS;
                m.obj = new Pair<>(url, loadProgress);
                handler.sendMessage(m);
            }
        }

        /**
         * Broadcasts to all handlers registered with HandleManager instead of one, with the same
         * message code and url/progress pair.
         */
        public static void noticeLoadEmotionProgress(String url,
                                                     LoadProgress loadProgress) {
            Message m = new Message();
            m.what = HandleAction.HttpType.DOWNLOAD_PROGRESS;
            m.obj = new Pair<>(url, loadProgress);
            HandleManager.getInstance().notifyAllHandler(m);
        }
    }

    /**
     * Pairs a decoded bitmap with the load state reached for it.
     */
    public static class ImageloadResult {
        public Bitmap bitmap;
        public IImageInfo.LoadState state;
    }

}
