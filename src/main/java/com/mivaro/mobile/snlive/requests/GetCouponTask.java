/*
 * Claims a coupon by GET for one activity, anchor and record, and reduces the reply to a single
 * boolean. Success means the reply's data object has resultFlag "1". Every other shape of reply,
 * including a missing data object or a parse failure, gives false, while a network error gives
 * null.
 */
package com.mivaro.mobile.snlive.requests;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.snlive.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetCouponTask extends SuningJsonTask {
    private String activityId;
    private String anchorCustNo;
    private String recordId;

    public GetCouponTask(String activityId, String anchorCustNo, String recordId) {
        this.activityId = activityId;
        this.anchorCustNo = anchorCustNo;
        this.recordId =recordId;
    }

    @Override
    public String getPostBody() {
        // Only delegates to the base class, so the post body is unchanged.
        return super.getPostBody();
    }

    @Override
    public int getMethod() {
        // GET
        return 0;
    }

    @Override
    public String getUrl() {
        return Constants.GET_COUPON;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("activityId", activityId));
        nvps.add(new BasicNameValuePair("anchorCustNo", anchorCustNo));
        nvps.add(new BasicNameValuePair("recordId", recordId));
        return nvps;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        return null;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject suningNetResult) {
        boolean getSuccess = false;
        try {
            String result = suningNetResult.toString();
            if (!TextUtils.isEmpty(result)) {
                // The reply is serialised and parsed again, so the copy holds the same fields as
                // the original.
                JSONObject resultJsonObject = new JSONObject(result);
                JSONObject dateJsonObject = resultJsonObject.optJSONObject("data");
                // If "data" is absent, dateJsonObject is null and this call throws; the broad
                // catch below turns that into false. Example: {"data":{"resultFlag":"1"}} gives
                // true, while {"data":{"resultFlag":"0"}} or {} gives false.
                String flag = dateJsonObject.optString("resultFlag");
                if ("1".equals(flag)) {
                    getSuccess = true;
                } else {
                    getSuccess = false;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return new BasicNetResult(getSuccess);
    }
}
