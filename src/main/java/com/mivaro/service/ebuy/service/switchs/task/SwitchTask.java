/*
 * Requests the app switch list with a GET whose path encodes the app version name, the OS release
 * and the channel ID, and stores the returned switches through SwitchManager. A reply succeeds
 * only when code is "0" and data is a JSON array; only then are the switches written to
 * preferences, and the result never carries a payload. Error responses and other replies give a
 * failed result and leave stored switches untouched.
 */
package com.mivaro.service.ebuy.service.switchs.task;

import android.content.Context;
import android.os.Build;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.switchs.util.SwitchManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SwitchTask extends SuningJsonTask {

    private Context mContext;
    private String mChannelID;

    public SwitchTask(Context context, String channelID) {
        mContext = context;
        mChannelID = channelID;
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }

    @Override
    public String getUrl() {
        StringBuffer switchUrl = new StringBuffer(SuningUrl.M_SUNING_COM);
        switchUrl.append("switch/getappswitch");
        switchUrl.append("_");
        switchUrl.append("1_1");
        switchUrl.append("_");
        // Version name from package info, or "-1" when it cannot be read; e.g. version 9.1,
        // Android 10 and channel 123 give "...getappswitch_1_1_9.1_10_123.html?v=".
        switchUrl.append(SwitchManager.getInstance(mContext).getEbuyVersionCode(mContext));
        switchUrl.append("_");
        switchUrl.append(Build.VERSION.RELEASE);
        switchUrl.append("_");
        switchUrl.append(mChannelID);
        switchUrl.append(".html?v=");
        // Cached switch version, or "" when none is stored.
        switchUrl.append(SuningSP.getInstance().getPreferencesVal("currentswitchversion", ""));
        return switchUrl.toString();
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        return null;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        BasicNetResult result;
        if ("0".equals(jsonObject.optString("code"))) {
            JSONArray switchList = jsonObject.optJSONArray("data");
            if (null != switchList) {
                // Stages every entry and commits before the success result is built.
                SwitchManager.getInstance(mContext).putSwitchPreferences(switchList);
                result = new BasicNetResult(true, null);
            } else {
                result = new BasicNetResult(false, null);
            }
        } else {
            result = new BasicNetResult(false, null);
        }
        return result;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(false, null);
    }

}
