/*
 * Holds the file path of one image; it is set in the constructor and only read afterwards.
 */
package com.melbelix.photoPicker.entity;

/**
 * Description: 相册中的一张图片
 */
public class Photo {
    private String path;

    public Photo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
