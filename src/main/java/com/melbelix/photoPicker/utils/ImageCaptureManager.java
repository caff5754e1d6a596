/*
 * Makes a uniquely named JPEG file under the app's external pictures directory and an
 * ACTION_IMAGE_CAPTURE intent that points the camera at it. The path is recorded when the intent
 * is built, not when the camera returns, so the owner reads it later with getCurrentPhotoPath. The
 * owner must call the save and restore methods from its own lifecycle for the path to survive
 * recreation.
 */
package com.melbelix.photoPicker.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Description: 调起相机拍照。照片写到应用的图片目录，路径随 onSaveInstanceState 保存，
 * 相机返回后由 getCurrentPhotoPath 取得。
 */
public class ImageCaptureManager {
    /**
     * Bundle key under which the pending photo path is saved and restored.
     */
    private static final String CAPTURED_PHOTO_PATH_KEY = "mCurrentPhotoPath";
    /**
     * 与 AndroidManifest 中 FileProvider 的 authorities 一致
     */
    private static final String AUTHORITY_SUFFIX = ".photoPicker.fileprovider";

    /**
     * Replaced by createImageFile on each capture; null until the first capture or restore.
     */
    private String mCurrentPhotoPath;
    private Context mContext;

    public ImageCaptureManager(Context context) {
        this.mContext = context;
    }

    private File createImageFile() throws IOException {
        // Locale.US keeps the digits ASCII whatever the device locale; the milliseconds make each
        // name distinct for captures made at least a millisecond apart.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        File storageDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir gives null when shared storage is unavailable. That case, or a
        // directory that mkdirs cannot create, throws before any path is recorded.
        if (storageDir == null || (!storageDir.exists() && !storageDir.mkdirs())) {
            throw new IOException("cannot create " + storageDir);
        }
        File image = new File(storageDir, "JPEG_" + timeStamp + ".jpg");
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * @return 拍照Intent，照片写到 getCurrentPhotoPath() 指向的文件
     */
    public Intent dispatchTakePictureIntent() throws IOException {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file is made before any URI, so a failure throws out of this method and no intent is
        // returned.
        File photoFile = createImageFile();
        Uri uri;
        // From API 24 the file is shared as a FileProvider content URI, under the package name
        // plus AUTHORITY_SUFFIX, and the camera app gets read and write grants on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 7.0起不允许把 file:// 交给别的应用
            uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + AUTHORITY_SUFFIX, photoFile);
            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(photoFile);
        }
        // EXTRA_OUTPUT makes the camera write the full image to that file.
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        return takePictureIntent;
    }

    public String getCurrentPhotoPath() {
        return mCurrentPhotoPath;
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Writes nothing when there is no bundle or no capture has been made.
        if (savedInstanceState != null && mCurrentPhotoPath != null) {
            savedInstanceState.putString(CAPTURED_PHOTO_PATH_KEY, mCurrentPhotoPath);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Keeps the current path when the bundle is null, as on first creation, or lacks the key.
        if (savedInstanceState != null && savedInstanceState.containsKey(CAPTURED_PHOTO_PATH_KEY)) {
            mCurrentPhotoPath = savedInstanceState.getString(CAPTURED_PHOTO_PATH_KEY);
        }
    }
}
