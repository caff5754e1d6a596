/*
 * Handles the contact list for the instant-messaging client through three channels that meet in
 * the local contact table. Outgoing IQ packets go through BeepManager for friend list, settings,
 * add, confirm, remove, remark name and device info; the matching process methods parse the server
 * replies and write rows through ContactDao. Missing user profiles are fetched over HTTP with a
 * Volley queue shared by all instances. Remove and remark requests store an entry under their IQ
 * id in mReceiptMap, which the receipt handlers read and then drop. Most database changes end with
 * a HandleManager notification so screens can refresh.
 */
package com.mivaro.mobile.im.control;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.pojos.params.IParams;
import com.android.volley.request.OkHttpHurlStack;
import com.android.volley.request.SuningRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.mivaro.framework.utils.FUtils;
import com.mivaro.mobile.im.BeepManager;
import com.mivaro.mobile.im.CacheData;
import com.mivaro.mobile.im.beep.FriendsAddIQBody;
import com.mivaro.mobile.im.beep.FriendsDeleteIQBody;
import com.mivaro.mobile.im.beep.ModifyRemarkNameBody;
import com.mivaro.mobile.im.beep.QueryFriendListBody;
import com.mivaro.mobile.im.beep.QuerySettingBody;
import com.mivaro.mobile.im.beep.SettingBody;
import com.mivaro.mobile.im.beep.UploadDeviceInfoIQBody;
import com.mivaro.mobile.im.database.ContactDao;
import com.mivaro.mobile.im.database.entity.DeleteObject;
import com.mivaro.mobile.im.database.entity.IDbOperator;
import com.mivaro.mobile.im.database.entity.InsertObject;
import com.mivaro.mobile.im.database.entity.QueryObject;
import com.mivaro.mobile.im.database.entity.ReplaceObject;
import com.mivaro.mobile.im.database.entity.UpdateObject;
import com.mivaro.mobile.im.entity.Contact;
import com.mivaro.mobile.im.protocol.IBody;
import com.mivaro.mobile.im.protocol.IQ;
import com.mivaro.mobile.im.protocol.Ids;
import com.mivaro.mobile.im.request.ContactResult;
import com.mivaro.mobile.im.request.QryContactParams;
import com.mivaro.mobile.im.request.QryContactResult;
import com.mivaro.mobile.notify.HandleAction;
import com.mivaro.mobile.notify.HandleManager;
import com.mivaro.mobile.pushapi.Beep;
import com.mivaro.mobile.util.AppUtil;
import com.mivaro.mobile.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 好友调用API类
 */
public final class ContactController {

    private static final String TAG = "ContactController";

    /**
     * Lazily created singleton; clear() sets it back to null so the next getInstance builds a
     * fresh controller.
     */
    private static ContactController instance = null;

    // 接收标志是否收到，key：id ,value :用户id或其他
    private HashMap<String, String> mReceiptMap = new HashMap<String, String>();
    /**
     * Ids whose profile fetch is being started; created on first use in
     * requestContactProfile(String).
     */
    private LinkedList<String> mPullFriendStack;
    /**
     * Static, so it survives clear() and is reused by every later instance once it has been
     * created.
     */
    private static RequestQueue mRequestQueue;

    /**
     * Synchronized so concurrent first calls cannot create two controllers.
     */
    public static synchronized ContactController getInstance() {
        if (instance == null) {
            instance = new ContactController();
        }
        return instance;
    }

    private ContactController() {
        initVollery(); // 初始化网络请求
    }

    /**
     * 初始化Vollery
     */
    private void initVollery() {
        // The queue can only be built once BeepManager has a Context; until then it stays null,
        // which is why execute calls this again before adding a request.
        if (mRequestQueue == null && BeepManager.getInstance().getContext() != null) {
            mRequestQueue = Volley.newRequestQueue(BeepManager.getInstance().getContext(),
                    new OkHttpHurlStack());
        }
    }

    /**
     * 获取好友列表
     *
     * @param from 更新所有好友接口userId
     */
    public void requestFriendsList(String from) {
        LogUtil.i(TAG, "requestFriendsList= " + from);
        // A fresh packet id comes from Ids.newId(); the reply arrives asynchronously and is
        // handled by processFriendsList.
        IQ iq = new IQ(Ids.newId(), "2304");
        IBody body = new QueryFriendListBody(SourceResolve.addDomainAndResource(from));
        iq.setBody(body);
        BeepManager.getInstance().sendIQ(iq);
    }

