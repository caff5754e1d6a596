/*
 * Uploads a chat image in three chained asynchronous HTTP steps and sends the chat message once
 * they finish; private helpers also map an image URL to a cached file and load a file as a
 * Drawable. The first request to the YXFS address carries only query parameters, and its JSON
 * reply supplies the signed storage URL, the callback URI and the file id. The second request
 * posts the local file to that signed URL. During that upload, progress is written into the shared
 * CacheData.sUploadProgressMap and shown in the message's view. The third request hits the
 * callback URI and then hands the message to MessagesSender, while a bad reply at either of the
 * first two steps marks the message with status 0 through MessagesController.
 */
package com.mivaro.mobile.im.control;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.LocalCache;
import com.mivaro.mobile.MediaConfiguration;
import com.mivaro.mobile.http.HttpAsyncUpload;
import com.mivaro.mobile.http.OnUploadListener;
import com.mivaro.mobile.im.CacheData;
import com.mivaro.mobile.im.entity.ImageMessages;
import com.mivaro.mobile.im.entity.Session;
import com.mivaro.mobile.im.entity.UploadProgressInfo;
import com.mivaro.mobile.laoyangpush.R;
import com.mivaro.mobile.util.LogUtil;
import com.mivaro.mobile.util.MD5Util;
import com.mivaro.mobile.util.PinYinUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

/**
 * <p>
 * Description:处理与文件有关的请求<br>
 */
public class FileRequestController {

    /**
     * Lazily created by getInstance and shared by every caller.
     */
    private static FileRequestController instance;

    public static final int DOWNLOADBIG = 0x001;

    public static final int DOWNLOADSMALL = 0x002;

    private final String TAG = "FileRequestController";

