/*
 * Runs DownloadWorker tasks on a shared pool and skips URLs that are already recorded. download
 * first tells the worker's listener, through the worker's handler, that the URL is about to load.
 * It then records the URL and submits the worker. The URL stays recorded until removeUrl is
 * called, and later requests for it are ignored until then.
 */
package com.mivaro.mobile.imageloader;

import android.os.Environment;
import android.os.Process;

import com.mivaro.mobile.util.LogUtil;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Description : 维持所有下载资源中的URL，并负责创建下载线程，下载图片或数据资源。
 */
public class ResourceDownloader {

    private static final String TAG = "ResourceDownloader";
    private Map<String, String> urlMap;
    private ThreadPoolExecutor executorService;
    
    public static ResourceDownloader singleton = new ResourceDownloader();
    
    private ResourceDownloader() {
        urlMap = new ConcurrentHashMap<String, String>();
        // With no core threads, one thread starts for queued work. More threads, up to five, start
        // only once all 64 queue slots are full, and beyond that submit is rejected.
        executorService = new ThreadPoolExecutor(0, 5, 60, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(64));
    }

    public void download(final DownloadWorker worker){
        // Without mounted external storage nothing happens: no listener call and no download.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            final String url = worker.getUrl();
            if (worker.getHandler() != null && worker.getListener() != null) {
                // The listener is told even when the URL is already recorded and no new task will
                // be submitted.
                worker.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // This runs on the handler's thread, so that thread's original priority is
                        // restored afterwards.
                        int oldPriority = Process.getThreadPriority(Process.myTid());
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        try {
                            worker.getListener().prepareDownLoad(url);
                        } finally {
                            Process.setThreadPriority(oldPriority);
                        }
                    }
                });
            }
            if (urlMap.containsKey(url)) {
                LogUtil.i(TAG, "URL already exist: " + url);
                return;
            }
            urlMap.put(url, url);
            try {
                executorService.submit(worker);
            } catch (RejectedExecutionException e) {
                // Removing the URL on rejection lets a later call for it try again.
                urlMap.remove(url);
                e.printStackTrace();
            } catch (Exception e) {
                urlMap.remove(url);
                e.printStackTrace();
            }
        }
        
    }

    /**
     * Until this is called for a URL, further download calls for it stop at the duplicate check.
     */
    public void removeUrl(String url) {
        urlMap.remove(url);
    }
}
