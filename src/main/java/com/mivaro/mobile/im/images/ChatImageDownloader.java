/*
 * Downloads a chat image in two HTTP steps and records the outcome on the message. The first
 * request sends the file id, the chat's entity id and the client token, and gets back a JSON
 * description of where the file is stored. The second request fetches the file from a URL built
 * out of that description. Its listener shrinks the saved file to thumbnail size, fills the shared
 * result and updates the message. It may also wake the message processor if it is paused.
 */
package com.mivaro.mobile.im.images;

import android.graphics.Bitmap;

import com.mivaro.mobile.MediaConfiguration;
import com.mivaro.mobile.http.HttpLoadListener;
import com.mivaro.mobile.http.HttpRequest;
import com.mivaro.mobile.im.CacheData;
import com.mivaro.mobile.im.control.MessagesController;
import com.mivaro.mobile.im.control.MessagesProcessor;
import com.mivaro.mobile.im.control.SourceResolve;
import com.mivaro.mobile.im.entity.ImageMessages;
import com.mivaro.mobile.im.entity.Messages;
import com.mivaro.mobile.imageloader.DownloadWorker;
import com.mivaro.mobile.imageloader.IImageInfo;
import com.mivaro.mobile.imageloader.ImageConfiguration;
import com.mivaro.mobile.imageloader.ImageCoreLoader;
import com.mivaro.mobile.util.BitmapUtils;
import com.mivaro.mobile.util.LogUtil;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * 聊天图片加载
 *
 */
public class ChatImageDownloader extends DownloadWorker<DownloadWorker.ImageloadResult> {
	private final static String TAG = ChatImageDownloader.class.getSimpleName();

	private ImageMessages messages;
	/**
	 * The same result object is written by the download listener and returned by download(), so
	 * callers see whatever state the listener has set on it.
	 */
	private DownloadWorker.ImageloadResult downloadResult = new DownloadWorker.ImageloadResult();
	private IImageInfo imageInfo;

	public ChatImageDownloader(Messages imageMessages, final IImageInfo imageInfo) {
		super(imageInfo.getUrl(), ImageCoreLoader.getInstance().getHandler());
		// `url` is the inherited field that super() has just set from imageInfo.getUrl(); the info
		// is registered under it with the core loader.
		ImageCoreLoader.getInstance().registerUrl(url, imageInfo);
		messages = (ImageMessages) imageMessages;
		this.imageInfo = imageInfo;
	}

	public ChatImageDownloader(Messages imageMessages, final IImageInfo imageInfo,
			DownLoadListener listener) {
		this(imageMessages, imageInfo);
		setListener(listener);
	}

	@Override
	protected DownloadWorker.ImageloadResult download() {
		final String localfileName = imageInfo.getFileName();
		String fileId = imageInfo.getUrl();
		// The file id is the text after the first "-" in the URL: "abc-123" gives "123". A URL
		// with no dash is used whole.
		int atPos = fileId.indexOf("-");
		if (-1 != atPos) {
			fileId = fileId.substring(atPos + 1);
		}
		String aclType = "PERSON";
		String entityId = "";
		// Session type 0 takes the entity id from the recipient's user id; any other type uses the
		// session id.
		if (messages.getSessionType() == 0) {
			entityId =  SourceResolve.getUserId(messages.getTo());
		} else {
			entityId = messages.getSessionId();
		}
		String token = CacheData.getClientToken();
		String step1url = MediaConfiguration.ChatImagePath.getYxfsURL();
		step1url += "download?fileId=" + fileId + "&aclToken.aclType=" + aclType + "&aclToken.entityId=" + entityId
				+ "&oa-token=" + token + "&Ver=1.2";
		// The first request returns JSON; storage details are read only when httpStatus is the
		// string "0". Otherwise nothing more is done and the result goes back unchanged.
		String result = HttpRequest.request(step1url);
		try {
			JSONObject responseObject = new JSONObject(result);
			String httpStatus = responseObject.getString("httpStatus");
			if ("0".equals(httpStatus)) {
				responseObject.getJSONObject("extension");
				JSONObject ossFileInfoObject = responseObject.getJSONObject("ossFileInfo");

				String fileraddr = ossFileInfoObject.getString("fileraddr");
				String accountId = ossFileInfoObject.getString("accountId");
				String bucketName = ossFileInfoObject.getString("bucketName");
				String objectId = ossFileInfoObject.getString("objectId");
				String SDOSSAccessKeyId = ossFileInfoObject.getString("accessId");
				String Expires = ossFileInfoObject.getString("expireTime");
				String Signature = ossFileInfoObject.getString("signature");
				// Builds the storage URL as address/account/bucket/object, followed by the access
				// id, expiry and signature taken from the response, plus a fixed format parameter.
				String step2url = String.format("%s/%s/%s/%s?SDOSSAccessKeyId=%s&Expires=%s&Signature=%s&format=%s",
						fileraddr, accountId, bucketName, objectId, SDOSSAccessKeyId, Expires, Signature, "256h_256w");
				HttpRequest.downlodMessageFile(step2url, localfileName, new HttpLoadListener() {
					@Override
					public void response(int code, String result) {
						if (HttpURLConnection.HTTP_OK == code) {
							// On HTTP 200 the downloaded file is rescaled to MAX_THUMBNAIL_SIZE
							// and saved over the same path as JPEG. It is then read back as the
							// result bitmap, and the message status is set to 1.
							BitmapUtils.saveImageFile(BitmapUtils.getZoomBmp(localfileName, MediaConfiguration.MAX_THUMBNAIL_SIZE), localfileName, Bitmap.CompressFormat.JPEG, true);
							downloadResult.bitmap = BitmapUtils.getBitmapFromFile(localfileName, false);
							downloadResult.state = IImageInfo.LoadState.SUCCESS;
							messages.setStatus(1);
						} else {
							downloadResult.state = IImageInfo.LoadState.FAILURE;
						}
						// Only images that are not BIG_IMAGE wake the paused message processor.
						// notifyAll must be called while holding that lock, or Java throws
						// IllegalMonitorStateException.
						if (imageInfo.getConfiguration().getImageType() != ImageConfiguration.ImgSizeType.BIG_IMAGE) {
							MessagesProcessor instance  = MessagesProcessor.getInstance();
							if (instance.ismPauseFlag()) {
								synchronized (instance.getmPauseLock()) {
									instance.getmPauseLock().notifyAll();
									LogUtil.d(TAG, "image dowload success");
								}
							}
						}
						// The message is saved in both the success and the failure case.
						MessagesController.getInstance().update(messages);
					}

					@Override
					public void progress(int progress, int total) {
						// Progress is posted only when the configuration asks for it and a handler
						// exists.
						if (imageInfo.getConfiguration().isNeedProgress() && getHandler() != null) {
							DownloadWorker.LoadProgress.noticeLoadProgress(getHandler(), url,
									new DownloadWorker.LoadProgress(progress, total));
						}
					}
				});
			}
		} catch (Exception e) {
			// Any JSON parsing error or missing key ends up here. It is logged, and the result is
			// returned as it stood.
			LogUtil.je("WD", "异常", e);
		}
		return downloadResult;
	}
}
