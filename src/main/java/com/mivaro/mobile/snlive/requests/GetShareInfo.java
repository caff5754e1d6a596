/*
 * Fetches share text by sending only a fixed version parameter. On a zero result code it returns
 * the title and content as a string map in the NetworkBean's tag; otherwise it returns the bean's
 * message.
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

public class GetShareInfo extends SuningJsonTask {

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return Constants.GET_SHARE_INFO;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("version", "1.0"));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        NetworkBean bean = new NetworkBean(response.toString());
        BasicNetResult result;
        if (bean.getResult() == 0) {
            // Both keys are always present on success, and optString turns a missing title or
            // content into an empty string.
            Map<String,String> map = new HashMap<String, String>();
            JSONObject jsonObject = bean.getData();
            map.put("title",jsonObject.optString("title"));
            map.put("content",jsonObject.optString("content"));
            bean.setTag(map);
            result = new BasicNetResult(true, bean);
        } else {
            result = new BasicNetResult(bean.getMsg());
        }
        return result;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A transport error is reduced to its message, the same shape as a non-zero result code.
        return new BasicNetResult(error.getMessage());
    }

}
