/*
 * Application subclass that, on start, records a static instance, sets the fixed environment, and
 * builds app-wide helpers. It then initialises the messaging, push, statistics, device-id and
 * player libraries in a set order. initEnvironment rewrites Common's shared address fields to
 * their test-environment values, each passed through server(). As a result, one JVM system
 * property can point every address, the IM host and port, and the login public key at a single
 * chosen server. The other methods expose the main-thread handler, the push switch, the
 * preferences helper and the package info.
 */
package com.mivaro.football;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mivaro.football.IM.utils.InitLoader;
import com.mivaro.football.common.Common;
import com.mivaro.football.push.FCPushIntentService;
import com.mivaro.framework.utils.AppPackageInfo;
import com.mivaro.framework.utils.PreferencesHelper;
import com.mivaro.odin.utils.OdinUtil;
import com.mivaro.sastatistics.StatisticsProcessor;
import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;
import com.umeng.message.PushAgent;
import com.zalnera.ppysdk.PPYSdk;

/**
 * 应用入口：环境地址、IM、推送、统计、设备odin和播放器SDK的初始化；应用级偏好设置和包信息；
 * 事件总线由DefaultApplication持有(App.getBus())，定位、设备信息等服务由SNApplication持有
 */
public class App extends SNApplication {

    /**
     * 应用级SharedPreferences文件名
     */
    private static final String PREFERENCES_FILE = "football_app";

    /**
     * 主机设置(系统属性，host:port)：给出时所有环境地址都指向这台服务器
     */
    public static final String SERVER_SETTING = "mivaro.server";

    /**
     * 运行环境：SIT，ebuy服务取同一个
     */
    private static final String ENVIRONMENT = "sit";

    /**
     * Set at the start of onCreate; null before the application object is created.
     */
    private static App sInstance;

    private PreferencesHelper mPreferencesHelper;

    private AppPackageInfo mAppPackageInfo;

    private Handler mMainHandler;

