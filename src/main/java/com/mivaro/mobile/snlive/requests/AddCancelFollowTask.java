/*
 * Builds a single POST request that either follows or unfollows one target user, depending on the
 * flag given at construction. The flag picks the endpoint in getUrl and decides whether an extra
 * parameter is sent in getRequestBody. onNetResponse then reduces the reply to a single success
 * boolean.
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

public class AddCancelFollowTask extends SuningJsonTask {

    private String mTargetUserId;
    /**
     * True selects the follow endpoint and adds relSource; false selects the cancel endpoint and
     * sends only the target id.
     */
    private boolean mIsFollow;

    public AddCancelFollowTask(String targetUserId, boolean isFollow) {
        mTargetUserId = targetUserId;
        mIsFollow = isFollow;
    }

    @Override
    public int getMethod() {
        // POST
        return 1;
    }

    @Override
    public String getUrl() {
        return mIsFollow ? Constants.ADD_FOLLOW : Constants.CANCEL_FOLLOW;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("targetUserId", mTargetUserId));
        if (mIsFollow) {
            nvps.add(new BasicNameValuePair("relSource", "3"));
        }
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        String code = response.optString("code");
        // A missing "code" reads as an empty string, so only the two listed codes count as
        // success; any other value, e.g. "0", yields false.
        boolean result = TextUtils.equals(code, "1") || TextUtils.equals(code, "hg.user.follow.prompt");
        return new BasicNetResult(result);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return null;
    }
}
