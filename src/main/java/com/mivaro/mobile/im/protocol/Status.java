/*
 * Numeric result codes: 100 for success, 101 for login failure, the 200s for room and group
 * conditions, and the 500s for server errors.
 */
package com.mivaro.mobile.im.protocol;

public interface Status {
	/** 操作成功 */
	int SUCCESS = 100;
	
	/** 登录失败 */
	int LOGIN_FAIL = 101;
	int ROOM_EXIST = 200;
	int ROOM_NOT_EXIST = 201;
	int NUMBER_FULL = 202;
	int NOT_AT_GROUP = 203;
	int NO_PERMISSION = 204;
	int SERVER_DB_ERROR = 500;
	int SERVER_CACHE_ERR = 501;
	int SERVER_HS_ERR = 502;
	int SERVER_ETOP_ERR = 503;
	int SERVER_PUSH_ERR = 504;
	int SERVER_UNKNOW_ERR = 505;
}
