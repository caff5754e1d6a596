/*
 * Sends group-chat requests to the server and applies the server's group replies and notices to
 * the local database. Each send method builds an IQ with a fresh id from Ids.newId() and a code
 * string, then passes it to BeepManager. Each process method reads a Beep JSON body through
 * JSONUtils and builds Messages, Session and GroupMember entities. It writes them as one batch of
 * insert, replace, update or delete commands through a DAO and then notifies the UI through
 * HandleManager. A few handlers send follow-up queries, but only after their batch reports
 * success.
 */
package com.mivaro.mobile.im.control;

import com.mivaro.mobile.im.BeepManager;
import com.mivaro.mobile.im.beep.CreateGroupIQBody;
import com.mivaro.mobile.im.beep.GroupMemberIQBody;
import com.mivaro.mobile.im.beep.InviteMembersIQBody;
import com.mivaro.mobile.im.beep.QueryGroupIQBody;
import com.mivaro.mobile.im.beep.QueryGroupMembersIQBody;
import com.mivaro.mobile.im.beep.QuerySavedGroupIQBody;
import com.mivaro.mobile.im.beep.QuitGroupIQBody;
import com.mivaro.mobile.im.beep.ResultBody;
import com.mivaro.mobile.im.beep.UpdateGroupIQBody;
import com.mivaro.mobile.im.database.GroupMemberDao;
import com.mivaro.mobile.im.database.MessagesDao;
import com.mivaro.mobile.im.database.SessionDao;
import com.mivaro.mobile.im.database.entity.DeleteObject;
import com.mivaro.mobile.im.database.entity.IDbOperator;
import com.mivaro.mobile.im.database.entity.InsertObject;
import com.mivaro.mobile.im.database.entity.ReplaceObject;
import com.mivaro.mobile.im.database.entity.UpdateObject;
import com.mivaro.mobile.im.entity.GroupMember;
import com.mivaro.mobile.im.entity.Messages;
import com.mivaro.mobile.im.entity.Session;
import com.mivaro.mobile.im.protocol.IBody;
import com.mivaro.mobile.im.protocol.IQ;
import com.mivaro.mobile.im.protocol.Ids;
import com.mivaro.mobile.notify.HandleAction;
import com.mivaro.mobile.notify.HandleManager;
import com.mivaro.mobile.pushapi.Beep;
import com.mivaro.mobile.util.JSONUtils;
import com.mivaro.mobile.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A lazily created singleton with no per-instance fields, so every caller shares the same
 * stateless object.
 */
public class GroupController {
    public static final String TAG = "IM";
    /**
     * Created on the first getInstance call and set back to null by clear().
     */
    private static GroupController instance;

    private GroupController() {
    }

    /**
     * Synchronized so that two threads making the first call at the same moment still end up with
     * one instance.
     */
    public static synchronized GroupController getInstance() {
        if (instance == null) {
            instance = new GroupController();
        }
        return instance;
    }

    /**
     * 邀请创建群组
     *
     * @param from         创建者
     * @param groupName    群名称
     * @param memberIdList 群成员列表
     */
    public void sendCreateGroupIQ(String from, String groupName, List<String> memberIdList) {
        // Every request in this class follows this pattern: a new id, a fixed code string, a body,
        // then BeepManager.sendIQ. Here the body carries the creator, the group name and the
        // member list converted by toIQBody.
        IQ iq = new IQ(Ids.newId(), "4001");
        IBody body = new CreateGroupIQBody(from, groupName, toIQBody(memberIdList));
        iq.setBody(body);
        BeepManager.getInstance().sendIQ(iq);

    }

    /**
     * Turns each contact id into its own GroupMemberIQBody, keeping order and duplicates. For
     * example, ["a","b"] gives two bodies. A null list gives an empty list rather than null, so
     * request bodies always receive a list.
     */
    private List<GroupMemberIQBody> toIQBody(List<String> memberIdList) {
        List<GroupMemberIQBody> list = new ArrayList<GroupMemberIQBody>();
        if (memberIdList != null) {
            for (String contactId : memberIdList) {
                GroupMemberIQBody tmpObj = new GroupMemberIQBody(contactId);
                list.add(tmpObj);
            }
        }
        return list;
    }

