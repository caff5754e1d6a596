/*
 * Handles a tap on a local chat notification: it reads a Messages object from the intent, opens a
 * screen for chat-type sessions, and then clears the stored notification state. Notify-type
 * messages open CommonMsgActivity for their session. Other chat messages get a fresh session for
 * the sender, which is saved before ChatActivity opens.
 */
package com.mivaro.football.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mivaro.football.IM.activity.ChatActivity;
import com.mivaro.football.IM.activity.CommonMsgActivity;
import com.mivaro.mobile.im.control.LocalDataManager;
import com.mivaro.mobile.im.control.SessionController;
import com.mivaro.mobile.im.entity.Contact;
import com.mivaro.mobile.im.entity.Messages;
import com.mivaro.mobile.im.entity.Session;
import com.mivaro.mobile.util.LogUtil;

public class MessageReceiver extends BroadcastReceiver {
    private static final String TAG = MessageReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent i) {
        // The extra key is the simple class name Messages. Without that extra, entity is null and
        // the log call throws before clearNotify runs.
        Messages entity = (Messages) i.getSerializableExtra(Messages.class.getSimpleName());
        int num = LocalDataManager.getInstance(context).getNotifyCount();
        LogUtil.i(TAG, "content= " + entity.getContent() + " count= " + num);

        if (entity.getSessionType() == Session.TYPE_CHAT) {

            if (Messages.TYPE_NOTIFY_MSG == entity.getType()) {
                Intent intent = new Intent(context, CommonMsgActivity.class);
                // NEW_TASK is required because a receiver's context is not an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Session session = new Session();
                session.setId(entity.getSessionId());
                intent.putExtra(Session.class.getSimpleName(), session);
                context.startActivity(intent);
            } else {
                Contact contact = new Contact();
                contact.setId(entity.getFrom());
                Intent intent = new Intent(context, ChatActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The session is saved before the chat screen starts, and the screen then receives
                // it under the key session.
                Session entityInMessage = getChatSession(contact.getId(), Session.TYPE_CHAT);
                SessionController.getInstance().save(entityInMessage);
                Bundle bundle = new Bundle();
                bundle.putSerializable("session", entityInMessage);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }

        }

        // Runs for every session type, including non-chat types that open no screen.
        LocalDataManager.getInstance(context).clearNotify();
    }

    /**
     * Builds an unpinned, visible session with zero unread, whose id and name are both the sender
     * account.
     */
    private Session getChatSession(String account, int chatType) {
        Session entity = new Session();
        entity.setId(account);
        entity.setUnRead(0);
        entity.setIsTop(Session.SETTING_UNTOP);
        entity.setApns(Session.SETTING_APNS);
        entity.setIsNotice(Session.SETTING_NOTICE);
        entity.setVisible(Session.VISIBLE);
        entity.setType(chatType);
        entity.setId(account);
        entity.setName(account);
        return entity;
    }
}
