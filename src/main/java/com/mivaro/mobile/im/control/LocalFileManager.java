/*
 * Builds and remembers the on-disk folder tree used for chat media. A base directory is chosen on
 * external storage when it is mounted, otherwise under the app's private files directory, and is
 * named after the application. Under it sit shared configlist, regioncode, cameras and videos
 * folders, plus a folder per account holding attachment, avatar, emoji, image, video, voice and
 * emotion subfolders. Per-friend image, voice and video folders are added beneath the account ones
 * on request. The path fields are filled in as the folders are created, so createFile must run
 * with a non-empty account id before any path is read.
 */
package com.mivaro.mobile.im.control;

import android.os.Environment;
import android.text.TextUtils;

import com.mivaro.mobile.Configurations;
import com.mivaro.mobile.im.CacheData;
import com.mivaro.mobile.util.AppUtil;
import com.mivaro.mobile.util.LogUtil;

import java.io.File;

/**
 * Single process-wide instance whose path fields are mutable and shared by every caller of
 * getInstance.
 */
public class LocalFileManager {

    private static final String TAG = LocalFileManager.class.getSimpleName();
    private String path_attachment;
    private String path_emoji;
    private String path_image;
    private String path_voice;
    private String path_user_root;
    private String path_image_friend;
    private String path_voice_friend;
    private String path_avatar;
    private String path_video;
    private String path_video_friend;
    private String path_video_cache;
    private String path_emotion;
    private String path_emotion_cache;
    private String path_camera_cache;

    /**
     * Base directory that every other path is built from. It stays null until createFolder runs,
     * so it and all path fields remain null when the constructor saw an empty account id.
     */
    private String dataPath;

    private static LocalFileManager instance;
    /**
     * Synchronized so two threads calling at once cannot each build an instance and create folders
     * twice. The first call triggers folder creation for the account id currently held in
     * CacheData.
     */
    public synchronized static LocalFileManager getInstance(){
        if(instance == null){
            instance = new LocalFileManager();
        }
        return instance;
    }

    private LocalFileManager(){
        createFile(CacheData.getClientUserId());
    }

    /**
     * 创建文件目录
     */
    public void createFile(String accountId) {
        LogUtil.v(TAG, "初始化用户文件目录");
        // An empty or null account id skips all work, leaving dataPath and every path field
        // untouched. Calling again later with a real id fills them in.
        if (!TextUtils.isEmpty(accountId)) {
            createFolder();
            createFolderInSdcard(accountId);
        }
    }