    /**
     * Reads the "data" array of the reply and turns each entry into a Contact with relation 1 and
     * the given remark name; for example two entries give two contacts written in one batch
     * replace.
     */
    public void processFriendsList(String data) {
        LogUtil.i(TAG, "processFriendsList= " + data);
        StringBuffer friendIds = new StringBuffer();
        List<Contact> contactList = new ArrayList<>();
        try {
            // Empty or null data leaves the database untouched and sends no notification.
            if (!TextUtils.isEmpty(data)) {
                JSONObject obj = new JSONObject(data);
                // A missing key throws JSONException and aborts the loop; since the write happens
                // only after the loop, entries parsed before the failure are not saved either.
                JSONArray arr = obj.getJSONArray("data");
                JSONObject ob = null;
                int len = arr.length();
                String userId;
                String remarkName;
                Contact contact;
                for (int i = 0; i < len; i++) {
                    ob = arr.getJSONObject(i);
                    userId = ob.getString("userId");
                    remarkName = ob.getString("remarkName");
                    contact = new Contact();
                    contact.setId(SourceResolve.getUserId(userId));
                    contact.setRemarkName(remarkName);
                    contact.setRelation(1);
                    contactList.add(contact);
                    friendIds.append(userId);
                    if (i < len - 1)
                        friendIds.append(",");
                }
                // The refresh notification is sent only when the batch write reports success.
                if (replace(contactList)) {
                    // 数据库操作成功，通知好友列表刷新
                    HandleManager.NotifyHandler
                            .notifyEmptyMessage(HandleAction.HttpType.GET_FRIENDS_SUCCESS);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 好友列表更新（用户基本信息）
     *
     * @param followUserIds
     */
    public void requestContactProfile(String followUserIds) {
        // For an id not yet in the table, a row holding only the id is inserted first, so later
        // calls for the same id find it with exsit and do not fetch again.
        LogUtil.i(TAG, "requestContactProfile= " + followUserIds);
        if (!exsit(followUserIds)) {
            // 先更新数据库
            Contact contact = new Contact();
            contact.setId(followUserIds);
            insert(contact);
            // 待拉取列表
            if (mPullFriendStack == null) {
                mPullFriendStack = new LinkedList<String>();
            }
            // 如果已经在拉取列表，则返回
            if (mPullFriendStack.contains(followUserIds)) {
                LogUtil.d(TAG, followUserIds + "正在拉取中。。。");
            } else {
                mPullFriendStack.add(followUserIds);
                // 拉取
                List<String> mUserIds = new ArrayList<>();
                mUserIds.add(followUserIds);
                // requestContacts only enqueues the HTTP request, so the id leaves the pending
                // list right after this call, before any response arrives.
                requestContacts(mUserIds);
                mPullFriendStack.remove(followUserIds);
            }
        }
    }

    /**
     * 离线好友信息拉取
     *
     * @param followUserIds
     */
    public void requestContactProfile(List<String> followUserIds) {
        // Keeps only ids with no row in the table; unlike the single-id version, no placeholder
        // rows are inserted, and the request is sent even when the filtered list is empty.
        LogUtil.i(TAG, "@离线拉取用户requestContactProfile= " + followUserIds);
        List<String> mUserIds = new ArrayList<>();
        for (int i = 0; i < followUserIds.size(); i++) {
            if (!exsit(followUserIds.get(i))) {
                mUserIds.add(followUserIds.get(i));
            }
        }
        requestContacts(mUserIds);
    }

    /**
     * 发送请求前往拉取用户信息
     *
     * @param userIds
     */
    private void requestContacts(final List<String> userIds) {
        // All ids go in one request through the custNum field.
        QryContactParams params = new QryContactParams();
        params.custNum = userIds;
        LogUtil.i(TAG, "params= " + params);
        execute(params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // The response is treated as a JSON string and mapped onto QryContactResult with
                // Gson.
                String result = response.toString();
                LogUtil.i(TAG, "@本地不存在前往拉取用户信息= " + result);
                if (!TextUtils.isEmpty(result)) {
                    QryContactResult qryContactResult = new Gson().fromJson(result, QryContactResult.class);
                    // Only a retCode of "0" is processed; any other code, like a Volley error, is
                    // only logged or dropped.
                    if ("0".equals(qryContactResult.retCode)) {
                        List<Contact> contacts = new ArrayList<>();
                        for (QryContactResult.ContactRequestResult contactResult : qryContactResult.data) {
                            // Each returned userInfo becomes a Contact with relation 0 through
                            // ContactResult.getContact.
                            Contact contact = ContactResult.getContact(contactResult.userInfo, 0);
                            contacts.add(contact);
                        }
                        // Starts true so that an empty result still sends the notification; only a
                        // failed batch replace suppresses it.
                        boolean isSuccess = true;
                        if (contacts != null && contacts.size() > 0) {
                            isSuccess = ContactController.getInstance().replace(contacts);
                        }
                        if (isSuccess) { // 数据库操作成功，通知头像列表刷新
                            // The notification carries the requested id list, not the ids the
                            // server returned.
                            HandleManager.NotifyHandler.notifyMessage(userIds, 0,
                                    HandleAction.HttpType.GET_FRIENDS_PROFILE, null);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.i(TAG, "error= " + error);
            }
        });
    }

    /**
     * 获取完整URL
     *
     * @param params
     * @return
     */
    private String getHttpUrlBuilder(IParams params) {
        // Joins host and action with no separator; with host "A" and action "B" the result is
        // "AB", and with an empty host it is just "B".
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(params.getHost())) {
            sb.append(params.getHost());
        }
        sb.append(params.getAction());
        return sb.toString();
    }

    /**
     * execute
     */
    private void execute(final IParams params, Response.Listener listener,
                         Response.ErrorListener errorListener) {
        // This URL is computed once and reused by getUrl for GET requests.
        final String httpUrl = getHttpUrlBuilder(params);
        LogUtil.i(TAG, "url= " + FUtils.params2UrlExludeAction(httpUrl, params).toString());
        SuningRequest request = new SuningRequest(params.getDoType(), getHttpUrlBuilder(params),
                listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Form parameters are produced from the params object only for non-JSON requests;
                // JSON requests send their data in the body instead.
                return !params.isJson() ? FUtils.object2Map(params) : super.getParams();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // JSON requests serialize the whole params object into the body using the
                // request's parameter encoding; if that encoding is unsupported the default body
                // is used.
                if (params.isJson()) {
                    try {
                        return FUtils.object2JSON(params).getBytes(getParamsEncoding());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                return super.getBody();
            }

            @Override
            public String getBodyContentType() {
                // Sets the UTF-8 JSON content type only when the body is JSON.
                return params.isJson() ? String.format("application/json; charset=%s", "utf-8")
                        : super.getBodyContentType();
            }

            @Override
            public String getUrl() {
                // GET requests have their parameters appended to the URL, since a GET carries no
                // form body.
                return params.getDoType() == Method.GET ? FUtils.params2UrlExludeAction(httpUrl,
                        params).toString() : super.getUrl();
            }
        };
        // Builds the shared queue here if the constructor ran before BeepManager had a Context.
        initVollery();
        // 15-second initial timeout and at most three retries, following Volley's
        // DefaultRetryPolicy.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 3, 1.0f)); // 超时与重试设置
        // Tagging lets callers cancel pending requests of one kind through the queue by tag.
        request.setTag(params.getTag());
        request.setShouldCache(false); // 不缓存
        mRequestQueue.add(request);

    }

    /**
     * 查询关系配置
     */
    public void sendQuerySettingsIQ(String from, String userId) {
        // Empty arguments are only logged; the packet below is still built and sent.
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(userId)) {
            LogUtil.e(TAG, "sendQuerySettingsIQ : the from or userId is null");
        }
        IQ iq = new IQ(Ids.newId(), "2002");
        IBody body = new QuerySettingBody(SourceResolve.addDomainAndResource(from),
                SourceResolve.addDomain(userId));
        iq.setBody(body);
        BeepManager.getInstance().sendIQ(iq);
    }

    /**
     * Returns whether the queried user requires verification; the result is true only when
     * data.isVerify equals "1".
     */
    public boolean processSettings(String data) {
        boolean isNeedVerify = false;
        String userId = "";
        String verify = "";
        try {
            JSONObject ob = new JSONObject(data);
            userId = SourceResolve.getUserId(ob.getString("userId"));
            JSONObject dataOb = ob.getJSONObject("data");
            verify = dataOb.getString("isVerify");
        } catch (JSONException e1) {
            // On a parse error the defaults stay in place, so verify is not "1" and the result is
            // false.
            e1.printStackTrace();
        }

        if ("1".equals(verify)) {
            isNeedVerify = true;
        }
        // A reply about the client's own user updates the cached flag; a reply about anyone else
        // is passed to listeners instead.
        if (userId.equals(CacheData.getClientUserId())) { // 自己关于设置
            CacheData.needVerify = isNeedVerify;
        } else { // 其他好友设置
            HandleManager.NotifyHandler.notifyMessage(isNeedVerify, 0,
                    HandleAction.HttpType.MSG_QUERY_ISVERIFY, null);
        }
        return isNeedVerify;
    }

    /**
     * 发起好友关系
     *
     * @param from
     * @param contactId
     * @param data
     */
    public void sendAddRelationIQ(String from, String contactId, String data) {
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(contactId)) {
            LogUtil.e(TAG, "sendAddRelationIQ : the from or contactId is null");
        } else {
            // Sent with "subscribe" and the caller's data text, in contrast with the confirm call
            // below.
            IQ iq = new IQ(Ids.newId(), "2302");
            IBody body = new FriendsAddIQBody(SourceResolve.addDomainAndResource(from),
                    SourceResolve.addDomain(contactId), "subscribe", "0", data);
            iq.setBody(body);
            BeepManager.getInstance().sendIQ(iq);
        }
    }

    /**
     * 确认加为好友关系
     *
     * @param from
     * @param contactId
     */
    public void sendConfirmAddIQ(String from, String contactId) {
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(contactId)) {
            LogUtil.e(TAG, "sendConfirmAddIQ : the from or contactId is null");
        } else {
            // Same packet type as the add request but with "subscribed" and a fixed greeting text.
            IQ iq = new IQ(Ids.newId(), "2302");
            IBody body = new FriendsAddIQBody(SourceResolve.addDomainAndResource(from),
                    SourceResolve.addDomain(contactId), "subscribed", "0", "hello");
            iq.setBody(body);
            BeepManager.getInstance().sendIQ(iq);
        }
    }

    /**
     * 删除好友关系
     *
     * @param from
     * @param contactId
     */
    public void sendRemoveRelationIQ(String from, String contactId) {
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(contactId)) {
            LogUtil.e(TAG, "sendRemoveRelationIQ : the from or contactId is null");
        } else {
            IQ iq = new IQ(Ids.newId(), "2303");
            IBody body = new FriendsDeleteIQBody(SourceResolve.addDomainAndResource(from),
                    SourceResolve.addDomain(contactId));
            iq.setBody(body);
            BeepManager.getInstance().sendIQ(iq);
            // Keeps the contact id under the packet id so processDeleteFriendReceipt can find it
            // when the receipt comes back.
            mReceiptMap.put(iq.getId(), contactId);
        }
    }

    /**
     * 修改备注名
     *
     * @param from
     * @param followedUserId
     * @param remarkName
     */
    public void sendModifyRemarkNameIQ(String from, String followedUserId, String remarkName) {
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(followedUserId)) {
            LogUtil.e(TAG, "sendModifyRemarkNameIQ : the from or contactId is null");
        } else {
            IQ iq = new IQ(Ids.newId(), "2305");
            IBody body = new ModifyRemarkNameBody(SourceResolve.addDomainAndResource(from),
                    SourceResolve.addDomain(followedUserId), remarkName);
            iq.setBody(body);
            BeepManager.getInstance().sendIQ(iq);
            // Packs both values as "id&name"; the receipt handler splits at the first '&', so
            // "u1&A&B" gives id "u1" and name "A&B".
            mReceiptMap.put(iq.getId(), followedUserId + "&" + remarkName);
        }
    }

