/*
 * Requests, by GET, the banner list for a record and client version, and packages it with the
 * reply's message and result. The raw response is first wrapped in a NetworkBean only to test its
 * result. On result 0 the banners are read straight from the response's "data" array into
 * BannerInfo objects, and the bean is tagged with a map of "banner", "msg" and "result". Any other
 * result gives a failure carrying the bean's message, and a network error gives null.
 */
package com.mivaro.mobile.snlive.requests;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.snlive.model.BannerInfo;
import com.mivaro.mobile.snlive.model.NetworkBean;
import com.mivaro.mobile.snlive.utils.Constants;
import com.mivaro.mobile.snlive.utils.SNLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetBannerTask extends SuningJsonTask {

    private String version;
    private long recordId;

    public GetBannerTask(String version, long recordId) {
        this.recordId = recordId;
        this.version = version;
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }

    @Override
    public String getUrl() {
        return Constants.GET_BANNER_INFO;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        // The long record id is turned into text only when the body is built.
        nvps.add(new BasicNameValuePair("recordId", String.valueOf(recordId)));
        nvps.add(new BasicNameValuePair("version", version));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        BasicNetResult result = null;

        NetworkBean bean = new NetworkBean(response.toString());
        if (bean.getResult() == 0) {
            Map<String, Object> map = new HashMap<String, Object>();
            // json is the same object as response, not the bean's data.
            JSONObject json = response;
            // The banner array is the response's "data"; "msg" and "result" below are read from
            // the response itself.
            JSONArray arrays = response.optJSONArray("data");
            ArrayList<BannerInfo> bannerList = new ArrayList<BannerInfo>();
            // When "data" is absent or not an array, the banner list stays empty but the call
            // still succeeds.
            if (arrays != null) {
                JSONObject jsonObject;
                for (int i = 0; i < arrays.length(); i++) {
                    jsonObject = arrays.optJSONObject(i);
                    // A missing "bannerNo" becomes 0, and missing string fields become empty
                    // strings.
                    BannerInfo mBannerInfo = new BannerInfo(jsonObject.optString("bannerIntro"), jsonObject.optInt("bannerNo"), jsonObject.optString("bannerUrl"), jsonObject.optString("targetUrl"));
                    bannerList.add(mBannerInfo);
                    // Logs the four fields of each banner at debug level under the tag "ding".
                    SNLog.d("ding", "bannerIntro=" + jsonObject.optString("bannerIntro") + ", bannerNo="
                            + jsonObject.optInt("bannerNo") + ", bannerUrl=" + jsonObject.optString("bannerUrl") + ",targetUrl=" + jsonObject.optString("targetUrl"));

                }
            }
            map.put("banner", bannerList);
            // The map's "msg" key holds the response's "message" field.
            map.put("msg", json.optString("message"));
            // The response's "result" again, kept as a string.
            map.put("result", json.optString("result"));

            bean.setTag(map);
            result = new BasicNetResult(true, bean);
        } else {
            result = new BasicNetResult(bean.getMsg());
        }
        return result;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        return null;
    }
}
