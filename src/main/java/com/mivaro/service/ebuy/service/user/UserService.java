/*
 * Manages the app user's signed-in session. It signs in with a password or restores an earlier
 * session from saved cookies, signs out, and caches the user's profile and two receiver lists.
 * Each network operation is a SuningNetTask whose id is one of the TASK_ constants and whose
 * listener is this object, and onResult routes each finished task by id to its handler. Callers'
 * callbacks wait in per-operation lists, and each handler answers every queued callback once and
 * empties its list, so a query or logout requested while one is pending joins it instead of
 * starting a second task. Login state lives in isLogined and isIdRmeSetted; the account name,
 * customer number and level live in SuningSP preferences; session cookies are persisted through
 * CookieKeeper.
 */
package com.mivaro.service.ebuy.service.user;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningDBWatcher;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.j256.ormlite.support.ConnectionSource;
import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.base.SuningService;
import com.mivaro.service.ebuy.service.base.event.EventBusProvider;
import com.mivaro.service.ebuy.service.base.event.UserEvent;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.user.model.SNReceiver;
import com.mivaro.service.ebuy.service.user.model.UserInfo;
import com.mivaro.service.ebuy.service.user.task.AutoLoginTask;
import com.mivaro.service.ebuy.service.user.task.LoginTask;
import com.mivaro.service.ebuy.service.user.task.LogoutTask;
import com.mivaro.service.ebuy.service.user.task.QueryReceiverList2Task;
import com.mivaro.service.ebuy.service.user.task.QueryReceiverListTask;
import com.mivaro.service.ebuy.service.user.task.QueryUserInfoTask;
import com.mivaro.service.ebuy.service.user.util.AccountManagerUtil;
import com.mivaro.service.ebuy.service.user.util.CookieKeeper;

import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves both as the service the application calls on lifecycle events and as the result listener
 * of every task it starts.
 */
public class UserService implements SuningService, SuningNetTask.OnResultListener {

    /**
     * Values stored under the "loginFailType" key of the bundle given to LoginCallback on a failed
     * login; dealLoginFail picks one from the server's errorCode.
     */
    public static final int LOGIN_FAIL_NEED_VERIFICODE = 1001;
    public static final int LOGIN_FAIL_NOT_ONLINE_MEMBER = 1002;
    public static final int LOGIN_FAIL_HIGH_RISK = 1003;
    public static final int LOGIN_FAIL_LOGON_PROTECT = 1004;
    public static final int LOGIN_FAIL_MALICIOURSS_REGISTER = 1005;
    public static final int LOGIN_FAIL_LOCKED_BY_SELF = 1006;
    public static final int LOGIN_FAIL_OTHER_ERROR = 1007;
    public static final int LOGIN_FAIL_IS_GRAPED = 1008;
    public static final int LOGIN_FAIL_BAD_PASSWORD = 1009;

    /**
     * Ids that onResult switches on; every task started here gets one through setId, and a result
     * whose id matches no case is ignored.
     */
    private static final int TASK_LOGIN = 1;
    private static final int TASK_LOGOUT = 2;
    private static final int TASK_QUERY_USER_INFO = 4;
    private static final int TASK_QUERY_RECEIVER_LIST = 5;
    private static final int TASK_AUTO_LOGIN = 6;
    private static final int TASK_QUERY_RECEIVER_LIST2 = 7;

    private Context mContext;

    /**
     * Set by afterLogin and setLoginState; cleared by a successful logout, a failed auto-login or
     * setLoginState(false).
     */
    private boolean isLogined = false;//是否登录
    /**
     * True once an ids_r_me cookie is known to be in the cookie store; isLogin() counts this as
     * logged in.
     */
    public boolean  isIdRmeSetted = false;//IDS_R_ME是否设置了
    public int unreadMsgNum = -1;

    /**
     * Profile from the last successful user-info query; null before one, after a failed one and
     * after logout.
     */
    private UserInfo userInfo;
    /**
     * Cached results of the two receiver queries with illegal entries removed; null until fetched,
     * and reset by logout or performReceiverListUpdate.
     */
    private List<SNReceiver> receiverList;
    private List<SNReceiver> receiverList2;
    /**
     * Account name from the latest login() call; saveLoginCookie stores it as the logonAccount
     * preference once that login succeeds.
     */
    private String loginAccount;

    private SuningDBWatcher mDBWatcher = new SuningDBWatcher() {//数据库观察者

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {

        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

        }

    };

    @Override
    public void onApplicationCreate(SNApplication snApplication) {
        // Stored before autoLogin runs because AutoLoginTask and the cookie restore in
        // setLoginCookie both use mContext.
        mContext = snApplication.getApplication();
        SuningLog.i("onApplicationCreate auto login context " + mContext);

        //自动登录
        autoLogin();
    }

    @Override
    public void onApplicationExit(SNApplication snApplication) {

    }

    @Override
    public void onApplicationDestory(SNApplication snApplication) {

    }

    /**
     * Latest task of each kind. mLoginTask is kept so that a newer login can cancel it; the others
     * are only reassigned when a new task starts.
     */
    private LoginTask mLoginTask;
    private LogoutTask mLogoutTask;
    private QueryUserInfoTask mQueryUserInfoTask;
    private QueryReceiverListTask mQueryReceiverListTask;
    private QueryReceiverList2Task mQueryReceiverList2Task;

    /**
     * Callbacks waiting on the current login; filled by login() and emptied by setLoginCallback
     * after a single result.
     */
    private List<LoginCallback> mLoginCallbacks = new ArrayList<LoginCallback>();
    public static interface LoginCallback {
        public void onLoginResult(boolean isSuccess, Bundle bundle);
    }

