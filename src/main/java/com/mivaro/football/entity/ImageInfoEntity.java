/*
 * Describes one image in an album and lets it travel between Android components as a Parcel.
 * writeToParcel writes seven strings and then the upload state. The Parcel constructor reads them
 * back in that same order, and CREATOR uses that constructor to rebuild single instances or to
 * make arrays.
 */
package com.mivaro.football.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:相册子图片实体模型
 */
public class ImageInfoEntity implements Parcelable {

    /**
     * 相册子图片id
     */
    public String imageId;
    /**
     * 缩略图路径
     */
    public String thumbnailPath;
    /**
     * 图片路径
     */
    public String imagePath;
    /**
     * 图片添加时间
     */
    public String imageDated;
    /**
     * 相册母folderId
     */
    public String imageBuckedId;
    /**
     * 图片名称
     */
    public String imageName;
    /**
     * 相册名称
     */
    public String imageBucketName;

    /**
     * 该图片是否被选择
     */
    public boolean isSelected = false;

    /**
     * 图片上传状态
     */
    public int uploadState = 0;

    public ImageInfoEntity() {

    }

    /**
     * Reads must follow writeToParcel's order exactly, or values land in the wrong fields;
     * isSelected is not written, so a rebuilt copy starts with it false.
     */
    public ImageInfoEntity(Parcel in) {
        imageId = in.readString();
        thumbnailPath = in.readString();
        imagePath = in.readString();
        imageDated = in.readString();
        imageBuckedId = in.readString();
        imageName = in.readString();
        imageBucketName = in.readString();
        uploadState = in.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageId);
        dest.writeString(thumbnailPath);
        dest.writeString(imagePath);
        dest.writeString(imageDated);
        dest.writeString(imageBuckedId);
        dest.writeString(imageName);
        dest.writeString(imageBucketName);
        dest.writeInt(uploadState);
    }

    public static final Creator<ImageInfoEntity> CREATOR = new Creator<ImageInfoEntity>() {
        @Override
        public ImageInfoEntity createFromParcel(Parcel in) {
            return new ImageInfoEntity(in);
        }

        @Override
        public ImageInfoEntity[] newArray(int size) {
            return new ImageInfoEntity[size];
        }
    };
}