    /**
     * 用户设备信息上传
     *
     * @param context
     * @param isVerify
     */
    public void sendDeviceInfoIQ(Context context, boolean isVerify) {
        LogUtil.v(TAG, "@发送用户设备信息报文");
        // The sender is the stored resource string, used as is without added domain.
        String from = LocalDataManager.getInstance(context).getResource();
        IQ iq = new IQ(Ids.newId(), "2001");
        SettingBody settingBody = new SettingBody();
        settingBody.setAppcode("5");
        settingBody.setCertType("");
        settingBody.setDeviceId("");
        settingBody.setDeviceType("0");
        String isVerifyStr;
        if (isVerify) {
            isVerifyStr = "1";
        } else {
            isVerifyStr = "0";
        }
        settingBody.setIsVerify(isVerifyStr);
        // The cached verification flag changes as soon as the packet is sent, without waiting for
        // a reply.
        CacheData.needVerify = isVerify;
        settingBody.setDeviceVersion(AppUtil.getVersionName(context));
        IBody body = new UploadDeviceInfoIQBody(from, settingBody);
        iq.setBody(body);
        BeepManager.getInstance().sendIQ(iq);
    }

    /**
     * 关注关系更新
     *
     * @param data
     */
    public void processRelationAction(String data) {
        // Only the first entry of the "item" array is read, and only the "both" subscription
        // changes anything: the contact is written with relation 1 and listeners get its id.
        try {
            JSONObject ob = new JSONObject(data);
            JSONArray item = ob.getJSONArray("item");
            ob = new JSONObject(item.get(0).toString());
            String subscription = ob.getString("subscription");
            String userId = SourceResolve.getUserId(ob.getString("userId"));

            if ("both".equals(subscription)) {
                Contact newContact = new Contact();
                newContact.setId(userId);
                newContact.setRelation(1);
                if (replace(newContact)) {
                    HandleManager.NotifyHandler.notifyMessage(userId, 0,
                            HandleAction.HttpType.MSG_ADD_FRIEND, null);
                }
            }
        } catch (JSONException e) {
            LogUtil.e(TAG, "JSON解析错误");
        }
    }

