/*
 * Serves as the entry point for the IM SDK, as a lazily created singleton. initLoader hands the
 * Application to Configurations. initLoaderParams caches the user id and token, opens the local
 * database and per-user files on a background thread, and then connects to the server on the main
 * thread. processLogout closes the SDK through Configurations. toChat builds and saves a
 * one-to-one Session, then returns an Intent that opens ChatActivity with it.
 */
package com.mivaro.football.IM.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.football.IM.activity.ChatActivity;
import com.mivaro.mobile.Common;
import com.mivaro.mobile.Configurations;
import com.mivaro.mobile.im.BeepManager;
import com.mivaro.mobile.im.CacheData;
import com.mivaro.mobile.im.control.LocalFileManager;
import com.mivaro.mobile.im.control.SessionController;
import com.mivaro.mobile.im.database.DatabaseManager;
import com.mivaro.mobile.im.entity.ClientParams;
import com.mivaro.mobile.im.entity.Contact;
import com.mivaro.mobile.im.entity.Session;
import com.mivaro.mobile.util.LogUtil;

/**
 * IM-SDK入口类
 */
public class InitLoader {
    public static final String MSG_RECEIVER_NOTIFY_ACTION = "com.software.NEWMESSAGE";

    private InitLoader() {
    }

    private static InitLoader instance;

    /**
     * synchronized stops two threads from each creating an instance on the first call.
     */
    public static synchronized InitLoader getInstance() {
        if (instance == null) {
            instance = new InitLoader();
        }
        return instance;
    }

    /** 初始化
     * @param applicationContext 应用程序的上下文
     */
    public void initLoader (Application applicationContext) {
        Configurations.setApplication(applicationContext);
    }

    /**初始化加载必要参数
     * @param context 上下文
     * @param token 用户登录码
     * @param userId 用户ID 注：不能为空串,不做具体格式校验
     * @param serverIP 服务器Host
     * @param serverPort 端口
     * @param resource 连接资源标识
     */
    public void initLoaderParams(final Context context, final String token, final String userId, final String serverIP, final int serverPort, final String resource) {
        // If the token, user id or server address is null or empty, the call returns before
        // anything is cached or connected. Port and resource are not checked.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userId) || TextUtils.isEmpty(serverIP)) {
            return;
        }
        // Caches the id and token before the task starts, so they are already set when the
        // connection is made.
        CacheData.setClientUserId(userId);
        CacheData.setClientToken(token);
        // Points the SDK's request host at the app's own host URL.
        Common.REQUEST_HOST_URL = com.mivaro.football.common.Common.HOST_URL;
        // Runs the disk work in doInBackground. onPostExecute runs after it on the main thread, so
        // the connect starts only once the database is open and the user's files are created.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // 创建本地数据库以及相关文件夹
                DatabaseManager.getInstance().open();// 打开数据库
                LocalFileManager.getInstance().createFile(userId);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // 连接服务器
                ClientParams mParams = new ClientParams();
                mParams.setToken(token);
                mParams.setUserId(userId);
                mParams.setServerIp(serverIP);
                mParams.setServerPort(serverPort);
                mParams.setResource(resource);
                BeepManager.getInstance().connect(context, mParams);
            }
        }.execute();
    }

    /**
     * 登出
     *
     * @param context 上下文
     */
    public void processLogout(Context context) {
        LogUtil.d("ChatInitLoader", "@processLogout...");
        // Logout only logs the call and closes the SDK through Configurations with the given
        // context.
        Configurations.close(context);
    }


    /**
     * Builds a fresh session for id with 0 unread messages, unpinned, with push and notice
     * settings on and visible. Both the session id and its name are the given id.
     */
    private static Session getChatSession(String id, int chatType) {
        Session session = new Session();
        session.setId(id);
        session.setUnRead(0);
        session.setIsTop(Session.SETTING_UNTOP);
        session.setApns(Session.SETTING_APNS);
        session.setIsNotice(Session.SETTING_NOTICE);
        session.setVisible(Session.VISIBLE);
        session.setType(chatType);
        session.setId(id);
        session.setName(id);
        return session;
    }

    /**
     * 跳转到会话详情.
     *
     * @param context 上下文
     * @param contact 联系人对象
     * @return 返回值Intent
     */

    public static Intent toChat(Context context, Contact contact) {
        Intent intent;
        // A null contact makes this return null, so callers must check the result before starting
        // an activity.
        if (contact == null) {
            return null;
        } else {
            intent = new Intent(context, ChatActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing ChatActivity in the task to the front and
            // closes the activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Session session = getChatSession(contact.getId(), Session.TYPE_CHAT);
            // Saves the session before the Intent is returned, so it is already stored when the
            // chat screen opens.
            SessionController.getInstance().save(session);

            Bundle bundle = new Bundle();
            // The session travels as a Serializable extra under the key "session".
            bundle.putSerializable("session", session);
            intent.putExtras(bundle);
        }
        return intent;
    }
}
