/*
 * Collects device, network, performance, custom, crash, HTTP, WebView and JS-error data for the
 * host app, then either hands it to upload tasks or stores it in numbered local queues.
 * getInstance returns one shared instance, and init must run before the other methods, because it
 * sets up the data store, handler, thread pool and sampling configuration they use. onResume opens
 * a session: it records the activity trail, works out the user type, starts per-minute CPU
 * sampling and the signal and broadcast listeners, and replays queued batches. changeState is the
 * central switch; flag 2 condenses the run samples into a stored run_data record, and flag 3 only
 * runs an upload task. sendData snapshots every data kind, enriches crash data, and queues
 * everything through queueData when sending is not possible.
 */
package com.mivaro.statistics.tools;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.mivaro.maa.MaaConfig;
import com.mivaro.maa.MaaConfigurator;
import com.mivaro.maa.log.Logger2;
import com.mivaro.maa.proxy.ProxyLoader;
import com.mivaro.maa.utils.HookUtils;
import com.mivaro.statistics.beans.CrashDataEntry;
import com.mivaro.statistics.beans.CustomDataEntry;
import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.beans.JsErrorEntry;
import com.mivaro.statistics.beans.NetworkQualityEntry;
import com.mivaro.statistics.beans.PerfDataEntry;
import com.mivaro.statistics.beans.SysDataEntry;
import com.mivaro.statistics.beans.WebViewReport;
import com.mivaro.statistics.config.SamplingConfig;
import com.mivaro.statistics.executor.SdkThreadPool;
import com.mivaro.statistics.info.AppInfo;
import com.mivaro.statistics.info.SystemInfo;
import com.mivaro.statistics.queue.CrashQueueTask;
import com.mivaro.statistics.queue.CustomQueueTask;
import com.mivaro.statistics.queue.DnsQueueTask;
import com.mivaro.statistics.queue.JsErrorQueueTask;
import com.mivaro.statistics.queue.QueueSendTask;
import com.mivaro.statistics.queue.SysQueueTask;
import com.mivaro.statistics.queue.WebViewQueueTask;
import com.mivaro.statistics.upload.StatisticsReporter;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

public final class StatisticsService {
    /**
     * Per-minute samples that CpuRateThread adds and changeState(2) averages and clears. Every
     * access in this class locks on the list itself, because the sampling thread and the caller of
     * changeState run on different threads.
     */
    public static List<NetworkQualityEntry> runDataList = new ArrayList<NetworkQualityEntry>();
    public static String sysDataCache = "";
    /**
     * Holds the latest result of SystemInfo.getWifiStrength, overwritten once per sampling cycle
     * by CpuRateThread.
     */
    public static String currentProcess = "";
    /**
     * Stays zero until the first onResume that opens a session, and each init sets it back to
     * zero. While it is zero, a session start uploads system data and skips replaying the stored
     * queues.
     */
    private static int initCount = 0;
    /**
     * init by init method
     */
    public Context context;
    /**
     * Built once from the stored "setting" value on the first init. saveCustomData and shouldSend
     * dereference it, so neither may be called before init.
     */
    private SamplingConfig samplingSettings;
    /**
     * Only read and written through isEnabled and setEnabled; no other method here consults it.
     */
    private boolean enabled = true;
    /**
     * Package-private, like several String fields below, so other classes in this package can
     * reach it. Assigned in init and used by nearly every method, so calls made before init would
     * dereference null.
     */
    DataStore dataStore;
    private CpuMonitor cpuMonitor;
    /**
     * Started in the constructor, so CPU tracking begins on the first getInstance call, before
     * init. Crash entries read its static average.
     */
    private CpuUsageTracker cpuTracker = new CpuUsageTracker();
    private WindowManager windowManager;
    private int customDataCount = 0;
    private int perfCount = 0;
    /**
     * Loop condition of CpuRateThread. changeState(2) sets it false and each session start sets it
     * true. The sampling thread also rechecks it under the runDataList lock, so a sample that
     * finishes after a stop is dropped.
     */
    private boolean cpuMonitoring = true;
    /**
     * Battery percentage formatted with one decimal by the battery broadcast. It stays null until
     * the first broadcast arrives, so a crash entry built earlier carries null.
     */
    private String batteryLevel;
    /**
     * Cleared on the first onResume of this instance; init does not reset it, so the block it
     * guards runs once per process.
     */
    boolean firstResume = true;
    String sessionId = "";
    String lastSessionId = "";
    private String cellPhoneType = "android";
    private TelephonyManager telephonyManager;
    public String connectType = SystemInfo.NetworkType.NONE;//最新网络类型
    private String lastValidConnectType = "";// 上一有效网络类型，WIFI下为ssid
    private String validConnectType;// 当前有效网络类型，WIFI下为ssid

    /**
     * Included in every system data record that getSysData builds.
     */
    private String sdkVersion = ("C3.2.2");

    private SdkThreadPool executor;
    private String landType = "G";
    /**
     * An empty value means no session is open; onResume does its session-start work only while
     * this is empty. resetAfterSend clears it only when the last state flag was 2.
     */
    String startSessionId = "";
    String timeData = "";
    private PackageManager packageManager;
    /**
     * Last flag passed to changeState, except 3, which returns before this is set. resetAfterSend
     * reads it.
     */
    private int sendType = 1;
    private ConnBroadcastReceiver connReceiver;
    private ServiceHandler handler;
    /**
     * Service mode as a string, read back from the store on resume and on send, and handed to
     * every queue task.
     */
    String url = String.valueOf(1);
    private Map<String, String> activityNameMap;
    private String simCountry;
    private String simOperator;
    /**
     * Baselines subtracted in getCpuRate. They are never reassigned in this class, so the rate is
     * measured from zero.
     */
    private long cpuTimeBase = 0;
    private long cpuTotalBase = 0;
    private float appMemory;
    int networkType;//网络运营商类型
    StatisticsReporter networkMonitor;
    private int serviceMode = 1;//0为debug模式
    long lastResumeTime = 0;
    private int batteryCharging = 0;
    private Thread cpuRateThread;
    /**
     * Bounded to the last ten "time@activityName" entries recorded by onResume. sendData turns
     * them into the crash activity trail.
     */
    private BoundedCache<String> activityQueue;
    String dnsData;
    String sysData;
    String runData;
    String httpData;
    /**
     * Scratch builder shared by onResume and sendData. Each use empties it with setLength(0)
     * afterwards; the crash trail code relies on it starting empty.
     */
    private StringBuilder activityBuilder;
    String crashData;
    String perfData;
    private static StatisticsService instance;
    /** 本进程(init之后)是否已查找过上个进程留下的run_data */
    private boolean leftRunDataChecked;
    /**
     * Snapshot of customData taken in sendData, so the live cache can be emptied while the
     * snapshot is still being saved or uploaded.
     */
    String customDataCopy;
    /**
     * Custom entries accumulated through DataStore.appendCache since the last send; resetAfterSend
     * and both save paths empty it.
     */
    String customData;
    String webviewData;
    String jsErrorData;

    /**
     * Private so instances come only from getInstance. It starts the CPU usage tracker at once and
     * sizes the shared activity builder.
     */
    private StatisticsService() {
        cpuTracker.start();
        activityBuilder = new StringBuilder(100);
    }

    /**
     * Creates the single instance lazily on first use and returns the same object afterwards.
     */
    public static StatisticsService getInstance() {
        if (null == instance) {
            instance = new StatisticsService();
        }
        return instance;
    }

