/*
 * Asks the server, by POST, whether the current user follows one target user, and turns the answer
 * into a boolean result. onNetResponse re-parses the reply's text and looks at the "data" array.
 * It reports true only for a single matching entry whose "followed" is 1; anything else, including
 * a parse error, yields false.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckIsFollowTask extends SuningJsonTask {

    private String mTargetUserId;

    public CheckIsFollowTask(String targetUserId) {
        mTargetUserId = targetUserId;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public String getUrl() {
        return Constants.IS_FOLLOW;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        // The parameter name is plural, but only the one stored id is sent.
        nvps.add(new BasicNameValuePair("targetUserIds", mTargetUserId));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        boolean isFollow = false;
        try {
            String result = response.toString();
            if (!TextUtils.isEmpty(result)) {
                JSONObject resultJsonObject = new JSONObject(result);
                JSONArray jsonArray = resultJsonObject.optJSONArray("data");
                int length = jsonArray == null ? 0 : jsonArray.length();
                // Exactly one entry is required; zero entries, or two or more, leave isFollow
                // false.
                if (length == 1) {
                    JSONObject jsonObject = jsonArray.optJSONObject(0);
                    // mTargetUserId must be non-null here. Example: id "u1" with data
                    // [{"targetUserId":"u1","followed":1}] gives true; "followed":0 or a different
                    // id gives false.
                    if (mTargetUserId.equals(jsonObject.optString("targetUserId"))) {
                        if (jsonObject.optInt("followed") == 1) {
                            isFollow = true;
                        } else {
                            isFollow = false;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new BasicNetResult(isFollow);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return null;
    }
}