    /**
     * 删除好友关系回执
     *
     * @param id
     */
    public void processDeleteFriendReceipt(String id) {
        // The contact row is kept; only its relation is set to 0.
        String contactId = mReceiptMap.get(id);
        // 先更新数据库
        ContentValues cv = new ContentValues();
        cv.put("relation", Integer.valueOf(0));
        update(SourceResolve.getUserId(contactId), cv);
        HandleManager.NotifyHandler.notifyEmptyMessage(HandleAction.HttpType.MSG_REMOVE_FRIEND);
        // Only this id's stored receipt is removed.
        mReceiptMap.remove(id);
    }

    /**
     * 修改备注名回执
     *
     * @param id
     */
    public void processModifyRemarkNameReceipt(String id) {
        // Unknown or already handled packet ids return without touching the table.
        String data = mReceiptMap.get(id);
        if (data == null) {
            return;
        }
        String contactId = "";
        String remarkName = "";
        int atPos = data.indexOf("&");
        // Without a '&' both parts stay empty, so the update targets an empty id.
        if (-1 != data.indexOf("&")) {
            contactId = data.substring(0, atPos);
            remarkName = data.substring(atPos + 1, data.length());
        }

        // 先更新数据库
        ContentValues cv = new ContentValues();
        cv.put("remarkName", remarkName);
        update(SourceResolve.getUserId(contactId), cv);
        HandleManager.NotifyHandler
                .notifyEmptyMessage(HandleAction.HttpType.MSG_MODIFY_REMARKNAME);
        mReceiptMap.remove(id);
    }