    /**
     * Rebinds the context and store on every call, but creates the CPU monitor, activity queue,
     * name map, thread pool, reporter and sampling configuration only while they are still null,
     * so repeated calls keep them. The run-data flag is reset so the next background transition
     * checks again for run data left by a previous process.
     */
    public final void init(boolean sampling, Context ctx) {
        //初始化datastore
        dataStore = DataStore.getInstance(ctx);
        leftRunDataChecked = false;
        this.context = ctx;
        //初始化handler
        handler = new ServiceHandler();

        //set app version name
        String versionNameNow = AppInfo
                .getVersionName(context);
        // When the stored version differs from the running one, the old value is kept as
        // previousVersionName. For example, stored "1.0" and running "1.1" give
        // previousVersionName "1.0" and versionNameCashe "1.1".
        String versionNameCashe = dataStore.get("versionNameCashe");

        if (!versionNameNow.equals(versionNameCashe)) {// 新版本
            dataStore.put("previousVersionName", versionNameCashe);
            dataStore.put("versionNameCashe", versionNameNow);
        }

        //get network info
        networkType = SystemInfo.getProviderMark(context);
        connectType = SystemInfo.getNetworkType(context);

        // 添加网络切换统计
        String validConnectType = SystemInfo.NetworkType.NONE;
        if (connectType.equals(SystemInfo.NetworkType.WIFI)) {
            validConnectType = SystemInfo.getWifiSsid(context);
        }
        if (!TextUtils.isEmpty(validConnectType)) {// WIFI下取到ssid时以ssid为有效网络类型
            lastValidConnectType = validConnectType;
        } else {
            validConnectType = connectType;
            lastValidConnectType = connectType;
        }
        this.validConnectType = validConnectType;

        String channel = dataStore.get("channel");
        // equals is called directly on the stored value, so this relies on the store returning a
        // non-null string for a missing key.
        cellPhoneType = dataStore.get("cellPhoneType");
        if (cellPhoneType.equals("")) {
            cellPhoneType = "android";
        }
        // On first launch the channel comes from AppInfo.getChannel. It falls back to "11000" when
        // that value is null, empty or throws, and is written back to the store below.
        if (channel == null || channel.equals("")) {//首次启动
            //获取渠道号
            channel = "11000";
            try {
                String value = AppInfo.getChannel(context);
                if (value != null && !value.equals("")) {
                    channel = value;
                }
            } catch (Exception e) {
                channel = "11000";
            }
        }

        if (cellPhoneType == null || cellPhoneType.equals("")) {
            cellPhoneType = "android";
        }
        //根据屏幕尺寸判断平板还是手机
        int check_screen = (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        boolean is_pad = (check_screen >= Configuration.SCREENLAYOUT_SIZE_LARGE);
        if (is_pad) {
            dataStore.put("sacellPhoneType", "平板");
        } else {
            dataStore.put("sacellPhoneType", "手机");
        }
        dataStore.put("resolution", getResolution(ctx));
        dataStore.put("mac", SystemInfo.getMacAddress());
        dataStore.put("connectType", connectType);
        dataStore.put("factory", Build.MANUFACTURER);
        dataStore.put("deviceID", SystemInfo.getDeviceId(ctx, dataStore));
        dataStore.put("model", Build.MANUFACTURER + Build.MODEL);
        dataStore.put("ip", SystemInfo.getUserIp(context));
        dataStore.put("versionName", versionNameNow);
        dataStore.put("packageName", AppInfo.getAppName(context));
        dataStore.put("SDK", Build.VERSION.RELEASE);
        dataStore.put("providersName", SystemInfo.getProviderName(context));
        dataStore.put("cellPhoneType", cellPhoneType);
        dataStore.put("channel", channel);
        dataStore.put("landType", landType);
        // A single reporter shared by every queue task that onResume builds.
        if (null == networkMonitor) {
            networkMonitor = new StatisticsReporter(ctx);
        }
        // The CPU monitor starts only when sampling is requested. changeState(2) sets it back to
        // null, so a later init with sampling true creates and starts a new one.
        if (sampling) {
            if (cpuMonitor == null) {
                cpuMonitor = new CpuMonitor(handler);
                cpuMonitor.start();
            }
        }
        if (activityQueue == null) {
            activityQueue = new BoundedCache<String>(10);//最近访问的activity队列，长度为10
        }
        if (activityNameMap == null) {
            activityNameMap = new HashMap<String, String>();
        }
        if (executor == null) {
            // A SynchronousQueue holds no tasks, so every execute call needs a thread to take the
            // task straight away. What happens when none is free depends on SdkThreadPool.
            executor = new SdkThreadPool(TimeUnit.SECONDS,
                    new SynchronousQueue
                            <Runnable>());
        }

        if (samplingSettings == null) {
            // Reads the stored sampling settings, passing null when none are stored, and builds
            // the configuration once.
            String sampling_cfg = dataStore.getOrDefault("setting", null);
            samplingSettings = new SamplingConfig(sampling_cfg);
        }
        initCount = 0;
        // 安装闪退捕获，是否记录由isEnabled()决定
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ThreadErrorHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(
                    new ThreadErrorHandler(Thread.getDefaultUncaughtExceptionHandler()));
        }
    }

    /**
     * @param ip 用户设置的ip地址
     */
    public final void setIp(String ip) {
        if (!TextUtils.isEmpty(ip)) {
            if (!ip.equals("0.0.0.0")) {
                this.dataStore.put("ip", ip);
            }
        }
    }

    public final void setChannel(String channel) {
        dataStore.put("channel", channel);
    }

    /**
     * @param cellPhoneType 用户自己定义的设备号，默认为android
     */
    public final void setCellPhoneType(String cellPhoneType) {
        this.cellPhoneType = cellPhoneType;
        this.dataStore.put("cellPhoneType", cellPhoneType);
    }

    /**
     * @param debug 服务环境，0为debug模式
     */
    public final void setUrl(int debug) {
        // The value is kept both as the url string handed to queue tasks and as serviceMode; 0
        // makes isDebugMode return true.
        this.url = String.valueOf(debug);
        this.dataStore.put("url", url);
        this.serviceMode = debug;
    }

    /**
     * @return boolean 根据serviceMode判断是否为debug模式
     */
    public final boolean isDebugMode() {
        return serviceMode == 0;
    }

    /**
     * @param userId 用户id
     */
    public final void setUserId(String userId) {
        dataStore.put("userId", userId);
    }

    /**
     * @param flag 为2时停止CPU监控并保存运行数据；为3时只执行DataUploadTask
     */
    public final void changeState(int flag) {
        // Flag 2 stops CPU sampling, condenses the collected samples into one run_data record, and
        // removes the signal listener and the broadcast receiver before falling through to the
        // callback task.
        if (flag == 2) {
            String time = StatUtils.formatCompactNow();
            this.cpuMonitoring = false;

            // The interrupt wakes the sampling thread from its one-minute sleep. Since
            // cpuMonitoring is already false, the loop exits after the interrupt is caught.
            if (cpuRateThread != null) {
                cpuRateThread.interrupt();
            }
            instance.cpuMonitor = null;

            String sampleType = "";
            int total = 0;
            float avgAndMax = 0;
            float maxLatency = 0;
            float packetLoss = 0;

            // Holding the list lock while averaging and clearing keeps the sampling thread from
            // adding mid-way. That thread checks cpuMonitoring under the same lock, so no sample
            // is added after the clear.
            synchronized (runDataList) {
            total = runDataList.size();

            NetworkQualityEntry qualityEntry = new NetworkQualityEntry();

            // In these samples, maxLatency holds the app CPU rate and packetLoss holds the PSS
            // memory, so the averages are of those values. sampleType ends as that of the last
            // sample.
            for (NetworkQualityEntry entry : runDataList) {
                NetworkQualityEntry.Metrics metrics = entry.getMetrics();
                avgAndMax += metrics.getAvgLatency();
                maxLatency += metrics.getMaxLatency();
                packetLoss += metrics.getPacketLoss();
                sampleType = metrics.getSampleType();
            }
            // With no samples, a record with zero metrics is stored anyway, carrying the current
            // time and startSessionId, so run_data always exists after a stop.
            if (runDataList.size() == 0) {
                qualityEntry.setNetworkType(time);
                qualityEntry.setOperator(time);
                qualityEntry.setIpAddress(startSessionId);
                qualityEntry.getMetrics().setAvgLatency(0);
                qualityEntry.getMetrics().setMaxLatency(0);
                qualityEntry.getMetrics().setSampleType("");
                qualityEntry.getMetrics().setPacketLoss(0);
                dataStore.put("run_data", qualityEntry.toString());
            } else {
                qualityEntry.setNetworkType(time);
                qualityEntry.setOperator(time);
                qualityEntry.setIpAddress(startSessionId);
                // The averages divide the sums by the sample count. For example, two samples with
                // avgLatency 2 and 4 store 3.
                qualityEntry.getMetrics().setAvgLatency(avgAndMax / total);
                qualityEntry.getMetrics().setMaxLatency(maxLatency / total);
                qualityEntry.getMetrics().setSampleType(sampleType);
                qualityEntry.getMetrics().setPacketLoss(packetLoss / total);
                dataStore.put("run_data", qualityEntry.toString());
            }
            runDataList.clear();
            }

            // The listener field is static, so this stops whichever listener the latest session
            // start registered.
            if (phoneStateListener != null) {
                getTelephonyManager().listen(phoneStateListener, PhoneStateListener
                        .LISTEN_NONE);
                phoneStateListener = null;
            }
            try {
                // Any exception from unregistering, for example when the receiver was never
                // registered, is ignored so the rest of the state change still runs.
                if (connReceiver != null) {
                    context.unregisterReceiver(connReceiver);
                    connReceiver = null;
                }
            } catch (Exception e) {
                //忽略注销接收器时的异常
            }
        } else if (flag == 3) {
            // Flag 3 only queues an upload task and returns, leaving the counters and sendType
            // untouched.
            DataUploadTask DataUploadTask;
            DataUploadTask = new DataUploadTask(this);
            executor.execute(DataUploadTask);
            return;
        }
        // Both record counters restart, and the flag is kept for resetAfterSend, where 2 also
        // closes the session id.
        perfCount = 0;
        customDataCount = 0;
        sendType = flag;
        CallbackTask CallbackTask = new CallbackTask(this);
        executor.execute(CallbackTask);
    }

