/*
 * Reads the member's profile from a JSON reply; optString turns each missing key into an empty
 * string rather than null.
 */
package com.mivaro.service.ebuy.service.user.model;

import org.json.JSONObject;

/**
 * 用户信息 of the logged-in member.
 */
public class UserInfo {
    public String custNum; // 会员号
    public String userId;
    public String custLevelNum; // 会员等级
    public String nickName;

    public UserInfo(JSONObject json) {
        custNum = json.optString("custNum");
        userId = json.optString("userId");
        custLevelNum = json.optString("custLevelNum");
        nickName = json.optString("nickName");
    }
}
