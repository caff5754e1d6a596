/*
 * Signs the member in again without a password. getRequestBody reads the ids_r_me cookie held by
 * SuningCaller and posts it with rememberMe and the terminal type of the stored context.
 * onNetResponse keeps the whole reply as the result's data whether or not retCode is "0", so
 * callers can read refusal details. A network error becomes a failed result carrying the error's
 * message.
 */
package com.mivaro.service.ebuy.service.user.task;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.utils.FunctionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 自动登录: POST PASSPORT_SUNING_COM + "ids/login" with the remembered login (the ids_r_me cookie,
 * also as a field: the cookie is a secure one), which signs the member in again. Success is
 * retCode "0".
 */
public class AutoLoginTask extends SuningJsonTask {
    private Context mContext;

    public AutoLoginTask(Context context) {
        mContext = context;
    }

    @Override
    public int getMethod() {
        // 1 is the method value this task uses for its POST, where AddressTask's lookups use 0.
        return 1;
    }

    @Override
    public String getUrl() {
        return SuningUrl.PASSPORT_SUNING_COM + "ids/login";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The cookie is read when the request body is built, so an earlier login must already have
        // left it in SuningCaller.
        params.add(new BasicNameValuePair("ids_r_me", SuningCaller.getInstance().getCookieValue("ids_r_me")));
        params.add(new BasicNameValuePair("rememberMe", "true"));
        params.add(new BasicNameValuePair("terminal", FunctionUtils.getTerminalTypel(mContext)));
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        return new BasicNetResult("0".equals(response.optString("retCode")), response);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(error.getMessage());
    }
}