    private static PhoneStateListener phoneStateListener;// 信号监听器

    /**
     * Appends one timestamped performance record to the stored perf data. On the 101st record
     * since the last reset, message 5 reaches ServiceHandler, which calls changeState(1). The
     * handler is created in init, so init must have run.
     */
    public final void savePerfData(String value0, String value1, String value2, String value3,
                                   String networkType) {
        perfCount++;
        String time = StatUtils.formatCompactNow();
        PerfDataEntry perfDataEntry = new PerfDataEntry(time, value0, value1, value2, value3,
                networkType);
        dataStore.append("perf_data",
                perfDataEntry.toString());
        if (perfCount > 100) {
            perfCount = 0;
            handler.sendEmptyMessage(5);// 超过100条时触发发送
        }
    }

    /**
     * @param datatype 数据类型
     * @param name     自定义数据名称
     * @param value    自定义数据值，支持String、Number和HashMap
     * @param encrypt  为true时不受采样率限制
     * @param immediately 为true时立即触发上传
     */
    public final void saveCustomData(String datatype, String name, Object value, boolean encrypt,
                                     boolean immediately) {
        // The master switch must be exactly 1; any other value drops the record with only a debug
        // log.
        if (this.samplingSettings.getSampling() != 1) {
            StatisticsLog.debug("采样总开关为:" + this.samplingSettings.getSampling() + " 不采样自定义数据");
        } else {
            Random random = new Random();
            // The die is 0 to 99. With a custom ratio of 30, rolls 0 to 29 pass, about 30 percent.
            // encrypt true skips the roll entirely.
            int dice = random.nextInt(100);
            StringBuffer buffer = new StringBuffer(100);
            buffer.append("自定义数据采样率拦截:采样率=").append(this.samplingSettings.getCustomRatio
                    ()).append(" 当前随机数:").append(dice);
            StatisticsLog.debug(buffer.toString());
            if (encrypt || (dice < this.samplingSettings.getCustomRatio())) {
                //记录时间
                String time = StatUtils.formatCompactNow();
                //格式化数据内容
                String formattedValue = formatCustomData(value, datatype);
                // The counter goes past 100 on the 101st kept record; then, or whenever
                // immediately is true, it resets and changeState(3) starts an upload.
                customDataCount++;
                CustomDataEntry customDataEntry = new CustomDataEntry(time, datatype, name,
                        formattedValue);
                // appendCache returns the cache contents after appending, and the result replaces
                // the in-memory copy that sendData later snapshots.
                this.customData = DataStore.appendCache(
                        "custom_data_cache", customData, customDataEntry.toString());

                //缓存条数超过100或要求立即上传时触发上传
                if (customDataCount > 100 || immediately) {
                    customDataCount = 0;
                    changeState(3);
                }
            }
        }
    }

    /**
     * 进入后台时保存上个进程未发送的运行数据：发送在上传返回后才删除存储的run_data，
     * 只有本进程第一次进入后台时仍存着的run_data从未发送(进程先结束了)，在本次会话的运行和时间数据覆盖它之前排队；
     * 之后存着的run_data可能正在上传，不再排队
     */
    final void SaveRunData() {
        // The flag is set before run_data is read, so only the first call after each init can
        // queue leftover run data.
        if (leftRunDataChecked) {
            return;
        }
        leftRunDataChecked = true;
        String run = dataStore.get("run_data");
        if (!TextUtils.isEmpty(run)) {
            // The leftover record is queued as a system batch with fresh system data, empty http
            // and perf parts, and the stored time data, and is then removed from the store.
            queueData("sys_data:" + getSysData() + "!@!run_data:" + run + "!@!http_data:!@!perf_data:"
                    + "!@!time_data:" + dataStore.get("time_data"), "sys_data");
            dataStore.remove("run_data");
        }
    }

    public static void setDebugModeForMta(boolean debug) {
        // Toggles the logging switch of StatisticsLog for all callers.
        StatisticsLog.enabled = debug;
    }

    /**
     * @param appKey 用户申请appKey
     */
    public final void setAppKey(String appKey) {
        StatisticsLog.debug("appKey--called");
        this.dataStore.put("appKey", appKey);
    }

