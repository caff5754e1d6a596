/*
 * Stores, loads and updates chat messages in the local message table, and turns incoming push
 * events into database writes and UI notifications. Received messages are parsed on the calling
 * thread and then handed to a single daemon thread, so they are processed in arrival order. Send
 * receipts run on a separate cached pool that may use several threads. Every database write goes
 * through one of the synchronized save, update, replace or delete methods, and successful writes
 * are announced through HandleManager.NotifyHandler. Rows with status -1 are left out of the
 * normal history and paging queries and are read only by getDraftMessages.
 */
package com.mivaro.mobile.im.control;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.mivaro.mobile.http.HttpRequest;
import com.mivaro.mobile.im.BeepManager;
import com.mivaro.mobile.im.CacheData;
import com.mivaro.mobile.im.beep.InputBody;
import com.mivaro.mobile.im.beep.msgbody.FailReceiptBody;
import com.mivaro.mobile.im.beep.msgbody.PublicAccount;
import com.mivaro.mobile.im.database.MessagesDao;
import com.mivaro.mobile.im.database.entity.DeleteObject;
import com.mivaro.mobile.im.database.entity.IDbOperator;
import com.mivaro.mobile.im.database.entity.InsertObject;
import com.mivaro.mobile.im.database.entity.QueryObject;
import com.mivaro.mobile.im.database.entity.ReplaceObject;
import com.mivaro.mobile.im.database.entity.UpdateObject;
import com.mivaro.mobile.im.entity.Messages;
import com.mivaro.mobile.im.entity.Product;
import com.mivaro.mobile.notify.HandleAction;
import com.mivaro.mobile.notify.HandleManager;
import com.mivaro.mobile.pushapi.Beep;
import com.mivaro.mobile.util.Concurrents;
import com.mivaro.mobile.util.JSONUtils;
import com.mivaro.mobile.util.LogUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance per process is created lazily by getInstance; clear() drops it, so the next
 * getInstance call builds a fresh controller whose executors start as null.
 */
public class MessagesController {
    private static final String TAG = "MessagesController";

    /**
     * Guarded by the class lock through the static synchronized getInstance, so concurrent first
     * calls still create only one controller.
     */
    private static MessagesController instance = null;

    /**
     * 用于处理收到的消息，单线程
     */
    private ExecutorService mMsgListenerExecutor = null;

    /**
     * 主要用于处理发出的消息回执，多线程
     */
    private ExecutorService mMsgRcpExecutor = null;

    private MessagesController() {
    }

    public static synchronized MessagesController getInstance() {
        if (instance == null) {
            instance = new MessagesController();
        }

        return instance;
    }

