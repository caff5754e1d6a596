/*
 * Integer codes for Message.what, split into bands spaced GAP apart from BASE_INIT_NUM so that
 * different groups do not collide. ActivityType codes are offsets from 1024 and HttpType codes are
 * offsets from 768. HandleManager.NotifyHandler copies these codes into what when it builds
 * notification messages.
 */
package com.mivaro.mobile.notify;

public class HandleAction {
	/**
	 * Both values are 256, so band n starts at 256 + 256 * n, giving 512, 768 and 1024 for n of 1
	 * to 3.
	 */
	public static final int BASE_INIT_NUM = 64 * 4;
	public static final int GAP = 64 * 4;

	public static final class ActivityType {
		/**
		 * 256 + 256 * 3 = 1024, so CHAT_LIST_SESSION_INSERT is 1027 and MSG_HISTORY_RESULT is
		 * 1106. Offsets must stay below 256 to remain inside this band.
		 */
		public static final int UI_BASE_NUM = BASE_INIT_NUM + GAP * 3;

		/**
		 * Offsets are not listed in numeric order, so check every offset in the class before
		 * picking one for a new code.
		 */
		public static final int CHAT_LIST_SESSION_INSERT = UI_BASE_NUM + 3;
		public static final int CHAT_LIST_SESSION_UPDATE = UI_BASE_NUM + 4;
		public static final int CHAT_LIST_SESSION_DELETE = UI_BASE_NUM + 5;
		
		public static final int CHAT_MSG_FRIEND_DELETE = UI_BASE_NUM + 7;
		public static final int CHAT_MSG_FRIEND_CHANGED = UI_BASE_NUM + 17;
		public static final int CHAT_MSG_MESSAGE_INSERT = UI_BASE_NUM + 18;
		public static final int CHAT_MSG_MESSAGE_UPDATE = UI_BASE_NUM + 19;
		public static final int CHAT_MSG_NOT_FRIEND = UI_BASE_NUM + 21;

		public static final int CHAT_PRODUCT_DOWNLOAD_DONE = UI_BASE_NUM + 12;
		public static final int REFRESH_SESSION_DATA = UI_BASE_NUM + 28;
		public static final int CLEAR_ONE_SESSION_MSG = UI_BASE_NUM + 29;
		public static final int FETCH_OFFLINE_MESSAGE_COMPLETE = UI_BASE_NUM + 30;
		public static final int REFRESH_MESSAGES_DATA = UI_BASE_NUM + 42;

		public static final int IMAGE_UPLOADING_PROGRESS = UI_BASE_NUM + 34;
		public static final int IMAGE_UPLOADED_PROGRESS= UI_BASE_NUM + 35;
		public static final int NETWORK_CONNECTED = UI_BASE_NUM + 36;
		public static final int NETWORK_DISCONNECT = UI_BASE_NUM + 37;
		public static final int CLIENT_CONNECTED = UI_BASE_NUM + 38;
		public static final int CLIENT_DISCONNECT = UI_BASE_NUM + 39;
		
		public static final int CLIENT_KICKED = UI_BASE_NUM + 40;
		public static final int CLIENT_AUTH_FAIL = UI_BASE_NUM + 41;
		
		public static final int OFFLINE_PROCESSED = UI_BASE_NUM + 42;
		public static final int CLEAN_UNREAD_COUNT = UI_BASE_NUM + 43;
		

		public static final int INPUT_STATUS_CHANAGE = UI_BASE_NUM + 48;

		public static final int MSG_INVALID_TOKEN = UI_BASE_NUM + 50;
		/**
		 * The value is 1073, one below MSG_INVALID_TOKEN, which is listed above it.
		 */
		public static final int MSG_PULSE_ANIMATION = UI_BASE_NUM + 49;
		public static final int MSG_UPDATE_MINE = UI_BASE_NUM + 51;
		public static final int NEW_MESSAGE = UI_BASE_NUM + 52;




		
		public static final int MSG_GROUP_CREATE_OK = UI_BASE_NUM + 60;
		public static final int MSG_GROUP_CREATE_FAIL = UI_BASE_NUM + 61;
		public static final int MSG_INVITE_OK = UI_BASE_NUM + 62;
		public static final int MSG_INVITE_FAIL = UI_BASE_NUM + 63;
		public static final int MSG_INVITED = UI_BASE_NUM + 65;

		public static final int MSG_UPDATE_GROUP_OK = UI_BASE_NUM + 66;
		public static final int MSG_UPDATE_GROUP_FAIL = UI_BASE_NUM + 67;
		public static final int MSG_QUERY_GROUPMEMBERS = UI_BASE_NUM + 68;
		public static final int MSG_QUERY_GROUP = UI_BASE_NUM + 69;

		public static final int MSG_QUERY_SAVED_GROUP = UI_BASE_NUM + 70;
		