    /**
     * @param context 当前activity
     */
    public final void onResume(Context context) {
        // Each resume appends "time@activityName" to the bounded activity queue, so at most the
        // ten latest entries reach a crash report.
        StatisticsLog.debug("Static---onResume---start--");
        String activityName = getActivityName(context);
        this.activityBuilder.append(StatUtils.formatDateTimeNow()).append("@").append
                (activityName);

        this.activityQueue.offer(activityBuilder.toString());
        this.activityBuilder.setLength(0);
        this.url = dataStore.get("url");
        boolean isSessionStart = false;
        // Runs once per instance: it sets a compact session id, resets the hook status, and starts
        // the proxy configuration.
        if (firstResume) {
            this.sessionId = StatUtils.formatCompactNow();
            firstResume = false;
            HookUtils.setStatus(0);
            MaaConfig.proxyCheckEnabled = true;
            MaaConfigurator.start();
            // When more than 30 seconds have passed since lastResumeTime, a millisecond timestamp
            // is stored as sessionID, and isSessionStart lets the system data upload below run
            // even when initCount is not zero.
            if ((System.currentTimeMillis() - lastResumeTime) > 30 * 1000) {
                isSessionStart = true;
                String newSessionId = String.valueOf(System.currentTimeMillis());
                StatisticsLog.debug("setSessionID--called:" + newSessionId);
                this.dataStore.put("sessionID", newSessionId);
            }
        }
        // 保持一个session中相同的启动session id
        if (startSessionId.equals("") || startSessionId == null) {
            //判断是否新用户、升级用户或是正常启动
            boolean isFirstIn = this.dataStore.getFlag("isFirstIn");
            try {
                //获取上一次记录的版本号
                String previousVersionName = android.provider.Settings.System.getString(this.context
                        .getContentResolver(), this.context.getPackageName());
                // 判断是否是首次打开
                if (isFirstIn) {
                    this.dataStore.clearFlag("isFirstIn");// 第一次打开，置为false
                    if (previousVersionName == null || previousVersionName.length() == 0) {
                        //没有记录过版本号，新用户
                        this.dataStore.put("userType", "N");
                    } else {//判断是否为相同版本
                        if (previousVersionName.equals(AppInfo.getVersionName(this.context))) {
                            this.dataStore.put("userType", "F");
                        } else {
                            this.dataStore.put("userType", "S");
                        }
                    }
                    //将当前应用版本号存入系统设置
                    ContentResolver resolver = this.context.getContentResolver();
                    String packageName = this.context.getPackageName();
                    String versionName = AppInfo.getVersionName(this.context);
                    // The current version is kept in the data store, which later launches compare
                    // with, and in system settings under the package name, which a later first
                    // launch reads. Platforms that refuse the settings write throw here; the
                    // exception is swallowed after userType and the data store are written.
                    this.dataStore.put("launchVersionName", versionName);
                    android.provider.Settings.System.putString(resolver, packageName, versionName);
                } else if (!AppInfo
                        .getVersionName(this.context).equals(this.dataStore.get("launchVersionName"))) {//不是第一次登陆且当前版本号发生了变化
                    this.dataStore.put("userType", "U");// 用户版本更新
                    //更新系统设置中记录的版本号
                    ContentResolver resolver = this.context.getContentResolver();
                    String packageName = this.context.getPackageName();
                    String versionName = AppInfo.getVersionName(this.context);
                    this.dataStore.put("launchVersionName", versionName);
                    android.provider.Settings.System.putString(resolver, packageName, versionName);
                } else {
                    this.dataStore.put("userType", "-");
                }
            } catch (Exception localException) {
                ;
            }
            //以当前onResume方法触发时的时间为Session的ID
            this.sessionId = StatUtils.formatCompactNow();
            connectType = SystemInfo.getNetworkType(this.context);
            if (!SystemInfo.NetworkType.NONE.equals(connectType)) {
                // System data is uploaded only with a network, and only on the first session after
                // init or when a new session id was created above.
                if (initCount == 0 || isSessionStart) {
                    SysDataUploadTask SysDataUploadTask = new SysDataUploadTask(this);
                    executor.execute(SysDataUploadTask);
                }
            }
            //开始CPU监控
            cpuMonitoring = true;
            // Each session start creates a new sampling thread; the previous one ends once
            // changeState(2) clears cpuMonitoring and interrupts it.
            cpuRateThread = new CpuRateThread();// 获取CPU利用率
            cpuRateThread.setName("getCPURateThread");
            cpuRateThread.setUncaughtExceptionHandler(new ThreadErrorHandler());//监听内
            // 部抛出的runtimeexception
            cpuRateThread.start();
            //信号强度监听
            TelephonyManager telephonyManager = getTelephonyManager();
            // The static listener field is replaced; changeState(2) uses it to unregister.
            phoneStateListener = new SignalStrengthListener(this);
            telephonyManager.listen(phoneStateListener, PhoneStateListener
                    .LISTEN_SIGNAL_STRENGTHS);

            //网络变化与电池状态广播监听器
            try {
                IntentFilter filter = new IntentFilter();
                // 网络变化监听
                filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                // 电池更新
                filter.addAction("android.intent.action.BATTERY_CHANGED");
                // The receiver object is reused across sessions and registered again at each
                // session start; registration errors are ignored.
                if (connReceiver == null) {
                    connReceiver = new ConnBroadcastReceiver();
                }
                this.context.registerReceiver(connReceiver, filter);
            } catch (Exception localException1) {
                ;
            }
            //非首次进入时发送本地缓存的各类队列数据
            if (initCount != 0) {
                sendQueued("sendQueuesys", new SysQueueTask(this
                        .dataStore, this.url, networkMonitor));
                sendQueued("sendQueuecrash", new CrashQueueTask(this
                        .dataStore, this.url, networkMonitor));
                sendQueued("sendQueuecus", new CustomQueueTask(this
                        .dataStore, this.url, networkMonitor));
                sendQueued("sendQueuedns", new DnsQueueTask(this
                        .dataStore, this.url, networkMonitor));
                sendQueued("sendQueueWebView", new WebViewQueueTask
                        (this.dataStore, this.url, networkMonitor));
                sendQueued("sendQueueJs", new JsErrorQueueTask(this
                        .dataStore, this.url, networkMonitor));

                this.handler.sendEmptyMessage(1);
            }
            // Set last, which marks the session as open for later resumes.
            this.startSessionId = StatUtils.formatCompactNow();
            if (initCount == 0) {
                initCount += 1;
            }
        }
    }

    /**
     * 队列中有缓存数据且允许发送时，通过executor执行发送任务
     *
     * @param sql 队列的存储键
     * @param obj 发送任务
     */
    private void sendQueued(String sql, QueueSendTask obj) {
        // The store must return a non-null string for the key, since equals is called on it
        // directly.
        String curQueueID = dataStore.get(sql);
        if (!curQueueID.equals("") && shouldSend()) {
            executor.execute(obj);
        }
    }

    /**
     * 延迟1.5秒执行OnPauseTask
     *
     * @param context 当前activity
     */
    public final void onPause(Context context) {
        StatisticsLog.debug("Static---onPause---start--");
        StatisticsLog.debug("Static---onPause---end--");
        // The pause work runs 1.5 seconds later on the main looper of the given context, not on
        // the calling thread.
        new Handler(context.getMainLooper()).postDelayed(new OnPauseTask(this), 1500L);
    }

    public final DataStore getDataStore() {
        return this.dataStore;
    }

