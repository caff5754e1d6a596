/*
 * A frame layout that shows an image message's thumbnail with a centered percentage label while
 * the image uploads. setImageByData looks up the message's upload record in a shared map. While
 * the message is sending, it registers this view as that record's display and shows the current
 * percent. The image is loaded by the shared image loader. A click opens a picture viewer over all
 * image messages in the same session, starting at this one.
 */
package com.mivaro.mobile.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.mobile.entity.ImageTemp;
import com.mivaro.mobile.im.CacheData;
import com.mivaro.mobile.im.control.MessagesController;
import com.mivaro.mobile.im.entity.IMessages;
import com.mivaro.mobile.im.entity.ImageMessages;
import com.mivaro.mobile.im.entity.Messages;
import com.mivaro.mobile.im.entity.UploadProgressInfo;
import com.mivaro.mobile.imageloader.ImageCoreLoader;
import com.mivaro.mobile.laoyangpush.R;

import java.util.ArrayList;

/**
 * 聊天图片：显示图片消息的缩略图，发送中显示上传进度（progress_text），点击打开大图浏览
 */
public class ChatImageView extends FrameLayout {

    /** 大图浏览页 */
    private static final String SHOW_PIC_ACTIVITY = "com.mivaro.mobile.ui.ShowPicActivity";

    private ImageView mImageView;

    private TextView mProgressText;

    public ChatImageView(Context context) {
        this(context, null);
    }

    public ChatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 120 dp in pixels caps both sides of the image. The caps take effect only because
        // adjustViewBounds is on.
        int maxSize = (int) (120 * context.getResources().getDisplayMetrics().density);
        mImageView = new ImageView(context);
        mImageView.setAdjustViewBounds(true);
        mImageView.setMaxWidth(maxSize);
        mImageView.setMaxHeight(maxSize);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mProgressText = new TextView(context);
        // The fixed id makes the label reachable through R.id.progress_text.
        mProgressText.setId(R.id.progress_text);
        mProgressText.setVisibility(GONE);
        addView(mProgressText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * @param listView    所在的聊天列表
     * @param isFirstPage 是否为第一页数据
     * @param msg         图片消息
     * @param isClick     是否可点击查看大图
     */
    public void setImageByData(ListView listView, boolean isFirstPage, final Messages msg, boolean isClick) {
        ImageMessages imageMessages = ImageMessages.convertImageMessages(msg);
        // 发送中的图片登记自己为上传进度的显示控件
        UploadProgressInfo info;
        // Reading under the map's own monitor matches other code that synchronizes on the same
        // map.
        synchronized (CacheData.sUploadProgressMap) {
            info = CacheData.sUploadProgressMap.get(msg.getId());
        }
        // Both checks must pass: a leftover record for a message that is no longer sending keeps
        // the label hidden.
        if (info != null && msg.getStatus() == IMessages.SENDING) {
            info.setShowView(this);
            // Casting to long before multiplying by 100 avoids int overflow on large byte counts.
            // For example, 512 of 2048 shows 25%, and a total of 0 shows 0%.
            int percent = info.getTotal() > 0 ? (int) ((long) info.getProgress() * 100 / info.getTotal()) : 0;
            mProgressText.setText(percent + "%");
            mProgressText.setVisibility(VISIBLE);
        } else {
            // The label is hidden explicitly because this view can be rebound to another message
            // in the list.
            mProgressText.setVisibility(GONE);
        }
        ImageCoreLoader.getInstance().displayImage(mImageView, imageMessages.getImageInfo());

        if (isClick) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 会话内的全部图片，从点击的一张开始浏览
                    ArrayList<Messages> images = MessagesController.getInstance().getImageMessages(msg.getSessionId());
                    int index = 0;
                    // The loop scans every entry, so with duplicate ids the last match wins. If
                    // none matches, browsing starts at index 0.
                    for (int i = 0; i < images.size(); i++) {
                        if (images.get(i).getId().equals(msg.getId())) {
                            index = i;
                        }
                    }
                    Intent intent = new Intent();
                    // The viewer is named by a class-name string, so renaming that activity is not
                    // caught at compile time.
                    intent.setClassName(getContext(), SHOW_PIC_ACTIVITY);
                    intent.putExtra("ARG_DATA", new ImageTemp(index, new ArrayList<Messages>(images)));
                    getContext().startActivity(intent);
                }
            });
        } else {
            // Clearing the listener stops a rebound view from opening the previous message's
            // pictures.
            setOnClickListener(null);
        }
    }
}
