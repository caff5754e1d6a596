/*
 * Central table of server endpoints and statistics click codes. The request tasks read their URL
 * fields here, and SNLog takes its debug switch from DEBUG. The URL fields are public and
 * non-final, so a method that reads one at call time, such as ReportTask.getUrl reading REPORT,
 * sees any later reassignment of that field. The final click codes are compile-time constants,
 * copied into the code that uses them.
 */
package com.mivaro.mobile.snlive.utils;

/**
 * Endpoint strings are concatenated once, at class load. Reassigning BASE_URL, TALENT_BASE_URL or
 * IM_BASE_URL later does not change URLs already built from them. With the host setting
 * mivaro.server given, the three bases name that host, their paths unchanged.
 */
public class Constants {
    /**
     * Being final and false, it makes DEBUG true. SNLog copies DEBUG into its own final field when
     * that class first loads, so setting DEBUG afterwards does not switch its logging.
     */
    public final static boolean isPublish = false; //项目是否要发版
    public static boolean DEBUG = !isPublish;

    /**
     * BASE_URL carries no trailing slash, so each endpoint built from it starts its path with "/".
     */
    public static String BASE_URL = System.getProperty("mivaro.server") == null ? "http://slv.test.example/slv-web" : "http://" + System.getProperty("mivaro.server") + "/slv-web";
    /**
     * Private, so other classes reach the IM host only through endpoints built here. It ends in a
     * slash, so the paths appended to it have none in front.
     */
    private static String IM_BASE_URL = System.getProperty("mivaro.server") == null ? "http://lvc.test.example/lvcenter/" : "http://" + System.getProperty("mivaro.server") + "/lvcenter/";
    /**
     * Ends with a slash, unlike BASE_URL, so the endpoints built on it append paths without a
     * leading one.
     */
    public static String TALENT_BASE_URL = System.getProperty("mivaro.server") == null ? "http://show.test.example/" : "http://" + System.getProperty("mivaro.server") + "/";

    /**
     * An action string whose value matches its name in lower case; unlike the URLs it is final.
     */
    public final static String ACTION_ENTER_ROM = "action_enter_rom";
    /**
     * ----------------接口地址-----------------
     */
    public static String GET_TALENT_INFO = BASE_URL + "/anchor/talent.api"; //获取达人秀信息

    /**
     * The three follow endpoints are the only ones built on the talent base.
     */
    public static String ADD_FOLLOW = TALENT_BASE_URL + "higou/follow/private/addFollowRel.do"; //关注
    public static String CANCEL_FOLLOW = TALENT_BASE_URL + "higou/follow/private/cancelFollowRel.do"; //取消关注
    public static String IS_FOLLOW = TALENT_BASE_URL + "higou/follow/private/isFollow.do"; //是否关注

    public static String GET_PRODUCTLIST = BASE_URL + "/live/productListV2.api"; // 直播商品列表
    public static String GET_ALL_PRODUCTLIST = BASE_URL + "/live/graphicLiveProducts.api"; // 直播全部商品列表
    public static String GET_TRACEID = BASE_URL + "/commissionAssist/getTraceId.api"; //获取traceId
    public static String GET_TRACEID_BYOLDTRACEID = BASE_URL + "/commissionAssist/getTraceIdByOldTraceId.api"; //根据原有traceId获取新traceId

    /**
     * Returned by ReportTask.getUrl.
     */
    public static String REPORT = BASE_URL + "/live/reportV2.api";

    public static String GET_SHARE_INFO = BASE_URL + "/share/getTemplate.api";

    public static String GET_LIVE_DETAIL_INFO = BASE_URL + "/live/detail.api"; //获取直播详情
    /**
     * Returned by UploadPauseDataTask.getUrl. The field name keeps its spelling there, so renaming
     * it means changing that task as well.
     */
    public static String UPLOAD_PUASE_DATA = BASE_URL + "/monitor/uploadPauseData.api"; //上报卡顿数据

    //奖励相关的
    public static String GET_REWARD_INFO = BASE_URL + "/reward/info.api"; //获取点赞和奖励的信息
    public static String CALL_POINT_REWARD = BASE_URL + "/reward/pointReward.api"; //获取点赞的个数
    public static String CALL_FREE_REWARD = BASE_URL + "/reward/freeGift.api"; //免费奖励

    public static String GET_BANNER_INFO = BASE_URL + "/live/graphicLiveBanner.api";

    public static String GET_COUPON = BASE_URL + "/anchor/receiveCoupon.api"; //发送优惠券的地址

    public static String GET_TUWEN = BASE_URL + "/live/graphicLiveMsg.api"; //获取图文直播数据列表

    /**
     * The only endpoint built on the private IM base.
     */
    public static String GET_IM_TOKEN = IM_BASE_URL + "handshake.do"; //获取IM token


    /**
     * -----------------统计SDK相关-----------------
     */
    //关注视频播放器区域
    public final static String CUSTOM_CLICK_EVENT_VR_CHANGE = "1581902"; //VR模式切换
    /**
     * Click codes are seven-digit strings, and no two constants here share a value. Each is final,
     * so callers compile the value in, and a change here needs those callers rebuilt.
     */
    public final static String CUSTOM_CLICK_EVENT_OVERALL_VIEW = "1581903"; //VR视角切换
    public final static String CUSTOM_CLICK_EVENT_TOP = "1581904"; //七巧板置顶
    public final static String CUSTOM_CLICK_EVENT_GESTURE = "1581905"; //手势显示
    public final static String CUSTOM_CLICK_EVENT_EXITROOM_FULLSCREEN = "1581906"; //关闭直播间(全屏)
    public final static String CUSTOM_CLICK_EVENT_EXITROOM_VR = "1581907"; //关闭直播间(VR)
    public final static String CUSTOM_CLICK_EVENT_AVATAR_FULLSCREEN = "1581908"; //主播头像(全屏)
    public final static String CUSTOM_CLICK_EVENT_AVATAR_VR = "1581909"; //主播头像(VR)
    public final static String CUSTOM_CLICK_EVENT_ATTENTION_FULLSCREEN = "1581910"; //关注(全屏)
    public final static String CUSTOM_CLICK_EVENT_ATTENTION_VR = "1581911"; //关注(VR)
    public final static String CUSTOM_CLICK_EVENT_ENTER_PERSONALCENTER = "1581912"; //进入主页
    public final static String CUSTOM_CLICK_EVENT_CANCEL_ATTENTION = "1581913"; //取消关注