    /**
     * Ignores null and callbacks already queued, so a listener passed to two login calls is told
     * only once per result. Each callback list is locked on itself in the same way.
     */
    private void addLoginCallback(LoginCallback callback) {
        if(null != callback)
        {
            synchronized (mLoginCallbacks) {
                if(!mLoginCallbacks.contains(callback))
                    mLoginCallbacks.add(callback);
            }
        }
    }

    /**
     * Delivers a login result despite its name: it calls each queued callback in order with the
     * same success flag and bundle, then empties the list so the next login starts with none
     * queued.
     */
    private void setLoginCallback(boolean isSuccess, Bundle bundle) {
        synchronized (mLoginCallbacks) {
            if(!mLoginCallbacks.isEmpty())
            {
                Iterator<LoginCallback> iterator = mLoginCallbacks.iterator();
                while (iterator.hasNext()) {
                    LoginCallback cb = iterator.next();
                    cb.onLoginResult(isSuccess, bundle);
                }
                mLoginCallbacks.clear();
            }
        }
    }

    /**
     * Also serves as the logout in-progress marker: logout() starts a task only while this list is
     * empty.
     */
    private List<LogoutCallback> mLogoutCallbacks = new ArrayList<LogoutCallback>();
    public static interface LogoutCallback {
        public void onLogoutResult(boolean isSuccess);
    }

    private void addLogoutCallback(LogoutCallback callback) {
        if(null != callback)
        {
            synchronized (mLogoutCallbacks) {
                if(!mLogoutCallbacks.contains(callback))
                    mLogoutCallbacks.add(callback);
            }
        }
    }

    /**
     * Answers every queued logout callback with the same result, then empties the list so a later
     * logout() starts a new task.
     */
    private void callbackLogoutResult(boolean isSuccess) {
        synchronized (mLogoutCallbacks) {
            if(!mLogoutCallbacks.isEmpty())
            {
                Iterator<LogoutCallback> iterator = mLogoutCallbacks.iterator();
                while (iterator.hasNext()) {
                    LogoutCallback cb = iterator.next();
                    cb.onLogoutResult(isSuccess);
                }
                mLogoutCallbacks.clear();
            }
        }
    }

    /**
     * Non-empty while a user-info query is in flight; queryUserInfo checks it to decide whether to
     * start a task or only queue the callback.
     */
    private List<QueryUserInfoCallback> mQueryUserInfoCallbacks = new ArrayList<QueryUserInfoCallback>();
    public static interface QueryUserInfoCallback {
        public void onQuerySuccess(UserInfo userInfo);
        public void onQueryFail(int errorCode, String errorMessage);

    }

    private void addQuerUserInfoCallback(QueryUserInfoCallback callback) {
        if(null != callback)
        {
            synchronized (mQueryUserInfoCallbacks) {
                if(!mQueryUserInfoCallbacks.contains(callback))
                    mQueryUserInfoCallbacks.add(callback);
            }
        }
    }

    /**
     * Queue for queryReceiverList, used as its in-flight marker in the same way as the user-info
     * queue.
     */
    private List<QueryReceiverListCallback> mQueryReceiverListCallback = new ArrayList<QueryReceiverListCallback>();
    public static interface QueryReceiverListCallback {
        public void onQuerySuccess(List<SNReceiver> receiverList);
        public void onQueryFail(int errorCode, String errorMessage);

    }

    private void addQueryReceiverListCallback(QueryReceiverListCallback callback) {
        if(null != callback)
        {
            synchronized (mQueryReceiverListCallback) {
                if(!mQueryReceiverListCallback.contains(callback))
                    mQueryReceiverListCallback.add(callback);
            }
        }
    }

    /**
     * Separate queue for queryReceiverList2, which shares the callback interface with the first
     * list but not the queue.
     */
    private List<QueryReceiverListCallback> mQueryReceiverList2Callback = new ArrayList<QueryReceiverListCallback>();

    private void addQueryReceiverList2Callback(QueryReceiverListCallback callback) {
        if(null != callback)
        {
            synchronized (mQueryReceiverList2Callback) {
                if(!mQueryReceiverList2Callback.contains(callback))
                    mQueryReceiverList2Callback.add(callback);
            }
        }
    }

    /**
     * False for a task never created. Only login() uses it, to cancel an unfinished login before
     * starting another.
     */
    private  <T> boolean isTaskRunning(SuningNetTask<T> task) {
        return ((null != task) && task.isRunning());
    }

    /**
     * OnResultListener callback
     *
     * @param task
     * @param result
     * @param <T>
     */
    @Override
    public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
        // A cancelled task's result is dropped. A login replaced by a newer login() call therefore
        // notifies nobody, and the callbacks it queued are answered by the newer task instead.
        if(task.isCanceled()) return ;

