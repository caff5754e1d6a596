package com.mivaro.mobile.imageloader;

import android.graphics.Bitmap;

/**
 * 定义图片信息接口
 *
 */
public interface IImageInfo {
    /**
     * BaseImageInfo starts each info in LOADING.
     */
    enum LoadState {
        LOADING,
        SUCCESS,
        FAILURE;

        LoadState() {
        }

    }

    /**
     * 获取用户id
     *
     * @return
     */
    public String getUserId();

    /**
     * 获取sns type
     *
     * @return
     */
    public String getSnsType();


    /**
     * 获取图片下载URL
     *
     * @return
     */
    public String getUrl();

    /**
     * 是否正在下载
     *
     * @return
     */
    public boolean isDownloading();

    /**
     * 设置是否下载
     *
     * @param bool
     */
    public void setDownloading(boolean bool);

    /**
     * 获取图片加载状态
     *
     * @return
     */
    public LoadState getLoadState();

    /**
     * 设置图片加载状态
     *
     * @param stare
     */
    public void setLoadState(LoadState stare);

    /**
     * 获取图片缓存需要的key值
     *
     * @return
     */
    public String getKey();

    /**
     * 获取图片回调函数
     *
     * @return
     */
    public IImageCallBack getCallback();

    /**
     * 获取图片配置
     *
     * @return
     */
    public ImageConfiguration getConfiguration();

    /**
     * 获取图片下载的监听
     *
     * @return
     */
    public DownloadWorker.DownLoadListener getDownListener();

    /**
     * 加载默认图片
     *
     * @return
     */
    public int getDefaultResourceID();

    /**
     * 加载失败图片
     *
     * @return
     */
    public int getFailureResource();

    /**
     * In BaseImageInfo this is true when the file named by getFileName exists.
     */
    public boolean hasImage();

    /**
     * Local path of the image, also used by hasImage.
     */
    public String getFileName();

    public Bitmap loadBitmap();

}
