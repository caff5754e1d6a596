/*
 * Posts the user's customer number, nickname and head picture to obtain an IM connection token. On
 * a reply code of 200 it builds an IMToken from the data's token, port and "ip" fields and returns
 * it as a success. Any other code, or a network error, yields a plain false result.
 */
package com.mivaro.mobile.snlive.requests;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.imlib.model.UserInfo;
import com.mivaro.mobile.snlive.model.IMToken;
import com.mivaro.mobile.snlive.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetIMTokeTask extends SuningJsonTask {
    private UserInfo mUserInfo;

    /**
     * The user info must be non-null, because getRequestBody reads it directly.
     */
    public GetIMTokeTask(UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public String getUrl() {
        return Constants.GET_IM_TOKEN;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("custNum", mUserInfo.getCustNum()));
        nvps.add(new BasicNameValuePair("nickName", mUserInfo.getNickName()));
        nvps.add(new BasicNameValuePair("headImg", mUserInfo.getHeadPic()));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        BasicNetResult result = null;
        // Here success is an integer 200 in "code", not a NetworkBean result of 0; a missing code
        // reads as 0 and fails.
        if (response.optInt("code") == 200) {
            JSONObject data = response.optJSONObject("data");
            IMToken token = new IMToken();
            token.setToken(data.optString("token"));
            token.setPort(data.optInt("port"));
            // The host is taken from the "ip" key.
            token.setHost(data.optString("ip"));
            result = new BasicNetResult(true, token);
        }else {
            result = new BasicNetResult(false);
        }

        return result;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        return new BasicNetResult(false);
    }
}
