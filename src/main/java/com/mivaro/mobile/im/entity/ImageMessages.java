/*
 * Extends a chat message with four image locations (local and remote, original and thumbnail),
 * kept both in fields and inside the message's JSON content. convertImageMessages builds one from
 * a plain Messages by copying its fields and reading the locations out of the content, and
 * setContent writes the fields back into it. getImageInfo picks a size from the image
 * configuration, fills missing local paths for received images, maps send status to a load state,
 * then re-saves the paths.
 */
package com.mivaro.mobile.im.entity;

import android.text.TextUtils;

import com.mivaro.mobile.MediaConfiguration;
import com.mivaro.mobile.im.images.ChatImageInfo;
import com.mivaro.mobile.imageloader.BaseImageInfo;
import com.mivaro.mobile.imageloader.IImageInfo;
import com.mivaro.mobile.imageloader.ImageConfiguration;
import com.mivaro.mobile.util.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageMessages extends Messages implements BaseImageInfo.RequestImageInfo {
	private static final long serialVersionUID = 1L;
	/** 本地原图片地址 */
	private String localPath;
	/** 线上原图片地址 */
	private String remoteUri;
	/** 本地缩略图地址 */
	private String localThumbnailPath;
	/** 线上缩略图地址 */
	private String remoteThumbnailUri;

    /** 是否显示大图 */
    public boolean isBigImg;
    
	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getRemoteUri() {
		return remoteUri;
	}

	public void setRemoteUri(String remoteUri) {
		this.remoteUri = remoteUri;
	}

	public String getLocalThumbnailPath() {
		return localThumbnailPath;
	}

	public void setLocalThumbnailPath(String localThumbnailPath) {
		this.localThumbnailPath = localThumbnailPath;
	}

	public String getRemoteThumbnailUri() {
		return remoteThumbnailUri;
	}

	public void setRemoteThumbnailUri(String remoteThumbnailUri) {
		this.remoteThumbnailUri = remoteThumbnailUri;
	}

    /**
     * Merges the four paths into the existing JSON content rather than replacing it, so other keys
     * already there survive; with null content it starts from an empty object. On JSONException
     * the content is left as it was.
     */
    public void setContent() {
        try {
            JSONObject object = null;
            if (getContent() != null) {
                object = JSONUtils.getJSONObject(getContent().toString());
            } else {
                object = new JSONObject();
            }
            object.put("localPath", localPath);
            object.put("localThumbnailPath", localThumbnailPath);
            object.put("remoteUri", remoteUri);
            object.put("remoteThumbnailUri", remoteThumbnailUri);
            setContent(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each base field, then parses the content a second time for the four path keys,
     * passing "" as each default. The content must be non-null, since toString is called on it.
     */
    public static ImageMessages convertImageMessages(Messages media) {
		ImageMessages messages = new ImageMessages();
		messages.setId(media.getId());
		messages.setSessionId(media.getSessionId());
		messages.setSessionType(media.getSessionType());
		messages.setFrom(media.getFrom());
		messages.setTo(media.getTo());
		messages.setType(media.getType());
		messages.setContent(media.getContent());
		messages.setIsRead(media.getIsRead());
		messages.setOffline(media.getOffline());
		messages.setReceipt(media.getReceipt());
		messages.setSequence(media.getSequence());
		messages.setStatus(media.getStatus());
		messages.setTime(media.getTime());
		JSONObject object = JSONUtils.getJSONObject(media.getContent()
				.toString());
		messages.setRemoteUri(JSONUtils.getString(object, "remoteUri", ""));
		messages.setRemoteThumbnailUri(JSONUtils.getString(object, "remoteThumbnailUri",
				""));
		messages.setLocalPath(JSONUtils.getString(object, "localPath", ""));
		messages.setLocalThumbnailPath(JSONUtils.getString(object, "localThumbnailPath",
				""));
		return messages;
	}

	@Override
	public IImageInfo getImageInfo() {
	    // Uses the default chat image configuration.
	    return getImageInfo(null);
	}
	@Override
	public IImageInfo getImageInfo(ImageConfiguration config) {
	    
	    if (config == null) {
	        config = ImageConfiguration.ImgConfigBuilder.getChatImageConfig();
	    }
        boolean isMySelf = false;
        boolean isBigImage = config.getImageType() == ImageConfiguration.ImgSizeType.BIG_IMAGE;
        if (isMySelf()) {
            isMySelf = true;
        }
		// Size-prefixed remote uri: "a.jpg" becomes "big-a.jpg" or "small-a.jpg".
		String uri = (isBigImage ? "big-"+getRemoteUri() : "small-"+getRemoteUri());
		ChatImageInfo chatImageInfo;
		// For the sender's own images no remote uri is passed, only the local thumbnail or
		// original path, chosen by size.
		if (isMySelf) {
		    
			chatImageInfo = new ChatImageInfo(this, null, (!isBigImage ? getLocalThumbnailPath() : getLocalPath()), isMySelf, config);
		} else {
	        // Received images get local paths derived from session id and message id when none is
	        // stored yet.
	        if (TextUtils.isEmpty(getLocalThumbnailPath())) {
	            setLocalThumbnailPath(MediaConfiguration.ChatImagePath.getReThumbnailPath(getSessionId(), getId()));
	        }
	        if (TextUtils.isEmpty(getLocalPath())) {
	            setLocalPath(MediaConfiguration.ChatImagePath.getReBigImagePath(getSessionId(), getId()));
	        }
			chatImageInfo = new ChatImageInfo(this, uri, (!isBigImage ? getLocalThumbnailPath() : getLocalPath()), isMySelf,config);
		}
		
		
		// SEND_FALIURE maps to FAILURE and SENDING to LOADING; every other status, including
		// SEND_DEFAULT, maps to SUCCESS.
		if (getStatus() == IMessages.SEND_FALIURE) {
		    chatImageInfo.setLoadState(IImageInfo.LoadState.FAILURE);
		} else if (getStatus() == IMessages.SENDING) {
		    chatImageInfo.setLoadState(IImageInfo.LoadState.LOADING);
		} else {
		    chatImageInfo.setLoadState(IImageInfo.LoadState.SUCCESS);
		}
		// Persists any local paths generated above into the JSON content, so the next conversion
		// reads them back.
		setContent();
		return chatImageInfo;
	}
}
