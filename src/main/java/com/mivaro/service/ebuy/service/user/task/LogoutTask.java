/*
 * Ends the member's session on the passport server with an empty POST body. The result succeeds
 * only when the reply holds "success": true, and a network error gives a failed result with the
 * error's message.
 */
package com.mivaro.service.ebuy.service.user.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 退出登录: POST PASSPORT_SUNING_COM + "ids/logout"; the reply's "success" tells.
 */
public class LogoutTask extends SuningJsonTask {

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        return SuningUrl.PASSPORT_SUNING_COM + "ids/logout";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // A new empty list on each call, since the request carries no form field.
        return new ArrayList<NameValuePair>();
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        // optBoolean gives false when "success" is missing, so such a reply counts as a failed
        // logout.
        return new BasicNetResult(response.optBoolean("success"));
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(error.getMessage());
    }
}
