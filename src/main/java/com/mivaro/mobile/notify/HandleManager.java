/*
 * Routes Android Messages to registered BaseHandlers in one of three ways: to one handler by its
 * registration key, to every registered handler, or to the handlers subscribed to an action name.
 * Listeners register through the singleton, which maps each handler to a UUID key and each action
 * to a list of handlers. Both maps are changed and walked only while one ReentrantLock is held.
 * NotifyHandler builds Messages from task results or plain values and picks the route, and
 * sendMessage copies each Message for every target. MainMessageBus exposes a Handler on the main
 * looper.
 */
package com.mivaro.mobile.notify;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.mobile.task.RequestInfo;
import com.mivaro.mobile.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

public final class HandleManager {
    public static final String TAG = HandleManager.class.getSimpleName();
    /**
     * Maps each handler to its UUID key; callers later pass that key as id to reach just this
     * handler.
     */
    private Map<BaseHandler, String> notifyMap = Collections.synchronizedMap(new HashMap<BaseHandler, String>());
    /**
     * It is volatile so that the double-checked getInstance sees a fully built instance.
     */
    private static volatile HandleManager instance = null;
    /**
     * Maps each action name to its subscribed handlers; unlike notifyMap, this map is static.
     */
    private static Map<String, List<BaseHandler>> subscribeMap = Collections
            .synchronizedMap(new HashMap<String, List<BaseHandler>>());

    /**
     * The synchronized maps guard only single calls. This lock makes check-then-put sequences, and
     * iteration over entrySet, atomic with respect to registration changes.
     */
    private ReentrantLock lock = new ReentrantLock();