    /**
     * 邀请群成员
     *
     * @param from         邀请者
     * @param groupId      群ID
     * @param memberIdList 群成员列表
     */
    public void sendInviteMembersIQ(String from, String groupId, List<String> memberIdList) {
        // Built the same way as the create request, but the body names an existing group id
        // instead of a new name.
        IQ iq = new IQ(Ids.newId(), "4101");
        IBody body = new InviteMembersIQBody(from, groupId, toIQBody(memberIdList));
        iq.setBody(body);
        BeepManager.getInstance().sendIQ(iq);

    }

    /**
     * 修改群组的基本信息 （目前只有群名称）
     *
     * @param from      用户标识
     * @param groupId   群ID
     * @param groupName 群名称
     */
    public void sendUpdateGroupIQ(String from, String groupId, String groupName) {
        // Only the group name can be changed through this body.
        IQ iq = new IQ(Ids.newId(), "4201");
        IBody body = new UpdateGroupIQBody(from, groupId, groupName);
        iq.setBody(body);
        BeepManager.getInstance().sendIQ(iq);
    }

    /**
     * 发送【查询群成员信息】请求
     *
     * @param from    用户标识
     * @param groupId 群ID
     */
    public void sendQueryGroupMembers(String from, String groupId) {
        // Asks for the member list of one group; the body holds just the user and the group id.
        IQ iq = new IQ(Ids.newId(), "4302");
        IBody body = new QueryGroupMembersIQBody(from, groupId);
        iq.setBody(body);
        BeepManager.getInstance().sendIQ(iq);
    }

    /**
     * 发送【查询群组信息】请求
     *
     * @param from    用户标识
     * @param groupId 群ID
     */
    public void sendQueryGroupIQ(String from, String groupId) {
        // Asks for one group's details; the body has the same two fields as the member query but a
        // different code string.
        IQ iq = new IQ(Ids.newId(), "4304");
        IBody body = new QueryGroupIQBody(from, groupId);
        iq.setBody(body);
        BeepManager.getInstance().sendIQ(iq);
    }

    /**
     * 退出或踢出群成员
     *
     * @param from    用户标识
     * @param groupId 群ID
     * @param mmeber  要被踢走的摸个群成员ID
     */
    public void sendQuitOrKickGroupIQ(String from, String groupId, String mmeber) {
        // One request covers both quitting and removing someone; the third value is passed through
        // to QuitGroupIQBody unchanged.
        IQ iq = new IQ(Ids.newId(), "4104");
        IBody body = new QuitGroupIQBody(from, groupId, mmeber);
        iq.setBody(body);
        BeepManager.getInstance().sendIQ(iq);
    }

    /**
     * 发送【查询保存的群组】请求
     *
     * @param from    用户标识
     */
    public void sendQuerySavedGroupIQ(String from) {
        // The only request here without a group id; its body holds just the user.
        IQ iq = new IQ(Ids.newId(), "4301");
        IBody body = new QuerySavedGroupIQBody(from);
        iq.setBody(body);
        BeepManager.getInstance().sendIQ(iq);
    }

