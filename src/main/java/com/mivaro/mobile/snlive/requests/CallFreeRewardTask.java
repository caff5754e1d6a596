/*
 * Sends a GET carrying one record id to the free-reward endpoint and wraps the reply in a
 * NetworkBean. A result of 0 marks success, and the caller receives the bean tagged with the
 * data's "code". Any other result, or a network error, yields a failure result carrying a message.
 */
package com.mivaro.mobile.snlive.requests;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.snlive.model.NetworkBean;
import com.mivaro.mobile.snlive.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CallFreeRewardTask extends SuningJsonTask{

    private String recordId;

    public CallFreeRewardTask(String recordId) {
        this.recordId = recordId;
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }

    @Override
    public String getUrl() {
        return Constants.CALL_FREE_REWARD;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("recordId", recordId));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {

        BasicNetResult result = null;
        NetworkBean bean = new NetworkBean(response.toString());
        // Only result 0 counts as success; the failure branch passes the bean's message, not the
        // bean.
        if (bean.getResult() == 0) {
            Map<String, String> map = new HashMap<String, String>();
            JSONObject json = bean.getData();

            map.put("code",json.optString("code"));
            // The tag is the bare code string; an absent "code" becomes an empty string.
            bean.setTag(json.optString("code"));
            result = new BasicNetResult(true, bean);
        } else {
            result = new BasicNetResult(bean.getMsg());
        }
        return result;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        // Network errors become a failure result with the error's message rather than null.
        return new BasicNetResult(suningNetError.getMessage());
    }
}
