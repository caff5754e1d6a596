/*
 * Looks up talent data for one customer number and parses the talent object of the reply into a
 * Talent, which is set as the NetworkBean's tag. Unlike most sibling tasks, it sends no version
 * parameter and reports every failure as a bare false result without a message.
 */
package com.mivaro.mobile.snlive.requests;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.snlive.model.NetworkBean;
import com.mivaro.mobile.snlive.model.Talent;
import com.mivaro.mobile.snlive.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetTalentInfoTask extends SuningJsonTask {

	private String mCustNo;

	public GetTalentInfoTask(String custNo) {
		this.mCustNo = custNo;
	}

	@Override
	public int getMethod() {
		return 0;
	}

	@Override
	public String getUrl() {
		return Constants.GET_TALENT_INFO;
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("custNo", mCustNo));
		return nvps;
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject response) {
		String responseText = response.toString();
		NetworkBean networkBean = new NetworkBean(responseText);
		BasicNetResult result;
		if (networkBean.getResult() == 0) {
			// The talent object sits one level below data; if it is missing or not an object, the
			// task fails early, just as for a non-zero result code.
			JSONObject json = networkBean.getData().optJSONObject("talent");
			if (json == null) {
				return new BasicNetResult(false);
			}
			Talent mTalent = new Talent();
			mTalent.setCustNo(json.optString("custNo"));
			mTalent.setFaceUrl(json.optString("faceUrl"));
			mTalent.setNick(json.optString("nick"));
			mTalent.setTalentId(json.optString("talentId"));
			mTalent.setTitle(json.optString("title"));
			// fansCnt is read as a string, so a numeric 1200 becomes "1200"; type is the only int
			// field and defaults to 0.
			mTalent.setFansCount(json.optString("fansCnt"));
			mTalent.setType(json.optInt("type"));
			mTalent.setSid(json.optString("sid"));
			networkBean.setTag(mTalent);
			result = new BasicNetResult(true, networkBean);
		} else {
			result = new BasicNetResult(false);
		}
		return result;
	}

	@Override
	public SuningNetResult onNetErrorResponse(SuningNetError error) {
		return new BasicNetResult(false);
	}

}
