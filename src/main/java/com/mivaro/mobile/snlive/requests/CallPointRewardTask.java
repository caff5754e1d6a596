/*
 * Sends a GET to the point-reward endpoint with a record id, reward type, nickname and picture
 * URL, all passed through unchanged. The reply is parsed into a NetworkBean. On result 0 the bean
 * is returned with a map tag holding the server's message and code. Otherwise, or on a network
 * error, a failure result carries the bean's or the error's message.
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

public class CallPointRewardTask extends SuningJsonTask {

    private String recordId;
    private String type;
    private String nickName;
    private String picUrl;

    public CallPointRewardTask(String recordId,String type,String nickName,String picUrl) {
        this.recordId = recordId;
        this.type = type;
        this.nickName = nickName;
        this.picUrl = picUrl;
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }

    @Override
    public String getUrl() {
        return Constants.CALL_POINT_REWARD;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // The four values are added without checks, in the same order as the constructor's
        // arguments.
        nvps.add(new BasicNameValuePair("recordId", recordId));
        nvps.add(new BasicNameValuePair("type", type));
        nvps.add(new BasicNameValuePair("nickName", nickName));
        nvps.add(new BasicNameValuePair("picUrl", picUrl));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {

        BasicNetResult result = null;
        NetworkBean bean = new NetworkBean(response.toString());
        if (bean.getResult() == 0) {
            Map<String, Object> map = new HashMap<String, Object>();
            JSONObject json = bean.getData();

            // The map key "msg" holds the data's "message" field; missing fields become empty
            // strings.
            map.put("msg", json.optString("message"));
            map.put("code", json.optString("code"));
            // The tag here is a Map, unlike CallFreeRewardTask, which tags a plain code string, so
            // callers must cast accordingly.
            bean.setTag(map);
            result = new BasicNetResult(true, bean);
        } else {
            // Any result other than 0 returns only the message, with no bean attached.
            result = new BasicNetResult(bean.getMsg());
        }
        return result;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        return new BasicNetResult(suningNetError.getMessage());
    }

}
