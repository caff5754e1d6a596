/*
 * Fetches reward information without sending any request parameters and packs it into a map that
 * becomes the NetworkBean's tag. The map holds the flag and message from an epp object, the
 * yunZuanSwitch value, and a list of Diamond entries built from the yunzuan array.
 */
package com.mivaro.mobile.snlive.requests;

import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.snlive.model.Diamond;
import com.mivaro.mobile.snlive.model.NetworkBean;
import com.mivaro.mobile.snlive.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRewardInfoTask extends SuningJsonTask{
    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return Constants.GET_REWARD_INFO;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        // Returning null means this task contributes no request parameters, not even a version.
        return null;
    }


    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        NetworkBean bean = new NetworkBean(response.toString());
        BasicNetResult result;
        if (bean.getResult() == 0) {
            JSONObject json = bean.getData();
            Map<String, Object> map = new HashMap<String,Object>();
            // getJSONObject throws when epp is missing or not an object; the catch then leaves
            // both flag and msg out of the map while the rest still parses, so callers must expect
            // those keys to be absent.
            try {
                map.put("flag", json.getJSONObject("epp").optString("flag"));
                map.put("msg", json.getJSONObject("epp").optString("message"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            map.put("switch", json.optString("yunZuanSwitch"));
            JSONArray arrays = json.optJSONArray("yunzuan");
            ArrayList<Diamond> diamondList = new ArrayList<Diamond>();
            // A missing yunzuan array ends the loop at once, so the Diamond key maps to an empty
            // list.
            for (int i = 0; arrays != null && i < arrays.length(); i++) {

                JSONObject jsonObject = arrays.optJSONObject(i);
                Diamond mDiamond = new Diamond();
                // amt uses optDouble, which yields NaN when the key is missing.
                mDiamond.setAmt(jsonObject.optDouble("amt"));
                mDiamond.setCreateDttm(jsonObject.optString("createDttm"));
                mDiamond.setId(jsonObject.optString("id"));
                mDiamond.setOperId(jsonObject.optString("operId"));
                mDiamond.setUpdateDttm(jsonObject.optString("updateDttm"));
                mDiamond.setYunZuanType(jsonObject.optString("yunZuanType"));
                diamondList.add(mDiamond);
            }
            map.put("Diamond", diamondList);
            bean.setTag(map);
            result = new BasicNetResult(true, bean);
        } else {
            result = new BasicNetResult(bean.getMsg());
        }
        return result;
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        // Transport errors yield a bare false result without a message, unlike GetShareInfo and
        // GetProductTask, which pass the error message on.
        return new BasicNetResult(false);
    }
}
