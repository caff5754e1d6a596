/*
 * Holds app-wide constants: per-environment endpoint addresses, storage paths, request and event
 * codes, and cache keys. Most endpoints come as final SIT, PRE and PRD variants beside a mutable
 * public field. That field starts as "" (HOST_URL and sdkServerIp start on their SIT values), so
 * the selected environment must be assigned to these fields before they are read. PATH_ROOT calls
 * App.getInstance() while the class loads, so the class must not be loaded before the application
 * instance exists.
 */
package com.mivaro.football.common;

import android.os.Environment;

import com.mivaro.football.App;

public class Common {

    /**
     * Mutable port that goes with sdkServerIp, so both can be switched at runtime.
     */
    public static int sdkServerPort = 59471;

    // 域名
    public static final String SIT_HOST_URL = "http://football-sit.example";
    /**
     * The PRE and PRD hosts use https, but the team, store and share links below write out their
     * PRE and PRD hosts as literal http strings, so changing these constants does not change them.
     */
    public static final String PRE_HOST_URL = "https://football-pre.example";
    public static final String PRD_HOST_URL = "https://football.example";
    // 多环境域名
    public static String HOST_URL = SIT_HOST_URL;
    /**
     * Starts on the SIT server. The forward reference to SDK_SIT_SERVER_IP compiles only because
     * it is qualified with the class name; because the target is a compile-time constant, its
     * value is inlined and this field never sees null.
     */
    public static String sdkServerIp = Common.SDK_SIT_SERVER_IP;


    // =========================================对接多环境接口===================================================================================================

    // 球队资源地址
    public static final String MILAN_URL_SIT = SIT_HOST_URL + "/res/team/inter";
    /**
     * Only the SIT team address is built from SIT_HOST_URL; the PRE and PRD ones are literals and
     * must be edited by hand if a host changes.
     */
    public static final String MILAN_URL_PRE = "http://football-pre.example/res/team/inter";
    public static final String MILAN_URL_PRD = "http://football.example/res/team/inter";

    public static final String NVZU_URL_SIT = SIT_HOST_URL + "/res/team/nvzu";
    public static final String NVZU_URL_PRE = "http://football-pre.example/res/team/nvzu";
    public static final String NVZU_URL_PRD = "http://football.example/res/team/nvzu";

    public static final String JIANGSU_SUNING_URL_SIT = SIT_HOST_URL + "/res/team/suning";
    public static final String JIANGSU_SUNING_URL_PRE = "http://football-pre.example/res/team/suning";
    public static final String JIANGSU_SUNING_URL_PRD = "http://football.example/res/team/suning";

    /**
     * Active team addresses, empty until assigned at runtime.
     */
    public static String MILAN_URL = "";
    public static String NVZU_URL = "";
    public static String JIANGSU_SUNING_URL = "";


    // 商城链接选择
    public static final String STORE_URL_SIT = SIT_HOST_URL + "/web/mall/index.html";
    public static final String STORE_URL_PRE = "http://football-pre.example/web/mall/index.html";
    public static final String STORE_URL_PRD = "http://football.example/web/mall/index.html";
    public static String STORE_URL = "";

    // 推荐给好友、好友分享链接选择
    public static final String RECOMMEND_TO_FRIEND_SIT = SIT_HOST_URL + "/data/download.html";
    public static final String RECOMMEND_TO_FRIEND_PRE = "http://football-pre.example/data/download.html";
    public static final String RECOMMEND_TO_FRIEND_PRD = "http://football.example/data/download.html";
    public static String RECOMMEND_TO_FRIEND = "";

    // 广播喊话分享链接选择
    public static final String BROADCAST_TO_SHARE_SIT = SIT_HOST_URL + "/data/broadcast.html";
    public static final String BROADCAST_TO_SHARE_PRE = "http://football-pre.example/data/broadcast.html";
    public static final String BROADCAST_TO_SHARE_PRD = "http://football.example/data/broadcast.html";
    public static String BROADCAST_TO_SHARE = "";

    // 安全中心链接
    public static final String SAFE_CENTER_SIT = "https://security-sit.example/asc/wap/index/show_1.do";
    public static final String SAFE_CENTER_PRE = "https://security-pre.example/asc/wap/index/show_1.do";
    public static final String SAFE_CENTER_PRD = "https://security.example/asc/wap/index/show_1.do";
    public static String SAFE_CENTER = "";


