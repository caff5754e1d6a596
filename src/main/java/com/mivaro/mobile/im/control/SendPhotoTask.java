/*
 * Sends an image chat message through the task lifecycle. The constructor picks the source image:
 * the original if its file exists, otherwise the thumbnail path. onPrepareExecute stamps the
 * message with sender, time and status 2 and writes it through MessagesController. execute then
 * builds a fresh thumbnail from that source and uploads it, reuses an existing local file, or
 * first downloads the big image from the server. Uploads go through sendImageMessage, and the
 * failure paths store status 0 on the same shared message object.
 */
package com.mivaro.mobile.im.control;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.mivaro.mobile.MediaConfiguration;
import com.mivaro.mobile.http.HttpLoadListener;
import com.mivaro.mobile.http.HttpRequest;
import com.mivaro.mobile.im.CacheData;
import com.mivaro.mobile.im.entity.ImageMessages;
import com.mivaro.mobile.im.entity.Session;
import com.mivaro.mobile.imageloader.IImageInfo;
import com.mivaro.mobile.imageloader.ImageConfiguration;
import com.mivaro.mobile.task.BaseTask;
import com.mivaro.mobile.util.BitmapUtils;
import com.mivaro.mobile.util.FileUtil;
import com.mivaro.mobile.util.LogUtil;

