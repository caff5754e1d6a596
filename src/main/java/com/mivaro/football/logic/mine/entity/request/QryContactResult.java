/*
 * Contact-list reply: each ContactResult carries custNum, nick, face, signature, remaks, delFlag
 * and version as strings, plus a nested UserBaseInfo object.
 */
package com.mivaro.football.logic.mine.entity.request;

import com.android.volley.request.BaseResult;
import com.mivaro.football.logic.mine.entity.UserBaseInfo;

import java.util.List;

/**
 * 人脉资源返回结果
 */

public class QryContactResult extends BaseResult {
    public List<ContactResult> data;

    public static class ContactResult {

        public String custNum;
        public String delFlag;
        public String face;
        public String nick;
        public String remaks;
        public String signature;
        public UserBaseInfo userInfo;
        public String version;
    }
}