    /**
     * On success, records the new group locally as a notice message, a session and member rows in
     * one batch, then notifies MSG_GROUP_CREATE_OK. Otherwise it notifies MSG_GROUP_CREATE_FAIL.
     */
    public void processCreateGroupResponse(Beep beep) {
        JSONObject obj = JSONUtils.getJSONObject(beep.body);
        String status = JSONUtils.getString(obj, "status", "");
        // Any status other than "100", including a body where the field is absent, skips all
        // writes and reaches the failure notice at the end.
        if ("100".equals(status)) {
            // The "to" value, resolved through SourceResolve.getUserId, becomes both the message
            // sender and the session owner.
            String from = SourceResolve.getUserId(JSONUtils.getString(obj, "to", ""));
            String groupId = JSONUtils.getString(obj, "roomId", "");
            String groupName = JSONUtils.getString(obj, "roomName", "");
            JSONArray members = JSONUtils.getJSONArray(obj, "members", null);
            List<GroupMember> listMember = new ArrayList<GroupMember>();
            if (members != null && members.length() > 0) {
                JSONObject tmp = null;
                String userId = "";
                String userName = "";
                for (int i = 0; i < members.length(); i++) {
                    try {
                        tmp = (JSONObject) members.get(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    userId = JSONUtils.getString(tmp, "userId", "");
                    userName = JSONUtils.getString(tmp, "userName", "");
                    userId = SourceResolve.getUserId(userId);

                    // Member ids are resolved the same way as "to", and every row is tied to the
                    // new groupId.
                    GroupMember obj1 = new GroupMember(userId, groupId, userName);
                    listMember.add(obj1);
                }
            }
            /**构造消息**/
            Messages message = new Messages();
            String messageId = Ids.newId();
            message.setId(messageId);
            message.setSessionId(groupId);
            message.setFrom(from);
            // Type -1, read 1, offline 1, status 1 and an empty sequence are the same values used
            // by every notice message this class builds locally.
            message.setType(-1);
            message.setIsRead(1);
            message.setOffline(1);
            message.setContent("创建群组成功");
            message.setStatus(1);
            message.setSequence("");
            // The timestamp is the current time plus getServiceTime(); for example, 1000 plus 50
            // stores 1050.
            message
                    .setTime(System.currentTimeMillis() + MessagesController.getInstance().getServiceTime());
            /**构造会话**/
            Session session = new Session();
            // The session id is the group id, so the message, session and member rows all share
            // groupId as their key.
            session.setId(groupId);
            session.setName(groupName);
            session.setAvatarPath("");
            session.setIsNotice(1);
            session.setIsSaved(0);
            session.setIsTop(0);
            session.setApns(1);
            session.setVisible(1);
            // Points the session at the message inserted in the same batch below.
            session.setMessageId(messageId);
            // Type 5 is set on every group session this class creates.
            session.setType(5);
            session.setUnRead(0);
            session.setInviter("");
            session.setOwner(from);
            session.setStamp(System.currentTimeMillis());

            // Batch order is the message, then the session, then one insert per member. An empty
            // member list still writes the first two.
            List<InsertObject> tmpList = new ArrayList<InsertObject>();
            tmpList.add(new InsertObject("message", MessagesDao.toValues(message)));
            tmpList.add(new InsertObject("Sessions", SessionDao.toValues(session)));
            for (GroupMember groupMember : listMember) {
                tmpList.add(new InsertObject("groupmember", GroupMemberDao.toValues(groupMember)));
            }
            // A result above zero counts as success; the return then skips the failure notice
            // below.
            if (SessionDao.getInstance().execteBatch(tmpList) > 0) {
                // 通知界面更新
                HandleManager.NotifyHandler.notifyByMsgType(message, HandleAction.ActivityType.MSG_GROUP_CREATE_OK, null);
                return;
            }
        }
        // Reached on a non-"100" status or when the batch returns zero or less.
        HandleManager.NotifyHandler.notifyEmptyMessage(HandleAction.ActivityType.MSG_GROUP_CREATE_FAIL);
    }

    public void processInviteMembersResponse(Beep beep) {
        JSONObject obj = JSONUtils.getJSONObject(beep.body);
        String status = JSONUtils.getString(obj, "status", "");
        // Success writes nothing locally and sends no UI notice; only failure notifies
        // MSG_INVITE_FAIL.
        if ("100".equals(status)) {
            LogUtil.e(TAG, "邀请成员成功，待群组成员变更通知后处理邀请业务逻辑");
        } else {
            LogUtil.e(TAG, "邀请成员失败，通知界面更新");
            HandleManager.NotifyHandler.notifyEmptyMessage(HandleAction.ActivityType.MSG_INVITE_FAIL);
        }
    }

    public void processUpdateGroupResponse(Beep beep) {
        JSONObject obj = JSONUtils.getJSONObject(beep.body);
        String status = JSONUtils.getString(obj, "status", "");
        // As with invites, success only logs, and failure notifies MSG_UPDATE_GROUP_FAIL.
        if ("100".equals(status)) {
            LogUtil.e(TAG, "群组（名称）变更成功，待接收到群组名称变更通知后处理业务逻辑");
        } else {
            LogUtil.e(TAG, "群组（名称）变更失败，通知界面更新");
            HandleManager.NotifyHandler.notifyEmptyMessage(HandleAction.ActivityType.MSG_UPDATE_GROUP_FAIL);
        }
    }

    /**
     * Stores the returned member list for a group and then asks ContactController for each
     * member's profile.
     */
    public void processQueryGroupMembersResponse(Beep beep) {
        LogUtil.i(TAG, "查询群组成员= " + beep.body);
        JSONObject obj = JSONUtils.getJSONObject(beep.body);
        String status = JSONUtils.getString(obj, "status", "");
        if ("100".equals(status)) {
            String from = SourceResolve.getUserId(JSONUtils.getString(obj, "to", ""));
            String groupId = JSONUtils.getString(obj, "roomId", "");
            String groupName = JSONUtils.getString(obj, "roomName", "");
            JSONArray members = JSONUtils.getJSONArray(obj, "members", null);
            // A missing or empty members array writes nothing, sends no notification and logs
            // nothing.
            if (members != null && members.length() > 0) {
                JSONObject tmp = null;
                String userId = "";
                String userName = "";
                List<GroupMember> groupMemberList = new ArrayList<GroupMember>();
                List<IDbOperator> cmdList = new ArrayList<IDbOperator>();
                for (int i = 0; i < members.length(); i++) {
                    try {
                        tmp = (JSONObject) members.get(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    userId = JSONUtils.getString(tmp, "userId", "");
                    userId = SourceResolve.getUserId(userId);
                    userName = JSONUtils.getString(tmp, "userName", "");
                    GroupMember groupMember = new GroupMember(userId, groupId, userName);
                    groupMemberList.add(groupMember);
                    // Rows are written as ReplaceObject commands, unlike the InsertObject commands
                    // used when a group is created or members are invited.
                    cmdList.add(new ReplaceObject("groupmember", null, GroupMemberDao
                            .toValues(groupMember)));
                }

                // The UI is notified once, before the profile requests. Then one profile request
                // goes out per member, so five members cause five requests.
                if (GroupMemberDao.getInstance().execteBatch(cmdList) > 0) {
                    HandleManager.NotifyHandler.notifyEmptyMessage(HandleAction.ActivityType.MSG_QUERY_GROUPMEMBERS);
                    for (GroupMember groupMember : groupMemberList) {
                        LogUtil.v(TAG, "@processQueryGroupMembersResponse-->" + groupMember.toString());
                        ContactController.getInstance().requestContactProfile(groupMember.getContactId());
                    }
                    LogUtil.v(TAG, "查询群组成员列表成功啦");
                } else {
                    LogUtil.v(TAG, "查询群组成员列表失败啦");
                }
            }
        } else {
            LogUtil.v(TAG, "查询群组成员列表失败啦");
        }
    }

    /**
     * Creates or renames the local session for one group, then notifies MSG_QUERY_GROUP with the
     * group name if the save or update succeeded.
     */
    public void processQueryGroupResponse(Beep beep) {
        JSONObject obj = JSONUtils.getJSONObject(beep.body);
        String status = JSONUtils.getString(obj, "status", "");
        if ("100".equals(status)) {
            String from = SourceResolve.getUserId(JSONUtils.getString(obj, "to", ""));
            String groupId = JSONUtils.getString(obj, "roomId", "");
            String groupName = JSONUtils.getString(obj, "roomName", "");
            // A new session gets default flags, isSaved 0 and the resolved "to" as its owner. An
            // existing session only has its name replaced, and every other field is kept.
            Session session = SessionController.getInstance().getSession(groupId);
            boolean isSaved = false;
            if (session == null) {
                session = new Session();
                session.setId(groupId);
                session.setName(groupName);
                session.setAvatarPath("");
                session.setIsNotice(1);
                session.setIsSaved(0);
                session.setIsTop(0);
                session.setApns(1);
                session.setVisible(1);
                session.setMessageId("");
                session.setType(5);
                session.setUnRead(0);
                session.setInviter("");
                session.setOwner(from);
                session.setStamp(System.currentTimeMillis());
                // Both save and update return a boolean, collected in isSaved, which alone decides
                // whether the UI is notified.
                isSaved = SessionController.getInstance().save(session);
            } else {
                session.setName(groupName);
                isSaved = SessionController.getInstance().update(session);
            }

            LogUtil.v(TAG, "@processQueryGroupResponse-->" + session.toString());
            if (isSaved) {
                LogUtil.e(TAG, "保存或更新群组信息成功");
                HandleManager.NotifyHandler.notifyByMsgType(groupName, HandleAction.ActivityType.MSG_QUERY_GROUP, null);
            } else {
                LogUtil.e(TAG, "保存或更新群组信息失败");
            }
        } else {
            LogUtil.e(TAG, "保存或更新群组信息失败");
        }
    }

    /**
     * Marks each returned room as saved locally. After the batch succeeds, it sends both a group
     * query and a member query for every room.
     */
    public void processQuerySavedGroupResponse(Beep beep) {
        JSONObject obj = JSONUtils.getJSONObject(beep.body);
        String status = JSONUtils.getString(obj, "status", "");
        if ("100".equals(status)) {
            String from = SourceResolve.getUserId(JSONUtils.getString(obj, "to", ""));
            JSONArray roomList = JSONUtils.getJSONArray(obj, "roomList", null);
            // A missing or empty roomList means no writes, no follow-up requests and no
            // notification.
            if (roomList != null && roomList.length() > 0) {
                JSONObject tmp = null;
                String groupId = "";
                String groupName = "";
                List<String> groupIdList = new ArrayList<String>();
                List<IDbOperator> cmdList = new ArrayList<IDbOperator>();
                for (int i = 0; i < roomList.length(); i++) {
                    try {
                        tmp = (JSONObject) roomList.get(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Room ids are not resolved through SourceResolve, unlike user ids elsewhere
                    // in this class.
                    groupId = JSONUtils.getString(tmp, "roomId", "");
                    groupName = JSONUtils.getString(tmp, "roomName", "");

                    groupIdList.add(groupId);
                    // Each room is looked up on its own. Missing rooms become inserts with isSaved
                    // 1, and existing ones become updates that set isSaved 1 and the new name.
                    Session session = SessionController.getInstance().getSession(groupId);
                    if (session == null) {
                        session = new Session();
                        session.setId(groupId);
                        session.setName(groupName);
                        session.setAvatarPath("");
                        session.setIsNotice(1);
                        session.setIsSaved(1);
                        session.setIsTop(0);
                        session.setApns(1);
                        session.setVisible(1);
                        session.setMessageId("");
                        session.setType(5);
                        session.setUnRead(0);
                        session.setInviter("");
                        session.setOwner(from);
                        session.setStamp(System.currentTimeMillis());
                        cmdList.add(new InsertObject("Sessions", SessionDao.toValues(session)));
                    } else {
                        session.setIsSaved(1);
                        session.setName(groupName);
                        cmdList.add(new UpdateObject("Sessions", SessionDao.toValues(session), "id=?",
                                new String[]{groupId}));
                    }

                }
                // The follow-up requests depend on batch success. For example, three rooms send
                // six IQs and then one MSG_QUERY_SAVED_GROUP notice.
                if (SessionDao.getInstance().execteBatch(cmdList) > 0) {
                    for (String groupId1 : groupIdList) {
                        sendQueryGroupIQ(from, groupId1);
                        sendQueryGroupMembers(from, groupId1);
                    }
                    LogUtil.v(TAG, "查询保存通讯录中的群组成功");
                    HandleManager.NotifyHandler.notifyEmptyMessage(HandleAction.ActivityType.MSG_QUERY_SAVED_GROUP);
                } else {
                    LogUtil.v(TAG, "查询保存通讯录中的群组失败");
                }
            }
        } else {
            LogUtil.v(TAG, "查询保存通讯录中的群组失败");
        }
    }

    /**
     * processInvited：处理被邀请信息
     *
     * @param beep
     */
    public void processInvited(Beep beep) {
        JSONObject obj = JSONUtils.getJSONObject(beep.body);
        // The raw "to" value is resolved only for the message sender; the follow-up requests below
        // receive it unresolved.
        String from = JSONUtils.getString(obj, "to", "");
        String sessionId = JSONUtils.getString(obj, "roomId", "");
        String roomName = JSONUtils.getString(obj, "roomName", "");
        String inviter = JSONUtils.getString(obj, "inviter", "");
        // The message time comes from "sendate", with 0 passed as the fallback.
        long time = JSONUtils.getLong(obj, "sendate", 0);

        /**构造消息**/
        Messages message = new Messages();
        String messageId = Ids.newId();
        message.setId(messageId);
        message.setSessionId(sessionId);
        message.setFrom(SourceResolve.getUserId(from));
        message.setType(-1);
        message.setIsRead(1);
        message.setOffline(1);
        message.setContent(inviter + "邀请你进入群组");
        message.setStatus(1);
        message.setSequence("");
        message.setTime(time);

        /**构造会话**/
        Session session = new Session();
        session.setId(sessionId);
        session.setAvatarPath("");
        session.setIsNotice(1);
        session.setIsSaved(0);
        session.setIsTop(0);
        session.setApns(1);
        // Unlike the other sessions built here, this one starts with visible 0, an empty owner and
        // the inviter recorded.
        session.setVisible(0);
        session.setMessageId(messageId);
        session.setName(roomName);
        session.setType(5);
        session.setUnRead(0);
        session.setInviter(inviter);
        session.setOwner("");
        session.setStamp(System.currentTimeMillis());

        List<IDbOperator> cmdList = new ArrayList<IDbOperator>();
        cmdList.add(new InsertObject("message", MessagesDao.toValues(message)));
        cmdList.add(new InsertObject("Sessions", SessionDao.toValues(session)));
        // The two follow-up requests are sent only after the insert batch succeeds.
        if (SessionDao.getInstance().execteBatch(cmdList) > 0) {
            sendQueryGroupIQ(from, sessionId);// 请求群组 ID roomId
            sendQueryGroupMembers(from, sessionId);// 请求群组成员
            LogUtil.e(TAG, from + "被邀请加入群组成功" + sessionId);
            HandleManager.NotifyHandler.notifyByMsgType(message, HandleAction.ActivityType.MSG_INVITED, null);
        } else {
            LogUtil.e(TAG, from + "被邀请加入群组失败" + sessionId);
        }
    }

    /**
     * Applies a member change to the local tables, adds a notice message and updates the session's
     * latest message. It then notifies the UI with an action chosen by the change type.
     */
    public void processGroupMemberChanged(Beep beep) {
        JSONObject obj = JSONUtils.getJSONObject(beep.body);
        String sessionId = JSONUtils.getString(obj, "roomId", "");
        String operateId = JSONUtils.getString(obj, "operateId", "");
        operateId = SourceResolve.getUserId(operateId);
        // A type outside 1 to 3 adds no member commands and leaves the content unset. The message
        // and session update are still written and notified with msgType 0.
        int type = JSONUtils.getInt(obj, "type", 0); //1.邀请，2.踢出，3.退出
        String tmessageId = JSONUtils.getString(obj, "messageId", "");
        long time = JSONUtils.getLong(obj, "sendate", 0);

        JSONArray members = JSONUtils.getJSONArray(obj, "members", null);
        // A missing or empty members array skips all of this: no message, no writes, no notice.
        if (members != null && members.length() > 0) {
            JSONObject tmp = null;
            String memberId = "";
            String memberName = "";
            StringBuilder memberNameBuilder = new StringBuilder();
            List<GroupMember> groupMemberList = new ArrayList<GroupMember>();
            for (int i = 0; i < members.length(); i++) {
                try {
                    tmp = (JSONObject) members.get(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                memberId = JSONUtils.getString(tmp, "userId", "");
                memberId = SourceResolve.getUserId(memberId);
                memberName = JSONUtils.getString(tmp, "userName", "");
                // The names text is built from the resolved member ids, not from userName.
                memberNameBuilder.append(memberId + ",");

                GroupMember groupMember = new GroupMember(memberId, sessionId, memberName);
                groupMemberList.add(groupMember);
            }
            String names = "";
            if (memberNameBuilder.length() > 0) {
                // Drops the trailing comma; for example, members u1 and u2 give "u1,u2," and then
                // "u1,u2".
                names = memberNameBuilder.deleteCharAt(memberNameBuilder.length() - 1).toString();
            }

            /**构造消息**/
            Messages message = new Messages();
            String messageId = Ids.newId();
            message.setId(messageId);
            message.setSessionId(sessionId);
            message.setType(-1);
            message.setIsRead(1);
            message.setOffline(1);
            message.setStatus(1);
            message.setSequence("");
            message.setTime(time);
            /**更新会话**/
            Session session = SessionController.getInstance().getSession(sessionId);
            if (session != null) {
                session.setId(sessionId);
                session.setMessageId(messageId);
                session.setAvatarPath("");
                session.setStamp(System.currentTimeMillis());
            }

            List<IDbOperator> cmdList = new ArrayList<IDbOperator>();
            int msgType = 0;// 邀请[1095];踢出[1096];退出[1097]
            // Type 1 inserts a row per member. Types 2 and 3 delete rows matching both contactId
            // and this session id, so the same contact in other groups is untouched.
            if (type == 1) {
                message.setContent(operateId + "邀请了" + names + "加入群组");
                for (GroupMember groupMember : groupMemberList) {
                    cmdList.add(new InsertObject("groupmember", GroupMemberDao.toValues(groupMember)));
                }
                msgType = HandleAction.ActivityType.MSG_GROUPMEMBER_INVITE;
            } else if (type == 2) {
                message.setContent(operateId + "把" + names + "移出了群组");
                for (GroupMember groupMember : groupMemberList) {
                    cmdList.add(new DeleteObject("groupmember", "contactId=? and sessionId=?", new String[]{groupMember
                            .getContactId(), sessionId}));
                }
                msgType = HandleAction.ActivityType.MSG_GROUPMEMBER_KICK;
            } else if (type == 3) {
                message.setContent(names + "退出了群组");
                for (GroupMember groupMember : groupMemberList) {
                    cmdList.add(new DeleteObject("groupmember", "contactId=? and sessionId=?", new String[]{groupMember
                            .getContactId(), sessionId}));
                }
                msgType = HandleAction.ActivityType.MSG_GROUPMEMBER_QUIT;
            }

            // The message insert comes after the member commands, and the session update comes
            // last.
            cmdList.add(new InsertObject("message", MessagesDao.toValues(message)));
            if (session != null) {
                cmdList.add(new UpdateObject("Sessions", SessionDao.toValues(session), "id=?", new String[]{sessionId}));
            }
            // The notice carries the built message and the action chosen above.
            if (SessionDao.getInstance().execteBatch(cmdList) > 0) {
                LogUtil.e(TAG, "群组成员变更成功--" + msgType);
                HandleManager.NotifyHandler.notifyByMsgType(message, msgType, null);
            } else {
                LogUtil.e(TAG, "群组成员变更失败--" + msgType);
            }
        }
    }

    /**
     * Records a group rename as a notice message and, when the session exists locally, updates its
     * name and latest message before notifying MSG_GROUP_CHANDED.
     */
    public void processGroupChanged(Beep beep) {
        JSONObject obj = JSONUtils.getJSONObject(beep.body);
        String from = SourceResolve.getUserId(JSONUtils.getString(obj, "to", ""));
        String operateId = JSONUtils.getString(obj, "operateId", "");
        operateId = SourceResolve.getUserId(operateId);
        String operateType = JSONUtils.getString(obj, "operateType", "");
        String sessionId = JSONUtils.getString(obj, "roomId", "");
        String groupName = JSONUtils.getString(obj, "roomName", "");

        String mesaage = "";
        // Both ids are resolved before comparing, so the "you" wording appears only when the
        // resolved sender equals the resolved operator.
        if (from.equals(operateId)) {
            mesaage = "你把群组名称修改为：" + groupName;
        } else {
            mesaage = operateId + "把修改群组名称为：" + groupName;
        }

        /**构造消息**/
        Messages newMessage = new Messages();
        String messageId = Ids.newId();
        newMessage.setId(messageId);
        newMessage.setSessionId(sessionId);
        newMessage.setFrom(from);
        newMessage.setType(-1);
        newMessage.setIsRead(1);
        newMessage.setOffline(1);
        newMessage.setContent(mesaage);
        newMessage.setStatus(1);
        newMessage.setSequence("");
        newMessage
                .setTime(System.currentTimeMillis() + MessagesController.getInstance().getServiceTime());

        /**更新会话**/
        Session newSession = SessionController.getInstance().getSession(sessionId);
        if (newSession != null) {
            newSession.setName(groupName);
            newSession.setMessageId(messageId);
            newSession.setStamp(System.currentTimeMillis());
        }

        List<IDbOperator> cmdList = new ArrayList<IDbOperator>();
        cmdList.add(new InsertObject("message", MessagesDao.toValues(newMessage)));
        if (newSession != null) {
            cmdList.add(new UpdateObject("Sessions", SessionDao.toValues(newSession), "id=?",
                    new String[]{sessionId}));
        }

        if (SessionDao.getInstance().execteBatch(cmdList) > 0) {
            LogUtil.e(TAG, "群组名称变更成功");
            HandleManager.NotifyHandler
                    .notifyByMsgType(newMessage, HandleAction.ActivityType.MSG_GROUP_CHANDED, null);
        } else {
            LogUtil.e(TAG, "群组名称变更失败了");
        }
    }

    /**
     * Success only logs, because the local cleanup is done by processQuitOrKicked; failure
     * notifies MSG_QUIT_FAIL.
     */
    public void processQuitResponse(Beep beep) {
        JSONObject obj = JSONUtils.getJSONObject(beep.body);
        String status = JSONUtils.getString(obj, "status", "");
        if ("100".equals(status)) {
            LogUtil.v(TAG, "退出群组或踢出成员成功，等待4106通知后处理退出逻辑");
        } else {
            LogUtil.v(TAG, "退出群组或踢出成员失败，通知界面退出失败了");
            HandleManager.NotifyHandler.notifyEmptyMessage(HandleAction.ActivityType.MSG_QUIT_FAIL);
        }
    }

    /**
     * Handles both leaving a group and being removed from one. The branch is chosen by comparing
     * the operator with the departing member.
     */
    public void processQuitOrKicked(Beep beep) {
        JSONObject obj = JSONUtils.getJSONObject(beep.body);
        // These values are read raw; the comparison below uses operateId and memberId without
        // SourceResolve.
        String from = JSONUtils.getString(obj, "to", "");
        String sessionId = JSONUtils.getString(obj, "roomId", "");
        String quitId = JSONUtils.getString(obj, "memberId", "");
        String operateId = JSONUtils.getString(obj, "operateId", "");
        String sendate = JSONUtils.getString(obj, "sendate", "");

        // Equal ids, for example operateId "a" and memberId "a", delete the session, every message
        // in it and every member row for the room. Success notifies MSG_QUIT_OK with the session
        // id, and failure notifies MSG_QUIT_FAIL.
        if (operateId.equals(quitId)) {
            // 自己退出：删除会话、消息和群成员
            List<IDbOperator> cmdList = new ArrayList<IDbOperator>();
            cmdList.add(new DeleteObject("Sessions", "id=?", new String[]{sessionId}));
            cmdList.add(new DeleteObject("message", "sessionId=?", new String[]{sessionId}));
            cmdList.add(new DeleteObject("groupmember", "sessionId=?", new String[]{sessionId}));
            if (SessionDao.getInstance().execteBatch(cmdList) > 0) {
                HandleManager.NotifyHandler.notifyByMsgType(sessionId, HandleAction.ActivityType.MSG_QUIT_OK, null);
                LogUtil.e(TAG, "processQuitOrKicked-MSG_QUIT_OK");
            } else {
                HandleManager.NotifyHandler.notifyEmptyMessage(HandleAction.ActivityType.MSG_QUIT_FAIL);
                LogUtil.e(TAG, "processQuitOrKicked-MSG_QUIT_FAIL");
            }
        } else {

            /**构造消息**/
            Messages message = new Messages();
            // Different ids take the removal path: a fixed notice message is added and the session
            // is kept.
            String messageId = Ids.newId();
            message.setId(messageId);
            message.setSessionId(sessionId);
            message.setFrom(SourceResolve.getUserId(from));
            message.setType(-1);
            message.setIsRead(1);
            message.setOffline(1);
            message.setContent("你已被踢出群组");
            message.setStatus(1);
            message.setSequence("");
            message
                    .setTime(System.currentTimeMillis() + MessagesController.getInstance().getServiceTime());

            /**构造会话**/
            Session session = SessionController.getInstance().getSession(sessionId);
            // Only the latest message id and the stamp change; the session is not deleted.
            if (session != null) {
                session.setId(sessionId);
                session.setMessageId(messageId);
                session.setStamp(System.currentTimeMillis());
            }

            List<IDbOperator> cmdList = new ArrayList<IDbOperator>();
            cmdList.add(new InsertObject("message", MessagesDao.toValues(message)));
            if (session != null) {
                cmdList.add(new UpdateObject("Sessions", SessionDao.toValues(session), "id=?",
                        new String[]{sessionId}));
            }
            // The contactId filter uses the "to" value resolved through SourceResolve.getUserId,
            // limited to this room.
            cmdList.add(new DeleteObject("groupmember", "contactId=? and sessionId=?",
                    new String[]{SourceResolve.getUserId(from), sessionId}));
            // On failure this path only logs and sends no UI notice, unlike the self-quit path.
            if (SessionDao.getInstance().execteBatch(cmdList) > 0) {
                LogUtil.e(TAG, "processQuitOrKicked-MSG_KICKED_SUCCESS");
                HandleManager.NotifyHandler.notifyByMsgType(message, HandleAction.ActivityType.MSG_KICKED, null);
            } else {
                LogUtil.e(TAG, "processQuitOrKicked-MSG_KICKED_FAIL");
            }
        }
    }

    /**
     * Uses the strict JSONObject getters. If "desc" is missing, the status already set stays and
     * desc keeps its default. A body that fails to parse returns a ResultBody with neither field
     * set.
     */
    private ResultBody parseResponse(Beep beep) {
        ResultBody resultBody = new ResultBody();
        try {
            JSONObject obj = new JSONObject(beep.body);
            resultBody.setStatus(obj.getString("status"));
            resultBody.setDesc(obj.getString("desc"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultBody;
    }

    /**
     * Since the class holds no other state, clearing only makes the next getInstance call create a
     * new object.
     */
    public static void clear() {
        instance = null;
    }
}
