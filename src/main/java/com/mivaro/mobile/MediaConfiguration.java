/*
 * Fixes screen-based image limits and builds where chat images live. On the device, paths come
 * from LocalFileManager folders; on the file server, URLs come from Configurations' host and port.
 * Those two settings are read on every call, so changing them affects later URLs at once.
 */
package com.mivaro.mobile;

import com.mivaro.mobile.im.control.LocalFileManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MediaConfiguration {

    /**
     * Evaluated once, when the class first loads; if Configurations.setApplication has not run
     * yet, getApplication returns null and this initialiser throws, so the class cannot load.
     */
    public static final int displayH = Configurations.getApplication().getApplicationContext().getResources().getDisplayMetrics().heightPixels;

    public static final int displayW = Configurations.getApplication().getApplicationContext().getResources().getDisplayMetrics().widthPixels;

    public static final int MAX_UPLOAD_SIZE = 200;

    /**
     * The thumbnail limit equals the screen width in pixels, for example 1080 on a display 1080
     * pixels wide.
     */
    public static final int MAX_THUMBNAIL_SIZE =  (displayW);

    public static final int MAX_HEAD_SIZE = 120;

    public final static int IMAGE_ROUND = 5;

    private static final String CAMERA_PATH = "Camera";

    private static final String HEAD_TAG = "user_";

    private static final String RE_THUMBNAIL_TAG = "msg_";

    private static final String RE_BIG_TAG = "msg_hd";

    public static final String IMAGE_TEMP_NAME = "_tmp";


    public static class ChatImagePath{
        public static String getSendThumbnailPath() {
            // The name is the current time in milliseconds with no extension, so two calls in the
            // same millisecond return the same path.
            return LocalFileManager.getInstance().getPath_image() + File.separator + System.currentTimeMillis();
        }

        public static String getTakePhotoPath() {
            // The timestamp only goes down to the second, so two photos taken within one second
            // get the same path.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            String date = simpleDateFormat.format(new Date());
            return LocalFileManager.getInstance().getPath_camera_cache() + File.separator + date;
        }

        public static String getReThumbnailPath(String userId, String mMessageId) {

            // Stays null unless both ids are given. userId only creates the friend folder first,
            // and the file name comes from the message id, so message 42 gives msg_42.
            String path = null;
            if (mMessageId != null && userId != null) {
                LocalFileManager.getInstance().createFriendFolder(userId);
                path = LocalFileManager.getInstance().getPath_image_friend() + File.separator + RE_THUMBNAIL_TAG + mMessageId;
            }
            return path;
        }

        public static String getReBigImagePath(String userId, String mMessageId) {

            String path = null;
            if (mMessageId != null && userId != null) {
                LocalFileManager.getInstance().createFriendFolder(userId);

                // For message 42 the name is msg_hd42; it goes in the camera cache folder when no
                // friend image folder path is available.
                String mediaFileName = RE_BIG_TAG + mMessageId;
                if (LocalFileManager.getInstance().getPath_image_friend() != null) {
                    path = LocalFileManager.getInstance().getPath_image_friend() + File.separator + mediaFileName;
                } else {
                    path = LocalFileManager.getInstance().getPath_camera_cache() + File.separator + mediaFileName;
                }

            }
            return path;
        }

        public static String getReDownloadURL(String fileId) {
            return "http://" + Configurations.ofsyxUrl + ":" + Configurations.ofsyxPort + "/ofs/newdownload/" + fileId;
        }

        public static String getUploadURL() {
            return "http://" + Configurations.ofsyxUrl + ":" + Configurations.ofsyxPort + "/ofs/upload";
        }

        /**
         * Unlike the other URLs, this uses https and no explicit port. With the host setting
         * (mivaro.server) it is http://<setting>/yxfs-web/files/oa/.
         */
        public static String getYxfsURL() {
            // Read from the system properties on each call, so setting or clearing the property
            // takes effect at once.
            String server = System.getProperty("mivaro.server");
            return (server != null ? "http://" + server : "https://" + Configurations.ofsyxUrl) + "/yxfs-web/files/oa/";
        }

        public static String getSaveImagePath() {
            String realPath = LocalFileManager.getInstance().getPath_camera_cache();
            // The name is the current time in milliseconds plus .jpg, so it is unique only per
            // millisecond.
            return realPath + File.separator + System.currentTimeMillis() + ".jpg";
        }
    }
}