    //聊天室
    public final static String CUSTOM_CLICK_EVENT_ADD_FOLLOW = "1580101"; //聊天室-关注
    public final static String CUSTOM_CLICK_EVENT_CLOSE = "1580501"; //聊天室-关闭
    public final static String CUSTOM_CLICK_EVENT_PRODUCTS = "1580201"; //聊天室-商品栏弹出
    public final static String CUSTOM_CLICK_EVENT_AVATAR = "1580701"; //个人头像弹窗-头像

    /**
     * -----------------统计埋点--------------------
     */
    public final static String CUSTOM_CLICK_EVENT_COMMENT = "1580301";// 评论
    /**
     * Codes are plain strings, the same form StatisticsTools.setClickEvent takes as its click
     * number.
     */
    public final static String CUSTOM_CLICK_EVENT_PRODUCT_LIST = "1580202";// 商品列表
    public final static String CUSTOM_CLICK_EVENT_PRODUCT_MSG = "1580203"; //商品弹窗消息内容简介
    public final static String CUSTOM_CLICK_EVENT_PRODUCT_HOT1 = "1580204";//热卖商品1
    public final static String CUSTOM_CLICK_EVENT_PRODUCT_HOT2 = "1580205";// 热卖商品2
    public final static String CUSTOM_CLICK_EVENT_PRODUCT_HOT3 = "1580206"; //热卖商品3
    public final static String CUSTOM_CLICK_EVENT_SHARE = "1580401";// 分享图标点击
    public final static String CUSTOM_CLICK_EVENT_ADD__FOLLOW_DETAIL = "1580801"; //详情页内关注
    public final static String CUSTOM_CLICK_EVENT_TALENT_CENTER = "1580802"; //详情页内进入个人主页
    public final static String CUSTOM_CLICK_EVENT_CANCEL_FOLLOW_DETAIL = "1580803"; //详情页内取消关注

    public final static String CUSTOM_CLICK_EVENT_GIFT_YUNZUAN1 = "1581001"; //云钻礼物1
    public final static String CUSTOM_CLICK_EVENT_GIFT_YUNZUAN2 = "1581002"; //云钻礼物2
    public final static String CUSTOM_CLICK_EVENT_GIFT_FREE_TOOL1 = "1581003"; //免费礼物1
    public final static String CUSTOM_CLICK_EVENT_GIFT_FREE_TOOL2 = "1581004"; //免费礼物2
    public final static String CUSTOM_CLICK_EVENT_GIFT_BRAND_TOOL1 = "1581005"; //品牌礼物1
    public final static String CUSTOM_CLICK_EVENT_GIFT_BRAND_TOOL2 = "1581006"; //品牌礼物2
    public final static String CUSTOM_CLICK_EVENT_GIFT_BRAND_TOOL3 = "1581007"; //品牌礼物3
    public final static String CUSTOM_CLICK_EVENT_GIFT_BRAND_TOOL4 = "1581008"; //品牌礼物4
    public final static String CUSTOM_CLICK_EVENT_GIFT_DASHANG = "1581009"; //打赏礼物
    public final static String CUSTOM_CLICK_EVENT_GIFT_SEND = "1581010"; //礼物赠送
    public final static String CUSTOM_CLICK_EVENT_GIFT_DOUBLE_HIT = "1581011"; //连击礼物

    /**
     * Listed out of numeric order; the order has no effect, since each is an independent constant.
     */
    public final static String CUSTOM_CLICK_EVENT_CHATROOM = "1581602"; //聊天室开关
    public final static String CUSTOM_CLICK_EVENT_TUWEN = "1581601"; //图文直播开关

    public final static String CUSTOM_CLICK_EVENT_LOOK_AND_BUY = "1581603"; //边逛边买

    public final static String CUSTOM_CLICK_EVENT_SHOWCASE1 = "1581401"; // 橱窗1
    public final static String CUSTOM_CLICK_EVENT_SHOWCASE2 = "1581402"; // 橱窗2
    public final static String CUSTOM_CLICK_EVENT_SHOWCASE3 = "1581403"; // 橱窗3
    public final static String CUSTOM_CLICK_EVENT_SHOWCASE_CLOSE = "1581404"; // 橱窗关闭按钮

    public final static String CUSTOM_CLICK_EVENT_BANNER1 = "1581801"; // banner1
    public final static String CUSTOM_CLICK_EVENT_BANNER2 = "1581802"; // banner2
    public final static String CUSTOM_CLICK_EVENT_BANNER3 = "1581803"; // banner3

    public final static String CUSTOM_CLICK_EVENT_LIVE_NOTIFY = "1581701"; // 直播提醒

    public final static String CUSTOM_CLICK_EVENT_LIKE = "1581201"; // 点赞按钮

    public final static String CUSTOM_CLICK_EVENT_REPORT = "1581101"; // 举报按钮

}
