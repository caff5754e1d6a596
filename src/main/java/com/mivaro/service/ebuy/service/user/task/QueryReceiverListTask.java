/*
 * Requests the receiver list. The SuningJsonTask overrides give method code 0, the receivers.do
 * URL and an optional "type" parameter. They turn the reply into a BasicNetResult that holds
 * either a list of SNReceiver or a message, which is the reply's msg or the network error's
 * message.
 */
package com.mivaro.service.ebuy.service.user.task;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.user.model.SNReceiver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收货地址列表 of the logged-in member: GET MY_API_SUNING_COM + "user/receivers.do" (with the
 * address type when given) → {"code":"0","data":[...]}, answered as a list of SNReceiver.
 */
public class QueryReceiverListTask extends SuningJsonTask {
    /**
     * When this is null, no "type" parameter is sent.
     */
    private String mType;

    public QueryReceiverListTask(String type) {
        mType = type;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return SuningUrl.MY_API_SUNING_COM + "user/receivers.do";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // An empty list, not null, is returned when mType is null.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if (mType != null) {
            params.add(new BasicNameValuePair("type", mType));
        }
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        JSONArray data = response.optJSONArray("data");
        // A code other than "0", or a "data" that is missing or not an array, fails with msg;
        // optString gives "" when msg is absent.
        if (!"0".equals(response.optString("code")) || data == null) {
            return new BasicNetResult(response.optString("msg"));
        }
        List<SNReceiver> list = new ArrayList<SNReceiver>();
        // Makes one SNReceiver per element, in order; an empty array still succeeds with an empty
        // list.
        for (int i = 0; i < data.length(); i++) {
            list.add(new SNReceiver(data.optJSONObject(i)));
        }
        return new BasicNetResult(true, list);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(error.getMessage());
    }
}
