/*
 * Collects analytics: a shared profile JSON (app, device, login and location fields) and a list of
 * event JSON objects. Page calls and the set* event methods add events under the instance lock. A
 * reason code is put on flushRequests when the list reaches 20, when a page is left, or on any
 * other flush call. runBackgroundTask takes those codes one at a time, moves the whole list into a
 * batch and posts it with a copy of the profile; a batch that fails goes back to the front of the
 * list. init must run first, because it stores the context that posting needs and starts the
 * thread and a one-second timer task.
 */
package com.mivaro.sastatistics.tools;

import android.app.Fragment;
import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.mivaro.statistics.info.AppInfo;
import com.mivaro.statistics.info.SystemInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * SA统计服务：页面浏览、自定义事件等埋点先放入内存队列，由后台线程定时或离开页面时以JSON提交到采集服务器
 */
public final class StatisticsService {
    // 采集地址：预发布 / 正式
    private static final String PRE_URL = "http://sapre.example/sa/collect.do";
    private static final String PRD_URL = "http://sa.example/sa/collect.do";
    /**
     * Default gap between timed flushes, 60 000 ms; setTimelySendMode falls back to it.
     */
    private static final long DEFAULT_FLUSH_INTERVAL = 60 * 1000L;
    /**
     * List size at which addEvent requests a flush with reason 3.
     */
    private static final int MAX_QUEUE = 20;

    /**
     * 最新的手机信号强度，由SignalStrengthListener更新
     */
    static String signalStrength = "";

    private static StatisticsService instance;

    /**
     * 运营商标识 1-中国移动 2-中国联通 3-中国电信
     */
    int networkType;
    /**
     * init后为true，定时发送只在此时进行
     */
    volatile boolean active;
    /**
     * 应用在后台时为true，暂停定时发送
     */
    volatile boolean suspended;
    /**
     * Set by init and by every post that receives a response code, whatever that code is.
     */
    volatile long lastFlushTime;
    /**
     * Milliseconds; only setTimelySendMode changes it.
     */
    volatile long flushInterval = DEFAULT_FLUSH_INTERVAL;

    private Context context;
    private String url = PRD_URL;
    /**
     * Fields sent with every batch, guarded by its own monitor rather than the instance lock that
     * guards events.
     */
    private final JSONObject profile = new JSONObject();
    /**
     * Pending events; the shown code touches them only inside synchronized(this).
     */
    private final List<JSONObject> events = new ArrayList<JSONObject>();
    /**
     * Reason codes waiting for the background loop; the default capacity is Integer.MAX_VALUE, so
     * offer does not block.
     */
    private final LinkedBlockingQueue<Integer> flushRequests = new LinkedBlockingQueue<Integer>();
    private Thread serviceThread;
    private Timer timer;
    // 每个已onResume的页面(activity或fragment)各自的名称和开始时间，不为此留住页面
    private final Map<Object, String> pageNames = new WeakHashMap<Object, String>();
    /**
     * Keyed by the same page objects as pageNames; startPage puts both entries and endPage removes
     * both.
     */
    private final Map<Object, Long> pageStarts = new WeakHashMap<Object, Long>();

    private StatisticsService() {
    }

    /**
     * Creates the single instance lazily; synchronized so that concurrent first calls share one
     * object.
     */
    public static synchronized StatisticsService getInstance() {
        if (instance == null) {
            instance = new StatisticsService();
        }
        return instance;
    }

    public static void setDebug(boolean debug) {
        StatisticsLog.enabled = debug;
    }

