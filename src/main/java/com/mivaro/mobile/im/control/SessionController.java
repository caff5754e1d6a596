/*
 * Manages chat sessions in the local database and the session-setting exchange with the server.
 * Setting requests go out as IQ packets through BeepManager. The response handlers parse the JSON
 * reply, write the session row and the member row in one SessionDao batch, and post a notification
 * through HandleManager. The other methods query, insert, update or delete Sessions rows; most
 * writers are synchronized on the singleton. clear() drops the cached instance and calls
 * SessionDao.clear(), so the next getInstance() builds a new controller.
 */
package com.mivaro.mobile.im.control;

import android.content.ContentValues;
import android.database.Cursor;

import com.mivaro.mobile.im.BeepManager;
import com.mivaro.mobile.im.beep.QuerySessionSettingIQBody;
import com.mivaro.mobile.im.beep.SessionSettingBody;
import com.mivaro.mobile.im.beep.SessionSettingItemIQBody;
import com.mivaro.mobile.im.database.GroupMemberDao;
import com.mivaro.mobile.im.database.SessionDao;
import com.mivaro.mobile.im.database.entity.DeleteObject;
import com.mivaro.mobile.im.database.entity.IDbOperator;
import com.mivaro.mobile.im.database.entity.InsertObject;
import com.mivaro.mobile.im.database.entity.QueryObject;
import com.mivaro.mobile.im.database.entity.UpdateObject;
import com.mivaro.mobile.im.entity.GroupMember;
import com.mivaro.mobile.im.entity.Session;
import com.mivaro.mobile.im.entity.SessionSettingItem;
import com.mivaro.mobile.im.protocol.IBody;
import com.mivaro.mobile.im.protocol.IQ;
import com.mivaro.mobile.im.protocol.Ids;
import com.mivaro.mobile.notify.HandleAction;
import com.mivaro.mobile.notify.HandleManager;
import com.mivaro.mobile.pushapi.Beep;
import com.mivaro.mobile.util.JSONUtils;
import com.mivaro.mobile.util.LogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

public class SessionController {
    public static final String TAG = "SessionController";

    /**
     * Lazily created singleton. getInstance is synchronized, so concurrent first calls build only
     * one controller; clear() sets it back to null.
     */
    private static SessionController instance;

    private SessionController() {
    }

    public static synchronized SessionController getInstance() {
        if (instance == null) {
            instance = new SessionController();
        }
        return instance;
    }

    /**
     * 发送更新会话设置请求：置顶，免打扰，保存,群用户名
     */
    public void sendUpdateSessionSettingIQ(String fromJid, String groupId,
                                           SessionSettingItem item) {
        // This method only sends the request with a fresh id from Ids.newId(); the local database
        // is not touched here.
        IQ iq = new IQ(Ids.newId(), "4202");
        IBody body = new SessionSettingBody(fromJid, groupId, toIQBody(item));
        iq.setBody(body);
        BeepManager.getInstance().sendIQ(iq);
    }

    /**
     * 发送查询会话设置请求
     */
    public void sendQuerySessionSettingIQ(String fromJid, String groupId) {
        IQ iq = new IQ(Ids.newId(), "4303");
        IBody body = new QuerySessionSettingIQBody(fromJid, groupId);
        iq.setBody(body);
        BeepManager.getInstance().sendIQ(iq);
    }

