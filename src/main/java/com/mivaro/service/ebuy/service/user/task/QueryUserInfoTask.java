/*
 * Requests the logged-in member's info. The overrides send method code 0, the info.do URL and a
 * "logonId" parameter. They map the reply to a BasicNetResult that holds a UserInfo on success, or
 * a message on failure.
 */
package com.mivaro.service.ebuy.service.user.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.user.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 查询用户信息 of the logged-in member (known by the login cookies): GET MY_API_SUNING_COM +
 * "user/info.do" → {"code":"0","data":{custNum, userId, custLevelNum, nickName}}, answered as a
 * UserInfo.
 */
public class QueryUserInfoTask extends SuningJsonTask {
    private String mLoginId;

    public QueryUserInfoTask(String loginId) {
        mLoginId = loginId;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return SuningUrl.MY_API_SUNING_COM + "user/info.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // This is always added, so a null loginId goes out as a null value.
        params.add(new BasicNameValuePair("logonId", mLoginId));
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        // Success needs both code "0" and an object under "data"; e.g. {"code":"0","data":[]}
        // fails because optJSONObject returns null for an array.
        if ("0".equals(response.optString("code")) && data != null) {
            return new BasicNetResult(true, new UserInfo(data));
        }
        // Carries msg, or "" when msg is absent.
        return new BasicNetResult(response.optString("msg"));
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A network failure carries only the error's message.
        return new BasicNetResult(error.getMessage());
    }
}