    /**
     * @return TelephonyManager 获取TELEPHONY_SERVICE，以供后续流程使用
     */
    private TelephonyManager getTelephonyManager() {
        // Created lazily from the context that init stored, so it needs init first.
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService
                    (Context.TELEPHONY_SERVICE);
        }
        return telephonyManager;
    }

    /**
     * @return PackageInfo 当前应用的包信息
     */
    public final PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException {
        // The package manager is cached. NameNotFoundException from the lookup reaches the caller
        // unhandled.
        if (packageManager == null) {
            packageManager = context.getPackageManager();
        }
        return packageManager.getPackageInfo(context.getPackageName(),
                PackageManager.GET_ACTIVITIES);
    }

    /**
     * 获取类的规范名
     *
     * @param obj 类对象
     * @return obj对应类的类名字符串
     */
    private static String getActivityName(final Object obj) {
        String activityName = "";
        try {
            // getCanonicalName returns null for anonymous and local classes, and that null is
            // kept. A null argument throws, which is caught and leaves the empty string.
            activityName = obj.getClass().getCanonicalName();
        } catch (Exception e) {
            StatisticsLog.debug("getActivityNamegetActivityNamegetActivityName");
        }
        return activityName;
    }

    //获取分辨率，以供设备信息设置
    private String getResolution(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        int sdkInt = Build.VERSION.SDK_INT;
        StringBuffer resolution = new StringBuffer();
        // Up to API 13, the display metrics are used. Later levels prefer getRealSize, which
        // includes system decoration, and fall back to the metrics when it reports a zero side.
        // Either way the format is width "x" height, for example "1080x1920".
        if (sdkInt <= 13) {
            display.getMetrics(displayMetrics);
            resolution.append(displayMetrics.widthPixels).append("x").append
                    (displayMetrics.heightPixels);
            StatisticsLog.debug("version <= 13宽：" + displayMetrics.widthPixels + "，高：" +
                    displayMetrics.heightPixels);
            return resolution.toString();
        }
        Point outPoint = new Point();
        display.getRealSize(outPoint);
        StatisticsLog.debug("info size.x:" + outPoint.x + "  size.y:" + outPoint.y);
        if (outPoint.x != 0 && outPoint.y != 0) {
            resolution.append(outPoint.x);
            resolution.append("x");
            resolution.append(outPoint.y);
            return resolution.toString();
        } else {
            display.getMetrics(displayMetrics);
            resolution.append(displayMetrics.widthPixels).append("x").append
                    (displayMetrics.heightPixels);
            return resolution.toString();
        }
    }

    /**
     * 网络变化与电池状态广播接收器
     */
    public class ConnBroadcastReceiver extends BroadcastReceiver {
        /**
         * Handles connectivity changes by refreshing the stored connect type and detecting
         * switches of network or SSID, and battery changes by refreshing the level and charging
         * fields. Any Throwable, including a null action, is logged and swallowed.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {// 有联网状态的更新
                    connectType = SystemInfo.getNetworkType(StatisticsService.this.context);
                    dataStore.put("connectType", connectType);
                    // The copy is handed to HookUtils and the switch thread, so they see this
                    // value even if connectType changes meanwhile.
                    String tempStr = new String(connectType);//  暂存的String字符串
                    HookUtils.onNetworkChanged(tempStr);
                    String ConnectTypeTemp = SystemInfo.NetworkType.NONE;
                    if (tempStr.equals(SystemInfo.NetworkType.WIFI)) {
                        ConnectTypeTemp = SystemInfo.getWifiSsid(StatisticsService.this.context);
                    }
                    // Same rule as in init: a readable SSID on Wi-Fi is the valid type; otherwise
                    // the plain connect type is used.
                    if (!TextUtils.isEmpty(ConnectTypeTemp)) {
                        // WIFI下取到ssid时以ssid为有效网络类型
                        validConnectType = ConnectTypeTemp;
                    } else {
                        validConnectType = tempStr;
                    }
                    Logger2.log("HookUtils", "lastValidConnectType =" +
                            lastValidConnectType + "  ValidConnectType=" + validConnectType);
                    // Only a change from the last valid type starts a NetExchange thread with the
                    // fresh provider name. In both cases the last type is updated and the proxy
                    // check starts. An empty valid type stops the proxy check instead.
                    if (!TextUtils.isEmpty(validConnectType)) {
                        if (lastValidConnectType.equals(validConnectType)) {
                            //没有网络切换此处不进行操作
                        } else {//当网络类型变化，或者ssid变化，执行此处代码
                            networkType = SystemInfo.getProviderMark(StatisticsService.this.context);
                            String currentProvider = SystemInfo.getProviderName(StatisticsService.this.context);
                            Thread t = new Thread(new ReceiverHookTask(this,tempStr,
                                    currentProvider));
                            t.setName("NetExchange");
                            t.start();
                        }
                        lastValidConnectType = validConnectType;
                        ProxyLoader.startCheckThread();
                    } else {
                        ProxyLoader.stopCheckThread();
                    }
                } else if (action.equals("android.intent.action.BATTERY_CHANGED")) { //电池状态
                    // 变化广播
                    int level = intent.getIntExtra("level", -1);
                    int scale = intent.getIntExtra("scale", -1);
                    double batteryLevel;
                    // 计算电量百分比
                    if (level >= 0 && scale > 0) {
                        // The division is done in integers before widening. Level 57 and scale 100
                        // give 57 and "57.0"; level 1 and scale 3 give 33 and "33.0"; missing
                        // extras give "-1.0".
                        batteryLevel = level * 100 / scale;
                    } else {
                        batteryLevel = -1.0D;
                    }
                    DecimalFormat df = new DecimalFormat("0.0");
                    StatisticsService.this.batteryLevel = df.format(batteryLevel);
                    int batteryCharging = intent.getIntExtra("status", BatteryManager
                            .BATTERY_STATUS_UNKNOWN);
                    // 是否充电
                    if (batteryCharging == BatteryManager.BATTERY_STATUS_CHARGING) {
                        StatisticsService.this.batteryCharging = 1;
                    } else {
                        StatisticsService.this.batteryCharging = 0;
                    }
                }

            } catch (Throwable localThrowable) {
                Logger2.log("ConnBroadcastReceiver", "localThrowable:" + localThrowable.getMessage());
            }
        }
    }

    /**
     * 处理定位结果及保存数据的消息
     */
    public final class ServiceHandler extends Handler {
        /**
         * Created by a no-argument Handler constructor in init, so it runs on the looper of the
         * thread that called init. Codes 6 and 7 store location results; codes 1 to 5 all lead to
         * changeState(1).
         */
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 7) { //GET_LOCATION_FAIL
                String locationCode = (String) msg.obj;
                if (!TextUtils.isEmpty(locationCode)) {
                    dataStore.put("locationcode", locationCode);
                }
                StatisticsLog.debug("GET_LOCATION_FAIL");
            } else if (msg.what == 6) { //GET_LOCATION_SUCCESS
                StatisticsLog.debug("GET_LOCATION_SUCCESS");
                // The payload must split on "&" into exactly three parts. The first is ignored,
                // the second is the province, and the third is the city. For example, "x&P&C"
                // stores province P, city C and location code "200".
                String[] locationInfos = ((String) msg.obj).split("&");
                if (locationInfos.length == 3) {
                    String province = locationInfos[1];
                    String city = locationInfos[2];
                    StatisticsLog.debug(new StringBuilder("province=").append(province).append
                            (", city=").append(city).toString());
                    if (!TextUtils.isEmpty(city)) {
                        dataStore.put("city", city);
                    }
                    if (!TextUtils.isEmpty(province)) {
                        dataStore.put("province", province);
                    }
                    dataStore.put("locationcode", "200");
                }
            } else if (msg.what == 1 ||
                    msg.what == 2 ||
                    msg.what == 3 ||
                    msg.what == 5 || msg.what == 4) {
                changeState(1);
            }
        }
    }

    /**
     * 每分钟采集一次CPU利用率与内存占用
     */
    private final class CpuRateThread extends Thread {
        /**
         * Each cycle reads the CPU time totals and memory, sleeps one minute, reads the totals
         * again, and adds one sample unless monitoring was stopped during the sleep.
         */
        @Override
        public final void run() {// cpu利用率的计算
            while (cpuMonitoring) {
                try {
                    float cpuTime1 = SystemInfo.getTotalCpuTime();
                    float appCpuTime1 = SystemInfo.getAppCpuTime();
                    appMemory = getAppMemory();
                    currentProcess = SystemInfo.getWifiStrength(context);
                    String[] modelInfo = SystemInfo.getMemoryInfo(context);
                    simCountry = modelInfo[0];
                    simOperator = modelInfo[1];
                    // An interrupt during this sleep skips the rest of the cycle, so no sample is
                    // added before the loop condition is checked again.
                    Thread.sleep(60L * 1000L);// 采样间隔1分钟
                    float cpuTime2 = SystemInfo.getTotalCpuTime();
                    float appCpuTime2 = SystemInfo.getAppCpuTime();
                    // App CPU share of the minute as a percentage. For example, an app delta of 30
                    // over a total delta of 600 gives 5.
                    float rate = 100 * (appCpuTime2 - appCpuTime1) / (cpuTime2 - cpuTime1);
                    NetworkQualityEntry networkServiceEntry = new NetworkQualityEntry();
                    NetworkQualityEntry.Metrics dataEntry = networkServiceEntry.getMetrics();
                    dataEntry.setMaxLatency(rate);
                    dataEntry.setPacketLoss(appMemory);
                    dataEntry.setSampleType(simOperator);
                    // The total CPU delta is scaled by 100 and divided by the 60000 milliseconds
                    // of the interval.
                    dataEntry.setAvgLatency((cpuTime2 - cpuTime1) * 100 / (60 * 1000));
                    synchronized (runDataList) {
                        if (cpuMonitoring) {//监控已停止时丢弃本次数据
                            runDataList.add(networkServiceEntry);
                        }
                    }
                } catch (InterruptedException ie) {
                    // 被中断后重新检查cpuMonitoring
                }
            }
        }

        /**
         * @return float 当前进程的总PSS内存
         */
        private float getAppMemory() {
            // Reads total PSS for this process, which Debug.MemoryInfo reports in kilobytes.
            Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
            Debug.getMemoryInfo(memoryInfo);
            StatisticsLog.debug("---getAppMemory called---appMemory=" + memoryInfo.getTotalPss());
            return memoryInfo.getTotalPss();
        }
    }

    /**
     * 保存监控数据，包括sysData、runData、httpData、perfData及timeData，以!@!拼接
     */
    final void saveMonitorData() {
        // Queues a system batch from the fields set by the latest sendData, but only when time,
        // run, http or perf data is present; system data alone is not queued.
        StatisticsLog.debug("--saveMonitorDataToFile--");
        if (!TextUtils.isEmpty(timeData) || !TextUtils.isEmpty(runData) || !TextUtils.isEmpty
                (httpData) || !TextUtils.isEmpty(perfData)) {
            StringBuffer buffer = new StringBuffer(200);
            buffer.append("sys_data:").append(sysData).append("!@!").append("run_data:")
                    .append(runData).append("!@!").append("http_data:").append(httpData)
                    .append("!@!").append
                    ("perf_data:").append(perfData).append("!@!").append("time_data:")
                    .append(timeData);
            queueData(buffer.toString(), "sys_data");
        }
    }

    /**
     * 保存dns劫持数据，拼接-sys_data:sysData!@!dns_data:dnsData
     */
    final void saveDnsHijackData() {
        StatisticsLog.debug("--saveDnsHijackDataToFile--");
        // Queues the dns data from the latest sendData under the dns queue.
        saveData(dnsData, "dns_data");
    }

    /**
     * 保存除监控外的其他数据，拼接--sys_data:sysData!@!data_type:value
     *
     * @param value     待拼接的值
     * @param data_type 数据类型
     */
    private void saveData(String value, String data_type) {
        // Fills sysData on demand, then queues "sys_data:...!@!type:value". Empty values and the
        // "sys_data" type are skipped here, because system batches go through saveMonitorData.
        if (TextUtils.isEmpty(sysData)) {
            sysData = getSysData();
        }
        if (!TextUtils.isEmpty(value) && !"sys_data".equals(data_type)) {
            StringBuffer buffer = new StringBuffer(200);
            buffer.append("sys_data:").append(sysData).append("!@!").append(data_type).append(":")
                    .append(value);
            queueData(buffer.toString(), data_type);
        }
    }

    /**
     * 按数据类型将数据加入对应的发送队列，队列最多保留约50条
     *
     * @param data         待保存的数据
     * @param data_content 数据类型
     */
    private void queueData(String data, String data_content) {
        // Maps the data type to the key of its id list and to the prefix of its entry keys. An
        // unknown type is logged as an error and the record is dropped.
        String send_id_previousQueue = "";
        String send_id_sql = "";
        if ("crash_data".equals(data_content)) {
            send_id_previousQueue = "sendQueuecrash";
            send_id_sql = "sendcrash_id_";
        } else if ("dns_data".equals(data_content)) {
            send_id_previousQueue = "sendQueuedns";
            send_id_sql = "senddns_id_";
        } else if ("custom_data".equals(data_content)) {
            send_id_previousQueue = "sendQueuecus";
            send_id_sql = "sendcus_id_";
        } else if ("jsError".equals(data_content)) {
            send_id_previousQueue = "sendQueueJs";
            send_id_sql = "sendJs_id_";
        } else if ("sys_data".equals(data_content)) {
            send_id_previousQueue = "sendQueuesys";
            send_id_sql = "sendsys_id_";
        } else if ("webviewData".equals(data_content)) {
            send_id_previousQueue = "sendQueueWebView";
            send_id_sql = "sendweb_id_";
        } else {
            StatisticsLog.error(new StringBuilder(
                    "saveDataToFile, error, data_type = ").append(data_content).toString());
            return;
        }
        // The id list is a comma-separated string, for example "sendsys_id_3,sendsys_id_4". Each
        // id is also the store key of one queued batch.
        String localSendID = dataStore.get(send_id_previousQueue);
        // An empty or missing list starts at suffix 1.
        if (localSendID == null || localSendID.equals("")) {
            //队列为空时从1开始编号
            send_id_sql += "1";
            dataStore.put(send_id_previousQueue, send_id_sql);
            dataStore.put(send_id_sql, data);
        } else {
            StatisticsLog.debug(localSendID);
            //以下是保存日志ID的相关操作
            try {
                String[] queue_array = localSendID.split(",");
                //取最后一个id的编号加1作为新id
                String last_item = queue_array[queue_array.length - 1];//最后一个元素
                String[] tmp_arr = last_item.split("_");
                // The new id takes the number after the last "_" of the last id plus one. For
                // example, the list above gives "sendsys_id_5".
                int max_queue_id = Integer.parseInt(tmp_arr[tmp_arr.length - 1]);
                String new_send_id = send_id_sql + (max_queue_id + 1);
                // Once the list holds more than 50 ids, the oldest batch is deleted as the new one
                // is appended. For example, 51 ids numbered 1 to 51 become 2 to 52, so the list
                // stays at 51.
                if (queue_array.length > 50) {
                    //超出上限时删除最早的一条
                    String first_item_value = queue_array[0];
                    String[] first_tmp_arr = first_item_value.split("_");
                    String oldest_send_id = send_id_sql
                            + Integer.parseInt(first_tmp_arr[first_tmp_arr.length - 1]);
                    dataStore.remove(oldest_send_id);
                    String queue_new_csv = localSendID + "," + new_send_id;
                    queue_new_csv = queue_new_csv.replace(oldest_send_id + ",", "");
                    dataStore.put(send_id_previousQueue, queue_new_csv);
                    dataStore.put(new_send_id, data);
                } else {
                    String queue_append_csv = localSendID + "," + new_send_id;
                    dataStore.put(send_id_previousQueue, queue_append_csv);
                    dataStore.put(new_send_id, data);
                }
            } catch (Exception e) {
                //如果出现数据异常，则删除已有队列
                dataStore.remove(send_id_previousQueue);
                return;
            }
        }
    }

    /**
     * Queues the crash data that the latest sendData prepared.
     */
    final void saveCrashData() {
        StatisticsLog.debug("--saveCrashDataToFile--");
        saveData(crashData, "crash_data");
    }

    /**
     * Queues the given custom data under the custom queue.
     */
    final void saveCusData(String customData) {
        StatisticsLog.debug("--saveCusDataToFile--");
        saveData(customData, "custom_data");
    }

    /**
     * Queues the given WebView data under the WebView queue.
     */
    final void saveWebviewData(String webViewData) {
        StatisticsLog.debug("--saveWebviewDataToFile--");
        saveData(webViewData, "webviewData");
    }

    /**
     * Queues the given JS error data under the JS error queue.
     */
    final void saveJsError(String jsError) {
        StatisticsLog.debug("--savejserrorToFile--");
        saveData(jsError, "jsError");
    }

    /**
     * 收集全部数据；无网络或不允许发送时保存到本地队列，否则交给线程池上传
     */
    protected final synchronized void sendData() {
        StatisticsLog.debug("sending data ...");
        this.url = dataStore.get("url");
        //取出全部数据
        sysData = getSysData();
        //获取crash后缓存的内容
        crashData = dataStore.get("crash_data");
        //获取perf中的数据
        perfData = dataStore.get("perf_data");
        //获取缓存的时间
        timeData = dataStore.get("time_data");
        //获取运行数据
        runData = dataStore.get("run_data");
        //从内存中获取本次session的httpdata
        httpData = getHttpData();
        customDataCopy = customData;

        dnsData = dataStore.get("dns_data");
        webviewData = getWebViewData();
        jsErrorData = getJsErrorData();
        StatisticsLog.debug("MonitorData---getMonitorData succese:");
        String lastActivities = "";
        // Crash data is rebuilt into a full crash entry with the activity trail, device state,
        // storage, battery and the recent log.
        if (crashData != null && !crashData.equals("")) {
            CrashDataEntry crashEntry = new CrashDataEntry();
            if (!activityQueue.isEmpty()) {
                // toString of the list looks like "[t1@A, t2@B]"; the leading bracket is dropped
                // here, and the trailing one is cut from the last element below. That gives "t1@A"
                // and "t2@B", and "t2@B" becomes lastActivities.
                String[] activityList = activityQueue.toList().toString().substring(1).split("\\, ");
                if (null != activityList && activityList.length > 0) {
                    for (int i = 0; i < activityList.length; i++) {
                        if (i == activityList.length - 1) {
                            activityList[i] = activityList[i].substring(0, activityList[i].length()
                                    - 1);
                            lastActivities = activityList[i];
                        }
                        // 用activityNameMap中登记的名称替换activity名
                        String[] split = activityList[i].split("@");
                        // When the activity part after "@" has an entry in activityNameMap, the
                        // registered name replaces it in the trail.
                        if (split.length >= 2 && activityNameMap.containsKey(split[1])) {
                            String key = split[1];
                            activityList[i] = activityList[i].replace(key, activityNameMap.get(key));
                        }
                        activityBuilder.append(";").append(activityList[i]);
                    }
                }
                // Every element was prefixed with ";", so the first character is dropped, giving
                // "t1@A;t2@B".
                crashEntry.setActivityTrail(activityBuilder.toString().substring(1));
            } else {
                crashEntry.setActivityTrail("");
            }

            String[] crashDataList = crashData.split("\\|");
            // Crash data must split on "|" into exactly three parts; otherwise those three fields
            // stay unset.
            if (crashDataList.length == 3) {
                crashEntry.setCrashFirstPart(crashDataList[0]);
                crashEntry.setCrashSecondPart(crashDataList[1]);
                crashEntry.setCrashThirdPart(crashDataList[2]);
            }

            String strArray[] = SystemInfo.getMemoryInfo(context);
            simCountry = strArray[0];
            simOperator = strArray[1];

            // runData comes from the store and must not be null here. Its fourth "|" field, when
            // present, becomes the run summary.
            String[] runDataArray = runData.split("\\|");
            StatisticsLog.debug("--activity-run_data-" + runData + " length=" +
                    runDataArray.length);
            crashEntry.setStartSessionId(startSessionId);
            if (null != runDataArray && runDataArray.length > 0) {
                if (runDataArray.length > 3) {
                    crashEntry.setRunSummary(runDataArray[3]);
                    crashEntry.setCpuRate(getCpuRate() + "");
                    crashEntry.setSimOperator(simOperator);
                    crashEntry.setAppMemory(appMemory + "");
                } else {
                    crashEntry.setRunSummary("");
                    crashEntry.setCpuRate(getCpuRate() + "");
                    crashEntry.setSimOperator(simOperator);
                    crashEntry.setAppMemory(appMemory + "");
                }
            }
            //写入平均cpu
            crashEntry.setAvgCpu(CpuUsageTracker.getAvgCpu());
            crashEntry.setLastActivity(lastActivities);
            StatisticsService info = getInstance();
            if (info.windowManager == null) {
                info.windowManager = (WindowManager) info.context.getSystemService(Context
                        .WINDOW_SERVICE);
            }
            // The orientation is judged by comparing the current display width with its height.
            Display display = info.windowManager.getDefaultDisplay();
            crashEntry.setOrientation(display.getWidth() > display.getHeight() ? "横屏" : "竖屏");
            crashEntry.setSimCountry(simCountry);

            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Free space on the data partition in kilobytes. For example, 1000 free blocks of 4096
            // bytes give 4000.
            crashEntry.setAvailableStorage(((availableBlocks * blockSize) / 1024) + "");
            crashEntry.setBatteryLevel(batteryLevel);
            crashEntry.setCharging(String.valueOf(batteryCharging));
            BoundedCache<String> mAccessCache = StatisticsLog.getCache();
            // The recent log lines are joined with newlines, the trailing newline is removed, and
            // the text is Base64-encoded. The cache is then cleared so the next crash does not
            // repeat them.
            if (null != mAccessCache && !mAccessCache.isEmpty()) {
                StringBuffer builder = new StringBuffer();
                for (String error_log_item : mAccessCache.toList()) {
                    builder.append(error_log_item).append("\n");
                }
                if (builder.length() > 0) {
                    builder.delete((builder.length() - 1), builder.length());
                }
                crashEntry.setAccessLog(StatUtils.encodeBase64(builder.toString()));
                mAccessCache.clear();
            } else {
                crashEntry.setAccessLog("");
            }
            crashData = crashEntry.toString();
            this.activityBuilder.setLength(0);
        }

        StatisticsLog.debug("--activity-crash_data-" + crashData);
        // Without a network, every snapshot is queued, its source keys are removed, and the
        // in-memory custom cache is emptied, so nothing is lost or sent twice.
        connectType = SystemInfo.getNetworkType(context);
        if (SystemInfo.NetworkType.NONE.equals(connectType)) {
            //没有网络时保存全部的数据
            saveMonitorData();
            StatisticsLog.debug("--deletesaveddata-run_data-");
            dataStore.remove("run_data");
            dataStore.remove("perf_data");
            dataStore.remove("http_data");
            dataStore.remove("time_data");
            saveCrashData();
            dataStore.remove("crash_data");
            saveDnsHijackData();
            dataStore.remove("dns_data");
            saveCusData(customDataCopy);
            StatisticsLog.debug("--deletesaveddata-custom_data-");
            customData = "";

            //save webdata
            saveWebviewData(webviewData);
            dataStore.remove("webviewData");
            //save js data
            saveJsError(jsErrorData);
            dataStore.remove("jsError");
            resetAfterSend();
        } else {//存在网络情况下
            // When sending is allowed, the run data clean task always runs, and one more task runs
            // for each other data kind whose snapshot is non-empty.
            if (shouldSend()) {
                RunDataCleanTask ClearRundataTask;
                ClearRundataTask = new RunDataCleanTask(this);
                executor.execute(ClearRundataTask);
                if (!TextUtils.isEmpty(crashData)) {
                    CrashDataCleanTask crashDataCleanTask = new CrashDataCleanTask(this);
                    executor.execute(crashDataCleanTask);
                }
                if (!TextUtils.isEmpty(dnsData)) {
                    ClearDnsDataTask dnsDataCleanTask = new ClearDnsDataTask(this);
                    executor.execute(dnsDataCleanTask);
                }
                if (!TextUtils.isEmpty(customDataCopy)) {
                    ClearCustomDataTask CustomDataCleanTask;
                    CustomDataCleanTask = new ClearCustomDataTask(this);
                    executor.execute(CustomDataCleanTask);
                }

                if (!TextUtils.isEmpty(jsErrorData)) {
                    JsErrorCleanTask JsDataCleanTask;
                    JsDataCleanTask = new JsErrorCleanTask(this);
                    executor.execute(JsDataCleanTask);
                }


                if (!TextUtils.isEmpty(webviewData)) {
                    WebviewCleanTask WebDataCleanTask;
                    WebDataCleanTask = new WebviewCleanTask(this);
                    executor.execute(WebDataCleanTask);
                }
            } else {// 不允许发送时保存到本地
                saveMonitorData();
                StatisticsLog.debug("--deletesaveddata-run_data-");
                dataStore.remove("run_data");
                dataStore.remove("perf_data");
                dataStore.remove("http_data");
                dataStore.remove("time_data");

                saveCrashData();//执行保存crash数据
                dataStore.remove("crash_data");

                saveDnsHijackData();
                dataStore.remove("dns_data");

                saveCusData(customDataCopy);
                StatisticsLog.debug("--deletesaveddata-custom_data-");
                customData = "";

                //save webdata
                saveWebviewData(webviewData);
                dataStore.remove("webviewData");
                //save js data
                saveJsError(jsErrorData);
                dataStore.remove("jsError");
            }
            // Runs in both network branches, so the custom cache is cleared and a state flag of 2
            // closes the session id.
            resetAfterSend();
        }
    }

    /**
     * @return 设备及应用信息拼接成的系统数据
     */
    final String getSysData() {
        // Builds one system data record from the store, live build fields, the app version code
        // and a root check. Values missing from the store go in as the store returns them.
        String appKey = dataStore.get("appKey");
        String versionName = dataStore.get("versionName");
        String cellPhoneType = dataStore.get("sacellPhoneType");
        String factory = dataStore.get("factory");
        String SDK = dataStore.get("SDK");
        String model = dataStore.get("model");
        String deviceID = dataStore.get("deviceID");
        String ip = dataStore.get("ip");
        String userId = dataStore.get("userId");
        String province = dataStore.get("province");

        String city = dataStore.get("city");
        if (null != city && city.length() > 0) {
            // Only the part of the city before the first "*" is kept. For example, "Paris*x"
            // becomes "Paris".
            String array[] = city.split("\\*");
            if (null != array && array.length > 0) {
                city = array[0];
            }
        }
        String locationCode = dataStore.get("locationcode");
        String connectType = dataStore.get("connectType");
        String providersName = dataStore.get("providersName");
        String channelString = dataStore.get("channel");
        String resolution = dataStore.get("resolution");
        String packageName = dataStore.get("packageName");
        String apkVersion = AppInfo
                .getVersionCode(context);
        String appPackageName = context.getPackageName();
        String product = Build.DISPLAY;
        String jailbreak = "0";
        // The root flag is sent as "1" when the device appears rooted and "0" otherwise.
        if (ReleaseTask
                .isRooted()) {
            jailbreak = "1";
        }

        String os_api_id = String.valueOf(Build.VERSION.SDK_INT);

        SysDataEntry sysDataEntry = new SysDataEntry(appKey, versionName, cellPhoneType, factory,
                SDK,
                model, deviceID, ip, province, city, connectType, providersName, userId,
                channelString,
                sdkVersion,
                locationCode, resolution, packageName, apkVersion, appPackageName, product,
                jailbreak,
                os_api_id);
        return sysDataEntry.toString();
    }

    // 获取js的error信息
    private String getJsErrorData() {
        // Copies and clears the shared list under its lock, then joins the entries with "#@#" and
        // cuts the leading separator. For example, entries A and B give "A#@#B". The result is
        // also appended to the stored "jsError" value, even when empty.
        List<JsErrorEntry> jsErrorInfoListTemp;
        synchronized (SNInstrumentation.mJsErrorList) {
            jsErrorInfoListTemp = new ArrayList<JsErrorEntry>
                    (SNInstrumentation.mJsErrorList);
            SNInstrumentation.mJsErrorList.clear();
        }
        jsErrorData = "";
        StringBuffer httpReqDataBuffer = new StringBuffer(100);
        for (JsErrorEntry httpInformationEntryTemp : jsErrorInfoListTemp) {
            httpReqDataBuffer.append("#@#").append(httpInformationEntryTemp.toString());
        }
        jsErrorData = httpReqDataBuffer.toString();
        if (jsErrorData != null && jsErrorData.length() > 3) {
            //去掉开头的#@#
            jsErrorData = jsErrorData.substring(3, jsErrorData.length());
        }
        dataStore.append("jsError", jsErrorData);
        return jsErrorData;
    }

    private String getWebViewData(){
        // Drains the WebView list, joins the entries with "#@#" the same way, and appends the
        // result to the stored "webviewData" value.
        List<WebViewReport> webViewInfoTemp =new ArrayList<WebViewReport>(SNInstrumentation
                .mWebViewInfoList);
        synchronized (SNInstrumentation.mWebViewInfoList){
            SNInstrumentation.mWebViewInfoList.clear();
        }
        webviewData = "";
        StringBuffer httpReqDataBuffer = new StringBuffer(200);
        for (WebViewReport httpInformationEntryTemp : webViewInfoTemp) {
            httpReqDataBuffer.append("#@#").append(httpInformationEntryTemp.toString());
        }
        webviewData = httpReqDataBuffer.toString();
        if (webviewData != null && webviewData.length() > 3) {
            //去掉开头的#@#
            webviewData = webviewData.substring(3, webviewData.length());
        }

        dataStore.append("webviewData", webviewData);
        return webviewData;
    }

    /**
     * 取出并清空本次session的http请求与响应信息，以#@#拼接
     *
     * @return 拼接后的httpData
     */
    private String getHttpData() {
        // Drains the request list and then the response list, each under its own lock, so requests
        // come before responses in the joined result.
        List<HttpInformationEntry> httpinfoListTemp;
        synchronized (SNInstrumentation.mHttpInfoList) {
            httpinfoListTemp = new ArrayList<HttpInformationEntry>
                    (SNInstrumentation.mHttpInfoList);
            SNInstrumentation.mHttpInfoList.clear();
        }
        List<HttpInformationEntry> rhttpinfoListTemp;
        synchronized (SNInstrumentation.mRHttpInfoList) {
            rhttpinfoListTemp = new ArrayList<HttpInformationEntry>
                    (SNInstrumentation.mRHttpInfoList);
            SNInstrumentation.mRHttpInfoList.clear();
        }

        httpData = "";
        StringBuffer httpReqDataBuffer = new StringBuffer(200);
        for (HttpInformationEntry httpInformationEntryTemp : httpinfoListTemp) {
            httpReqDataBuffer.append("#@#").append(httpInformationEntryTemp.toString());
        }
        for (HttpInformationEntry rhttpInformationEntry : rhttpinfoListTemp) {
            httpReqDataBuffer.append("#@#").append(rhttpInformationEntry.toString());
        }
        httpData = httpReqDataBuffer.toString();

        if (null != httpData && httpData.length() > 3) {
            //去掉开头的#@#
            httpData = httpData.substring(3, httpData.length());
        }
        // The joined http data is also appended to the stored value, which sendData's save paths
        // later remove.
        dataStore.append("http_data", httpData);
        return httpData;
    }

    private void resetAfterSend() {
        //发送后清空自定义数据缓存
        customData = "";
        if (sendType == 2) {
            startSessionId = "";
        }
    }

    /**
     * @return 当前应用的cpu利用率
     */
    private float getCpuRate() {
        // App CPU time as a percentage of total CPU time since the baselines; the long factor
        // keeps the multiplication in long before the float division.
        return (float) (100L * (SystemInfo.getAppCpuTime() - cpuTimeBase))
                / (SystemInfo.getTotalCpuTime() - cpuTotalBase);
    }

    /**
     * 按类型格式化自定义数据：String、Number直接转为字符串；
     * HashMap拼接为key:value:type，各项以#$#分隔；其他类型返回空串
     */
    private static String formatCustomData(Object pk, String MTA_VALUE) {
        // Strings pass through, and are Base64-encoded when the data type is "ERROR", ignoring
        // case. Numbers become their text. A HashMap becomes "key:value:type" items joined by
        // "#$#", with Calendar values formatted as yyyyMMddHHmmssSSS and ERROR values
        // Base64-encoded; for example, {a=1} gives "a:1:D". Any other value type, including other
        // Map types, yields an empty string.
        String v = "";
        StringBuffer mapContent = new StringBuffer(100);
        if (pk instanceof String) {
            v = (String) pk;
            if (MTA_VALUE.equalsIgnoreCase("ERROR")) {
                v = StatUtils.encodeBase64(v);
            }
        } else if (pk instanceof Number) {
            v = String.valueOf(pk);
        } else if (pk instanceof HashMap) {
            HashMap<?, ?> map = (HashMap<?, ?>) pk;
            Iterator<?> it = (map.keySet()).iterator();
            while (it.hasNext()) {
                Object key = it.next();
                if (!(map.get(key) instanceof Calendar)) {
                    if (MTA_VALUE.equalsIgnoreCase("ERROR")) {
                        String nameStr = String.valueOf(key);
                        mapContent.append("#$#").append(nameStr).append(":")
                                .append(StatUtils.encodeBase64(String.valueOf(map.get(key))))
                                .append(":").append(getDataType(map.get(key)));
                    } else {
                        String nameStr = String.valueOf(key);
                        mapContent.append("#$#").append(nameStr).append(":")
                                .append(map.get(key)).append(":")
                                .append(getDataType(map.get(key)));
                    }

                } else {
                    Calendar calendar = (Calendar) map.get(key);
                    String nameStr = String.valueOf(key);
                    mapContent.append("#$#")
                            .append(nameStr)
                            .append(":")
                            .append(new SimpleDateFormat("yyyyMMddHHmmssSSS")
                                    .format
                                            (calendar.getTimeInMillis())
                                    .toString()).append(":")
                            .append(getDataType(map.get(key)));
                }
            }
            v = "" + mapContent.toString();
            if (v.length() != 0) {
                v = v.substring(3, v.length());//去掉开头的#$#
            }
        } else {
            StatisticsLog.debug("未知数据类型过滤统计");
        }
        return v;
    }

    /**
     * 获得数据类型标记
     *
     * @param obj 数据值
     * @return S、B、T或D
     */
    private static String getDataType(Object obj) {
        // Anything that is not a Boolean, Calendar or Number is tagged as a string.
        String dataType = "S";
        if (obj instanceof String) {
            dataType = "S";// S:string
        } else if (obj instanceof Boolean) {
            dataType = "B";// B:boolean
        } else if (obj instanceof Calendar) {
            dataType = "T";// T:date
        } else if (obj instanceof Number) {
            dataType = "D";// D:数值
        }
        return dataType;
    }

    /**
     * @return 有网络，且为WIFI或未限制只在WIFI下上传时返回true
     */
    final boolean shouldSend() {
        // Also refreshes connectType as a side effect. No network means false, Wi-Fi means true,
        // and other networks send only when the Wi-Fi-only setting is off.
        connectType = SystemInfo.getNetworkType(context);
        if (SystemInfo.NetworkType.NONE.equals(connectType)) {
            return false;
        }
        if (connectType.equals(SystemInfo.NetworkType.WIFI)) {
            return true; // WIFI下始终发送
        }
        return !samplingSettings.isUploadInWifi();
    }

    /**
     * Exposes the switch set through setEnabled; this class does not read it anywhere else.
     */
    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @return 采样配置
     */
    public final SamplingConfig getSamplingSettings() {
        // Returns null until init has run.
        return samplingSettings;
    }

    /**
     * @return 返回handler
     */
    public final ServiceHandler getHandler() {
        // Returns the handler created in init, or null before init.
        return handler;
    }
}
