/*
 * Runs MediaStore queries through the activity's support LoaderManager and turns each result
 * cursor into Photo or Video objects for a callback. getPhotoDirs and getVideoDirs each restart a
 * loader under their own fixed id, so a new call replaces the earlier query and callback for that
 * kind. The loaders are tied to the activity, not to a calling fragment. Rows come newest first by
 * date added, and rows with a null path are dropped.
 */
package com.melbelix.photoPicker.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.melbelix.photoPicker.entity.Photo;
import com.melbelix.photoPicker.entity.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 从 MediaStore 读取图片和视频。查询在后台线程进行，结果在主线程回调；
 * 媒体库变化（如新录的视频入库）时会重新查询并再次回调。
 */
public class MediaStoreHelper {
    /**
     * Bundle 中是否包含GIF图片
     */
    public static final String EXTRA_SHOW_GIF = "SHOW_GIF";
    /**
     * One loader id per media kind; restartLoader with the same id throws away the previous
     * loader.
     */
    private static final int LOADER_PHOTOS = 0;
    private static final int LOADER_VIDEOS = 1;

    public static void getPhotoDirs(FragmentActivity activity, Bundle args, PhotosResultCallback resultCallback) {
        activity.getSupportLoaderManager().restartLoader(LOADER_PHOTOS, args,
                new PhotoLoaderCallbacks(activity, resultCallback));
    }

    public static void getVideoDirs(FragmentActivity activity, Bundle args, VideoResultCallBack resultCallback) {
        activity.getSupportLoaderManager().restartLoader(LOADER_VIDEOS, args,
                new VideoLoaderCallbacks(activity, resultCallback));
    }

    private static class PhotoLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        private final Context context;
        private final PhotosResultCallback resultCallback;

        PhotoLoaderCallbacks(Context context, PhotosResultCallback resultCallback) {
            // Keeps only the application context, so the loader does not hold on to the activity.
            this.context = context.getApplicationContext();
            this.resultCallback = resultCallback;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // GIFs are left out unless the args turn them on; null args count as off.
            boolean showGif = args != null && args.getBoolean(EXTRA_SHOW_GIF, false);
            // One placeholder per MIME type, so the number of ? marks matches selectionArgs: two
            // normally, three with GIF.
            String selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?"
                    + (showGif ? " or " + MediaStore.Images.Media.MIME_TYPE + "=?" : "");
            String[] selectionArgs = showGif ? new String[]{"image/jpeg", "image/png", "image/gif"}
                    : new String[]{"image/jpeg", "image/png"};
            // Asks only for the DATA column, which onLoadFinished reads as column 0.
            return new CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, selection, selectionArgs,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            List<Photo> photos = new ArrayList<>();
            if (data != null) {
                // 同一个Cursor可能被再次交付，每次从头读
                data.moveToPosition(-1);
                while (data.moveToNext()) {
                    String path = data.getString(0);
                    if (path != null) {
                        photos.add(new Photo(path));
                    }
                }
            }
            // Always called, with an empty list when the cursor is null or has no usable rows;
            // LoaderManager delivers this on the main thread.
            resultCallback.onResultCallback(photos);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    }

    private static class VideoLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
        private final Context context;
        private final VideoResultCallBack resultCallback;

        VideoLoaderCallbacks(Context context, VideoResultCallBack resultCallback) {
            this.context = context.getApplicationContext();
            this.resultCallback = resultCallback;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // No selection, so every video is returned; the column order DATA, SIZE, DURATION
            // matches the indexes 0, 1 and 2 read below.
            return new CursorLoader(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION},
                    null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            List<Video> videos = new ArrayList<>();
            if (data != null) {
                data.moveToPosition(-1);
                while (data.moveToNext()) {
                    String path = data.getString(0);
                    if (path != null) {
                        videos.add(new Video(path, data.getLong(1), data.getLong(2)));
                    }
                }
            }
            resultCallback.onResultCallback(videos);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    }

    /**
     * Gets a new list on every load, including reloads after media changes.
     */
    public interface PhotosResultCallback {
        void onResultCallback(List<Photo> photos);
    }

    public interface VideoResultCallBack {
        void onResultCallback(List<Video> videos);
    }
}
