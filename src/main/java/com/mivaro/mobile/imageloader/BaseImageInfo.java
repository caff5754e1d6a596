/*
 * Abstract holder for one image request, read by loaders through IImageInfo. It keeps the user id,
 * sns type, url, load state, configuration, callback and download listener. downLoadImage() first
 * runs prepareDownload, which needs a network connection and a non-empty url. Only after that
 * passes does it mark the info as downloading and hand itself to the subclass's
 * downLoadImage(IImageInfo). The subclass supplies getFileName, which hasImage uses to check for
 * the file on disk.
 */
package com.mivaro.mobile.imageloader;

import android.text.TextUtils;

import com.mivaro.mobile.Configurations;
import com.mivaro.mobile.util.NetUtils;

import java.io.File;

/**
 * 基础图片信息
 *
 */
abstract public class BaseImageInfo implements IImageInfo {

    protected String userId;
    protected String snsType;
    protected String url;
    /**
     * Set to true by prepareDownload; nothing in this class sets it back to false.
     */
    private boolean downloading;
    /**
     * A new info starts as LOADING until setLoadState changes it.
     */
    protected LoadState state = LoadState.LOADING;
    protected ImageConfiguration configuration;
    protected String key;
    private IImageCallBack callback;


    private DownloadWorker.DownLoadListener downListener;

    public DownloadWorker.DownLoadListener getDownListener() {
        return downListener;
    }

    public void setDownListener(DownloadWorker.DownLoadListener downListener) {
        this.downListener = downListener;
    }


    public BaseImageInfo() {
    }

    public IImageCallBack getCallback() {
        return callback;
    }

    public void setCallback(IImageCallBack callback) {
        this.callback = callback;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String getSnsType() {
        return snsType;
    }

    public void setSnsType(String snsType) {
        this.snsType = snsType;
        // Changing the sns type also resets key to null.
        this.key = null;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean isDownloading() {
        return downloading;
    }

    @Override
    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    @Override
    public LoadState getLoadState() {
        return state;
    }

    @Override
    public void setLoadState(LoadState stare) {
        this.state = stare;
    }

    public ImageConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(ImageConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * 准备下载
     *
     * @return
     */
    protected boolean prepareDownload() {
        // Returns false, without touching the downloading flag, when there is no network or url is
        // null or empty. The flag is set only on the path that returns true.
        boolean prepared = false;
        if (!NetUtils.isNetWorkAvailable(Configurations.getApplication().getApplicationContext()))
            return prepared;
        if (TextUtils.isEmpty(url)) {
            return prepared;
        }
        this.setDownloading(true);
        prepared = true;

        return prepared;
    }

    /**
     * Subclass hook that performs the fetch. It is called only after prepareDownload returned
     * true, with this object as info.
     */
    abstract protected void downLoadImage(IImageInfo info);

    public void downLoadImage() {
        if (prepareDownload()) {
            downLoadImage(this);
        }
    }

    /**
     * A null or empty argument gives false even when this info's url is also empty. Otherwise it
     * is a plain equals against getUrl().
     */
    public boolean equalsURL(String url) {
        if (!TextUtils.isEmpty(url)) {
            return url.equals(getUrl());
        }
        return false;
    }

    /**
     * Lets a caller obtain an image info either for a given configuration or with none.
     */
    public interface RequestImageInfo {

        public IImageInfo getImageInfo(ImageConfiguration conf);

        public IImageInfo getImageInfo();
    }

    @Override
    public boolean hasImage() {
        // The path comes from the subclass. The result only says whether that file exists, not
        // whether it decodes to a bitmap.
        File imageFile = new File(this.getFileName());
        return imageFile.exists();
    }
}
