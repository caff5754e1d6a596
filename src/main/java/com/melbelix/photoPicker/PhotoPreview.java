/*
 * Starts PhotoPagerActivity to preview images. The builder fills that activity's EXTRA_ keys on
 * one Intent, and start() launches it with the fixed request code 666. The caller's
 * onActivityResult should therefore check for 666 and read "SELECTED_PHOTOS".
 */
package com.melbelix.photoPicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Description: 大图预览入口，返回剩下的图片（"SELECTED_PHOTOS"，请求码 666）
 */
public class PhotoPreview {
    /**
     * Callers have no way to change this code.
     */
    private static final int REQUEST_CODE = 666;

    public static PhotoPreviewBuilder builder() {
        return new PhotoPreviewBuilder();
    }

    public static class PhotoPreviewBuilder {
        private final Intent mIntent = new Intent();

        public PhotoPreviewBuilder setPhotos(ArrayList<String> photoPaths) {
            mIntent.putStringArrayListExtra(PhotoPagerActivity.EXTRA_PHOTOS, photoPaths);
            return this;
        }

        /**
         * 打开时显示的位置
         */
        public PhotoPreviewBuilder setCurrentItem(int currentItem) {
            mIntent.putExtra(PhotoPagerActivity.EXTRA_CURRENT_ITEM, currentItem);
            return this;
        }

        public PhotoPreviewBuilder setShowDeleteButton(boolean showDeleteButton) {
            mIntent.putExtra(PhotoPagerActivity.EXTRA_SHOW_DELETE, showDeleteButton);
            return this;
        }

        public void start(Activity activity) {
            mIntent.setClass(activity, PhotoPagerActivity.class);
            // The result comes back to this activity's onActivityResult with request code 666.
            activity.startActivityForResult(mIntent, REQUEST_CODE);
        }
    }
}
