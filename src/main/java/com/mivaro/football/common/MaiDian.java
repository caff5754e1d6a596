/*
 * Holds fixed six-digit string codes and format patterns, grouped by the constant prefixes
 * DISCOVERY_, MINE_, MD_ and HOME_CHAN1_; the class has no methods or state.
 */
package com.mivaro.football.common;

/**
 * Every member is a public static final String, so callers use them as compile-time constants
 * without creating an instance.
 */
public class MaiDian {


    /**
     * Codes named DISCOVERY_ all start with 104, and the fourth digit splits them into top-level
     * entries (104001 to 104005) and their sub-entries (1041xx, 1042xx, 1043xx, 1044xx).
     */
    public final static String DISCOVERY_ACTIVITY = "104001";
    /**
     * 赛事报名
     */
    public final static String DISCOVERY_AC_APPLY = "104101";
    /**
     * 查看地图
     */
    public final static String DISCOVERY_AC_MAP = "104103";
    /**
     * This sits in the 1041xx block with DISCOVERY_AC_APPLY and DISCOVERY_AC_MAP.
     */
    public final static String DISCOVERY_AC_MEMLIST = "104102";
    /**
     * 每日签到
     */
    public final static String DISCOVERY_SIGN = "104002";

    /**
     * 猜球
     */
    public final static String DISCOVERY_GUESSING = "104004";
    /**
     * This sits in the 1044xx block, under DISCOVERY_GUESSING (104004).
     */
    public final static String DISCOVERY_MINE_GUESSING = "104401";

    /**
     * 签到
     */
    public final static String DISCOVERY_MINE_SIGN = "104201";

    /**
     * 附近人
     */
    public final static String DISCOVERY_NEARBY = "104003";
    /**
     * The DISCOVERY_NB_ codes 104301 to 104306 share the 1043 prefix with each other.
     */
    public final static String DISCOVERY_NB_SELECT = "104301";
    public final static String DISCOVERY_NB_PHOTO = "104304";
    public final static String DISCOVERY_NB_RELEASE = "104302";
    public final static String DISCOVERY_NB_VOICE = "104303";
    public final static String DISCOVERY_NB_TAKEPIC = "104305";
    public final static String DISCOVERY_NB_PERSONCARD = "104306";
    /**
     * 球店
     */
    public final static String DISCOVERY_STORE = "104005";


    /**
     * 账户
     */
    public final static String MINE_SUNING = "105105";

    /**
     * Codes named MINE_ all start with 105: 1050xx for profile fields, 1051xx for account entries,
     * 1052xx for settings and 1053xx for messages.
     */
    public final static String MINE_COLLECTION = "105104";

    public final static String MINE_VIP = "105101";

    public final static String MINE_NVZU = "105109";

    public final static String MINE_MESSAGE = "105301";

    public final static String MINE_MESSAGE_SYS = "105302";

    public final static String MINE_MESSAGE_REMIND = "105303";

    public final static String MINE_MESSAGE_SEARCH = "105304";

    public final static String MINE_TICKET = "105102";

    public final static String MINE_GUOMI = "105106";

    /**
     * 意见反馈
     */
    public final static String MINE_ADVICEFEEDBACK = "105107";

    /**
     * 设置
     */
    public final static String MINE_SET = "105108";

    /**
     * 注册
     */
    public final static String MINE_REGISTER = "105103";

    /**
     * 补充个人资料
     */
    public final static String MINE_INFO_EDIT = "105001";

    /**
     * The MINE_INFO_ codes 105002 to 105007 follow MINE_INFO_EDIT (105001) in sequence.
     */
    public final static String MINE_INFO_HEAD = "105002";

    public final static String MINE_INFO_NICK = "105003";

    public final static String MINE_INFO_SEX = "105004";

    public final static String MINE_INFO_BIRTH = "105005";

    public final static String MINE_INFO_SIGN = "105006";

    public final static String MINE_INFO_CITY = "105007";

    /**
     * This sits in the 1052xx settings block with MINE_SET_SAFECENTER and MINE_SET_VERSION.
     */
    public final static String MINE_SET_RECOMMEND = "105202";

    public final static String MINE_SET_SAFECENTER = "105201";

    public final static String MINE_SET_VERSION = "105204";

    /**
     * 首页
     */
    public final static String MD_HOME_TAB_FORMAT = "10100%s";   // 首页   tab
    public final static String MD_HOME_AD_FORMAT = "10110%s";   // 首页 广告点击序号
    public final static String MD_HOME_CHANNEL_FORMAT = "10120%s";   // 赛事频道
    public final static String MD_HOME_MSG = "101401";    // 首页   消息

    /**
     * 赛事列表
     */
    public final static String MD_BIGGIE_FORMAT = "1022%02d";   // 赛事列表 tab
    public final static String MD_BIGGIE_REC_MORE = "102001";   // 推荐赛事更多按钮
    public final static String MD_BIGGIE_LIVE = "102101";   // 赛事直播更多按钮

    /**
     * 全民星团
     */
    public final static String MD_CIRCLE_FORMAT = "1031%02d";    // 全名星团 tab
    /**
     * Uses %s like MD_HOME_TAB_FORMAT, so only single-digit arguments keep six characters.
     */
    public final static String MD_CIRCLE_TAB_FORMAT = "10300%s";   // 星团列表 首页tab

    /**
     * 资讯
     */
    public final static String MD_INFO_LIVE = "101501";   // 资讯 直播
    public final static String MD_INFO_POSTS = "101502";   // 资讯 帖子
    public final static String MD_INFO_AD = "101503";   // 资讯广告栏
    public final static String MD_INFO_ACT = "101504";   // 资讯活动栏
    public final static String MD_INFO_GAME = "101505";   // 资讯比赛

    /**
     * 赛事频道
     */
    public final static String HOME_CHAN1_MATCHINFO = "101301";  //资讯
    public final static String HOME_CHAN1_MATCHLIST = "101302";  //赛事
    public final static String HOME_CHAN1_MATCHDATA = "101303";  //数据
    public final static String HOME_CHAN1_MATCHARRAY = "101304";  //阵容
    public final static String HOME_CHAN1_MATCHANYLAZE = "101305";  //分析
    public final static String HOME_CHAN1_MATCHRESULT = "101306";  //比分
    public final static String HOME_CHAN1_DATA = "101307";  //数据
    public final static String HOME_CHAN1_SHOOTER = "101308";   //射手
    public final static String HOME_CHAN1_ASSIT = "101309";   //助攻
}