    public static App getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate, so everything run from here on, including the parent's
        // setup, sees getInstance() return this app.
        sInstance = this;
        // SNApplication按此环境初始化SuningUrl
        SuningUrl.ENVIRONMENT = ENVIRONMENT;
        super.onCreate();
        // Tied to the main looper, so runOnMainThread can be called from any thread.
        mMainHandler = new Handler(Looper.getMainLooper());
        mPreferencesHelper = new PreferencesHelper(this, PREFERENCES_FILE);
        mAppPackageInfo = new AppPackageInfo(this);
        // Common's addresses are rewritten here, after the helpers exist and before the library
        // setup that follows.
        initEnvironment();
        // IM SDK：应用上下文(登录后由LoginController.initClient连接)
        InitLoader.getInstance().initLoader(this);
        // 推送消息交给FCPushIntentService
        PushAgent.getInstance(this).setPushIntentServiceClass(FCPushIntentService.class);
        // 统计：APM和SA页面统计(BaseActivity的onResume/onPause经它们记页面)，SIT环境用测试地址
        CloudytraceStatisticsProcessor.setAppKey(getPackageName()).setUrlsitOrprd(0).start(this);
        StatisticsProcessor.init().setUrlsitOrprd(0).start(this);
        // 设备odin：请求的_device_session_id
        OdinUtil.setEnv(ENVIRONMENT);
        // setEnv comes first so initOdin runs with the same environment value that SuningUrl was
        // given.
        OdinUtil.initOdin(this);
        // 播放器SDK：播放统计和闪退上报
        PPYSdk.getInstance().init(this);
    }

    /**
     * 多环境地址：使用SIT环境
     */
    private void initEnvironment() {
        // Every address goes through server(), so with no host setting each one keeps its SIT
        // value unchanged.
        Common.HOST_URL = server(Common.SIT_HOST_URL);
        Common.MILAN_URL = server(Common.MILAN_URL_SIT);
        Common.NVZU_URL = server(Common.NVZU_URL_SIT);
        Common.JIANGSU_SUNING_URL = server(Common.JIANGSU_SUNING_URL_SIT);
        Common.STORE_URL = server(Common.STORE_URL_SIT);
        Common.RECOMMEND_TO_FRIEND = server(Common.RECOMMEND_TO_FRIEND_SIT);
        Common.BROADCAST_TO_SHARE = server(Common.BROADCAST_TO_SHARE_SIT);
        Common.SAFE_CENTER = server(Common.SAFE_CENTER_SIT);
        Common.MY_VIP = server(Common.MY_VIP_SIT);
        Common.MY_ORDER = server(Common.MY_ORDER_SIT);
        Common.LIVE_BROADCAST_URL = server(Common.LIVE_BROADCAST_URL_SIT);
        // The IM host and port go through serverHost and serverPort instead, since they are stored
        // without a scheme or path.
        Common.sdkServerIp = serverHost(Common.SDK_SIT_SERVER_IP);
        // Passes the current port, so a setting with no colon leaves the port as it is.
        Common.sdkServerPort = serverPort(Common.sdkServerPort);
        Common.VERIFY_CODE_URL = server(Common.VERIFYCODE_SIT_URL);
        Common.PASSPORT_LOGIN_URL = server(Common.PASSPORT_SIT_LOGIN_URL);
        Common.REGISTE_URL = server(Common.REGISTE_SIT_URL);
        Common.RETAKE_PASSWORD = server(Common.RETAKE_PASSWORD_SIT);
        Common.RETAKE_PASSWORD_SUCC = server(Common.RETAKE_PASSWORD_SUCC_SIT);
        Common.UPDATE_URL = server(Common.UPDATE_URL_SIT);
        Common.MEMEBER_PHOTO_URL = server(Common.MEMBER_SIT_PHOTO_URL);
        // 主机设置给出时，用本机登录服务(设置 mivaro.passport.key)的公钥
        Common.RSA_PUBLIC_KEY = TextUtils.isEmpty(System.getProperty(SERVER_SETTING)) ? Common.RSA_PUBLIC_KEY_SIT_PRE : System.getProperty("mivaro.passport.key", Common.RSA_PUBLIC_KEY_SIT_PRE);
    }

    /**
     * 主机设置给出时，地址换成 http://<设置> 加原来的路径(含参数)，否则原样返回
     */
    public static String server(String url) {
        // The property is read on every call, so setting it later only affects values computed
        // after that.
        String server = System.getProperty(SERVER_SETTING);
        if (TextUtils.isEmpty(server) || TextUtils.isEmpty(url)) {
            return url;
        }
        int hostStart = url.indexOf("://");
        // With no "://" in the url, the host is taken to start at index 0.
        hostStart = hostStart < 0 ? 0 : hostStart + 3;
        int pathStart = url.indexOf('/', hostStart);
        int queryStart = url.indexOf('?', hostStart);
        if (pathStart < 0 || (queryStart >= 0 && queryStart < pathStart)) {
            pathStart = queryStart;
        }
        // The scheme is always http in this branch, whatever the url used.
        return "http://" + server + (pathStart < 0 ? "" : url.substring(pathStart));
    }

    /**
     * 主机设置给出时，固定的服务器地址换成设置中的主机名，否则原样返回
     */
    public static String serverHost(String host) {
        String server = System.getProperty(SERVER_SETTING);
        if (TextUtils.isEmpty(server)) {
            return host;
        }
        // Everything after the last colon is treated as the port: s:81 gives host s, and a setting
        // without a colon is used whole as the host.
        int colon = server.lastIndexOf(':');
        return colon < 0 ? server : server.substring(0, colon);
    }

    /**
     * 主机设置给出端口时，IM服务器的端口是设置端口的下一个，否则原样返回
     */
    public static int serverPort(int port) {
        String server = System.getProperty(SERVER_SETTING);
        if (TextUtils.isEmpty(server) || server.indexOf(':') < 0) {
            return port;
        }
        // With s:81 the IM port becomes 82; if the text after the last colon is not a number,
        // parseInt throws NumberFormatException.
        return Integer.parseInt(server.substring(server.lastIndexOf(':') + 1)) + 1;
    }

    /**
     * 在主线程执行，delay为延时毫秒数
     */
    public void runOnMainThread(Runnable runnable, long delay) {
        // Even a delay of 0 queues the runnable behind pending main-thread messages instead of
        // running it inline.
        mMainHandler.postDelayed(runnable, delay);
    }

    /**
     * 推送开关
     */
    public void pushSwitch(boolean on) {
        // Turns push on or off for the whole app; this method does not save the choice.
        if (on) {
            PushAgent.getInstance(this).enable();
        } else {
            PushAgent.getInstance(this).disable();
        }
    }

    public PreferencesHelper getPreferencesHelper() {
        return mPreferencesHelper;
    }

    public AppPackageInfo getAppPackageInfo() {
        return mAppPackageInfo;
    }
}
