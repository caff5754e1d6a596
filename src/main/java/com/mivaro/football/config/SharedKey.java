/*
 * Central set of the string keys used to read and write preference entries, so every caller uses
 * the same stored name; changing a value leaves data saved under the old key unread.
 */
package com.mivaro.football.config;

/**
 * Description: preference配置文件Key集合
 */
public interface SharedKey {

    String IS_LOGIN = "is_login";

    String ACCOUNT_INFO = "account_info";

    String HISTORY_ACCOUNT = "history_account";

    String ACCOUNT_NAME = "account_name";

    String PUSH_STATUS = "push_status";

    String DISCOVERY_LIST = "discovery_list";

    String DESCRIPTION = "description";

    String RESOURCE = "resource";

    String IS_SIGN_UP_MARKED = "sign_up_marked";

    String IS_CONTINUED = "is_continued";

}