    // 会员链接
    public static final String MY_VIP_SIT = "http://member-sit.example/wap/mine.html";
    /**
     * No PRE variant is declared for this link.
     */
    public static final String MY_VIP_PRD = "https://member.example/wap/mine.html";
    public static String MY_VIP = "";

    // 我的订单链接
    public static final String MY_ORDER_SIT = "http://order-sit.example/wx/order.do";
    public static final String MY_ORDER_PRE = "http://order-pre.example/wx/order.do";
    public static final String MY_ORDER_PRD = "http://order.example/wx/order.do";
    public static String MY_ORDER = "";

    // 直播喊话链接地址
    public static final String LIVE_BROADCAST_URL_SIT = "http://live-sit.example/slv-web";
    public static final String LIVE_BROADCAST_URL_PRE = "http://live-pre.example/slv-web";
    public static final String LIVE_BROADCAST_URL_PRD = "http://live.example/slv-web";
    public static String LIVE_BROADCAST_URL = "";

    // SDK服务器地址
    public static final String SDK_SIT_SERVER_IP = "192.168.65.206";
    /**
     * SIT and PRE are numeric IPv4 addresses while PRD is a host name, so code reading sdkServerIp
     * must handle either form.
     */
    public static final String SDK_PRE_SERVER_IP = "10.19.220.181";
    public static final String SDK_PRD_SERVER_IP = "im.example";


    // 验证码获取地址
    public static String VERIFYCODE_SIT_URL = "https://captcha-pre.example/vcs/imageCode.htm?";
    /**
     * Unlike the neighbouring groups these are not final and can be reassigned; the SIT and PRE
     * values are identical. Each ends in "?" so query parameters can be appended directly.
     */
    public static String VERIFYCODE_PRE_URL = "https://captcha-pre.example/vcs/imageCode.htm?";
    public static String VERIFYCODE_PRD_URL = "https://captcha.example/vcs/imageCode.htm?";
    public static String VERIFY_CODE_URL = "";

    // 登录地址
    public static final String PASSPORT_SIT_LOGIN_URL = "https://passport-sit.example";
    public static final String PASSPORT_PRE_LOGIN_URL = "https://passport-pre.example";
    public static final String PASSPORT_PRD_LOGIN_URL = "https://passport.example";
    public static String PASSPORT_LOGIN_URL = "";

    //注册地址；
    public static final String REGISTE_SIT_URL = "https://reg-sit.example/wap/person.do";
    public static final String REGISTE_PRE_URL = "https://reg-pre.example/wap/person.do";
    public static final String REGISTE_PRD_URL = "https://reg.example/wap/person.do";
    public static String REGISTE_URL = "";

    /**
     * 忘记密码地址
     */
    public static final String RETAKE_PASSWORD_SIT = "https://security-sit.example/asc/wap/forgetpsw/show_1.do";
    public static final String RETAKE_PASSWORD_PRE = "https://security-pre.example/asc/wap/forgetpsw/show_1.do";
    public static final String RETAKE_PASSWORD_PRD = "https://security.example/asc/wap/forgetpsw/show_1.do";
    public static String RETAKE_PASSWORD = "";

    /**
     * No PRE variant is declared here either.
     */
    public static final String RETAKE_PASSWORD_SUCC_SIT = "http://m-pre.example/?adTypeCode=1025";
    public static final String RETAKE_PASSWORD_SUCC_PRD = "http://m.example/?adTypeCode=1025";
    public static String RETAKE_PASSWORD_SUCC = "";

    // 软件更新部署地址
    public static final String UPDATE_URL_SIT = "http://update-sit.example/";
    /**
     * Each update address ends with a slash, so relative paths can be appended without one.
     */
    public static final String UPDATE_URL_PRE = "http://update-pre.example/";
    public static final String UPDATE_URL_PRD = "http://update.example/";
    public static String UPDATE_URL = "";

