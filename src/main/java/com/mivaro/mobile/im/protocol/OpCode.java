package com.mivaro.mobile.im.protocol;

/**
 * 
 * IM 通信协议常量定义.
 * 
 */
public interface OpCode {
	/** 单聊 */
	public static final String MSG_SINGLE_CHAT = "3001";
	/** 群聊 */
	public static final String MSG_GROUP_CHAT = "4401";
	/** 设置查询 */
	public static final String SETTING_QUERY = "2002";
	/** 设置更新 */
	public static final String SETTING_UPDATE = "2001";
	
	/** 创建群 */
	public static final String CREATE_GROUP = "4001";
	/** 上传客户端缓存中的好友列表信息 */
	public static final String UPLOAD_CONTACTS = "2306";
	/** 修改群基本信息: 群名称,群描述,群公告 */
	public static final String UPDATE_GROUP = "4201";
	/** 用户主动退群 */
	public static final String QUIT = "4104";
	/** 群成员被踢而退群服务器推送通知接收人:群成员被踢, 与QUIT 功能相同 */
	public static final String MSG_QUIT_OR_KICKED = "4106";
	/** "\"opCode\":\"4203\", \"message\":\"群解散通知消息（服务器推送给群所有群成员）\" */
	public static final String MSG_GROUP_CHANGED = "4203";
	/** "\"opCode\":\"4101\", \"message\":\"邀请用户加群\" */
	public static final String INVITE = "4101";
	/** 有人加群服务器推送通知群所有成员:新人加群 */
	public static final String MSG_GROUP_MEMBER_CHANGED = "4103";
	/** 通知被邀请人加群结果服务器推送通知邀请人:服务器反馈信息,依据是否悬着"要求群成员验证"，分别作为"同意"&"提示待验证"反馈信息 */
	public static final String MSG_INVITED = "4102";
	/** 更新群成员配置就是对群消息进行勿扰或屏蔽处理 */
	public static final String UPDATE_SESSION_SETTINGS = "4202";

	/** 查询群设置 */
	public static final String QUERY_GROUPSETTINGS = "4303";
	/** 已加入的群列表 */
	public static final String QUERY_SAVED_GROUP = "4301";
	/** 获取群资料(用于修改群资料, 还有群成员列表)，群聊(入群、创建群、群人数为1)扫描后 */
	public static final String QUERY_GROUPMEMBERS = "4302";
	/** 需要uv隐藏界面，群聊(入群、创建群、群人数为1)扫描后 */
	public static final String QUERY_GROUP = "4304";
	/** 服务端推送群设置变更通知群成员,消息免打扰处理的 */
	public static final String MSG_SESSION_SETTINGS_CHANGED = "4204";

	/** 输入状态 */
	public static final String INPUT_STATUS = "1002";
	/** 登录授权 */
	public static final String LOGIN_AUTH = "1001";

	/** 用户退出登录 */
	public static final String LOGOUT = "1099";

	/** 好友请求用户信息 */
	public static final String REQUEST_USER_PROFILE = "2102";
	
	/** 搜索好友 */
    public static final String SEARCH_FRIENDS = "2301";
    
    /** 添加好友 */
    public static final String ADD_FRIENDS = "2302";
    
    /** 删除好友 */
    public static final String DELETE_FRIENDS = "2303";
    
    /** 请求好友列表 */
    public static final String REQUEST_FRIENDS = "2304";

    /** 消息接收成功回执  */
    public static final String RECEIPT = "9999";
    /** 好友申请通知  */
    public static final String NEWFRIENDS_NOTIFY = "2307";
    /** 修改备注名  */
    public static final String MODIFY_REMARK = "2305";
    /** 好友推荐列表  */
    public static final String RECOMMEND_FRIENDS = "2389";
    
	/** 服务端推送:推送历史消息记录 */
	public static final String MSG_PULL_HISTORY = "3202";
	/** 服务端推送:已接受客户端上行消息 */
	public static final String MSG_PUSH_RESULT = "3203";
	/** 服务端推送:超时处理消息 */
	public static final String MSG_SERVER_PUSH = "3201";

	/** 三方接口处理类 */
	public static final String MSG_THIRD_PARTY = "3301";
	/** 拉取登录之后所有客户端产生的短信 */
	public static final String MSG_SYN_ALL = "9001";
	/** 拉取登录之后漫游消息 */
	public static final String MSG_LOGIN_HISTORY = "9002";
	/** 非好友聊天时,校验对方与自己的关系 */
	public static final String MSG_NO_FRIEND = "3999";
}
