/*
 * Starts PhotoPickerActivity for a result. The builder's setters each store one option as an extra
 * on a single Intent, and start() only sets the target class before launching. Because the Intent
 * is a field of the builder, calling start() again sends the same options.
 */
package com.melbelix.photoPicker;

import android.app.Activity;
import android.content.Intent;

/**
 * Description: 图片选择入口，结果以 "SELECTED_PHOTOS" 返回
 */
public class PhotoPicker {

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        private final Intent mIntent = new Intent();

        /**
         * 最多可选张数
         */
        public PhotoPickerBuilder setPhotoCount(int photoCount) {
            // Stored under the key "MAX_COUNT"; options that are never set are simply absent from
            // the Intent.
            mIntent.putExtra("MAX_COUNT", photoCount);
            return this;
        }

        /**
         * 第一格是否为拍照
         */
        public PhotoPickerBuilder setShowCamera(boolean showCamera) {
            mIntent.putExtra("SHOW_CAMERA", showCamera);
            return this;
        }

        public PhotoPickerBuilder setShowGif(boolean showGif) {
            mIntent.putExtra("SHOW_GIF", showGif);
            return this;
        }

        /**
         * 点击图片是否进入大图预览
         */
        public PhotoPickerBuilder setPreviewEnabled(boolean previewEnabled) {
            mIntent.putExtra("PREVIEW_ENABLED", previewEnabled);
            return this;
        }

        public void start(Activity activity, int requestCode) {
            // The target class is set here because the activity is not known until start().
            mIntent.setClass(activity, PhotoPickerActivity.class);
            activity.startActivityForResult(mIntent, requestCode);
        }
    }
}
