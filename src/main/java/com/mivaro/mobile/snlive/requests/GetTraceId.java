/*
 * Obtains a trace id for a content item and chooses between two endpoints by whether an earlier
 * trace id was supplied. getUrl and getRequestBody both test oldTraceId with TextUtils.isEmpty, so
 * the chosen URL and the presence of the oldTraceId parameter always agree. The returned traceId
 * string becomes the NetworkBean's tag.
 */
package com.mivaro.mobile.snlive.requests;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.snlive.model.NetworkBean;
import com.mivaro.mobile.snlive.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetTraceId extends SuningJsonTask {
    private String hostCustNum;
    private String channel;
    private String contentId;
    private String deviceId;
    private String oldTraceId;


    public GetTraceId(String hostCustNum, String channel, String contentId, String deviceId,
                      String oldTraceId) {
        this.hostCustNum = hostCustNum;
        this.channel = channel;
        this.contentId = contentId;
        this.deviceId = deviceId;
        this.oldTraceId = oldTraceId;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        String url = "";
        // TextUtils.isEmpty treats both null and an empty string as absent, so either one selects
        // the plain trace id endpoint.
        if(TextUtils.isEmpty(oldTraceId)){
            url = Constants.GET_TRACEID;
        }else{
            url = Constants.GET_TRACEID_BYOLDTRACEID;
        }
        return url;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("custNum", hostCustNum));
        nvps.add(new BasicNameValuePair("channelId", channel));
        nvps.add(new BasicNameValuePair("contentId", contentId));
        nvps.add(new BasicNameValuePair("deviceId", deviceId));
        // This task sends version 2.0, not the 1.0 sent by the sibling requests.
        nvps.add(new BasicNameValuePair("version", "2.0"));
        // Adding oldTraceId only when it is non-empty keeps the body consistent with the endpoint
        // chosen in getUrl.
        if(!TextUtils.isEmpty(oldTraceId)){
            nvps.add(new BasicNameValuePair("oldTraceId", oldTraceId));
        }
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        NetworkBean bean = new NetworkBean(response.toString());
        BasicNetResult result;
        if (bean.getResult() == 0) {
            JSONObject json = bean.getData();
            // optString gives an empty string when traceId is missing, so a successful result does
            // not guarantee a usable id.
            bean.setTag(json.optString("traceId"));
            result = new BasicNetResult(true, bean);
        } else {
            result = new BasicNetResult(bean.getMsg());
        }
        return result;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(error.getMessage());
    }

}