    /**
     * 处理更新会话设置响应
     */
    public void processUpdateSessionSettingResponse(Beep beep) {
        JSONObject json = JSONUtils.getJSONObject(beep.body);
        String errorCode = JSONUtils.getString(json, "status", "");
        // Only status "100" counts as success. Any other status, or a batch that updates nothing,
        // falls through to the single FAIL notification at the end.
        if ("100".equals(errorCode)) {
            String userId = JSONUtils.getString(json, "to", "");
            userId = SourceResolve.getUserId(userId);
            String groupId = JSONUtils.getString(json, "roomId", "");
            int top, saved, isAlert, isNotice;
            JSONObject item = JSONUtils.getJSONObject(json, "userSetting", null);
            String userName = JSONUtils.getString(item, "userName", "");
            top = JSONUtils.getInt(item, "top", 0);
            saved = JSONUtils.getInt(item, "saved", 0);
            // Missing isNotice and apns default to 1 here, while the query handler defaults them
            // to 0.
            isNotice = JSONUtils.getInt(item, "isNotice", 1);
            isAlert = JSONUtils.getInt(item, "apns", 1);
            // The stored session's settings are overwritten from the reply. Its stamp is set to
            // now, which moves it within getSessions' stamp ordering.
            Session session = getInstance().getSession(groupId);
            session.setId(groupId);
            session.setIsNotice(isNotice);
            session.setIsSaved(saved);
            session.setIsTop(top);
            session.setApns(isAlert);
            session.setStamp(System.currentTimeMillis());
            GroupMember member = GroupMemberController.getInstance().getGroupMember(groupId, userId);
            member.setNameInGroup(userName);
            List<IDbOperator> operations = new ArrayList<IDbOperator>();
            // Both updates run in one execteBatch call: the member row is matched by sessionId and
            // contactId, the session by id. A result above 0 counts as success.
            UpdateObject updateGroupMember = new UpdateObject("groupmember",
                    GroupMemberDao.toValues(member), "sessionId=? AND contactId=?", new String[] {
                groupId, userId
            });
            operations.add(updateGroupMember);
            UpdateObject updateSession = new UpdateObject("Sessions", SessionDao.toValues(session), "id=?", new String[] {
                groupId
            });
            operations.add(updateSession);
            long result = SessionDao.getInstance().execteBatch(operations);
            if (result > 0) {
                LogUtil.e(TAG, "变更群组设置成功");
                HandleManager.NotifyHandler.notifyByMsgType(groupId, HandleAction.ActivityType.MSG_UPDATE_SESSION_SETTINGS_OK, null);
                // Returning early here skips the FAIL notification below.
                return;
            } else {
                LogUtil.e(TAG, "变更群组设置失败");
            }
        } else {
            LogUtil.e(TAG, "变更群组设置失败");
        }
        HandleManager.NotifyHandler.notifyEmptyMessage(HandleAction.ActivityType.MSG_UPDATE_SESSION_SETTINGS_FAIL);
    }

    /**
     * 处理查询会话设置响应
     */
    public void processQuerySessionSettingResponse(Beep beep) {
        JSONObject json = JSONUtils.getJSONObject(beep.body);
        String errorCode = JSONUtils.getString(json, "status", "");
        // Parsed like the update response, except that isNotice and apns default to 0 and the
        // session stamp is left unchanged.
        if ("100".equals(errorCode)) {
            String userId = JSONUtils.getString(json, "to", "");
            userId = SourceResolve.getUserId(userId);
            String groupId = JSONUtils.getString(json, "roomId", "");
            int top, saved, isAlert, isNotice;
            JSONObject item = JSONUtils.getJSONObject(json, "userSetting", null);
            String userName = JSONUtils.getString(item, "userName", "");
            top = JSONUtils.getInt(item, "top", 0);
            saved = JSONUtils.getInt(item, "saved", 0);
            isNotice = JSONUtils.getInt(item, "isNotice", 0);
            isAlert = JSONUtils.getInt(item, "apns", 0);
            JSONUtils.getInt(item, "role", 0);
            // The parsed values are also copied into a SessionSettingItem, which becomes the
            // payload of the success notification.
            SessionSettingItem settingitem = new SessionSettingItem();
            settingitem.setApns(isAlert);
            settingitem.setIsNotice(isNotice);
            settingitem.setSaved(saved);
            settingitem.setTop(top);
            settingitem.setUserName(userName);

            Session session = getInstance().getSession(groupId);
            session.setId(groupId);
            session.setIsNotice(isNotice);
            session.setIsSaved(saved);
            session.setIsTop(top);
            session.setApns(isAlert);
            GroupMember member = GroupMemberController.getInstance().getGroupMember(groupId, userId);
            member.setNameInGroup(userName);
            List<IDbOperator> operations = new ArrayList<IDbOperator>();
            UpdateObject updateGroupMember = new UpdateObject("groupmember",
                    GroupMemberDao.toValues(member), "sessionId=? AND contactId=?", new String[] {
                groupId, userId
            });
            operations.add(updateGroupMember);
            UpdateObject updateSession = new UpdateObject("Sessions", SessionDao.toValues(session), "id=?", new String[] {
                groupId
            });
            operations.add(updateSession);
            long result = SessionDao.getInstance().execteBatch(operations);
            if (result > 0) {
                LogUtil.e(TAG, "群组会话设置查询成功");
                HandleManager.NotifyHandler.notifyByMsgType(settingitem, HandleAction.ActivityType.MSG_QUERY_SESSION_SETTINGS, null);
            } else {
                LogUtil.e(TAG, "群组会话设置查询失败");
            }
        } else {
            // Unlike the update handler, no notification is posted when the query fails.
            LogUtil.e(TAG, "群组会话设置查询失败");
        }
    }