    /**
     * Rebuilds the executor when it is missing or shut down, so a later call after shutdown gets a
     * working queue. Its one daemon thread keeps received messages strictly ordered and does not
     * keep the JVM alive.
     */
    private void ensureMsgListenerExecutor() {
        if (mMsgListenerExecutor == null || mMsgListenerExecutor.isShutdown()) {
            mMsgListenerExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {

                @Override
                public Thread newThread(Runnable runnable) {
                    Thread shuffleThread = new Thread(runnable, "MsgListenerExecutor");
                    shuffleThread.setDaemon(true);
                    return shuffleThread;
                }
            });
        }
    }

    /**
     * The cached pool grows a thread per concurrent receipt, so receipts for different messages
     * can run in parallel. Their database writes are serialized only by the synchronized update
     * method.
     */
    private void ensureMsgRcpExecutor() {
        if (mMsgRcpExecutor == null || mMsgRcpExecutor.isShutdown()) {
            mMsgRcpExecutor = Executors.newCachedThreadPool(new Concurrents.DefaultThreadFactory("MsgRcpExecutor"));
        }
    }

    /**
     * A JSONException from parse is thrown to the caller before anything is queued. A null parse
     * result is still submitted, but the task then does nothing.
     */
    public void processReceiveMessage(final Beep beep) throws JSONException {
        ensureMsgListenerExecutor();

        // Parsing happens on the caller's thread; only MessagesProcessor.process runs on the
        // listener thread.
        final Messages messages = MessagesProcessor.getInstance().parse(beep);

        mMsgListenerExecutor.submit(new Runnable() {

            @Override
            public void run() {
                if (messages != null) {
                    MessagesProcessor.getInstance().process(messages);
                }
            }
        });
    }

    /**
     * Acts only when opCode equals "3999"; any other code is ignored. The message named by the
     * body's messageId is reloaded, marked with status 0, written back, and then reported with the
     * CHAT_MSG_NOT_FRIEND action type.
     */
    public void processSendMessageResponse(String opCode, String body) {
        if (opCode.equals("3999")) {
            try {
                JSONObject jsonObject = new JSONObject(body);
                // getString throws JSONException when the key is absent, which the catch below
                // logs without touching the database.
                String messagesId = jsonObject.getString("messageId");
                Messages messages = getMessages(messagesId);
                messages.setStatus(0);
                update(messages);
                HandleManager.NotifyHandler.notifyMessage(messages, 0, HandleAction.ActivityType.CHAT_MSG_NOT_FRIEND, "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only opCode "1002" is handled. The body is mapped to an InputBody and forwarded as an
     * INPUT_STATUS_CHANAGE notification without any database write.
     */
    public void processInputStatus(String opCode, String body) {
        if (opCode.equals("1002")) {
            InputBody inputBody = JSONUtils.toBean(body, InputBody.class);
            HandleManager.NotifyHandler.notifyMessage(inputBody, 0, HandleAction.ActivityType.INPUT_STATUS_CHANAGE, null);
        }
    }

    /**
     * Sets the sent message's status from the server receipt, then persists it on the receipt
     * pool: status 1 means sent and status 0 means failed. The caller's Messages object is changed
     * in place on the pool thread.
     */
    public void processSendMessageResponse(final Messages messages, final String opCode, final String body) {
        LogUtil.i(TAG, "processSendMessageRsp");
        ensureMsgRcpExecutor();

        mMsgRcpExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // A null opCode marks the send as failed. Because update() below also notifies on
                // a successful write, listeners receive CHAT_MSG_MESSAGE_UPDATE twice in this
                // case.
                if (opCode == null) {
                    messages.setStatus(0);
                    HandleManager.NotifyHandler.notifyMessage(messages, 0, HandleAction.ActivityType.CHAT_MSG_MESSAGE_UPDATE, null);
                }else if (opCode.equals("9999")) {
                    //成功消息,则写入时间戳
                    try {
                        // If the body lacks a numeric timestamp, the exception is only logged; the
                        // message keeps its previous time but is still marked as sent below.
                        JSONObject jsonObject = new JSONObject(body);
                        long timestamp = jsonObject.getLong("timestamp");
                        messages.setTime(timestamp);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    messages.setStatus(1);
                } else {
                    // Any other opCode is read as a failure receipt whose numeric status decides
                    // the outcome.
                    FailReceiptBody receiptBody = JSONUtils.toBean(body, FailReceiptBody.class);
                    int status = receiptBody.getStatus();
                    // Status 100 counts as a success and the twelve listed codes count as a
                    // failure. Any other value leaves the status unchanged, yet the message is
                    // still written back below.
                    switch (status) {
                        case 100:
                            //状态100视为发送成功
                            messages.setStatus(1);
                            break;
                        case 101:
                        case 200:
                        case 201:
                        case 202:
                        case 203:
                        case 204:
                        case 500:
                        case 501:
                        case 502:
                        case 503:
                        case 504:
                        case 505:
                            //发送失败
                            messages.setStatus(0);
                            HandleManager.NotifyHandler.notifyMessage(messages, 0, HandleAction.ActivityType.CHAT_MSG_MESSAGE_UPDATE, null);
                            break;
                    }
                }
                // Runs for every branch above, so the new status and time are persisted and
                // announced before the session is touched.
                MessagesController.this.update(messages);
                // Sessions with an empty id are skipped; otherwise the session's last message id
                // is moved to this message.
                if(!TextUtils.isEmpty(messages.getSessionId())) {
                    SessionController.getInstance().updateLastMessageId(messages.getSessionId(), messages.getId());
                }
            }
        });
    }

    /**
     * Returns null for a null id or when no row matches; the time ordering only matters if ids
     * were not unique.
     */
    public Messages getMessages(String messagesId) {
        Messages messages = null;
        if (messagesId != null) {
            QueryObject queryObject = new QueryObject("id=?", new String[]{messagesId}, null, null, "time");
            messages = MessagesDao.getInstance().query(queryObject);
        }
        return messages;
    }

    /**
     * Reads rows with status -1 for the session, ordered by time, and returns the first one, or
     * null when there are none.
     */
    public Messages getDraftMessages(String sessionId) {
        Messages messages = null;
        List<Messages> data;
        QueryObject queryObject = new QueryObject("sessionId=? AND status=?", new String[]
                {sessionId, String.valueOf(-1)}, null, null,
                "time");
        data = MessagesDao.getInstance().queryList(queryObject);

        if (data.size() > 0) {
            messages = data.get(0);
        }
        return messages;
    }

    /**
     * Collects the session's messages of type 2, the same type getContentAsPlain labels as an
     * image, oldest first. Any query or mapping exception is logged and whatever was read so far
     * is returned; the cursor is closed in every case.
     */
    public ArrayList<Messages> getImageMessages(String sessionId){
        ArrayList<Messages> datas = new ArrayList<>();
        Cursor cursor = null;
        String sql = "sessionId=? AND type = '2'";
        try {
            QueryObject object = new QueryObject("message",
                    null, sql, new String[]{sessionId}, null, null, "time ASC");
            cursor = MessagesDao.getInstance().queryCursor(object);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Messages messages = MessagesDao.toObject(cursor);
                    datas.add(messages);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, " Exception : " + e);
        } finally {
            if(cursor!=null)
                cursor.close();
        }
        return datas;
    }

    /**
     * Full history of a session in time order, leaving out status -1 rows.
     */
    public List<Messages> getMessagesList(String sessionId) {

        QueryObject queryObject = new QueryObject("sessionId=? AND status<>?", new String[]
                {sessionId, String.valueOf(-1)}, null, null,
                "time");
        return MessagesDao.getInstance().queryList(queryObject);
    }

    /**
     * Checks for the id first, so an existing row is overwritten and a new one is inserted. The
     * return value and notification come from whichever path runs.
     */
    public boolean inOrUpdate(Messages messages) {
        if (exsit(messages.getId())){
            return update(messages);
        } else {
            return save(messages);
        }
    }


    /**
     * Overwrites every column of the row with the same id. Listeners are told only when at least
     * one row changed, so an update for an unknown id returns false without any notice.
     */
    public synchronized boolean update(Messages messages) {
        boolean bool = false;
        UpdateObject updateObject = new UpdateObject("message", MessagesDao.toValues(messages), "id=?", new String[]{messages.getId()});
        int flag = MessagesDao.getInstance().update(updateObject);
        if (flag > 0) {
            HandleManager.NotifyHandler.notifyMessage(messages,0, HandleAction.ActivityType.CHAT_MSG_MESSAGE_UPDATE, null);
            bool = true;
        }
        return bool;
    }


    /**
     * Inserts a new row. A positive row id counts as success, and the insert notice is sent only
     * when getOffline() is 0. On failure, listeners get action code 1066 instead.
     */
    public synchronized boolean save(Messages messages) {
        boolean bool = false;
        InsertObject insertObject = new InsertObject("message", MessagesDao.toValues(messages));
        long new_index = MessagesDao.getInstance().insert(insertObject);
        if (new_index > 0) {
            // Non-zero offline messages are saved silently, so bulk imports do not fire one notice
            // per row.
            if (messages.getOffline() == 0) {
                HandleManager.NotifyHandler.notifyMessage(messages, 0, HandleAction.ActivityType.CHAT_MSG_MESSAGE_INSERT, null);
            }
            bool = true;
        } else {
            HandleManager.NotifyHandler.notifyMessage(messages, 0, 1066, null);
        }
        return bool;
    }

    /**
     * Builds one replace operation per message and runs them as a single batch. It reports true
     * when the batch result is positive, and it sends no notification. An empty list gives an
     * empty batch.
     */
    public synchronized boolean replace(List<Messages> messagesList) {
        List<IDbOperator> objectList = new ArrayList<>();
        IDbOperator operator;
        for (Messages messages : messagesList) {
            operator = new ReplaceObject("message", null, MessagesDao.toValues(messages));
            objectList.add(operator);
        }

        return MessagesDao.getInstance().execteBatch(objectList) > 0;
    }


    /**
     * Deletes one row at a time through the synchronized single-id delete, so other writers may
     * run between items. Per-item results are discarded.
     */
    public void delete(List<Messages> messagesList) {
        for (Messages messages : messagesList) {
            delete(messages.getId());
        }
    }

    /**
     * True when at least one row with this id was removed.
     */
    public synchronized boolean delete(String messagesId) {
        boolean flag = false;
        DeleteObject deleteObject = new DeleteObject("message", "id=?", new String[]{messagesId});
        int size = MessagesDao.getInstance().delete(deleteObject);
        if (size > 0) {
            flag = true;
        }
        return flag;
    }

    /**
     * Removes every message of the session, including status -1 rows, and returns true if any row
     * existed.
     */
    public synchronized boolean deleteAll(String sessionId) {
        boolean flag = false;
        DeleteObject deleteObject = new DeleteObject("message", "sessionId=?", new String[]{sessionId});
        int size = MessagesDao.getInstance().delete(deleteObject);
        if (size > 0) {
            flag = true;
        }
        return flag;
    }


    /**
     * Counts matching ids with COUNT(*), which always yields one row, so moveToFirst succeeds
     * whenever the cursor is non-null. A null cursor is treated as not found.
     */
    public boolean exsit(String messageId) {
        boolean flag = false;
        Cursor cursor = MessagesDao.getInstance().queryCursor("SELECT COUNT(*) FROM message WHERE id=?", new String[]{messageId});
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getLong(0) > 0) {
                flag = true;
            } else {
                flag = false;
            }

            cursor.close();
        }

        return flag;
    }

    /**
     * Builds the short preview text for a message. Most non-text types map to a fixed bracket
     * label, and a null message gives an empty string.
     */
    public CharSequence getContentAsPlain(Messages msg) {
        CharSequence content = "";
        if (msg != null) {
            switch (msg.getType()) {
                case 2:
                    content = "[图片]";
                    break;
                case 3:
                    content = "[语音]";
                    break;
                case 8:
                    // Type 8 content is parsed as a Product. Its name is appended after the label
                    // when present, for example "[链接]" followed by the name; otherwise only the
                    // label is shown.
                    Product product = Product.toProduct(msg.getContent().toString());
                    if (TextUtils.isEmpty(product.getPname())) {
                        content = "[链接]";
                    } else {
                        content = "[链接]" + product.getPname();
                    }
                    break;
                case 9:
                    content = "[视频]";
                    break;
                case 10:
                    content = "[名片]";
                    break;
                case 11:
                case 12:
                    content = "[动态表情]";
                    break;
                case 16:
                    // Type 16 previews show the public account title taken from the message.
                    PublicAccount publicAccount = new PublicAccount();
                    publicAccount = publicAccount.msg2PublicAccount(msg);
                    content = publicAccount.getTitle();
                    break;
                default:
                    content = msg.getContent();
                    break;
            }
        }

        return content;
    }

    /**
     * Adds the stored offset from getServiceTime to the device clock in milliseconds.
     */
    public long getRealServerTime() {
        return System.currentTimeMillis() + getServiceTime();
    }

    /**
     * Uses CacheData.servertime as a process-wide cache in which 0 means not loaded yet. It is
     * read from LocalDataManager once a context exists. If the stored value itself is 0, the
     * lookup repeats on every call.
     */
    public long getServiceTime() {
        Context context = BeepManager.getInstance().getContext();
        if (CacheData.servertime == 0 && context != null) {
            CacheData.servertime = LocalDataManager.getInstance(context).getServiceTime();
        }
        return CacheData.servertime;
    }

    /**
     * 按页从本地加载记录，页码从最新一页开始计算
     */
    public ArrayList<Messages> getPagingMessages(String sessionId, int currentpage, int count) {

        // Pages are counted back from the newest end, but each page comes out in ascending time
        // order. For example, with 25 rows and count 10 there are 3 pages: page 1 uses offset 15
        // and returns rows 15 to 24, page 2 uses offset 5 and returns rows 5 to 14, and page 3
        // returns rows 0 to 4. Page 4 returns an empty list.
        ArrayList<Messages> datas = new ArrayList<>();
        Cursor cursor = null;
        int offset = 0;
        try {
            // The total counts every row of the session, including status -1 rows that the page
            // query below leaves out.
            long allCount = getCountMessages(sessionId);

            // A count of 0 makes this remainder throw ArithmeticException, which the catch turns
            // into an empty result.
            int yushu = (int) (allCount % count);

            int toltalpage;
            if (yushu > 0) {
                toltalpage = (int) ((allCount / count) + 1);
            } else {
                toltalpage = (int) ((allCount / count));
            }

            // Pages past the last one return an empty list without querying.
            if (currentpage <= toltalpage) {
                // While a full page still fits in front of the end, the offset is the number of
                // older rows left before this page.
                if ((allCount - currentpage * count) >= 0) {
                    offset = (int) (allCount - currentpage * count);
                } else {
                    // On the oldest, partial page the limit shrinks to the remainder and the
                    // offset stays 0. In the 25-row example, page 3 reads 5 rows.
                    count = yushu;
                }
                // The limit is bound as a parameter, but the offset is a computed int concatenated
                // into the SQL text.
                String sql = "SELECT * FROM message WHERE sessionId=? AND status<>?"
                        + " ORDER BY time ASC LIMIT ? "
                        + "Offset " + String.valueOf(offset);
                cursor = MessagesDao.getInstance().queryCursor(sql, new String[]
                        {sessionId, String.valueOf(-1), String.valueOf(count)});
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        Messages messages = MessagesDao.toObject(cursor);
                        datas.add(messages);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return datas;
    }

    /**
     * 按时间排序
     *
     */
    public ArrayList<Messages> getMsgListOrderBy(String sessionId, int currentpage, int count) {
        // Same paging rules and query as getPagingMessages(String, int, int): pages counted from
        // the newest end, each returned in ascending time order.
        ArrayList<Messages> datas = new ArrayList<>();

        Cursor cursor = null;

        int offset = 0;

        try {

            long allCount = getCountMessages(sessionId);

            int yushu = (int) (allCount % count);

            int toltalpage;
            if (yushu > 0) {
                toltalpage = (int) ((allCount / count) + 1);
            } else {
                toltalpage = (int) ((allCount / count));
            }

            if (currentpage <= toltalpage) {

                if ((allCount - currentpage * count) >= 0) {
                    offset = (int) (allCount - currentpage * count);
                } else {
                    //最后一页，不满足count数
                    count = yushu;
                }

                String sql = "SELECT * FROM message WHERE sessionId=? AND status<>?"
                        + " ORDER BY time ASC LIMIT ? "
                        + "Offset " + String.valueOf(offset);
                cursor = MessagesDao.getInstance().queryCursor(sql, new String[]
                        {sessionId, String.valueOf(-1), String.valueOf(count)});
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        Messages messages = MessagesDao.toObject(cursor);
                        datas.add(messages);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return datas;
    }

    /**
     * Loads up to pagesize messages at or before lastTime, leaving out type -1 and status -1. It
     * returns them oldest first. A pagesize of 0 or less returns an empty list.
     */
    public ArrayList<Messages> getPagingMessages(String sessionId, long lastTime, int pagesize) {
        ArrayList<Messages> list = new ArrayList<>();
        if (pagesize > 0) {
            String sql;

            Cursor cursor = null;
            try {
                // DESC with LIMIT selects the newest rows at or below lastTime; the loop below
                // reverses them.
                sql = "SELECT * FROM message WHERE sessionId=? AND type<>? AND time<=? AND status<>?"
                        + " ORDER BY time DESC LIMIT ?";
                cursor = MessagesDao.getInstance().queryCursor(sql, new String[]
                        {sessionId, String.valueOf(-1), String.valueOf(lastTime), String.valueOf(-1), String.valueOf(pagesize)});
                // Walking from the last cursor row back to the first turns the descending result
                // into ascending order, so index 0 is the oldest message.
                if (cursor != null && cursor.moveToLast()) {
                    do {
                        Messages messages = MessagesDao.toObject(cursor);
                        list.add(messages);
                    }
                    while (cursor.moveToPrevious());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }

            // 整页消息时间相同时，扩大页大小重新查询
            if (pagesize != 1 && list.size() == pagesize && list.get(0).getTime() == list.get(list.size() - 1).getTime()) {
                // When a full page shares one timestamp, the page grows by one and the query runs
                // again, until a row with another time or the end of data is reached. For example,
                // with four messages all at time T and pagesize 3, the calls use sizes 3, 4 and 5,
                // and the third call returns the four rows.
                list = getPagingMessages(sessionId, lastTime, pagesize + 1);
            }


        }
        return list;
    }

    /**
     * Returns the newest pagesize messages of the session, leaving out status -1, in ascending
     * time order. It has no lastTime bound and no same-timestamp expansion.
     */
    public ArrayList<Messages> getLastPagingMessages(String sessionId, int pagesize) {
        ArrayList<Messages> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM message WHERE sessionId=? AND status<>?"
                    + " ORDER BY time DESC LIMIT ?";
            cursor = MessagesDao.getInstance().queryCursor(sql, new String[]
                    {sessionId, String.valueOf(-1), String.valueOf(pagesize)});
            // Reverse traversal again puts the oldest of the selected rows first.
            if (cursor != null && cursor.moveToLast()) {
                do {
                    Messages messages = MessagesDao.toObject(cursor);
                    list.add(messages);
                }
                while (cursor.moveToPrevious());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }
    /**
     * 添加表情符号解析
     */

    public static String getEmojiById(int drawableId, Context context) throws Resources.NotFoundException {
        // Throws Resources.NotFoundException when the id is not a resource.
        String name = context.getResources().getResourceEntryName(drawableId);

        // Keeps only the part of the entry name after the "ums_" marker.
        return name.substring(name.indexOf("ums_") + "ums_".length());
    }

    /**
     * Turns a hex code point name into a string. Input shorter than six characters is one code
     * point, and longer input is two code points joined by "_". For example, "1f600" gives one
     * code point stored as two UTF-16 chars.
     */
    public static String getUnicodeStr(String emo) {
        String s = "";
        // Non-hex text throws NumberFormatException from parseInt, and long input without "_"
        // throws ArrayIndexOutOfBoundsException at emos[1].
        if (emo.length() < 6) {
            char[] chars = Character.toChars(Integer.parseInt(emo, 16));
            s = new String(chars);
        } else {
            String[] emos = emo.split("_");
            char[] char0 = Character.toChars(Integer.parseInt(emos[0], 16));
            char[] char1 = Character.toChars(Integer.parseInt(emos[1], 16));
            // Each code point may need one or two chars, so the buffer is sized from both arrays
            // and filled in order: first one, then second.
            char[] emoji = new char[char0.length + char1.length];
            for (int i = 0; i < char0.length; i++) {
                emoji[i] = char0[i];
            }
            for (int i = char0.length; i < emoji.length; i++) {
                emoji[i] = char1[i - char0.length];
            }
            s = new String(emoji);

        }
        return s;
    }

    /**
     * 获取会话下的所有消息数量
     */
    public int getCountMessages(String sessionId) {
        // Counts all rows of the session, whatever their status. It returns 0 when the cursor is
        // null or empty, or when the query throws.
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = MessagesDao.getInstance().queryCursor("SELECT count(*)FROM message WHERE sessionId=?", new String[]{sessionId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                count = cursor.getInt(0);
            }

        } catch (Exception e) {
            LogUtil.e(TAG, " Exception : " + e);
        } finally {
            if(cursor!=null)
                cursor.close();
        }
        return count;
    }


    /**
     * 获取图片消息URL途径
     */
    public String getImageMessagerUrl(final String url, final String userID, final String token) {
        // Builds a download or thumbnail address for an image by asking the file service first.
        // The result is "" when the service reply is not "200" or any step fails.
        String imgUrl = "";
        try {
            // execute().get() blocks the calling thread until doInBackground finishes. If the wait
            // is interrupted or the task fails, the error is logged and "" is returned.
            imgUrl = new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... params) {
                    String fileId;
                    fileId = url;
                    // The file id is everything after the first "-", so a "big-" prefixed name
                    // drops its prefix. Without "-" the whole url is used.
                    int atPos = url.indexOf("-");

                    if (-1 != atPos) {
                        fileId = url.substring(atPos + 1);
                    }

                    String aclType = "PERSON";
                    String s = "";
                    String step2url = "";
                    s += "files.example:8080/yxfs-web/files/oa/download?fileId=" + fileId +
                            "&aclToken.aclType=" + aclType + "&aclToken.entityId=" + userID + "&oa-token=" + token;
                    try {
                        // The reply must be JSON carrying httpStatus, and on "200" also appResult
                        // and salResult objects. Any missing key or request error lands in the
                        // catch and gives "".
                        String result = HttpRequest.request(s);
                        JSONObject jsonObject = new JSONObject(result);
                        String httpStatus = jsonObject.getString("httpStatus");
                        // Any status other than "200" leaves step2url as "", so callers get an
                        // empty string rather than an error.
                        if ("200".equals(httpStatus)) {
                            JSONObject appResultObject = jsonObject.getJSONObject("appResult");
                            JSONObject salResultObject = jsonObject.getJSONObject("salResult");
                            String accessKey = appResultObject.getString("accessKey");
                            String bucketName = appResultObject.getString("bucketName");
                            String fileName = appResultObject.getString("fileName");
                            fileName = URLEncoder.encode(fileName, "utf-8");

                            String server = salResultObject.getString("server");
                            String requestId = salResultObject.getString("requestId");
                            String objectId = salResultObject.getString("objectId");
                            salResultObject.getString("range");

                            // Only names starting with "big-" get the full download path; all
                            // others get the thumbnail path.
                            if (url.indexOf("big-") == 0) {
                                step2url = String.format("http://%s/download/%s/%s?objectId=%s&requestId=%s&salAccessKeyId=%s",
                                        server, bucketName, fileName, objectId, requestId, accessKey);
                            } else {
                                // The thumbnail name keeps the full encoded name and adds a size
                                // suffix followed by the extension again. For example, "a.jpg"
                                // becomes "a.jpg.256x256_100.jpg". A name without "." repeats the
                                // whole name as the extension.
                                int pos = fileName.lastIndexOf(".");
                                String imageType = fileName.substring(pos + 1);
                                fileName = fileName + ".256x256_100." + imageType;
                                step2url = String.format("http://%s/thumbnail/%s/%s?objectId=%s&requestId=%s&salAccessKeyId=%s",
                                        server, bucketName, fileName, objectId, requestId, accessKey);
                            }
                            LogUtil.i(TAG, " imgUrl= " + step2url);
                        }

                    } catch (Exception e) {
                        // Any failure while requesting or building the address yields an empty
                        // result.
                        step2url = "";
                    }
                    return step2url;
                }
            }.execute().get();
        } catch (InterruptedException e) {
            LogUtil.e(TAG, "", e);
        } catch (ExecutionException e) {
            LogUtil.e(TAG, "", e);
        }
        // "" unless the background task produced an address.
        return imgUrl;
    }

    /**
     * Clears the DAO and drops the singleton. Running executors of the old instance are not shut
     * down here.
     */
    public static void clear() {
        MessagesDao.clear();
        instance = null;
    }
}
