/*
 * Fetches one switch configuration entry by key with a GET request and turns the JSON reply into a
 * result. getUrl builds the address from the mobile base URL, the key and a cached version read
 * from shared preferences under "sp_switchconfigversion". A reply succeeds only when its code
 * field is the string "0", and then carries the data object; any other code or a network error
 * gives a failed result with no data.
 */
package com.mivaro.service.ebuy.service.switchs.task;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.List;

import org.json.JSONObject;

public class SwitchConfigTask extends SuningJsonTask {

    private String mKey;

    public SwitchConfigTask(String key) {
        mKey = key;
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }

    @Override
    public String getUrl() {
        StringBuffer switchUrl = new StringBuffer(SuningUrl.M_SUNING_COM);
        switchUrl.append("switch/getConfig");
        switchUrl.append("_");
        switchUrl.append(mKey);
        switchUrl.append(".html?v=");
        // An empty string is used when no version is stored, e.g. key "abc" gives base +
        // "switch/getConfig_abc.html?v=".
        switchUrl.append(SuningSP.getInstance().getPreferencesVal("sp_switchconfigversion", ""));
        return switchUrl.toString();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        if ("0".equals(jsonObject.optString("code"))) {
            return new BasicNetResult(true, jsonObject.optJSONObject("data"));
        } else {
            return new BasicNetResult(false, null);
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false, null);
    }

}