    /**
     * 好友关系离线操作
     */
    public void processOfflineRelationActions(List<Beep> data) {
        // Collects one SQL update per user and runs them all in one batch through
        // ContactDao.execteSQLs.
        List<String> sqls = new ArrayList<String>();
        JSONObject ob = null;
        String sql = null;
        List<String> userIdList = new ArrayList<String>();
        // Walks from the end of the list and handles only the first entry met for each userId, so
        // for the same user the entry at the higher index wins; for example index 0 "both" and
        // index 1 "remove" leave relation 0.
        for (int i = data.size() - 1; i >= 0; i--) {
            Beep beep = data.get(i);
            try {
                ob = new JSONObject(beep.body);
                JSONArray item = ob.getJSONArray("item");
                ob = item.getJSONObject(0);
                String userId = ob.getString("userId");

                // A user whose chosen entry has any other subscription is still recorded, so that
                // user's remaining entries produce no SQL either.
                if (!userIdList.contains(userId)) {
                    userIdList.add(userId);
                    String subscription = ob.getString("subscription");
                    sql = null;
                    if ("both".equals(subscription)) {
                        // sqlEscapeString quotes and escapes the id before it is placed in the SQL
                        // text.
                        sql = String
                                .format("update %s set %s=%s where %s=%s", "contact",
                                        "relation", Integer.valueOf(1), "id",
                                        DatabaseUtils.sqlEscapeString(userId));

                    } else if ("remove".equals(subscription)) {
                        sql = String.format("update %s set %s=%s where %s=%s", "contact",
                                "relation", Integer.valueOf(0), "id",
                                DatabaseUtils.sqlEscapeString(userId));
                    }
                    if (sql != null) {
                        sqls.add(sql);
                    }
                }
            } catch (JSONException e) {
                LogUtil.e(TAG, "好友增删操解析错误");
            }
        }
        // 批量操作
        int result = ContactDao.getInstance().execteSQLs(sqls);
        if (result >= 0) { // 数据库操作成功，通知好友列表刷新
            HandleManager.NotifyHandler.notifyEmptyMessage(HandleAction.HttpType.OFFLINE_ACTION);
        } else {
            LogUtil.e(TAG, "更新数据库中好友关系错误");
        }
    }

