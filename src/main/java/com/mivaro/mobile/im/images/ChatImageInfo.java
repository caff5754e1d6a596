/*
 * Describes one chat message image for the image loader. It ties together the message, the remote
 * URL, a local file name and whether the current user sent it. The local file name is also the
 * cache key. Loading reads that file first and starts a ChatImageDownloader only when needed.
 * Display goes through ChatImageCallBack, which uses the two drawables given here.
 */
package com.mivaro.mobile.im.images;

import android.graphics.Bitmap;

import com.mivaro.mobile.im.entity.ImageMessages;
import com.mivaro.mobile.im.entity.Messages;
import com.mivaro.mobile.imageloader.BaseImageInfo;
import com.mivaro.mobile.imageloader.IImageInfo;
import com.mivaro.mobile.imageloader.ImageConfiguration;
import com.mivaro.mobile.imageloader.ResourceDownloader;
import com.mivaro.mobile.laoyangpush.R;
import com.mivaro.mobile.util.BitmapUtils;

import java.io.Serializable;

/** 
 * 聊天中使用的图片实体
 *
 */

public class ChatImageInfo extends BaseImageInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private ImageMessages messages;
    private boolean isMyself = false;

    private String fileName = "";

    /**
     * 聊天图片实体初始化
     */
    public ChatImageInfo() {
        // Every instance starts with the chat image configuration; the full constructor replaces
        // it with the one passed in.
        setConfiguration(ImageConfiguration.ImgConfigBuilder.getChatImageConfig());
    }

    /**
     * @return the isMyself
     */
    public boolean isMyself() {
        return isMyself;
    }

    /**
     * @param msg        本条消息
     * @param url        远端获取图片路径
     * @param configuration
     */
    public ChatImageInfo(Messages msg, String url, String fileName, boolean isMyself, ImageConfiguration configuration) {
        this();
        this.messages = (ImageMessages) msg;
        // The message id is stored in the inherited userId field.
        this.userId = msg.getId();
        this.url = url;
        this.isMyself = isMyself;
        this.fileName = fileName;
        setConfiguration(configuration);
        setCallback(new ChatImageCallBack());
    }

    /*
     * (non-Javadoc)
     * @see com.mivaro.mobile.imageloader.IImageInfo#getKey()
     */
    @Override
    public String getKey() {
        // The key is set lazily from fileName the first time it is asked for; a key assigned
        // earlier is kept instead.
        if (key == null) {
            key = fileName;
        }
        return key;
    }

    @Override
    public Bitmap loadBitmap() {
        String fileName = getFileName();
        // The file is read straight from disk, with a flag passed when the configuration is for
        // big images.
        Bitmap bitmap = BitmapUtils.getBitmapFromFile(fileName, configuration.getImageType() == ImageConfiguration.ImgSizeType.BIG_IMAGE);
        // A download starts when the file is missing, downloading is allowed and the message is
        // not the user's own, or whenever an update is configured. The bitmap read here, possibly
        // null, is returned without waiting for the download.
        if ((bitmap == null && configuration.isNeedDownLoad() && !isMyself) || configuration.isNeedUpdate() ) { // 消息发送端是否需要下载图片
            downLoadImage();
        }
        return bitmap;
    }

    @Override
    protected void downLoadImage(IImageInfo info) {
        // The downloader gets this object's message and listener, but the info passed in supplies
        // the URL and file name.
        ChatImageDownloader worker = new ChatImageDownloader(messages, info, getDownListener());
        ResourceDownloader.singleton.download(worker); // 添加下载处理
    }

    @Override
    public int getFailureResource() {
        return R.drawable.poliet; // 下载失败处理
    }

    /*
     * (non-Javadoc)
     * @see com.mivaro.mobile.imageloader.IImageInfo#getDefaultResourceID()
     */
    @Override
    public int getDefaultResourceID() {
        return R.drawable.message_chatpop_images_erro;
    }

	@Override
	public String getFileName() {
        // The file name is taken from the key, so getKey() and getFileName() always return the
        // same value.
        return getKey();
	}

}
