/*
 * Mutable per-request image options. They cover caching, compression, download, update, file
 * deletion and progress reporting, plus default and failure drawables, a decorator, a size class
 * and a maximum size. Field initializers give the defaults; the constructors override only the
 * flags they take. Every setter returns this, so calls chain. ImgConfigBuilder builds two presets
 * by combining a constructor with chained setters.
 */
package com.mivaro.mobile.imageloader;

import com.mivaro.mobile.MediaConfiguration;
import com.mivaro.mobile.laoyangpush.R;

/**
 * 图片配置如:是否压缩.是否缓存等
 */
public final class ImageConfiguration {

    private boolean needCache = true;
    private boolean needCompress = true;
    private boolean needDownLoad = true;
    private boolean needUpdate = false;
    private boolean needDeleteFile = false;
    private boolean needProgress = false;
    /**
     * 0 means no drawable has been chosen; only setDefaultImageRes changes it.
     */
    private int defaultImageRes = 0;
    private int failureImageRes = 0;
    private ImageDecorator decorator;
    /**
     * Only the no-argument constructor keeps this default; the others take the size class as an
     * argument.
     */
    private ImgSizeType imageType = ImgSizeType.SMALL_IAMGE;
    /**
     * Stays 0 with the no-argument constructor. The four-argument constructor sets 120, and the
     * five-argument one stores the caller's value.
     */
    private int maxSize;

    public enum ImgSizeType {
        BIG_IMAGE, NORMAL_IAMGE, SMALL_IAMGE;
    }

    /**
     * Keeps every field default: cache, compress and download on; update, delete and progress off;
     * maxSize 0.
     */
    public ImageConfiguration() {

    }

    public boolean isNeedProgress() {
        return needProgress;
    }

    /**
     * Like every setter here it returns this, e.g. new
     * ImageConfiguration().setNeedProgress(true).setMaxSize(200).
     */
    public ImageConfiguration setNeedProgress(boolean needDownloadProgress) {
        this.needProgress = needDownloadProgress;
        return this;
    }

    public boolean isNeedDeleteFile() {
        return needDeleteFile;
    }

    public ImageConfiguration setNeedDeleteFile(boolean needDeleteFile) {
        this.needDeleteFile = needDeleteFile;
        return this;
    }

    public int getDefaultImageRes() {
        return defaultImageRes;
    }

    public ImageConfiguration setDefaultImageRes(int defaultImageRes) {
        this.defaultImageRes = defaultImageRes;
        return this;
    }

    public int getFailureImageRes() {
        return failureImageRes;
    }

    public ImageConfiguration setFailureImageRes(int failureImageRes) {
        this.failureImageRes = failureImageRes;
        return this;

    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public ImageConfiguration setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
        return this;
    }

    public int getMaxSize() {
        return maxSize;
    }

    /**
     * Any int is stored as given, including 0 or negatives.
     */
    public ImageConfiguration setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public ImageDecorator getDecorator() {
        return decorator;
    }

    public ImageConfiguration setDecorator(ImageDecorator decorator) {
        this.decorator = decorator;
        return this;

    }

    public boolean isNeedDownLoad() {
        return needDownLoad;
    }

    public ImageConfiguration setNeedDownLoad(boolean needDownLoad) {
        this.needDownLoad = needDownLoad;
        return this;
    }

    public boolean isNeedCache() {
        return needCache;
    }

    public ImageConfiguration setNeedCache(boolean needCache) {
        this.needCache = needCache;
        return this;
    }

    public ImgSizeType getImageType() {
        return imageType;
    }

    public ImageConfiguration setImageType(ImgSizeType imageType) {
        this.imageType = imageType;
        return this;
    }

    public static class ImgConfigBuilder {

        /**
         * Big-image preset: cached, not compressed, downloaded, with progress on. maxSize is 120,
         * from the four-argument constructor.
         */
        public static ImageConfiguration getBigImageConfig() {
            return new ImageConfiguration(true, ImgSizeType.BIG_IMAGE, false,
                    true).setNeedProgress(true);
        }

        /**
         * Chat-image preset: cached, compressed and downloaded at NORMAL_IAMGE. It uses maxSize
         * MediaConfiguration.MAX_THUMBNAIL_SIZE, the default decorator, progress on and the chat
         * error drawable as the default image.
         */
        public static ImageConfiguration getChatImageConfig() {
            return new ImageConfiguration(true, ImgSizeType.NORMAL_IAMGE,
                    true,
                    true,
                    MediaConfiguration.MAX_THUMBNAIL_SIZE).
                    setDecorator(ImageDecorator.DefaultImageDecorator)
                    .setNeedProgress(true)
                    .setDefaultImageRes(R.drawable.message_chatpop_images_erro);
        }

    }

    /**
     * Delegates with maxSize 120. needUpdate, needDeleteFile, needProgress, the drawables and the
     * decorator keep their field defaults.
     */
    public ImageConfiguration(boolean needCache, ImgSizeType imgSizeType,
                              boolean needCompress, boolean needDownLoad) {
        this(needCache, imgSizeType, needCompress, needDownLoad, 120);
    }

    /**
     * Field initializers run before this body, so flags not passed here keep their defaults. For
     * example, needProgress stays false until setNeedProgress is called.
     */
    public ImageConfiguration(boolean needCache, ImgSizeType imgSizeType,
                              boolean needCompress, boolean needDownLoad, int maxSize) {
        super();
        this.needCache = needCache;
        this.imageType = imgSizeType;
        this.needCompress = needCompress;
        this.needDownLoad = needDownLoad;
        this.maxSize = maxSize;
    }

    public boolean isNeedCompress() {
        return needCompress;
    }

    public ImageConfiguration setNeedCompress(boolean needCompress) {
        this.needCompress = needCompress;
        return this;
    }


}