import java.io.File;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class SendPhotoTask extends BaseTask<String> {
    /**
     * Image the thumbnail is built from. It is empty when there is no existing original and no
     * thumbnail path, which sends execute down the reuse-or-download branch.
     */
    private String bigPhotoPath = "";

    private ImageMessages imageMessages = null;

    private Session session;

    public static final String TAG = "SendPhotoTask";

    /**
     * Id of the message passed to the constructor, captured in onPrepareExecute; download sends it
     * as messageId in the request parameters.
     */
    private String forwordId;

    public SendPhotoTask(ImageMessages message, Session session) {
        super();
        this.imageMessages = message;
        this.session = session;
        // Example: if the original file has been deleted, the thumbnail path is used instead, and
        // that path may itself be empty.
        if (FileUtil.exist(message.getLocalPath())) {
            bigPhotoPath = message.getLocalPath();
        } else {
            bigPhotoPath = message.getLocalThumbnailPath();
        }
    }

    @Override
    public boolean onPrepareExecute() {
        super.onPrepareExecute();
        if (imageMessages == null) {
            imageMessages = new ImageMessages();
            imageMessages.setType(2);
            imageMessages.setLocalThumbnailPath("");
            imageMessages.setLocalPath("");
            imageMessages.setSessionId(session.getId());
            imageMessages.setSessionType(session.getType());
            // Session type 0 gets a domain-qualified recipient (e.g. abc becomes abc@snfs); other
            // session types use the raw session id.
            if (imageMessages.getSessionType() == 0) {
                imageMessages.setTo(SourceResolve.addDomain(session.getId()));
            } else {
                imageMessages.setTo(session.getId());
            }
        } else {
            forwordId = imageMessages.getId();
        }
        // Status, time, sender and read flag are set for both new and passed-in messages before
        // inOrUpdate, so the message is written before the later update calls in execute run.
        imageMessages.setStatus(2);
        imageMessages.setTime(MessagesController.getInstance().getRealServerTime());
        imageMessages.setFrom(SourceResolve.addDomainAndResource(CacheData.getClientUserId()));

        imageMessages.setIsRead(1);
        MessagesController.getInstance().inOrUpdate(imageMessages);

        return true;
    }

    /**
     * Downloads the big-image variant to info.getFileName(), then re-encodes it as JPEG in place
     * and sends the downloaded file.
     */
    private void download() {
        IImageInfo info = imageMessages.getImageInfo(ImageConfiguration.ImgConfigBuilder
                .getBigImageConfig());
        JSONObject param = new JSONObject();
        try {
            param.put("messageId", forwordId);
        } catch (JSONException e) {
            LogUtil.je(TAG, e);
        }
        HttpRequest.downlodMessageFile(info.getUrl(), param.toString(), info.getFileName(),
                CacheData.getClientToken(), new HttpLoadListener() {

                    @Override
                    public void progress(int currentSize, int totalSize) {
                    }

                    @Override
                    public void response(int statusCode, String source) {
                        // Only a 200 response is re-encoded and uploaded; any other status marks
                        // the message failed with status 0 and skips the upload.
                        if (statusCode == HttpURLConnection.HTTP_OK) {
                            // Configurations other than BIG_IMAGE are scaled to
                            // MAX_THUMBNAIL_SIZE; the big configuration is decoded and rewritten
                            // at full size. Both overwrite the same downloaded file.
                            boolean scaleDown = info.getConfiguration().getImageType() != ImageConfiguration.ImgSizeType.BIG_IMAGE;
                            if (scaleDown) {
                                BitmapUtils.saveImageFile(BitmapUtils.getZoomBmp(
                                        info.getFileName(),
                                        MediaConfiguration.MAX_THUMBNAIL_SIZE), info.getFileName(),
                                        Bitmap.CompressFormat.JPEG, true);
                            } else {
                                BitmapUtils.saveImageFile(
                                        BitmapUtils.getBitmapFromFile(info.getFileName(), false),
                                        info.getFileName(), Bitmap.CompressFormat.JPEG, false);
                            }
                            // This sends the downloaded file name; an empty path ends in
                            // sendMessageFailed().
                            sendImageMessage(info.getFileName());
                        } else {
                            imageMessages.setStatus(0);
                            MessagesController.getInstance().update(imageMessages);
                        }
                    }

                });
    }

    @Override
    public String execute() {

        // When bigPhotoPath is empty, an original that now exists is reused and anything else is
        // downloaded. When it is set, a new thumbnail is built and the returned image path is
        // uploaded.
        if (TextUtils.isEmpty(bigPhotoPath)) {
            if (TextUtils.isEmpty(imageMessages.getLocalPath())) {
                download();
            } else {
                File f = new File(imageMessages.getLocalPath());
                if (f.exists()) {
                    sendImageMessage(imageMessages.getLocalPath());
                } else {
                    download();
                }
            }
        } else {
            String thumbnailPath;
            try {
                thumbnailPath = MediaConfiguration.ChatImagePath.getSendThumbnailPath();
                String magePath = BitmapUtils.buildThumbnail(bigPhotoPath, thumbnailPath);
                // Thumbnail and local paths are stored only when buildThumbnail returns non-null.
                // Its return value is both the saved local path and the uploaded file.
                if (magePath != null) {
                    imageMessages.setLocalThumbnailPath(thumbnailPath);
                    imageMessages.setLocalPath(magePath);
                    // setContent runs after both paths are set, so anything it derives from the
                    // message sees the new paths.
                    imageMessages.setContent();
                    MessagesController.getInstance().update(imageMessages);
                    // 发送图片消息
                    sendImageMessage(magePath);
                } else {
                    sendMessageFailed();
                }
            } catch (Exception e) {
                // Failures here are logged and store failure status 0.
                LogUtil.je(TAG, e);
                sendMessageFailed();
            }
        }
        // The task always returns null here, and onPostExecute ignores its argument.
        return null;
    }

    @Override
    public boolean onPostExecute(String base64BitmapString) {
        return false;
    }

    /**
     * 发送图片消息
     */
    private void sendImageMessage(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            LogUtil.d(TAG, "fail with empty filePath");
            sendMessageFailed();
        } else {
            // The local path is overwritten with the file actually uploaded, so the stored message
            // and the upload name the same file.
            imageMessages.setLocalPath(filePath);
            FileRequestController.getInstance().uploadImageYXFS(imageMessages, session);
        }
    }

    private void sendMessageFailed() {
        if (imageMessages != null) {
            // Failure is written with update rather than inOrUpdate, so it only changes an
            // existing row.
            imageMessages.setStatus(0);
            MessagesController.getInstance().update(imageMessages);
        }
    }
}