    public static HandleManager getInstance() {
        if (instance == null) {
            synchronized (HandleManager.class) {
                if (instance == null) {
                    instance = new HandleManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the handler's key, or returns null without registering anything if the listener has
     * no handler. A handler keeps the key from its first registration. Registering again returns
     * the same key but adds the handler to each action list again; for example, two registrations
     * for action A put it in A's list twice, so it receives each A message twice.
     */
    public String registerNotice(HandleListener notice) {

        BaseHandler handler = notice.getCurrentHandler();
        List<String> subHandleActions = notice.getNotifyAction();
        String key = null;
        if (handler == null) {
            return null;
        }
        // This only logs contention; lock() below still waits for the lock.
        if (lock.isLocked()) {
            LogUtil.i(TAG, "registerNotice was locked by threadId : " + Thread.currentThread().getName());
        }
        lock.lock();
        try {
            if (!notifyMap.containsKey(handler)) {
                key = UUID.randomUUID().toString();
                notifyMap.put(handler, key);
            }

            if (subHandleActions != null) {
                for (String str : subHandleActions) {
                    List<BaseHandler> handlList = subscribeMap.get(str);
                    if (handlList == null) {
                        handlList = new ArrayList<BaseHandler>();
                        subscribeMap.put(str, handlList);
                    }
                    handlList.add(handler);
                }
            }
            // The key is read back outside the if, so a handler that is already known gets its
            // existing key.
            key = notifyMap.get(handler);
        } finally {
            lock.unlock();
        }

        return key;
    }

    /**
     * Removes the key and one list entry for each listed action. List.remove drops only the first
     * match, so a handler registered twice stays in each list once.
     */
    public void unregisterNotice(HandleListener notice) {
        BaseHandler handler = notice.getCurrentHandler();
        List<String> subHandleActions = notice.getNotifyAction();
        if (handler == null) {
            return;
        }
        lock.lock();
        try {
            notifyMap.remove(handler);
            if (subHandleActions != null) {
                for (String str : subHandleActions) {
                    List<BaseHandler> handlList = subscribeMap.get(str);
                    if (handlList != null) {
                        handlList.remove(handler);
                        // Empty lists are removed, so subscribeMap only holds actions that have at
                        // least one handler.
                        if (handlList.size() == 0) {
                            subscribeMap.remove(str);
                        }
                    }
                }
            }
        } finally {

            lock.unlock();
        }
    }

    /**
     * A null message is dropped here, but the other entry points pass it on unchecked.
     */
    public void notifyAllHandler(Message msg) {
        if (msg != null) {
            this.notifyById(null, msg);
        }
    }

    public void notifyById(String id, Message msg) {
        this.notifyById(id, msg, null);
    }

    public void notifyByAction(Message msg, String action) {
        this.notifyById(null, msg, action);
    }

    /**
     * If an action is given, it takes priority and id is ignored. With no action, a non-empty id
     * targets the handlers with that key, and a null or empty id broadcasts to all. Delivery
     * happens under the lock, but Handler.sendMessage only queues the message, so handleMessage
     * runs later on each handler's looper.
     */
    private void notifyById(String id, Message msg, String action) {
        LogUtil.i(TAG, "NotifyById threadId: " + Thread.currentThread().getName());

        // This view reflects the live map; it is iterated only inside the lock, where no
        // registration can change it.
        Set<Map.Entry<BaseHandler, String>> htSet = notifyMap.entrySet();
        lock.lock();
        try {
            if (action == null) {
                if (!TextUtils.isEmpty(id)) {
                    for (Map.Entry<BaseHandler, String> entry : htSet) {
                        if (id.equals(entry.getValue())) {
                            sendMessage(entry.getKey(), msg);
                        }
                    }
                } else {
                    for (Map.Entry<BaseHandler, String> entry : htSet) {
                        sendMessage(entry.getKey(), msg);
                    }
                }
            } else {
                List<BaseHandler> entries = subscribeMap.get(action);
                if (entries != null) {
                    for (BaseHandler handler : entries) {
                        sendMessage(handler, msg);
                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Each target gets its own Message from obtainMessage because a queued Message belongs to one
     * handler. Only what, obj, arg1 and arg2 are copied, so a data Bundle set on msg is not
     * delivered. The handler's condition is checked first and can stop delivery to that handler.
     */
    private void sendMessage(BaseHandler handler, Message msg) {
        if (handler != null && handler.getVerityCondition().verityCondition(msg)) {
            Message message = handler.obtainMessage();
            message.what = msg.what;
            message.obj = msg.obj;
            message.arg1 = msg.arg1;
            message.arg2 = msg.arg2;
            handler.sendMessage(message);
        }
    }

    /**
     * After this, keys handed out earlier no longer reach any handler.
     */
    public void clearAll() {
        lock.lock();
        try {
            notifyMap.clear();
            subscribeMap.clear();
        } finally {
            lock.unlock();
        }

    }

    public static final class NotifyHandler {
        /**
         * With info, what is set to the action type, arg1 to the result code, and the handler ID
         * picks the target. With null info, what and arg1 stay 0 and the message is routed by
         * action or sent to all.
         */
        public static void taskNotify(Object o, RequestInfo<?> info, String action) {
            String id = null;
            Message message = Message.obtain();
            message.obj = o;
            if (info != null) {
                int msgType = info.getActionType();
                message.what = msgType;
                message.arg1 = info.getResultCode();
                id = info.getHandlerID();
            }
            notifyCaller(message, id, action);
        }

        public static void taskNotify(Object o, RequestInfo<?> info) {
            taskNotify(o, info, null);
        }

        /**
         * Argument order is result then msgType; in the five-argument form below, arg2 sits
         * between them.
         */
        public static void notifyMessage(Object o, int result, int msgType,
                                         String id) {
            Message message = Message.obtain();
            message.obj = o;
            message.what = msgType;
            message.arg1 = result;
            notifyCaller(message, id, null);
        }

        public static void notifyMessage(Object o, int result, int arg2,
                                         int msgType, String id) {
            Message message = Message.obtain();
            message.obj = o;
            message.what = msgType;
            message.arg1 = result;
            message.arg2 = arg2;
            notifyCaller(message, id, null);
        }

        public static void notifyByMsgType(Object o, int msgType, String action) {
            Message message = Message.obtain();
            message.obj = o;
            message.what = msgType;
            notifyCaller(message, null, action);
        }

        /**
         * Sends what = msgType with a null obj and arg1 of 0.
         */
        public static void notifyEmptyMessage(int msgType, String id) {
            notifyMessage(null, 0, msgType, id);
        }

        public static void notifyEmptyMessage(int msgType) {
            notifyMessage(null, 0, msgType, null);
        }

        /**
         * A non-empty id takes priority over action; for example, taskNotify with a handler ID and
         * an action sends only to that handler. Action is checked next, and with neither the
         * message is broadcast to all handlers.
         */
        private static void notifyCaller(Message message, String id, String action) {
            if (!TextUtils.isEmpty(id)) {
                HandleManager.getInstance().notifyById(id, message);
            } else {
                if (action != null) {
                    HandleManager.getInstance().notifyByAction(message, action);
                } else {
                    HandleManager.getInstance().notifyAllHandler(message);
                }
            }
        }

    }

    public static final class MainMessageBus {
        /**
         * Created when the class is first used and bound to the main looper, so work posted to it
         * runs on the UI thread whatever the calling thread.
         */
        private static Handler handler = new Handler(Looper.getMainLooper());

        public static Handler getMainHandler() {
            return handler;
        }
    }

}
