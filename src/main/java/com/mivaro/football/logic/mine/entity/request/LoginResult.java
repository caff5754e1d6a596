/*
 * Login reply holding a result code and message, captcha and lock details, a remaining-times count
 * and a flag for ticket timeout or kickoff; account data arrives as a list.
 */
package com.mivaro.football.logic.mine.entity.request;

import com.android.volley.request.BaseResult;
import com.mivaro.football.logic.mine.entity.AccountInfo;

import java.util.List;

public class LoginResult extends BaseResult {
    public int res_code;
    public boolean chineseValiCode;
    public String snapshotId;
    public int remainTimes;
    public String errorCode;

    public String res_message;
    public boolean needVerifyCode;

    public boolean tgtTimeoutOrKickoff;
    public String lockedReason;
    //account info
    public List<AccountInfo> data;
}
