/*
 * Fetches a window of text-and-image messages for a record, starting at startNo and asking for
 * count items, and turns the data array into SNLiveTuwenInfo objects tagged on the NetworkBean.
 * Every path except a fully parsed array ends in a result built from the bean's message.
 */
package com.mivaro.mobile.snlive.requests;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.snlive.model.NetworkBean;
import com.mivaro.mobile.snlive.model.SNLiveTuwenInfo;
import com.mivaro.mobile.snlive.utils.Constants;
import com.mivaro.mobile.snlive.utils.SNLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTuwen extends SuningJsonTask {

    private int startNo;
    private int count;
    private long recordId;

    public GetTuwen(int startNo, int count, long recordId) {
        this.startNo = startNo;
        this.count = count;
        this.recordId = recordId;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("version", "1.0"));
        // All three numbers are sent as decimal strings, so startNo 0, count 20 and recordId 7
        // become "0", "20" and "7".
        nvps.add(new BasicNameValuePair("startNo", String.valueOf(startNo)));
        nvps.add(new BasicNameValuePair("count", String.valueOf(count)));
        nvps.add(new BasicNameValuePair("recordId", String.valueOf(recordId)));
        return nvps;
    }

    @Override
    public String getUrl() {
        return Constants.GET_TUWEN;
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        NetworkBean bean = new NetworkBean(jsonObject.toString());
        if (bean.getResult() == 0) {
            try {
                // data is read straight from the raw response as an array, unlike the sibling
                // tasks, which take it as an object through bean.getData.
                JSONArray array = jsonObject.optJSONArray("data");
                if (array != null) {
                    List<SNLiveTuwenInfo> infos = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        SNLiveTuwenInfo info = new SNLiveTuwenInfo();
                        // getJSONObject throws on an element that is not an object; the catch then
                        // drops the partly built list, and the method falls through to the
                        // message-only result.
                        JSONObject obj = array.getJSONObject(i);
                        info.setPublishTime(obj.optString("msgTime"));
                        info.setContent(obj.optString("msgText"));
                        info.setContentPic(obj.optString("msgImg"));
                        // msgNo defaults to 0 when missing, and the three string fields default to
                        // empty.
                        info.setNumber(obj.optInt("msgNo"));
                        infos.add(info);
                    }
                    bean.setTag(infos);
                    return new BasicNetResult(true, bean);
                } else {
                    // A missing, null or non-array data key falls through to a failed result.
                    SNLog.e("onNetResponse", "JSONArray is null in GetTuwen.java");
                }
            } catch (JSONException e) {
                SNLog.e("onNetResponse", e.toString());
            }
        }
        // Reached for a non-zero result code, after a JSON parse error, or when data is not an array.
        return new BasicNetResult(bean.getMsg());
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        // Transport errors keep only their message.
        return new BasicNetResult(suningNetError.getMessage());
    }
}