    /**
     * Public on its own as well. It only resets dataPath and makes the three account-independent
     * folders, without touching the per-account paths.
     */
    public void createFolder() {
        try {
            // When external storage is not mounted, the tree lives under the app's internal files
            // directory instead. dataPath can therefore differ between calls, depending on storage
            // state at that moment.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                dataPath = Environment.getExternalStorageDirectory().getPath() + File.separator + AppUtil.getApplicationName(Configurations.getApplication());
            } else {
                dataPath = Configurations.getApplication().getFilesDir() + File.separator + AppUtil.getApplicationName(Configurations.getApplication());
            }

            String pathConfiglist = dataPath + "/configlist";
            String pathRegioncode = dataPath + "/regioncode";

            // 定义要创建的文件夹对象
            File cloudStore = new File(dataPath);
            // mkdir creates only the last path segment, so the base folder must be created before
            // its two children. The mkdir results are not checked, and any exception is only
            // logged.
            File configlist = new File(pathConfiglist);
            File regioncode = new File(pathRegioncode);

            // 创建文件夹
            if (!cloudStore.exists()) {
            	cloudStore.mkdir();
            }
            if (!configlist.exists()) {
            	configlist.mkdir();
            }
            if (!regioncode.exists()) {
            	regioncode.mkdir();
            }
        } catch (Exception e) {
            LogUtil.je(TAG, e);
        }
    }

    /**
     * 创建存储目录结构
     */
    private void createFolderInSdcard(String accountId) {
        // Relies on dataPath having just been set by createFolder. With account "42", path_image
        // becomes dataPath + "/42/.image" and path_emotion_cache becomes dataPath +
        // "/42/.emotion/cache".
        try {
            // 定义要创建的用户文件夹目录
            String pathUserid =dataPath + "/" + accountId;
            File pathUserId = new File(pathUserid);
            if (!pathUserId.exists()) {
                pathUserId.mkdir();
            }

            // These fields are assigned before any folder is created, so they hold their paths
            // even if a later mkdir fails.
            path_user_root = dataPath + "/" + accountId;
            path_attachment = dataPath + "/" + accountId + "/attachment";
            path_avatar = dataPath + "/" + accountId + "/.avatar";
            path_emoji = dataPath + "/" + accountId + "/emoji";
            path_image = dataPath + "/" + accountId + "/.image";
            path_video = dataPath + "/" + accountId + "/.video";
            path_voice = dataPath + "/" + accountId + "/.voice";
            path_emotion = dataPath + "/" + accountId + "/.emotion";
            path_emotion_cache = path_emotion + "/cache";
            // The camera and video caches sit directly under dataPath, shared by all accounts
            // rather than placed inside the account folder.
            path_camera_cache = dataPath + "/cameras";
            path_video_cache = dataPath +"/videos";

            // 定义要创建的文件夹对象
            File cloudStore = new File(dataPath);
            File cameraCache = new File(path_camera_cache);
            File videoCache = new File(path_video_cache);
            File userid = new File(path_user_root);
            File attachment = new File(path_attachment);
            File avatar = new File(path_avatar);
            File emoji = new File(path_emoji);
            File image = new File(path_image);
            File video = new File(path_video);
            File voice = new File(path_voice);
            File emotion = new File(path_emotion);
            File emotionCache = new File(path_emotion_cache);

            // 创建文件夹
            if (!cloudStore.exists()) {
            	cloudStore.mkdir();
            }
            // Order matters here because mkdir does not create parents. The base folder comes
            // first, then the account root, then its subfolders, with emotion created before its
            // cache child.
            if(!cameraCache.exists()){
                cameraCache.mkdir();
            }
            if(!videoCache.exists()){
                videoCache.mkdir();
            }
            if (!userid.exists()) {
                userid.mkdir();
            }
            if (!attachment.exists()) {
                attachment.mkdir();
            }
            if (!avatar.exists()) {
                avatar.mkdir();
            }
            avatar.mkdirs();
            //创建空文件
            File file = new File(path_avatar + File.separator + ".nomedia");
            // An empty .nomedia file tells Android's media scanner to skip the avatar folder,
            // which keeps avatar images out of the device gallery.
            if (!file.exists()) {
                LogUtil.d(TAG, "create file:" + file.createNewFile());
            }

            if (!emoji.exists()) {
                emoji.mkdir();
            }
            if (!image.exists()) {
                image.mkdir();
            }
            if (!video.exists()) {
                video.mkdir();
            }
            if (!voice.exists()) {
                voice.mkdir();
            }
            if (!emotion.exists()) {
                emotion.mkdir();
            }
            if (!emotionCache.exists()) {
                emotionCache.mkdir();
            }
        } catch (Exception e) {
            LogUtil.je(TAG, e);
        }
        // This is logged even when folder creation threw, so the printed path may be null or point
        // to a tree that was only partly created.
        LogUtil.i("json", "dataPath= " + dataPath);
    }
    
    /**
     * 初始化用户与朋友共享的目录，用于存储图片语音视频信息
     */
    public void createFriendFolder(String friendId){
        // Needs createFile to have run with a real account id first, because the friend paths are
        // built by concatenating onto path_image, path_voice and path_video. With friend "7", the
        // image folder becomes path_image + "/7". mkdirs also creates any missing parents. Each
        // call overwrites the three friend fields, so they describe only the most recently opened
        // friend.
        path_image_friend = path_image + File.separator + friendId;
        path_voice_friend = path_voice + File.separator + friendId;
        path_video_friend = path_video + File.separator + friendId;
        File imageFriend = new File(path_image_friend);
        File voiceFriend = new File(path_voice_friend);
        File videoFriend = new File(path_video_friend);
        //创建文件夹
        if (!imageFriend.exists()) {
        	imageFriend.mkdirs();
        }
        if(!voiceFriend.exists()){
        	voiceFriend.mkdirs();
        }
        if(!videoFriend.exists()){
            videoFriend.mkdirs();
        }
    }

    /**
     * Getters return whatever was last assigned, which is null before initialization.
     */
    public String getDataPath() {
        return dataPath;
    }

    /**
     * Setters only replace the stored string. They create no folder and do not rebuild the paths
     * derived from it.
     */
    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public String getPath_attachment() {
        return path_attachment;
    }

    public void setPath_attachment(String path_attachment) {
        this.path_attachment = path_attachment;
    }

    public String getPath_avatar() {
        return path_avatar;
    }

    public void setPath_avatar(String path_avatar) {
        this.path_avatar = path_avatar;
    }

    public String getPath_camera_cache() {
        return path_camera_cache;
    }

    public void setPath_camera_cache(String path_camera_cache) {
        this.path_camera_cache = path_camera_cache;
    }

    public String getPath_emoji() {
        return path_emoji;
    }

    public void setPath_emoji(String path_emoji) {
        this.path_emoji = path_emoji;
    }

    public String getPath_emotion() {
        return path_emotion;
    }

    public void setPath_emotion(String path_emotion) {
        this.path_emotion = path_emotion;
    }

    public String getPath_emotion_cache() {
        return path_emotion_cache;
    }

    public void setPath_emotion_cache(String path_emotion_cache) {
        this.path_emotion_cache = path_emotion_cache;
    }

    public String getPath_image() {
        return path_image;
    }

    public void setPath_image(String path_image) {
        this.path_image = path_image;
    }

    /**
     * Reflects only the last friend id passed to createFriendFolder.
     */
    public String getPath_image_friend() {
        return path_image_friend;
    }

    public void setPath_image_friend(String path_image_friend) {
        this.path_image_friend = path_image_friend;
    }

    public String getPath_user_root() {
        return path_user_root;
    }

    public void setPath_user_root(String path_user_root) {
        this.path_user_root = path_user_root;
    }

    public String getPath_video() {
        return path_video;
    }

    public void setPath_video(String path_video) {
        this.path_video = path_video;
    }

    public String getPath_video_cache() {
        return path_video_cache;
    }

    public void setPath_video_cache(String path_video_cache) {
        this.path_video_cache = path_video_cache;
    }

    public String getPath_video_friend() {
        return path_video_friend;
    }

    public void setPath_video_friend(String path_video_friend) {
        this.path_video_friend = path_video_friend;
    }

    public String getPath_voice() {
        return path_voice;
    }

    public void setPath_voice(String path_voice) {
        this.path_voice = path_voice;
    }

    public String getPath_voice_friend() {
        return path_voice_friend;
    }

    public void setPath_voice_friend(String path_voice_friend) {
        this.path_voice_friend = path_voice_friend;
    }

    /**
     * Exposes the log tag, which is the class's simple name.
     */
    public static String getTAG() {
        return TAG;
    }
}