    /**
     * 当有更新其他好友关注好友推荐
     *
     * @param data
     */
    public void processRecommondFriends(String data) {
        // Stores the "data" text under the sender's user id; a later recommendation from the same
        // sender replaces the earlier one.
        try {
            JSONObject ob = new JSONObject(data);
            String info = ob.getString("data");
            String from = ob.getString("from");
            CacheData.recommondFriendsMap.put(SourceResolve.getUserId(from), info);
            HandleManager.NotifyHandler
                    .notifyEmptyMessage(HandleAction.HttpType.MSG_RECOMMOND_FRIEND);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除所有
     */
    public static void clear() {
        // Clears the DAO and drops the singleton; the static request queue is kept.
        ContactDao.clear();
        instance = null;
    }

    /**
     * getContacts(获得有关系的好友)
     *
     * @return List<Contact>
     */
    public List<Contact> getContacts(String userId) {
        // Returns contacts with relation 1, leaving out the row whose id equals the given userId.
        String selection = "relation = ? AND id != ?";
        String[] selectionArgs = {String.valueOf(1), userId};
        List<Contact> list = ContactDao.getInstance().queryList(
                new QueryObject(selection, selectionArgs));
        return list;
    }

    /**
     * getContact(指定好友)
     *
     * @return Contact
     */
    public Contact getContact(String userId) {
        // Null or empty ids return null without a query.
        if (TextUtils.isEmpty(userId))
            return null;
        String selection = "id =? ";
        String[] selectionArgs = {userId};
        return ContactDao.getInstance().query(new QueryObject(selection, selectionArgs));
    }

    /**
     * 单个插入
     */
    public boolean insert(Contact contact) {
        // Success means the DAO reported a positive result for the insert.
        return ContactDao.getInstance().insert(
                new InsertObject("contact", ContactDao.toValues(contact))) > 0;
    }

    public boolean delete(Contact contact) {
        return deleteContactById(contact.getId());
    }

    /**
     * 删除指定的用户
     *
     * @param contactId
     * @return
     */
    public boolean deleteContactById(String contactId) {
        String selection = "id =? ";
        String[] selectionArgs = {contactId};
        // Returns true only when the DAO reports a positive count.
        return ContactDao.getInstance().delete(
                new DeleteObject("contact", selection, selectionArgs)) > 0;
    }

    /**
     * 修改联系人
     */
    public boolean update(String id, ContentValues cv) {
        // Only the columns present in cv are changed, on rows whose id matches.
        return ContactDao.getInstance().update(
                new UpdateObject("contact", cv, "id = ?", new String[]{id})) > 0;
    }

    /**
     * @param contacts
     * @return boolean
     * @Description 批量替换
     */
    public synchronized boolean replace(List<Contact> contacts) {
        List<IDbOperator> objectsList = new ArrayList<IDbOperator>();
        for (Contact contact : contacts) {
            ReplaceObject object = new ReplaceObject("contact", null,
                    ContactDao.toValues(contact));
            objectsList.add(object);
        }
        return ContactDao.getInstance().execteBatch(objectsList) > 0;
    }

    /**
     * @param contact
     * @return boolean
     */
    public boolean replace(Contact contact) {
        return ContactDao.getInstance().replace(
                new ReplaceObject("contact", null, ContactDao.toValues(contact)));
    }

    /**
     * 查询好友是否存在
     */
    public boolean exsit(String contactId) {
        // Existence is decided by getContact, so an empty id always counts as missing.
        Contact contact = getContact(contactId);
        if (contact != null) {
            return true;
        } else {
            return false;
        }
    }

}
