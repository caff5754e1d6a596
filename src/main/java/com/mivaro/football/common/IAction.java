/*
 * Holds the relative request paths that the app's network code uses, as string constants loosely
 * grouped by feature: login and logout, activities, matches, remarks, news, stats, members,
 * circles and topics. Every field of an interface is implicitly public, static and final, so these
 * are compile-time constants copied into each class that reads them, and a changed value takes
 * effect only in callers that are rebuilt. Each value starts with a slash and carries no host, so
 * a caller has to join it to a base address before sending a request.
 */
package com.mivaro.football.common;

public interface IAction {

    /**
     * The /ids paths (login, logout and the verify-code check) form a group of their own, apart
     * from the /snfs-club, /snfs-data and /snfs-member prefixes that most entries below use.
     */
    String ACTION_LOGIN = "/ids/login";
    String GET_ACTION_LIST = "/snfs-club/activity/list";
    String GET_ACTION_DETAIL = "/snfs-club/activity/get";
    String ACTION_APPLY = "/snfs-club/activity/signup/save";
    /**
     * This path has no /snfs- prefix and differs from PASSED_MEMBER_LIST further down, so the two
     * are different endpoints.
     */
    String GET_PASSED_MEMBER_LIST = "/club/activity/member/list";

    String ACTION_LOGOUT = "/ids/logout";

    String QRY_MATCH_LIST = "/snfs-data/match/list";
    /**
     * The detail path is the bare /snfs-data/match root, and the list, lineup, event, data and
     * analysis paths extend it with further segments.
     */
    String QRY_MATCH_DETAIL = "/snfs-data/match";
    String QRY_MATCH_LINEUP = "/snfs-data/match/lineup/list";
    String QRY_MATCH_EVENT = "/snfs-data/match/event/list";
    String QRY_MATCH_DATA = "/snfs-data/match/data/list";
    String QRY_MATCH_ANALYSIS = "/snfs-data/match/analysis";
    String IS_NEED_VERTIFY = "/ids/needVerifyCode";
    String REMARK_LIST = "/remark/list";
    String REMARK_PUB = "/remark/save";
    String REMARK_PRAISE = "/remark/praise";
    String REMARK_REPLY = "/remark/reply";
    String REMARK_DELETE = "/remark/delete";

    String QRY_NEWS_DETAIL = "/snfs-data/news";
    String QRY_NEWS_PIC = "/snfs-data/news/picture";
    String QRY_NEWS_VIDEO = "/snfs-data/news/video";
    String QRY_NEWS_RAMARK = "/news/remark/list";

    String QRY_NOTICE_MSG = "/snfs-member/member/notifyMsg/list";

    String QRY_SHOOTER = "/snfs-data/data/goalsboard";
    String QRY_ASSIST = "/snfs-data/data/assist";
    /**
     * The league and cup scoreboards share the /snfs-data/data/scoreboard root and differ only in
     * their last segment.
     */
    String ACTION_CHINA_DATA = "/snfs-data/data/scoreboard/league";
    String ACTION_CUP_DATA = "/snfs-data/data/scoreboard/cup";

    String GET_CITY_AREA = "/data/address";
    String SIGN_UP = "/snfs-club/signup/record/save";

    String QRY_TEAM_INFO = "/snfs-data/team";
    String QRY_TEAM_PLAYER_INFO = "/snfs-data/team/member";
    String QRY_TEAM_PLAYER_CAPACITY = "/snfs-data/team/member/capacity";
    String QRY_TEAM_PLAYER_MATCH_DATA = "/snfs-data/team/member/matchData";

    String NEWS_COLLECT = "/snfs-member/member/collect/save";
    String QRY_SYSTEM_CONFIG = "/snfs-data/sys/config/get";

    String SEARCH_CONTACT = "/snfs-member/member/baseinfo/search";
    String GET_PEOPLE_NEARBY = "/snfs-member/member/baseinfo/nearSearch";

    /**
     * ADVICE_FEEDBACK further down has nearly the same name but points at /sys/suggest, so the two
     * are not interchangeable.
     */
    String ADVICE_FEED_BACK = "/snfs-member/member/advise/save";

    /**
     * This one, DELETE_COLLECT, COLLECT_COMPETION and COLLECT_NEWS have no /snfs- service prefix,
     * unlike QRY_PERSONAL_INFO, which is /snfs-member/member/baseinfo/get, so the similar strings
     * name distinct endpoints.
     */
    String GET_USER_INFO="/member/baseinfo/get";
    String GET_COLLECT_NEWS_LIST = "/snfs-member/member/collect/news";
    String GET_COLLECT_MATCH_LIST = "/snfs-member/member/collect/match";
    String DELETE_COLLECT = "/member/uncollect";
    String COLLECT_COMPETION = "/member/collect/match";
    String COLLECT_NEWS = "/member/collect/news";