    /**
     * 处理会话设置变更推送
     */
    public void processSessionSettingChanged(Beep beep) {
        JSONObject json = JSONUtils.getJSONObject(beep.body);
        // A pushed change carries the user id inside userSetting rather than in "to", and only the
        // group nickname is applied.
        String groupId = JSONUtils.getString(json, "roomId", "");
        JSONObject item = JSONUtils.getJSONObject(json, "userSetting", null);
        String userName = JSONUtils.getString(item, "userName", "");
        String userId = JSONUtils.getString(item, "userId", "");
        userId = SourceResolve.getUserId(userId);
        // A new GroupMember built from userId, groupId and userName supplies the update values.
        // Only the groupmember row is written, not Sessions.
        GroupMember member = new GroupMember(userId, groupId, userName);
        UpdateObject updateGroupMember = new UpdateObject("groupmember",
                GroupMemberDao.toValues(member), "sessionId=? AND contactId=?", new String[] {
            groupId, userId
        });
        int result = SessionDao.getInstance().update(updateGroupMember);
        if (result > 0) {
            LogUtil.e(TAG, "群组会话设置变更保存成功");
            HandleManager.NotifyHandler.notifyByMsgType(member, HandleAction.ActivityType.MSG_SESSION_SETTINGS_CHANGED, null);
        } else {
            LogUtil.e(TAG, "群组会话设置变更保存失败");
        }
    }

    /**
     * 将SessionSettingItem转化为SessionSettingItemIQBody
     */
    private SessionSettingItemIQBody toIQBody(SessionSettingItem item) {
        // Numeric settings are sent as strings; for example, top 1 becomes "1".
        SessionSettingItemIQBody body = new SessionSettingItemIQBody();
        body.setUserName(item.getUserName());
        body.setTop(String.valueOf(item.getTop()));
        body.setSaved(String.valueOf(item.getSaved()));
        body.setIsNotice(String.valueOf(item.getIsNotice()));
        body.setApns(String.valueOf(item.getApns()));
        return body;
    }

    /**
     * 根据会话ID查询本地数据库会话资料
     */
    public Session getSession(String id) {
        QueryObject query = new QueryObject("id=?", new String[] {
            id
        });
        return SessionDao.getInstance().query(query);
    }

    /**
     * 查询本地数据库所有会话
     */
    public List<Session> getSessions() {
        // Returns only visible sessions (visible=1), pinned ones first (top DESC) and then newest
        // stamp first.
        QueryObject query = new QueryObject("visible=?", new String[] {
            String.valueOf(1)
        }, null, null,
                "top DESC ,stamp DESC");
        return SessionDao.getInstance().queryList(query);
    }

    /**
     * 查询本地收藏会话
     */
    public List<Session> getSavedSessions() {
        QueryObject query = new QueryObject("saved=?", new String[] {
            String.valueOf(1)
        });
        return SessionDao.getInstance().queryList(query);
    }

    /**
     * 根据id查询本地会话
     */
    public List<Session> getSessions(List<String> ids) {
        // Builds the IN list by hand. Each id is quoted with its single quotes doubled, null
        // becomes NULL and the trailing comma is removed, so [a, O'B, null] gives 'a','O''B',NULL.
        // An empty list leaves sessionIds empty.
        StringBuilder sBuilder = new StringBuilder();
        for (String id : ids) {
            // quote each id as an SQL string literal
            sBuilder.append(id == null ? "NULL" : "'" + id.replace("'", "''") + "'").append(",");
        }
        String sessionIds = "";
        if (sBuilder.length() > 0) {
            sessionIds = sBuilder.deleteCharAt(sBuilder.length() - 1).toString();
        }
        return SessionDao.getInstance().queryList(
                "SELECT * FROM Sessions WHERE id IN("
                        + sessionIds + ")", null);
    }