    private FileRequestController(){
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; later calls return the
     * same object.
     */
    public synchronized static FileRequestController getInstance(){
        if(instance == null){
            instance = new FileRequestController();
        }
        return instance;
    }

    /**
     * 发送文件（图片）
     *
     * @param messages
     */
    public void uploadImageYXFS(final ImageMessages messages, final Session session) {
        // The name is cut at the first dot, not the last: "/sdcard/scan.tar.gz" gives base "scan"
        // and typeSource "tar.gz", which matches no image type, so the upload name becomes
        // "scan.png".
        String fileName = messages.getLocalPath().substring(messages.getLocalPath().lastIndexOf("/") + 1);
        int pos = fileName.indexOf(".");
        String typeSource = fileName;
        // Without a dot the whole name is searched and is not lowercased, so "shot_jpeg" becomes
        // "shot_jpeg.jpeg" while "shot_JPEG" becomes "shot_JPEG.png".
        if (-1 != pos) {
            typeSource = fileName.substring(pos + 1).toLowerCase(Locale.US);
            fileName = fileName.substring(0, pos);
        }
        // The suffix is chosen by searching the old extension, or the base name when there is
        // none. "photo.jpg" keeps ".jpg", and anything without a match gets ".png".
        if (typeSource.indexOf("jpeg") != -1) {
            fileName = fileName + ".jpeg";
        } else if (typeSource.indexOf("png") != -1) {
            fileName = fileName + ".png";
        } else if (typeSource.indexOf("jpg") != -1) {
            fileName = fileName + ".jpg";
        } else {
            fileName = fileName + ".png";
        }
        // The conversion runs after the suffix is added, so the server receives the converted name
        // with its suffix.
        fileName = PinYinUtil.getPingYin(fileName);

        String filePath = messages.getLocalPath();
        // The size sent to the server stays 0 when the path is empty or the file is absent;
        // otherwise the byte length is cast to int.
        int filesize = 0;
        if (!TextUtils.isEmpty(filePath)) {
            File uploadFile = new File(filePath);
            if (uploadFile.exists()) {
                filesize = (int) uploadFile.length();
            }
        }
        String url = MediaConfiguration.ChatImagePath.getYxfsURL();
        // The query carries the converted name, the size, an expiry value of 30, a PERSON access
        // entity built from the receiver id via SourceResolve, and the current client token.
        url += "doupload?fileName=" + fileName + "&size=" + filesize + "&expireTime=30&aclToken.aclType=PERSON&aclToken.entityId=" + SourceResolve.getUserId(messages.getTo()) + "&oa-token=" + CacheData.getClientToken() + "&Ver=1.2";
        // This first request attaches no file; its reply describes where and how the file itself
        // is to be uploaded.
        HttpAsyncUpload post = new HttpAsyncUpload(url, null, null);
        final OnUploadListener uploadListener = new OnUploadListener() {

            @Override
            public void onProgressUpdate(long curSize, long totalSize) {

            }

            @Override
            public void onPreExecute() {

            }

            // A parse error, a missing key or an httpStatus other than "0" all land in the outer
            // catch, which sets status 0 and saves the message.
            @Override
            public void onPostExecute(String result) {
                try {
                    JSONObject responseObject = new JSONObject(result);

                    String httpStatus = responseObject.getString("httpStatus");
                    if (!"0".equals(httpStatus)) {
                        throw new Exception("图片文件上传失败[" + httpStatus + "]");
                    }

                    // extension is read here but used only later, when the nested listener builds
                    // the callback URL after the second upload.
                    JSONObject extensionObject = responseObject.getJSONObject("extension");

                    JSONObject ossFileInfoObject = responseObject.getJSONObject("ossFileInfo");
                    String fileraddr = ossFileInfoObject.getString("fileraddr");
                    String accountId = ossFileInfoObject.getString("accountId");
                    String bucketName = ossFileInfoObject.getString("bucketName");
                    String fileName = ossFileInfoObject.getString("fileName");

                    String SDOSSAccessKeyId = ossFileInfoObject.getString("accessId");
                    String Expires = ossFileInfoObject.getString("expireTime");
                    String Signature = ossFileInfoObject.getString("signature");
                    final String fileId = ossFileInfoObject.getString("fileId");

                    // The signed target is fileraddr/accountId/bucketName/fileName, followed by
                    // the access id, expiry and signature as query parameters.
                    final String sALUrl = String.format("%s/%s/%s/%s?SDOSSAccessKeyId=%s&Expires=%s&Signature=%s", fileraddr, accountId, bucketName, fileName, SDOSSAccessKeyId, Expires, Signature);

                    HashMap<String, String> pathParams = new HashMap<String, String>();
                    // The local file is posted under the form key "image".
                    pathParams.put("image", messages.getLocalPath());

                    final File imageFile = new File(messages.getLocalPath());
                    // The progress entry is keyed by message id and created before the upload
                    // starts, with total set to the file length and progress 0, so the progress
                    // callback can find it; it locks the same map as onProgressUpdate.
                    synchronized (CacheData.sUploadProgressMap) {
                        int total = (int) imageFile.length();
                        CacheData.sUploadProgressMap.put(messages.getId(), new UploadProgressInfo(total, 0));
                    }

                    HttpAsyncUpload salPost = new HttpAsyncUpload(sALUrl, null, pathParams);
                    OnUploadListener salListener = new OnUploadListener() {
                        // Per-upload state: the last whole percentage seen, used only to log
                        // repeated values.
                        int lastProgress = 0;
                        @Override
                        public void onProgressUpdate(long curSize,
                                                     long totalSize) {

                            synchronized (CacheData.sUploadProgressMap) {
                                UploadProgressInfo info = CacheData.sUploadProgressMap.get(messages.getId());
                                if (info != null) {
                                    // Progress is stored as bytes sent, cast to int, in the same
                                    // unit as the byte total set before the upload.
                                    info.setProgress((int) curSize);
                                } else {
                                    LogUtil.e(TAG, "empty UploadProgressInfo in executeUploadFileRequest, please check! fileId:" + messages.getId());
                                }
                                // The percentage is truncated, e.g. 1536 of 2048 bytes gives 0.75
                                // and then 75.
                                float percentage = (float) curSize / totalSize;
                                int newPrgress = (int)(percentage * 100);

                                // A repeated percentage is only logged; the label below is set on
                                // every call either way.
                                if(newPrgress == lastProgress){
                                    LogUtil.d(TAG, "same progress:" + newPrgress);
                                }
                                else{
                                    lastProgress = newPrgress;
                                }

                                if(info != null){
                                    LogUtil.i("json","lastProgress= "+lastProgress+" newPrgress= "+newPrgress);
                                    // The text is shown only when the entry has a view attached,
                                    // in its progress_text TextView.
                                    View showView = info.getShowView();
                                    if(showView!=null){
                                        TextView uploadTextView = (TextView) showView.findViewById(R.id.progress_text);
                                        uploadTextView.setText(newPrgress+"%");
                                    }
                                }
                            }
                        }

                        @Override
                        public void onPreExecute() {

                        }

                        @Override
                        public void onPostExecute(String result) {
                            try {
                                JSONObject jsObj = new JSONObject(result);

                                String Key = jsObj.getString("Key");
                                // A non-empty Key in the storage reply counts as success; an empty
                                // Key or a parse error falls through to the status 0 update below.
                                if (!TextUtils.isEmpty(Key)) {
                                    String callbackUrl = extensionObject.getString("callbackUri");
                                    // The callback reuses the access id from the first reply as
                                    // requestId and the returned Key as objectId.
                                    callbackUrl += "?requestId=" + SDOSSAccessKeyId + "&objectId=" + Key;

                                    HttpAsyncUpload callbackPost = new HttpAsyncUpload(callbackUrl, null, null);
                                    OnUploadListener callbackListener = new OnUploadListener() {

                                        @Override
                                        public void onProgressUpdate(long curSize, long totalSize) {

                                        }

                                        @Override
                                        public void onPreExecute() {

                                        }

                                        @Override
                                        public void onPostExecute(String result) {
                                                    // The message is sent with the fileId from the first
                                                    // reply; the callback's result is not examined.
                                                    MessagesSender.getInstance().sendFileMessage(messages, fileId, "", messages.getLocalPath(), 0, session);
                                        }
                                    };
                                    callbackPost.setOnProgressListener(callbackListener);
                                    callbackPost.execute();

                                    // Returning here skips the status 0 update that follows for
                                    // the failure paths.
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Same handling as the outer catch: status 0 is set and the message
                            // row is updated.
                            messages.setStatus(0);
                            MessagesController.getInstance().update(messages);
                        }
                    };
                    salPost.setOnProgressListener(salListener);
                    salPost.execute();

                } catch (Exception e) {
                    LogUtil.je("WD","异常",e);
                    messages.setStatus(0);
                    MessagesController.getInstance().update(messages);
                }
            }

        };
        post.setOnProgressListener(uploadListener);
        post.execute();
    }

    /**
     * 检查本地图片是否存在
     *
     * @return
     */
    private static boolean hasInLocal(String urlPath) {
        // Returns false for an empty path. An http URL is first mapped to its MD5-named cache
        // file. The path is then checked as given and, if missing, again with every "/mnt"
        // removed, so a request for "/mnt/sdcard/a.png" also matches "/sdcard/a.png".
        boolean result = false;
        if (!TextUtils.isEmpty(urlPath)) {
            if (urlPath.startsWith("http")) {
                urlPath = getFileName(urlPath);
            }
            File file = new File(urlPath);
            if (!file.exists()) {
                // 图片缓存文件不存在时，尝试移除一级路径“/mnt”
                urlPath = urlPath.replace("/mnt", "");
                file = new File(urlPath);
                if (!file.exists()) {
                    return result;
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * 从缓存中得到图片的文件路径
     *
     * @param url
     * @return
     */
    private static String getFileName(String url) {
        // Returns null for an empty URL. Otherwise the path is built from the MD5 of the whole
        // URL, so equal URLs always map to the same cache file.
        String filePath = null;

        if (TextUtils.isEmpty(url)) {
            filePath = null;
        } else {
            final String fileEncode = MD5Util.getMD5(url);

            // The capacity 23 is only the builder's starting size; longer paths still build in
            // full.
            filePath = new StringBuilder(23).append(LocalCache.ImageCache.IMAGE_CACHE_PATH).append("/").append(fileEncode).toString();
        }
        return filePath;
    }

    /**
     * 从本地源获取图片信息 gif、png、jpg
     *
     * @param filePath 图片路径
     * @return 位图
     */
    private static Drawable innerLoadImageFromLocal(String filePath) {
        // Decode options come from LocalCache for this file. Null is returned when the file cannot
        // be opened or decoding runs out of memory, so callers must handle a null Drawable.
        Drawable bitmap = null;
        BitmapFactory.Options options = LocalCache.ImageCache.getBitmapOptions(new File(filePath));
        try {
            bitmap = Drawable.createFromResourceStream(null, null, new FileInputStream(filePath), null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
