/*
 * Plain holder for one video entry. The media query builds it from a row's path, size and duration
 * columns, and its fields stay public and writable.
 */
package com.melbelix.photoPicker.entity;

/**
 * Description: 相册中的一段视频
 */
public class Video {
    /**
     * 文件路径
     */
    public String path;
    /**
     * 文件大小，单位字节
     */
    public long size;
    /**
     * 时长，单位毫秒
     */
    public long duration;

    public Video(String path, long size, long duration) {
        this.path = path;
        this.size = size;
        this.duration = duration;
    }
}
