/*
 * Keeps chat messages in arrival order and draws each one with the view class that IMHelper has
 * registered for the message's operation. addMessage is the only way in and drops operations with
 * no registered class, so getView always finds one. A recycled row is reused only when its class
 * matches; otherwise a new view is built by reflection through its Context constructor.
 * mNeedShowBackground is passed to every row as it is drawn.
 */
package com.mivaro.mobile.snlive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivaro.mobile.imlib.model.SNMessageContent;
import com.mivaro.mobile.snlive.im.IMHelper;
import com.mivaro.mobile.snlive.im.message.BaseMsgView;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息列表Adapter类
 * Each row is the message view IMHelper registered for the message's operation; a message whose
 * operation has no registered view is not listed.
 */
public class ChatListAdapter extends BaseAdapter {

    /**
     * Messages are only appended; nothing in this class removes or clears them.
     */
    private List<SNMessageContent> mMessageList = new ArrayList<SNMessageContent>();
    private boolean mNeedShowBackground;

    /**
     * Applies to rows drawn after the call; rows already on screen keep their look until they are
     * drawn again.
     */
    public void setNeedShowBackground(boolean needShowBackground) {
        mNeedShowBackground = needShowBackground;
    }

    public void addMessage(SNMessageContent msgContent) {
        Class<? extends BaseMsgView> viewClass = IMHelper.getRegisterMessageView(msgContent.getOperation());
        if (viewClass == null) {
            return;
        }
        mMessageList.add(msgContent);
        // Redraws the list so the new message shows at once.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMessageList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SNMessageContent msgContent = mMessageList.get(position);
        Class<? extends BaseMsgView> viewClass = IMHelper.getRegisterMessageView(msgContent.getOperation());
        // A recycled row is reused only when it is of the view class this message needs.
        BaseMsgView msgView = convertView != null && convertView.getClass() == viewClass
                ? (BaseMsgView) convertView : newMsgView(parent.getContext(), viewClass);
        msgView.setContent(msgContent, mNeedShowBackground);
        return msgView;
    }

    /**
     * getConstructor finds only a public constructor, so a registered class without a public
     * (Context) constructor fails with IllegalStateException the first time its message is shown.
     */
    private static BaseMsgView newMsgView(Context context, Class<? extends BaseMsgView> viewClass) {
        try {
            return viewClass.getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            throw new IllegalStateException("message view " + viewClass + " needs a (Context) constructor", e);
        }
    }
}
