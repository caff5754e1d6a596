/*
 * Launches VideoPickerActivity for a result under the caller's request code, with no options.
 */
package com.melbelix.photoPicker;

import android.app.Activity;
import android.content.Intent;

/**
 * Description: 视频选择入口，结果以 "SELECTED_PHOTOS" 返回
 */
public class VideoPicker {

    public static VideoPickerBuilder builder() {
        return new VideoPickerBuilder();
    }

    public static class VideoPickerBuilder {

        public void start(Activity activity, int requestCode) {
            activity.startActivityForResult(new Intent(activity, VideoPickerActivity.class), requestCode);
        }
    }
}