    /**
     * 更新本地数据库会话最后一条消息id
     */
    public synchronized void updateLastMessageId(String sessionId, String messageId) {
        // Only the messageId column changes; the other session columns keep their values.
        ContentValues value = new ContentValues();
        value.put("messageId", messageId);
        UpdateObject update = new UpdateObject("Sessions", value, "id=?",
                new String[] {
                    sessionId
                });
        SessionDao.getInstance().update(update);
    }

    /**
     * 更新本地数据库会话资料
     */
    public synchronized boolean update(Session session) {
        boolean result = false;
        try {
            // Writes every column produced by SessionDao.toValues. The chat list is notified only
            // when a row matched, and exceptions are logged and reported as false.
            UpdateObject operator = new UpdateObject("Sessions",
                    SessionDao.toValues(session), "id=?", new String[] {
                session.getId()
            });
            if (SessionDao.getInstance().update(operator) > 0) {
                result = true;
                HandleManager.NotifyHandler.notifyMessage(session, 0, HandleAction.ActivityType.CHAT_LIST_SESSION_UPDATE, null);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, " Exception : " + e);
        }
        return result;
    }

    /**
     * 保存会话到数据库
     */
    public synchronized boolean save(Session session) {
        boolean result = false;
        try {
            // Success needs a positive row id from insert; only then is CHAT_LIST_SESSION_INSERT
            // posted.
            InsertObject operator = new InsertObject("Sessions", SessionDao.toValues(session));
            long id = SessionDao.getInstance().insert(operator);
            if (id > 0) {
                result = true;
                HandleManager.NotifyHandler.notifyMessage(session, 0, HandleAction.ActivityType.CHAT_LIST_SESSION_INSERT, null);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, " Exception : " + e);
        }
        return result;
    }

    /**
     * 删除会话
     */
    public synchronized boolean delete(String id) {
        boolean result = false;
        // The session row and the message rows with that sessionId are deleted in one batch. The
        // result is true when the batch reports more than zero.
        List<DeleteObject> list = new ArrayList<DeleteObject>();
        DeleteObject sessionObject = new DeleteObject("Sessions", "id=?", new String[] {
            id
        });
        DeleteObject messageObject = new DeleteObject("message",
                "sessionId=?", new String[] {
            id
        });
        list.add(sessionObject);
        list.add(messageObject);
        long delete = SessionDao.getInstance().execteBatch(list);
        if (delete > 0) {
            result = true;
        }
        return result;
    }

    /**
     * 确定会话是否存在
     **/
    public synchronized boolean exist(String id) {
        boolean result = false;
        Cursor cursor = null;
        try {
            QueryObject query = new QueryObject("Sessions", null, "id=?",
                    new String[] {
                        id
                    }, null, null, null);
            // A found session also posts notification 1029 carrying the id. The finally block
            // closes the cursor on every path, including exceptions.
            cursor = SessionDao.getInstance().queryCursor(query);
            if (cursor != null && cursor.getCount() > 0) {
                result = true;
                HandleManager.NotifyHandler.notifyMessage(id, 0, 1029, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return result;
    }

    /**
     * Joins with the separator and trims the trailing one by its length, so [a, b] with ", " gives
     * "a, b". Null or empty collections give "", and null elements append as "null".
     */
    public static String implode(Collection<String> strings, String spilit) {
        String implode;
        if ((strings == null) || strings.isEmpty()) {
            implode = "";
        } else {
            StringBuilder build = new StringBuilder();
            for (String element : strings) {
                build.append(element).append(spilit);
            }
            build.delete(build.length() - spilit.length(), build.length());
            implode = build.toString();
        }
        return implode;
    }

    /**
     * Resets both the DAO and the singleton, so later getInstance calls build a fresh controller.
     */
    public static void clear() {
        SessionDao.clear();
        instance = null;
    }
}