        // Dispatch by the id given through setId; the handlers run on whatever thread the task
        // reports its result on.
        switch (task.getId()) {
            case TASK_LOGIN:
                onPassportLoginResult(result);
                break;
            case TASK_LOGOUT:
                onLogoutResult(result);
                break;
            case TASK_QUERY_USER_INFO:
                onQueryUserInfoResult(result);
                break;
            case TASK_QUERY_RECEIVER_LIST:
                onQueryReceiverListResult(result);
                break;
            case TASK_AUTO_LOGIN:
                onAutoLoginResult(result);
                break;
            case TASK_QUERY_RECEIVER_LIST2:
                onQueryReceiverList2Result(result);
                break;
        }
    }

    /**
     * 自动登录
     */
    public void autoLogin() {
        // Talks to the server only when ids_r_me is already present or can be restored. Because
        // checkAndSetLoginCookie sets isIdRmeSetted, isLogin() is already true before the server
        // answers; with no cookie nothing is sent and no state changes.
        boolean isCookieSet = checkAndSetLoginCookie();//cookie是否设置
        if(isCookieSet)
        {
            // The result comes back through onResult with TASK_AUTO_LOGIN and ends in
            // onAutoLoginResult.
            AutoLoginTask autoLoginTask = new AutoLoginTask(mContext);
            autoLoginTask.setId(TASK_AUTO_LOGIN);
            autoLoginTask.setOnResultListener(this);
            autoLoginTask.execute();
        }
    }

    /**
     * On success the session is marked logged in without saving cookies again, since they were
     * just loaded from storage.
     */
    private void onAutoLoginResult(SuningNetResult result) {
        SuningLog.i("onAutoLoginResult ......." + result.isSuccess());
        if(result.isSuccess())
        {
            // Passing true skips saving cookies and the login callbacks, which autoLogin never
            // queues.
            afterLogin(true);
        }
        else
        {
            // A refusal by the server (an expired cookie) also clears isIdRmeSetted, so isLogin()
            // turns false; a network error leaves the restored login as it was.
            isLogined = false;
            if (result.getData() != null) {
                isIdRmeSetted = false;
            }
        }
    }

    /**
     * 第一次登录，这里不抽象
     * @param loginName
     * @param password
     * @param encryptedPwd
     * @param sliderSign
     * @param slideVerificode
     * @param loginCallback
     */
    public synchronized void login(String loginName, String password, String encryptedPwd, String sliderSign, String slideVerificode, LoginCallback loginCallback) {
        // A login still running is cancelled, so onResult drops its result; its callbacks stay
        // queued and receive this new task's result.
        if(isTaskRunning(mLoginTask))
            mLoginTask.cancel();

        addLoginCallback(loginCallback);
        // Read by saveLoginCookie only after this login succeeds; a later login() call overwrites
        // it first.
        loginAccount = loginName;

        // This overload also passes sliderSign to the task; otherwise both overloads follow the
        // same steps.
        mLoginTask = new LoginTask(loginName, password, encryptedPwd, sliderSign, slideVerificode);
        mLoginTask.setContext(mContext);
        mLoginTask.setId(TASK_LOGIN);
        mLoginTask.setOnResultListener(this);
        mLoginTask.execute();
    }

    /**
     * Same flow as the overload above, without a slider sign.
     */
    public synchronized void login(String loginName, String password, String encryptedPwd, String slideVerificode, LoginCallback loginCallback) {
        if(isTaskRunning(mLoginTask))
            mLoginTask.cancel();

        addLoginCallback(loginCallback);
        loginAccount = loginName;

        mLoginTask = new LoginTask(loginName, password, encryptedPwd, slideVerificode);
        mLoginTask.setContext(mContext);
        mLoginTask.setId(TASK_LOGIN);
        mLoginTask.setOnResultListener(this);
        mLoginTask.execute();
    }

    /**
     * A failure with no JSON data reports LOGIN_FAIL_OTHER_ERROR with no error code; a failure
     * with data goes to dealLoginFail, which reads the server's errorCode.
     */
    private void onPassportLoginResult(SuningNetResult result) {
        if(result.isSuccess())
        {
            afterLogin(false);
        }
        else
        {
            JSONObject jsonObject = (JSONObject) result.getData();
            if(jsonObject == null)
            {
                Bundle bundle = new Bundle();
                bundle.putInt("loginFailType", LOGIN_FAIL_OTHER_ERROR);
                setLoginCallback(false, bundle);
            }
            else
            {
                dealLoginFail(jsonObject);
            }
        }
    }

    /**
     * Maps the server's errorCode, compared case-insensitively, onto one LOGIN_FAIL_ type and adds
     * the extra fields that type needs. The bundle is then always sent to the login callbacks as a
     * failure.
     */
    private void dealLoginFail(JSONObject jsonObject)
    {
        Bundle bundle = new Bundle();

        // optString returns a non-null default for an absent key, so the comparisons below never
        // see null and a missing errorCode reaches the final else as LOGIN_FAIL_OTHER_ERROR.
        String errorCode = jsonObject.optString("errorCode");
        // Only the four risk-related branches below pass snapshotId on.
        String snapshotId = jsonObject.optString("snapshotId");

        if("needVerifyCode".equalsIgnoreCase(errorCode))//验证码
        {
            // If errorCode says needVerifyCode but that key is missing, nothing is put, and
            // callbacks get a failure bundle with no loginFailType.
            if(jsonObject.has("needVerifyCode"))
            {
                // optBoolean gives false for an absent or non-boolean value, so a missing
                // isUseSlideVerifycode is reported as false.
                boolean needVerifyCode = jsonObject.optBoolean("needVerifyCode");
                boolean isSliderCode = jsonObject.optBoolean("isUseSlideVerifycode");

                bundle.putInt("loginFailType", LOGIN_FAIL_NEED_VERIFICODE);
                bundle.putString("loginFailErrorcode", errorCode);
                bundle.putBoolean("loginFailNeedVerify", needVerifyCode);
                bundle.putBoolean("loginFailSliderVerify", isSliderCode);
            }
        }
        else if("CARD_PASSWORD_VERIFY_SUCCESS".equalsIgnoreCase(errorCode) || "CARD_PASSWORD_VERIFY_FAILED".equalsIgnoreCase(errorCode)
                || "CARD_PASSWORD_INITIAL".equalsIgnoreCase(errorCode))
        {
            bundle.putInt("loginFailType", LOGIN_FAIL_NOT_ONLINE_MEMBER);
            bundle.putString("loginFailErrorcode", errorCode);
        }
        else if("highRiskAccount".equalsIgnoreCase(errorCode) || "suspectedHighRiskAccount".equalsIgnoreCase(errorCode))
        {
            bundle.putInt("loginFailType", LOGIN_FAIL_HIGH_RISK);
            bundle.putString("loginFailErrorcode", errorCode);
            bundle.putString("loginFailSnapshotId", snapshotId);
        }
        else if("suspiciousLogin".equalsIgnoreCase(errorCode))
        {
            bundle.putInt("loginFailType", LOGIN_FAIL_LOGON_PROTECT);
            bundle.putString("loginFailErrorcode", errorCode);
            bundle.putString("loginFailSnapshotId", snapshotId);
        }
        else if("maliciousRegister".equalsIgnoreCase(errorCode))
        {
            bundle.putInt("loginFailType", LOGIN_FAIL_MALICIOURSS_REGISTER);
            bundle.putString("loginFailErrorcode", errorCode);
            bundle.putString("loginFailSnapshotId", snapshotId);
        }
        else if("lockedBySelf".equalsIgnoreCase(errorCode))
        {
            bundle.putInt("loginFailType", LOGIN_FAIL_LOCKED_BY_SELF);
            bundle.putString("loginFailErrorcode", errorCode);
            bundle.putString("loginFailSnapshotId", snapshotId);
        }
        else if("badPassword.msg2".equalsIgnoreCase(errorCode) || "badPassword.msg1".equalsIgnoreCase(errorCode))
        {

            // This flag picks between two types: true gives LOGIN_FAIL_IS_GRAPED with no count,
            // false gives LOGIN_FAIL_BAD_PASSWORD together with remainTimes.
            boolean isGraped = jsonObject.optBoolean("isGraped");
            if(isGraped)
            {
                bundle.putInt("loginFailType", LOGIN_FAIL_IS_GRAPED);
                bundle.putString("loginFailErrorcode", errorCode);
            }
            else
            {
                // optInt gives 0 when remainTimes is absent or not a number.
                int remainTimes = jsonObject.optInt("remainTimes");

                bundle.putInt("loginFailType", LOGIN_FAIL_BAD_PASSWORD);
                bundle.putString("loginFailErrorcode", errorCode);
                bundle.putInt("loginFailRemainTimes", remainTimes);
            }
        }
        else
        {
            bundle.putInt("loginFailType", LOGIN_FAIL_OTHER_ERROR);
            bundle.putString("loginFailErrorcode", errorCode);
        }

        setLoginCallback(false, bundle);
    }

    /**
     * 在登录之后调用
     * @param isAutoLogin
     */
    public void afterLogin(boolean isAutoLogin) {
        // Set first so that the callbacks and UserEvent subscribers reached below already see
        // isLogin() as true.
        isLogined = true;
        SuningCaller.getInstance().getCookies();

        // Login callbacks are answered only on this path, because autoLogin queues none.
        if(!isAutoLogin)//自动登录，不用再保存cookie
        {
            saveLoginCookie();

            setLoginCallback(true, null);
        }

        // Runs for both kinds of login; it also blanks any saved logonPassword preference.
        statisticLoginInfo();

        // Posted last, after the flag, cookies and statistics are done, so subscribers see a
        // finished login.
        EventBusProvider.postEvent(new UserEvent(UserEvent.TYPE_LOGIN));
    }

    //保存Cookie
    private void saveLoginCookie() {
        // Cookies are stored under loginAccount, the name given to the last login() call, which
        // becomes the logonAccount preference that restores them.
        SuningSP.getInstance().putPreferencesVal("logonAccount", loginAccount);
        String id_rm_me = SuningCaller.getInstance().getCookieValue("ids_r_me");
        String tgc = SuningCaller.getInstance().getCookieValue("TGC");
        String authId = SuningCaller.getInstance().getCookieValue("authId");
        SuningLog.d("saveAccountInfo", "save id_rm_me: " + !TextUtils.isEmpty(id_rm_me) + "; save tgc: " + !TextUtils.isEmpty(tgc));

        // Cookies are persisted only when ids_r_me is present; TGC and authId are saved as read,
        // even if empty.
        if(!TextUtils.isEmpty(id_rm_me))
        {
            CookieKeeper.saveCookies(mContext, loginAccount, id_rm_me, tgc, authId);
        }
    }

    /**
     * Re-saves the current session cookies under the stored logonAccount preference instead of
     * loginAccount, and does not write that preference.
     */
    public void saveAccountLoginCookie() {
        String id_rm_me = SuningCaller.getInstance().getCookieValue("ids_r_me");
        String tgc = SuningCaller.getInstance().getCookieValue("TGC");
        String authid = SuningCaller.getInstance().getCookieValue("authId");
        String account = SuningSP.getInstance().getPreferencesVal("logonAccount", "");

        SuningLog.d("saveAccountLoginCookie", "save id_rm_me: " + !TextUtils.isEmpty(id_rm_me) + "; save tgc: " + !TextUtils.isEmpty(tgc));

        if(!TextUtils.isEmpty(id_rm_me))
        {
            CookieKeeper.saveCookies(mContext, account, id_rm_me, tgc, authid);
        }
    }

    /**
     * 统计登录信息
     */
    private void statisticLoginInfo() {
        // A full record is sent only when an account name is stored and the profile is cached.
        // Otherwise only the customer number is sent, and nothing at all when that is empty too.
        String loginId = SuningSP.getInstance().getPreferencesVal("logonAccount", "");//登录账号
        if(!TextUtils.isEmpty(loginId) && userInfo != null)
        {
            Bundle bundle = new Bundle();
            bundle.putString("loginName", loginId);
            bundle.putString("membershipNumber", userInfo.custNum);
            bundle.putString("userId", userInfo.userId);

            StatisticsTools.login(bundle);
        }
        else  //统计一次登录信息
        {
            String custNum = SuningSP.getInstance().getPreferencesVal("logonCustnum", "");//会员号
            if(!TextUtils.isEmpty(custNum))
            {
                Bundle bundle = new Bundle();
                bundle.putString("membershipNumber", custNum);

                StatisticsTools.login(bundle);
            }
        }
        String pwd = SuningSP.getInstance().getPreferencesVal("logonPassword", "");//清除已保存的密码
        // The preference is written only when it holds something.
        if(!TextUtils.isEmpty(pwd))
        {
            SuningSP.getInstance().putPreferencesVal("logonPassword","");
        }
    }
    /**
     * @return is able to login
     */
    public synchronized boolean checkAndSetLoginCookie() {
        // Returns true and sets isIdRmeSetted when ids_r_me is already in the cookie store or
        // setLoginCookie restores it; on false, isIdRmeSetted is left as it was.
        boolean canLogin = false;
        // A cookie already in the store takes precedence, so stored cookies are loaded only when
        // the store has none.
        if(null != SuningCaller.getInstance().getCookie("ids_r_me"))
        {
            canLogin = true;
            isIdRmeSetted = true;
            SuningLog.i("---auto login---","cookie already exist");
        }
        else
        {
            boolean ret = setLoginCookie();
            if(ret)
            {
                canLogin = true;
                isIdRmeSetted = true;
                SuningLog.i("---auto login---","cookie setted");
            }
            else
            {
                SuningLog.i("---auto login---","cookie doesnt exist");
            }
        }

        return canLogin;
    }

    /**
     * Rebuilds the four session cookies from storage and adds them to the cookie store. ids_r_me
     * comes from the older account store on the very first run, and otherwise from CookieKeeper
     * under the logonAccount preference; when none is found it adds nothing and returns false.
     */
    private boolean setLoginCookie() {
        boolean isCookieAdded = false;

        String id_rm_me = "";
        String tgc = "";
        String authId = "";
        String account = SuningSP.getInstance().getPreferencesVal("logonAccount", "");

        // The flag defaults to true and is cleared at once, so the older store is read only on the
        // first call ever, even if that read finds nothing.
        boolean isFirstInstall = SuningSP.getInstance().getPreferencesVal("isFirstInstall", true);
        if(isFirstInstall)
        {
            SuningSP.getInstance().putPreferencesVal("isFirstInstall", false);

            //first install the new version to directly get id_rm_me from old version
            id_rm_me = AccountManagerUtil.getAccountInfoOld(mContext);
            // Moves the old value into CookieKeeper with empty TGC and authId, then clears the old
            // store. Without a stored account name the old value is still used for this session
            // but not moved.
            if(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(id_rm_me))
            {
                CookieKeeper.saveCookies(mContext, account, id_rm_me, "", "");
                AccountManagerUtil.clearAccountInfo(mContext);
            }
            SuningLog.d("---cookieLogin old","get id_rm_me: " + !TextUtils.isEmpty(id_rm_me));
        }

        //first install maybe the user logout the old version, so must get id_rm_me from new version
        if(TextUtils.isEmpty(id_rm_me))
        {
            Bundle bundle = CookieKeeper.getCookies(mContext, account);
            if (bundle != null) {
                id_rm_me = bundle.getString("idrme");
                tgc = bundle.getString("tgc");
                authId = bundle.getString("authId");
                SuningLog.i("---cookieLogin","get id_rm_me: " + !TextUtils.isEmpty(id_rm_me) + "; tgc: " + !TextUtils.isEmpty(tgc) + "; authId: " + !TextUtils.isEmpty(authId));
            }
        }

        if(!TextUtils.isEmpty(id_rm_me))
        {
            // The login URI receives ids_r_me and TGC; the domain URI receives authId and custno.
            URI uriIdLogin, uriDomain;
            try {
                uriIdLogin = new URI(SuningUrl.PASSPORT_SUNING_COM + "ids/login");

                // The ENVIRONMENT setting picks which of two hosts is used; that host, with a
                // leading dot, becomes the domain of authId and custno, so they are also sent to
                // its subdomains.
                if ("prd".equals(SuningUrl.ENVIRONMENT)) {
                    uriDomain = new URI("http://mivaro.com");
                } else {
                    uriDomain = new URI("http://cnsuning.com");
                }
            } catch (URISyntaxException e) {
                SuningLog.e("setLoginCookie", e);
                // A malformed URI aborts before any cookie is added, so the store never gets only
                // some of the four cookies.
                return false;
            }

            // ids_r_me and TGC carry no domain and are tied to the login URI when added below;
            // both are marked secure, so they travel only over HTTPS.
            HttpCookie cookiePwdLessId = new HttpCookie("ids_r_me", id_rm_me);
            cookiePwdLessId.setVersion(0);
            cookiePwdLessId.setDomain(null);
            cookiePwdLessId.setPath("/");
            cookiePwdLessId.setSecure(true);

            HttpCookie cookieTgc = new HttpCookie("TGC", tgc);
            cookieTgc.setVersion(0);
            cookieTgc.setDomain(null);
            // The /ids/ path limits TGC to requests under that path, while the other three cookies
            // use the root path.
            cookieTgc.setPath("/ids/");
            cookieTgc.setSecure(true);

            HttpCookie cookieAuthId = new HttpCookie("authId", authId);
            cookieAuthId.setVersion(0);
            cookieAuthId.setDomain("." + uriDomain.getHost());
            cookieAuthId.setPath("/");

            // Taken from the logonCustnum preference, and may be empty.
            String cust = SuningSP.getInstance().getPreferencesVal("logonCustnum", "");
            HttpCookie cookieCustno = new HttpCookie("custno", cust);
            cookieCustno.setVersion(0);
            cookieCustno.setDomain("." + uriDomain.getHost());
            cookieCustno.setPath("/");

            SuningCaller.getInstance().addCookie(uriIdLogin, cookiePwdLessId);
            SuningCaller.getInstance().addCookie(uriIdLogin, cookieTgc);
            SuningCaller.getInstance().addCookie(uriDomain, cookieAuthId);
            SuningCaller.getInstance().addCookie(uriDomain, cookieCustno);

            isCookieAdded = true;
        }

        return isCookieAdded;
    }

    /**
     * When not logged in, the callback is answered with success at once and no task starts. While
     * a logout is pending the callback only joins the queue; otherwise it is queued and a
     * LogoutTask starts.
     */
    public synchronized void logout(LogoutCallback logoutCallback) {
        if(!isLogin())
        {
            if(null != logoutCallback)
                logoutCallback.onLogoutResult(true);

            SuningLog.e("logout","has logout.");
        }
        else
        {
            if(!mLogoutCallbacks.isEmpty())
            {
                addLogoutCallback(logoutCallback);
                SuningLog.d("logout","on logouting...");
            }
            else
            {
                SuningLog.i("logout","start to logout...");

                addLogoutCallback(logoutCallback);

                mLogoutTask = new LogoutTask();
                mLogoutTask.setId(TASK_LOGOUT);
                mLogoutTask.setOnResultListener(this);
                mLogoutTask.execute();
            }
        }

    }

    /**
     * On success the session is torn down in order: login flag, cached profile and lists, cookies,
     * statistics, then the callbacks and a UserEvent.
     */
    private void onLogoutResult(SuningNetResult result) {
        if(result.isSuccess())
        {
            isLogined = false;

            userInfo = null;
            if(null != receiverList) {
                receiverList.clear();
                receiverList = null;
            }
            if(null != receiverList2) {
                receiverList2.clear();
                receiverList2 = null;
            }

            // The __snuotr cookies are read before the store is wiped and re-added by keepCookie,
            // so they are the only cookies that outlive logout.
            Map<URI, HttpCookie> uriHttpCookieMap = SuningCaller.getInstance().getUriCookie("__snuotr");
            SuningCaller.getInstance().removeAllCookies();
            // This also resets isIdRmeSetted, so isLogin() is already false when the callbacks and
            // the event run.
            clearTGCcookie();
            keepCookie(uriHttpCookieMap);

            StatisticsTools.loginOut();

            callbackLogoutResult(true);

            EventBusProvider.postEvent(new UserEvent(UserEvent.TYPE_LOGOUT));
        }
        else
        {
            // A failed logout keeps all state, so the user stays logged in; the queued callbacks
            // get false.
            callbackLogoutResult(false);
        }
    }

    /**
     * Re-adds each cookie under its own URI and skips entries with a null key or value; a null or
     * empty map does nothing.
     */
    private void keepCookie(Map<URI, HttpCookie> uriHttpCookieMap) {
        if(null == uriHttpCookieMap || uriHttpCookieMap.isEmpty())
        {
            return ;
        }

        Iterator<Map.Entry<URI, HttpCookie>> iterator = uriHttpCookieMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<URI, HttpCookie> entry = iterator.next();
            if(null != entry && null != entry.getKey()
                    && null != entry.getValue())
            {
                SuningLog.d("keepCookie", entry.getKey().toString() + " : " + entry.getValue().toString());
                SuningCaller.getInstance().addCookie(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Besides CookieKeeper's store, it resets isIdRmeSetted and the logonAccount preference, which
     * setLoginCookie, actAutoLogin, queryUserInfo and statisticLoginInfo all read.
     */
    private void clearTGCcookie() {
        CookieKeeper.clearCookies();

        isIdRmeSetted = false;
        SuningSP.getInstance().putPreferencesVal("logonAccount", "");
    }

    /**
     * There are three outcomes. When not logged in, the callback fails at once with code 5015 and
     * an empty message. With a cached profile and forceUpdate false, it succeeds before this
     * method returns. Otherwise it waits on one shared QueryUserInfoTask.
     */
    public synchronized void queryUserInfo(boolean forceUpdate, QueryUserInfoCallback queryUserInfoCallback) {
        if(!isLogin())
        {
            if(null != queryUserInfoCallback)
                queryUserInfoCallback.onQueryFail(5015, "");

            SuningLog.e("queryUserInfo", "query user info, not login.");
        }
        else
        {
            if(!forceUpdate && null != userInfo)
            {
                // The cached path also refreshes logonCustLevel, as the network path does in
                // onQueryUserInfoResult.
                SuningSP.getInstance().putPreferencesVal("logonCustLevel", userInfo.custLevelNum);
                if(null != queryUserInfoCallback)
                    queryUserInfoCallback.onQuerySuccess(userInfo);

                SuningLog.d("queryUserInfo", "query user info, user info exsit.");
            }
            else
            {
                if(!mQueryUserInfoCallbacks.isEmpty())
                {
                    addQuerUserInfoCallback(queryUserInfoCallback);

                    SuningLog.i("queryUserInfo", "query user info, on querying...");
                }
                else
                {
                    SuningLog.d("queryUserInfo", "start to query user info...");

                    addQuerUserInfoCallback(queryUserInfoCallback);

                    // The query uses the stored logonAccount preference, not loginAccount.
                    String loginId = SuningSP.getInstance().getPreferencesVal("logonAccount", "");//登录ID
                    mQueryUserInfoTask = new QueryUserInfoTask(loginId);
                    mQueryUserInfoTask.setId(TASK_QUERY_USER_INFO);
                    mQueryUserInfoTask.setOnResultListener(this);
                    mQueryUserInfoTask.execute();
                }
            }
        }
    }

    /**
     * A success with null data counts as a failure: userInfo stays null, and each queued callback
     * gets onQueryFail with the result's code and message.
     */
    private void onQueryUserInfoResult(SuningNetResult result) {
        if(result.isSuccess())
        {
            userInfo = (UserInfo) result.getData();
            if(null != userInfo)
            {
                String loginId = SuningSP.getInstance().getPreferencesVal("logonAccount", "");//登录ID
                SuningSP.getInstance().putPreferencesVal("logonCustLevel", userInfo.custLevelNum);
                // Login statistics are sent only when an account name is stored.
                if(!TextUtils.isEmpty(loginId))
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("loginName", loginId);
                    bundle.putString("membershipNumber", userInfo.custNum);
                    bundle.putString("userId", userInfo.userId);
                    StatisticsTools.login(bundle);
                }
            }
        }
        else
        {
            userInfo = null;
        }

        synchronized (mQueryUserInfoCallbacks) {
            if(!mQueryUserInfoCallbacks.isEmpty())
            {
                if(null != userInfo)
                {
                    Iterator<QueryUserInfoCallback> iterator = mQueryUserInfoCallbacks.iterator();
                    while (iterator.hasNext()) {
                        QueryUserInfoCallback callback = iterator.next();
                        callback.onQuerySuccess(userInfo);
                    }
                }
                else
                {
                    Iterator<QueryUserInfoCallback> iterator = mQueryUserInfoCallbacks.iterator();
                    while (iterator.hasNext()) {
                        QueryUserInfoCallback callback = iterator.next();
                        callback.onQueryFail(result.getErrorCode(), result.getErrorMessage());
                    }
                }
                // Emptying the queue marks the query as finished, so the next queryUserInfo starts
                // a new task.
                mQueryUserInfoCallbacks.clear();
            }
        }

    }

    /**
     * Drops both cached lists, so the next queries fetch from the server even with forceUpdate
     * false; no request is made here. clear() also empties any list handed to a callback earlier,
     * since callers received this same object.
     */
    public void performReceiverListUpdate() {
        if(null != receiverList) {
            receiverList.clear();
            receiverList = null;
        }
        if(null != receiverList2) {
            receiverList2.clear();
            receiverList2 = null;
        }
    }

    /**
     * Same three outcomes as queryUserInfo: immediate failure with 5015 when not logged in, the
     * cached list when present and forceUpdate is false, otherwise one shared
     * QueryReceiverListTask.
     */
    public synchronized void queryReceiverList(boolean forceUpdate, QueryReceiverListCallback queryAddressListCallback) {
        if(!isLogin())
        {
            if(null != queryAddressListCallback)
                queryAddressListCallback.onQueryFail(5015, "");

            SuningLog.e("queryReceiverList", "query receiver list, not login.");
        }
        else
        {
            if(!forceUpdate && null != receiverList)
            {
                if(null != queryAddressListCallback)
                    queryAddressListCallback.onQuerySuccess(receiverList);

                SuningLog.d("queryReceiverList", "query receiver list, receiver list exsit.");
            }
            else
            {
                if(!mQueryReceiverListCallback.isEmpty())
                {
                    addQueryReceiverListCallback(queryAddressListCallback);

                    SuningLog.i("queryReceiverList", "query receiver list, on querying...");
                }
                else
                {
                    SuningLog.d("queryReceiverList", "start to query receiver list...");

                    addQueryReceiverListCallback(queryAddressListCallback);

                    mQueryReceiverListTask = new QueryReceiverListTask("2");
                    mQueryReceiverListTask.setId(TASK_QUERY_RECEIVER_LIST);
                    mQueryReceiverListTask.setOnResultListener(this);
                    mQueryReceiverListTask.execute();
                }
            }
        }

    }

    /**
     * Same flow as queryReceiverList, but with its own cache, queue and QueryReceiverList2Task, so
     * the two lists load independently.
     */
    public synchronized void queryReceiverList2(boolean forceUpdate, QueryReceiverListCallback queryAddressListCallback) {
        if(!isLogin())
        {
            if(null != queryAddressListCallback)
                queryAddressListCallback.onQueryFail(5015, "");

            SuningLog.e("queryReceiverList", "query receiver list 2, not login.");
        }
        else
        {
            if(!forceUpdate && null != receiverList2)
            {
                if(null != queryAddressListCallback)
                    queryAddressListCallback.onQuerySuccess(receiverList2);

                SuningLog.d("queryReceiverList", "query receiver list 2, receiver list exsit.");
            }
            else
            {
                if(!mQueryReceiverList2Callback.isEmpty())
                {
                    addQueryReceiverList2Callback(queryAddressListCallback);

                    SuningLog.i("queryReceiverList", "query receiver list 2, on querying...");
                }
                else
                {
                    SuningLog.d("queryReceiverList", "start to query receiver list 2...");

                    addQueryReceiverList2Callback(queryAddressListCallback);

                    mQueryReceiverList2Task = new QueryReceiverList2Task();
                    mQueryReceiverList2Task.setId(TASK_QUERY_RECEIVER_LIST2);
                    mQueryReceiverList2Task.setOnResultListener(this);
                    mQueryReceiverList2Task.execute();
                }
            }
        }

    }

    /**
     * Entries whose isIllegal() is true are removed in place through the iterator, so the cache
     * and callbacks see only the rest; for example, three receivers with one illegal leave two. An
     * empty list still counts as success, while success with null data fails the callbacks.
     */
    private void onQueryReceiverListResult(SuningNetResult result) {
        if(result.isSuccess())
        {
            receiverList = (List<SNReceiver>) result.getData();
            if(null != receiverList)
            {
                Iterator<SNReceiver> iterator = receiverList.iterator();
                while (iterator.hasNext()) {
                    SNReceiver receiver = iterator.next();
                    if(receiver.isIllegal())
                        iterator.remove();
                }
            }
        }
        else
        {
            receiverList = null;
        }

        synchronized (mQueryReceiverListCallback) {
            if(!mQueryReceiverListCallback.isEmpty())
            {
                if(null != receiverList)
                {
                    Iterator<QueryReceiverListCallback> iterator = mQueryReceiverListCallback.iterator();
                    while (iterator.hasNext()) {
                        QueryReceiverListCallback callback = iterator.next();
                        callback.onQuerySuccess(receiverList);
                    }
                }
                else
                {
                    Iterator<QueryReceiverListCallback> iterator = mQueryReceiverListCallback.iterator();
                    while (iterator.hasNext()) {
                        QueryReceiverListCallback callback = iterator.next();
                        callback.onQueryFail(result.getErrorCode(), result.getErrorMessage());
                    }
                }
                mQueryReceiverListCallback.clear();
            }
        }
    }

    /**
     * Mirrors onQueryReceiverListResult for the second list and its own queue.
     */
    private void onQueryReceiverList2Result(SuningNetResult result) {
        if(result.isSuccess())
        {
            receiverList2 = (List<SNReceiver>) result.getData();
            if(null != receiverList2)
            {
                Iterator<SNReceiver> iterator = receiverList2.iterator();
                while (iterator.hasNext()) {
                    SNReceiver receiver = iterator.next();
                    if(receiver.isIllegal())
                        iterator.remove();
                }
            }
        }
        else
        {
            receiverList2 = null;
        }

        synchronized (mQueryReceiverList2Callback) {
            if(!mQueryReceiverList2Callback.isEmpty())
            {
                if(null != receiverList2)
                {
                    Iterator<QueryReceiverListCallback> iterator = mQueryReceiverList2Callback.iterator();
                    while (iterator.hasNext()) {
                        QueryReceiverListCallback callback = iterator.next();
                        callback.onQuerySuccess(receiverList2);
                    }
                }
                else
                {
                    Iterator<QueryReceiverListCallback> iterator = mQueryReceiverList2Callback.iterator();
                    while (iterator.hasNext()) {
                        QueryReceiverListCallback callback = iterator.next();
                        callback.onQueryFail(result.getErrorCode(), result.getErrorMessage());
                    }
                }
                mQueryReceiverList2Callback.clear();
            }
        }
    }

    public boolean isLogin() {
        // A restored ids_r_me cookie counts as logged in before auto-login has answered, so this
        // is true as soon as checkAndSetLoginCookie succeeds. setLoginState(false), clearTGCcookie
        // or a refused auto-login resets isIdRmeSetted.
        return isLogined || isIdRmeSetted;
    }

    /**
     * 自动登录
     */
    public boolean actAutoLogin() {
        // Only checks whether CookieKeeper holds an ids_r_me for the stored account. Unlike
        // autoLogin, it adds no cookies, changes no state and starts no task.
        String account = SuningSP.getInstance().getPreferencesVal("logonAccount", "");
        Bundle bundle = CookieKeeper.getCookies(mContext, account);
        if (bundle != null) {
            String id_r_me = bundle.getString("idrme");
            if (!TextUtils.isEmpty(id_r_me)) {
                // 有idrme则可自动登录
                return true;
            }
        }
        return false;
    }

    public void setLoginState(boolean isLogined) {
        // Only the two flags change; cookies, caches and callbacks are untouched, and no UserEvent
        // is posted.
        this.isLogined = isLogined;
        if(!isLogined) {
            isIdRmeSetted = false;
        }
    }

    public UserInfo getUserInfo() {
        // May be null: before a successful queryUserInfo, after a failed one, or after logout.
        return userInfo;
    }

    //获取用户号
    public String getCustNum() {
        // Read from preferences rather than userInfo; this class reads logonCustnum but never
        // writes it.
        return SuningSP.getInstance().getPreferencesVal("logonCustnum", "");
    }

    //获取用户等级
    public String getCustLevel() {
        // Written by queryUserInfo and onQueryUserInfoResult from the profile's custLevelNum.
        return SuningSP.getInstance().getPreferencesVal("logonCustLevel", "");
    }

    public List<SNReceiver> getReceiverList() {
        // Never returns null: a new empty list when nothing is cached, otherwise the cached list
        // itself, so any change a caller makes also changes the cache.
        return (null == receiverList) ? new ArrayList<SNReceiver>() : receiverList;
    }
}