		public static final int MSG_GROUPMEMBER_INVITE = UI_BASE_NUM + 71;
		public static final int MSG_GROUPMEMBER_KICK = UI_BASE_NUM + 72;
		public static final int MSG_GROUPMEMBER_QUIT = UI_BASE_NUM + 73;
		public static final int MSG_GROUP_CHANDED = UI_BASE_NUM + 74;
		public static final int MSG_QUIT_OK = UI_BASE_NUM + 75;
		public static final int MSG_QUIT_FAIL = UI_BASE_NUM + 76;
		public static final int MSG_KICKED = UI_BASE_NUM + 77;
		public static final int MSG_UPDATE_SESSION_SETTINGS_OK = UI_BASE_NUM + 78;
		public static final int MSG_UPDATE_SESSION_SETTINGS_FAIL = UI_BASE_NUM + 79;
		public static final int MSG_SESSION_SETTINGS_CHANGED = UI_BASE_NUM + 81;
		/**
		 * The value is 1104, below MSG_SESSION_SETTINGS_CHANGED at 1105, even though it is listed
		 * after it.
		 */
		public static final int MSG_QUERY_SESSION_SETTINGS = UI_BASE_NUM + 80;
		public static final int MSG_HISTORY_RESULT = UI_BASE_NUM + 82;
	}

	public static final class HttpType {
		/**
		 * 256 + 256 * 2 = 768, one GAP below UI_BASE_NUM, so offsets here must stay under 256 to
		 * avoid reaching 1024.
		 */
		public static final int HTTP_BASE_NUM = BASE_INIT_NUM + GAP * 2;
		/**
		 * Most codes below are chained from MSG_ADD_FRIEND (769), UPDATE_CLERK_PHOTO_SUCCESS or
		 * LOGOUT_SUCCESS, so changing one of these anchors shifts every code derived from it.
		 */
		public static final int MSG_ADD_FRIEND = HTTP_BASE_NUM + 1;
		public static final int MSG_ADD_FRIEND_FAIL = MSG_ADD_FRIEND + 1;
		public static final int MSG_REMOVE_FRIEND = MSG_ADD_FRIEND + 2;
		public static final int MSG_REMOVE_FRIEND_FAIL = MSG_ADD_FRIEND + 3;
		public static final int FRIEND_OPERATE_FAIL = MSG_ADD_FRIEND + 4;
		public static final int DOWNLOAD_FINISHED = MSG_ADD_FRIEND + 5;
		public static final int DOWNLOAD_PROGRESS = MSG_ADD_FRIEND + 6;
		public static final int GET_FRIENDS_SUCCESS = MSG_ADD_FRIEND + 7;
		public static final int GET_FRIENDS_PROFILE = MSG_ADD_FRIEND + 8;
		public static final int GET_FRIENDS_PROFILE_FAIL = MSG_ADD_FRIEND + 9;
		/**
		 * 769 + 24 = 793, which sits between OFFLINE_ACTION at 792 and GET_CATEGORY_SUCCESS at
		 * 794.
		 */
		public static final int MSG_REMOVE_FRIEND_TIMEOUT = MSG_ADD_FRIEND + 24;
		public static final int LOGOUT_SUCCESS = MSG_ADD_FRIEND + 13;
		/**
		 * LOGOUT_SUCCESS is 782, so this value is 783.
		 */
		public static final int LOGOUT_FAIL = LOGOUT_SUCCESS + 1;
		public static final int GET_ACTIVE_INDICATOR_SUCCESS = MSG_ADD_FRIEND + 17;
		public static final int GET_ACTIVE_INDICATOR_FAIL = MSG_ADD_FRIEND + 18;
		public static final int MSG_ERROR_OTHERS = MSG_ADD_FRIEND + 19;
		/**
		 * 769 + 15 = 784. The login, offline, category and clerk info codes add 6 to 13 to it,
		 * giving 790 to 797, between MSG_ERROR_NETERROR at 789 and MSG_ADD_FRIEND_TIMEOUT at 798.
		 */
		public static final int UPDATE_CLERK_PHOTO_SUCCESS = MSG_ADD_FRIEND + 15;
		public static final int UPDATE_CLERK_PHOTO_FAIL = UPDATE_CLERK_PHOTO_SUCCESS + 1;
		public static final int MSG_ERROR_NETERROR = MSG_ADD_FRIEND + 20;
		public static final int LOGIN_SUCCESS = UPDATE_CLERK_PHOTO_SUCCESS + 6;
		public static final int LOGIN_FAIL = UPDATE_CLERK_PHOTO_SUCCESS + 7;
		public static final int OFFLINE_ACTION = UPDATE_CLERK_PHOTO_SUCCESS + 8;
		public static final int GET_CATEGORY_SUCCESS = UPDATE_CLERK_PHOTO_SUCCESS + 10;
		public static final int GET_CATEGORY_FAIL = UPDATE_CLERK_PHOTO_SUCCESS + 11;
		public static final int UPDATE_CLERK_INFO_SUCCESS = UPDATE_CLERK_PHOTO_SUCCESS + 12;
		public static final int UPDATE_CLERK_INFO_FAIL = UPDATE_CLERK_PHOTO_SUCCESS + 13;
		public static final int MSG_ADD_FRIEND_TIMEOUT = MSG_ADD_FRIEND + 29;

		/**
		 * 768 + 31 = 799, directly after MSG_ADD_FRIEND_TIMEOUT at 798; the remark name and verify
		 * query codes follow at 800 and 801.
		 */
		public static final int MSG_RECOMMOND_FRIEND = HTTP_BASE_NUM + 31;
		public static final int MSG_MODIFY_REMARKNAME = MSG_RECOMMOND_FRIEND + 1;
		public static final int MSG_QUERY_ISVERIFY = MSG_RECOMMOND_FRIEND + 2;
	}
}