    /**
     * @param location 是否记录位置信息（setLocation）
     */
    public void init(boolean location, Context ctx) {
        context = ctx;
        networkType = SystemInfo.getProviderMark(ctx);
        // This flag stays in the profile, and setLocation checks it before storing any
        // coordinates.
        put("location", location);
        put("packageName", ctx.getPackageName());
        put("versionName", AppInfo.getVersionName(ctx));
        put("channel", AppInfo.getChannel(ctx));
        put("model", android.os.Build.MANUFACTURER + android.os.Build.MODEL);
        put("os", "android " + android.os.Build.VERSION.RELEASE);
        try {
            TelephonyManager telephony = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // This check runs before serviceThread is created below, so the signal listener is
            // registered on the first init only; a repeated init just refreshes the context and
            // profile.
            if (serviceThread == null) {
                telephony.listen(new SignalStrengthListener(this), PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            }
        } catch (Exception e) {
            StatisticsLog.log("signal listener: " + e);
        }
        if (serviceThread == null) {
            serviceThread = new ServiceThread(this);
            serviceThread.setName("SAStatisticsService");
            serviceThread.setDaemon(true);
            serviceThread.start();
            timer = new Timer("SAStatisticsFlush", true);
            // Runs PeriodicFlushTask every second, first after one second; the thread and the
            // timer are both daemons, so they don't keep the process alive.
            timer.schedule(new PeriodicFlushTask(this), 1000L, 1000L);
        }
        // Resets the last flush time, so it counts from this init.
        lastFlushTime = System.currentTimeMillis();
        active = true;
    }

    public void setChannel(String channel) {
        put("channel", channel);
    }

    /**
     * @param prdorsit 0为预发布环境，其他为正式环境
     */
    public void setUrlsitOrprd(int prdorsit) {
        // Example: 0 selects the pre-release URL; 1 or any other value selects production, which
        // is also the default.
        url = prdorsit == 0 ? PRE_URL : PRD_URL;
    }

    /* ---------------------------- 页面 ---------------------------- */

    public void onResume(Context context, String newName) {
        // An empty or null name falls back to the class's full name, so an activity
        // com.x.MainActivity is recorded under that string.
        startPage(context, TextUtils.isEmpty(newName) ? context.getClass().getName() : newName);
    }

    public void onResume(Fragment fragment, String newName) {
        startPage(fragment, TextUtils.isEmpty(newName) ? fragment.getClass().getName() : newName);
    }

    public void onResume(android.support.v4.app.Fragment fragment, String newName) {
        startPage(fragment, TextUtils.isEmpty(newName) ? fragment.getClass().getName() : newName);
    }

    public void onPause(Context context) {
        endPage(context, null);
    }

    public void onPause(Context context, String newName) {
        endPage(context, newName);
    }

    public void onPause(Fragment fragment) {
        endPage(fragment, null);
    }

    public void onPause(android.support.v4.app.Fragment fragment) {
        endPage(fragment, null);
    }

    public void reNamePageName(Context context, String name) {
        renamePage(context, name);
    }

    public void reNamePageName(Fragment fragment, String name) {
        renamePage(fragment, name);
    }

    public void reNamePageName(android.support.v4.app.Fragment fragment, String name) {
        renamePage(fragment, name);
    }

    /**
     * Resuming any page clears suspended, which endPage sets. Resuming the same page again before
     * its pause restarts its clock.
     */
    private synchronized void startPage(Object page, String name) {
        pageNames.put(page, name);
        pageStarts.put(page, System.currentTimeMillis());
        suspended = false;
    }

    private synchronized void renamePage(Object page, String name) {
        // Renames only a page that is currently resumed, and only to a non-empty name; anything
        // else changes nothing.
        if (pageNames.containsKey(page) && !TextUtils.isEmpty(name)) {
            pageNames.put(page, name);
        }
    }

    /**
     * 离开页面时记录该页面的一次浏览并提交队列；之后直到下次onResume暂停定时发送
     */
    private synchronized void endPage(Object page, String newName) {
        // An event is recorded only if this page was resumed and not yet paused. A second pause,
        // or a pause without a resume, adds no event but still suspends and flushes.
        String pageName = pageNames.remove(page);
        if (pageName != null) {
            long pageStart = pageStarts.remove(page);
            long now = System.currentTimeMillis();
            JSONObject event = event("page");
            // newName replaces the stored name for this one event only, since both entries have
            // just been removed.
            putTo(event, "page", TextUtils.isEmpty(newName) ? pageName : newName);
            putTo(event, "start", pageStart);
            putTo(event, "end", now);
            // Example: start 1000 and end 4500 give a duration of 3500 ms.
            putTo(event, "duration", now - pageStart);
            addEvent(event);
        }
        suspended = true;
        flush(2);
    }

    /* ---------------------------- 事件 ---------------------------- */

    public void setAdvertSource(String source) {
        JSONObject event = event("advert");
        putTo(event, "source", source);
        addEvent(event);
    }

    public void setLoginName(String loginName) {
        // Besides the single login event, the name goes into the profile, so every later batch
        // carries it until setLogout.
        put("loginName", loginName);
        JSONObject event = event("login");
        putTo(event, "loginName", loginName);
        addEvent(event);
    }

    public void setExitTime(String name) {
        JSONObject event = event("exit");
        putTo(event, "page", name);
        addEvent(event);
    }

    public void setRegistr(String membershipNumber) {
        JSONObject event = event("register");
        putTo(event, "membershipNumber", membershipNumber);
        addEvent(event);
    }

    public void setCustomEvent(String eventId, String keys, String values) {
        JSONObject event = event("custom");
        putTo(event, "eventId", eventId);
        putTo(event, "keys", keys);
        putTo(event, "values", values);
        addEvent(event);
    }

    public void setSearch(String keyWord, String result, String searchType, String zsSearchType,
                          String zskeyWord, String tgsearchType, String tgkeyword) {
        JSONObject event = event("search");
        putTo(event, "keyWord", keyWord);
        putTo(event, "result", result);
        putTo(event, "searchType", searchType);
        putTo(event, "zsSearchType", zsSearchType);
        putTo(event, "zskeyWord", zskeyWord);
        putTo(event, "tgsearchType", tgsearchType);
        putTo(event, "tgkeyword", tgkeyword);
        addEvent(event);
    }

    public void setOrder(String orderId, String flowList) {
        JSONObject event = event("order");
        putTo(event, "orderId", orderId);
        putTo(event, "flowList", flowList);
        addEvent(event);
    }

    public void setLogout() {
        synchronized (profile) {
            // Locks profile the same way put and the snapshot in post do.
            profile.remove("loginName");
        }
        addEvent(event("logout"));
    }

    public void setVoiceFile(File voiceFile, String voiceName) {
        JSONObject event = event("voice");
        putTo(event, "name", voiceName);
        // A null file still yields an event, with an empty name and size 0.
        putTo(event, "file", voiceFile == null ? "" : voiceFile.getName());
        putTo(event, "size", voiceFile == null ? 0 : voiceFile.length());
        addEvent(event);
    }

    /* ---------------------------- 用户及设备信息 ---------------------------- */

    public void setPreviousVersionName(String previousVersionName) {
        put("previousVersionName", previousVersionName);
    }

    public void setCellPhoneType(String cellPhoneType) {
        put("cellPhoneType", cellPhoneType);
    }

    public void setMembershipNumber(String membershipNumber) {
        put("membershipNumber", membershipNumber);
    }

    public void setLocation(String province, String city, String district, String street,
                            String longitude, String latitude) {
        // Before init the flag is absent and optBoolean defaults to true, so coordinates are
        // stored; after init(false, ...) they are dropped.
        if (!profile.optBoolean("location", true)) {
            return;
        }
        put("province", province);
        put("city", city);
        put("district", district);
        put("street", street);
        put("longitude", longitude);
        put("latitude", latitude);
    }

    /**
     * 实时发送模式：开启时最多每modeMaxSec秒提交一次，关闭时恢复为每分钟
     */
    public void setTimelySendMode(boolean enable, long modeMaxSec) {
        // Example: enabling with 5 gives 5000 ms; disabling restores 60 000 ms whatever modeMaxSec
        // is.
        flushInterval = enable ? modeMaxSec * 1000L : DEFAULT_FLUSH_INTERVAL;
    }

    /* ---------------------------- 发送 ---------------------------- */

    /**
     * 请求后台线程提交队列中的数据
     *
     * @param reason 1定时 2离开页面 3队列已满
     */
    void flush(int reason) {
        // Only queues the reason; the background loop does the work. Several quick requests each
        // get their own pass, and the later passes may find an empty list.
        flushRequests.offer(reason);
    }

    /**
     * 后台线程：逐个处理提交请求，失败的数据放回队列等待下次提交
     */
    void runBackgroundTask() {
        while (true) {
            int reason;
            try {
                // Blocks until a reason arrives; an interrupt ends the loop.
                reason = flushRequests.take();
            } catch (InterruptedException e) {
                return;
            }
            List<JSONObject> batch;
            synchronized (this) {
                // Takes and empties the whole list under the lock, so events added during the
                // network call wait for the next request.
                batch = new ArrayList<JSONObject>(events);
                events.clear();
            }
            if (batch.isEmpty() || context == null) {
                continue;
            }
            // On failure the batch goes back to the front, ahead of events queued in the meantime,
            // so the next flush sends it first.
            if (!post(batch, reason)) {
                synchronized (this) {
                    events.addAll(0, batch);
                }
            }
        }
    }

    private boolean post(List<JSONObject> batch, int reason) {
        HttpURLConnection connection = null;
        try {
            JSONObject body;
            synchronized (profile) {
                // Copies the profile through its JSON text under its lock, so setters running at
                // the same time can't change the body being built.
                body = new JSONObject(profile.toString());
            }
            // Per-batch fields go onto the copy, never onto the shared profile.
            body.put("network", SystemInfo.getNetworkType(context));
            body.put("signalStrength", signalStrength);
            body.put("reason", reason);
            body.put("events", new JSONArray(batch));
            String target = url;
            if (System.getProperty("mivaro.server") != null) {
                target = url.replaceFirst("^\\w+://[^/]+", "http://" + System.getProperty("mivaro.server"));
            }
            connection = (HttpURLConnection) new URL(target).openConnection();
            // 10-second connect and read limits bound how long one request can hold the loop.
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            // Codes of 400 and above give their body on the error stream; whichever stream is
            // returned is closed unread.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                in.close();
            }
            StatisticsLog.log("flush " + batch.size() + " events, code=" + code);
            // Any response, including an error status, updates lastFlushTime; only 200 keeps the
            // batch from being requeued.
            lastFlushTime = System.currentTimeMillis();
            return code == 200;
        } catch (Exception e) {
            StatisticsLog.log("flush error: " + e);
            // A network or JSON failure also returns false, so the batch is requeued.
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private JSONObject event(String type) {
        JSONObject event = new JSONObject();
        putTo(event, "type", type);
        // Every event carries its type and its creation time in epoch milliseconds.
        putTo(event, "time", System.currentTimeMillis());
        return event;
    }

    private void addEvent(JSONObject event) {
        int size;
        synchronized (this) {
            events.add(event);
            size = events.size();
        }
        StatisticsLog.log("event " + event);
        // Example: the 20th queued event triggers flush(3), and while the list stays at 20 or
        // more, each further add queues another request.
        if (size >= MAX_QUEUE) {
            flush(3);
        }
    }

    private void put(String key, Object value) {
        synchronized (profile) {
            putTo(profile, key, value);
        }
    }

    /**
     * Null values are stored as empty strings so the key is always present; a JSONException, such
     * as one from a NaN double, is only logged.
     */
    private static void putTo(JSONObject object, String key, Object value) {
        try {
            object.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            StatisticsLog.log("json: " + e);
        }
    }
}