    //获取会员头像地址；
    public static final String MEMBER_SIT_PHOTO_URL = Common.MEMBER_PRE_PHOTO_URL;
    /**
     * MEMBER_SIT_PHOTO_URL is defined as this constant, so the SIT and PRE photo hosts are the
     * same.
     */
    public static final String MEMBER_PRE_PHOTO_URL = "http://image-pre.example";
    public static final String MEMBER_PRD_PHOTO_URL = "http://image.example";
    public static String MEMEBER_PHOTO_URL = "";
    //RSA公钥；
    public static final String RSA_PUBLIC_KEY_SIT_PRE = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCg5GY06W8u7Xj5gxlz0VgDchu1NMHCG34RVuJmOVKRnkelMmfXviUxAsn0Nv+Vg7vI4BNGHoIuidxmfQ5CODk77/S1gslWlDLCHLoO1M7cSHwAo42oxdz4cjfnHEkPfCj8Dne2yGL6ZQKMGZaBUlEvv3yoUXjRU+L8hRlXIA9gTQIDAQAB";
    /**
     * One key serves both SIT and PRE and another serves PRD; RSA_PUBLIC_KEY stays empty until
     * set.
     */
    public static final String RSA_PUBLIC_KEY_PRD = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQComqoAyvbCqO1EGsADwfNTWFQIUbm8CLdeb9TgjGLcz95mAo204SqTYdSEUxFsOnPfROOTxhkhfjbRxBV4/xjS06Y+kkUdiMGFtABIxRQHQIh0LrVvEZQs4NrixxcPI+b1bpE0gO/GAFSNWm9ejhZGj7UnqiHphnSJAVQNz2lgowIDAQAB";
    public static String RSA_PUBLIC_KEY = "";
    
    // =========================================对接多环境接口===================================================================================================

    //GIF图片的标识；
    public static final String GIF_TAG = "_gif";

    /**
     * Internal-storage root under the app's files directory, used by LocalCache.init when external
     * storage is not mounted.
     */
    public static final String PATH_ROOT = App.getInstance().getApplicationContext().getFilesDir() + "/Suning/football";
    /**
     * External-storage root with the same subpath, used by LocalCache.init when the storage state
     * is "mounted".
     */
    public static final String PATH_DATA = Environment.getExternalStorageDirectory().getPath() + "/Suning/football";

    public static final int FLAG_NORMAL = 0;

    public static final String CHINA_CUP_DATA = "1";

    // 登录后操作
    public static final int DO_LOGIN = 718;

    // 发布完成;
    public static final int PUBLISH_SUCCESS = 715;

    /**
     * Codes 1 to 6, distinct within this group but equal in value to LOGIN_SUCCESS,
     * MATCH_MARK_SUCCESS and MATCH_CANCEL_SUCCESS, so a code alone cannot tell the groups apart.
     */
    public static class IntentReqCode {
        public static final int REMARK_ALL = 1;
        public static final int REFRESH_UI = 2;
        public static final int TREND_PUBLISH = 3;
        public static final int POSTS_PUBLISH = 4;
        public static final int TREND_DETAIL = 5;
        public static final int CIRCLE_DETAIL = 6;
    }

    /**
     * Local cache keys; each value equals its constant name, so renaming a constant without
     * changing its value keeps stored entries reachable.
     */
    public static class CacheTag {
        /**
         * 本地缓存 系统设置
         */
        public static final String CACHE_SYS_SETTING = "CACHE_SYS_SETTING";

        /**
         * 本地缓存 首页列表
         */
        public static final String HOME_LIST = "HOME_LIST";

        public static final String BIGGIE_HOME = "BIGGIE_HOME";

        /**
         * 本地缓存 圈子所有
         */
        public static final String CIRCLE_HOME_ALL = "CIRCLE_HOME_ALL";

        /**
         * 本地缓存 圈子我的
         */
        public static final String CIRCLE_HOME_MY = "CIRCLE_HOME_MY";


        /**
         * 是否有新消息
         */
        public static final String UMENG_NEW_MSG = "UMENG_NEW_MSG";

        /**
         * 是否有新消息标志
         */
        public static final String NOTICE_MSG_FLAG = "NOTICE_MSG_FLAG";

        public static final String NOTICE_MSG_TIME = "NOTICE_MSG_TIME";

    }

    /**
     * Match event type codes 1 to 7, each distinct.
     */
    public static class MatchEvent {
        public static final int GAME_GOAL = 1;
        public static final int GAME_PENALTY = 2;
        public static final int GAME_OWN_GOAL = 3;
        public static final int GAME_SUB = 4;
        public static final int GAME_YELLOW = 5;
        public static final int GAME_RED = 6;
        public static final int GAME_OTHER = 7;
    }

    /**
     * Result codes 1 to 3; see IntentReqCode for the overlapping values.
     */
    public static final int LOGIN_SUCCESS = 1;
    public static final int MATCH_MARK_SUCCESS = 2;
    public static final int MATCH_CANCEL_SUCCESS = 3;

    /**
     * Mutable and starts at 0.
     */
    public static long LAST_AUTH_TIME = 0;

}