    /**
     * Unlike every other value here, this path sits under /sport and ends in a .api suffix.
     */
    String LIVE_BROADCAST_LIST = "/sport/hall/videoList.api";
    String GET_SYSTEM_NEWS = "/sys/msg/list";

    String QRY_NEWS_LIST = "/snfs-data/news/list";
    String QRY_NEWS_INDEX = "/snfs-data/news/index";
    String SET_NOTICE_REQ = "/snfs-club/live/followRemind/save";
    String CHECK_APPOINT_STATUS = "/snfs-club/live/followRemind/statusList";

    String CHECK_SIGN_UP_NEARBY = "/snfs-club/signup/signup/findNear";

    //获取权威人士信息列表
    String BIGGIE_LIST = "/snfs-club/marketing/bigshot/list";
    //获取权威人士个人详情
    String BIGGIE_INFO = "/snfs-club/marketing/bigshot/get";
    //权威人士动态列表
    String BIGGIE_TREND_LIST = "/snfs-club/marketing/blog/list";
    //获取权威人士报道新闻列表
    String BIGGIE_MEDIA = "/snfs-club/marketing/blogitem/list";
    //头条广告推荐
    String BIGGIE_HOME = "/snfs-club/marketing/bigshot/mainInfo";

    String GET_DISCOVERY_LIST = "/snfs-club/marketing/module/list";

    //动态发布
    String TREND_PUB = "/snfs-club/marketing/blog/save";
    //动态详情
    String TREND_DETAIL = "/snfs-club/marketing/blog/get";
    //动态点赞 取消点赞
    String TREND_PRAISE = "/snfs-club/marketing/blog/praise";
    //动态操作
    String TREND_OP = "/snfs-club/marketing/blog/operator";

    //报名
    String SIGN_UP_LIST = "/snfs-club/signup/signup/list";

    /************************ common api ************************/

    String GET_SERVER_TIME = "/sys/time";

    /************************ 球圈api ************************/

    String CIRCLE_ATTENTION = "/snfs-club/club/my/list";
    /**
     * CIRCLE_ATTENTION and these three paths all live under /snfs-club/club, and the topic paths
     * below add /topic to the same root.
     */
    String CIRCLE_ALL = "/snfs-club/club/list";
    String CIRCLE_DETAIL = "/snfs-club/club/get";
    String CIRCLE_OP = "/snfs-club/club/join";

    /************************ 话题api ************************/

    String POSTS_HOT = "/snfs-club/club/topic/hot";
    String POSTS_PERSON = "/snfs-club/club/topic/my/list";
    String POSTS_OP = "/snfs-club/club/topic/operate";
    String POSTS_QUERY = "/snfs-club/club/topic/list";
    String POSTS_DETAIL = "/snfs-club/club/topic/get";
    String POSTS_PUB = "/snfs-club/club/topic/save";
    String POSTS_REPORT = "/snfs-club/club/topic/report";

    String GET_FUNNY_GUESS_LIST = "/snfs-club/marketing/subject/list";
    String GET_MY_FUNNY_GUESS_LIST = "/snfs-club/marketing/subjectResult/mysubjectlist";

    //反馈信息
    String ADVICE_FEEDBACK = "/sys/suggest";
    /**
     * Unlike the /remark group near the top, the report path starts with /report.
     */
    String REMARK_REPORT = "/report/remark/save";

    String QRY_PERSONAL_CARD = "/snfs-member/member/baseinfo/query";
    String QRY_PERSONAL_INFO = "/snfs-member/member/baseinfo/get";
    String QRY_SYSTEM_MSG_LIST = "/snfs-data/sys/notifyMsg/list";
    String QRY_CONTACT_LIST = "/snfs-member/member/addressbook/list";

    String UPLOAD_LOCATION = "/snfs-member/member/baseinfo/uploadLocation";
    String MY_SIGN_UP_LIST = "/snfs-club/signup/record/list";
    String SIGN_UP_SUCCESS = "/snfs-club/signup/record/get";
    String PASSED_MEMBER_LIST = "/snfs-club/activity/signup/list";

    //添加、编辑个人资料
    String UPDATE_USER_INFO = "/snfs-member/member/baseinfo/save";

    //添加通讯录信息
    String ADD_CONTACT = "/snfs-member/member/addressbook/save";
    //删除通讯录联系人
    String DELETE_CONTACT = "/snfs-member/member/addressbook/delete";
    //取消收藏
    String CANCEL_COLLECT = "/snfs-member/member/collect/delete";
    //获取用户收藏列表
    String GET_COLLECT_TOPIC_LIST = "/snfs-member/member/collect/topic";

    /**
     * 评论相关api
     */
    String QRY_COMMENT_LIST = "/snfs-member/remark/his";
}
