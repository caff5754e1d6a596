/*
 * Fetches the detail of one live record and turns the reply into an SnLiveDetail. getUrl and
 * getRequestBody shape the request, then onNetResponse parses the reply or onNetErrorResponse
 * wraps a transport error. On a zero result code the parsed detail is attached to the NetworkBean
 * as its tag, with its top-audience list and, for liveType 300, its VR camera list; otherwise only
 * the bean's message is returned.
 */
package com.mivaro.mobile.snlive.requests;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.imlib.model.UserInfo;
import com.mivaro.mobile.snlive.model.NetworkBean;
import com.mivaro.mobile.snlive.model.SnLiveDetail;
import com.mivaro.mobile.snlive.model.VRDetail;
import com.mivaro.mobile.snlive.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetLiveDetailTask extends SuningJsonTask {

	private String recordId;
	private String headUrl;
	private String version;

	public GetLiveDetailTask(String recordId, String headUrl) {
		this.recordId = recordId;
		this.headUrl = headUrl;
	}

	@Override
	public int getMethod() {
		// Returns method code 1, while the sibling tasks GetProductTask, GetRewardInfoTask,
		// GetShareInfo, GetTalentInfoTask, GetTraceId and GetTuwen all return 0.
		return 1;
	}

	@Override
	public String getUrl() {
		return Constants.GET_LIVE_DETAIL_INFO;
	}

	@Override
	public List<NameValuePair> getRequestBody() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("recordId",recordId));
		nvps.add(new BasicNameValuePair("headUrl",headUrl));
		nvps.add(new BasicNameValuePair("version", "1.0"));
		return nvps;
	}

	@Override
	public SuningNetResult onNetResponse(JSONObject response) {
		NetworkBean bean = new NetworkBean(response.toString());
		BasicNetResult result;
		// A result code of 0 selects the parsing branch; any other code skips parsing and returns
		// a result carrying only the bean's message.
		if (bean.getResult() == 0) {
			JSONObject json = bean.getData();
			SnLiveDetail snLiveDetail = new SnLiveDetail();
			// The opt getters do not throw on absent keys: a missing string becomes empty and a
			// missing int becomes 0, so a sparse reply still yields a filled object with defaults.
			snLiveDetail.setConferenceFlag(json.optInt("conferenceFlag"));
			snLiveDetail.setAnchorCustNo(json.optString("anchorCustNo"));
			snLiveDetail.setAnchorDesc(json.optString("anchorDesc"));
			snLiveDetail.setFlvUrl(json.optString("flvUrl"));
			snLiveDetail.setAnchorHeadPic(json.optString("anchorHeadPic"));
			snLiveDetail.setLabelName(json.optString("labelName"));
			snLiveDetail.setLocation(json.optString("location"));
			snLiveDetail.setM3u8StreamUrl(json.optString("m3u8StreamUrl"));
			snLiveDetail.setmReplayUrl(json.optString("replayUrl"));
			snLiveDetail.setAnchorNickName(json.optString("anchorNickName"));
			snLiveDetail.setOnlineFlag(json.optInt("onlineFlag"));
			snLiveDetail.setRecordId(json.optString("recordId"));
			snLiveDetail.setContentId(json.optString("contentId"));
			snLiveDetail.setStreamSource(json.optInt("streamSource"));
			snLiveDetail.setTitle(json.optString("title"));
			snLiveDetail.setTopicId(json.optString("topicId"));
			snLiveDetail.setMockCount(json.optInt("mockCount"));
			// optDouble yields NaN for a missing duration, and the cast keeps it as Float.NaN; a
			// value of 12.5 becomes 12.5f.
			snLiveDetail.setVideoTotalDuration((float) json.optDouble("duration"));
			snLiveDetail.setmLatestVersion(json.optString("lowestVersion"));

			// If topAudienceList is absent or not an array, setTopAudienceList is never called, so
			// the detail keeps whatever SnLiveDetail holds by default instead of an empty list.
			JSONArray arrays = json.optJSONArray("topAudienceList");
			if(arrays != null){
				ArrayList<UserInfo> audienceList = new ArrayList<UserInfo>();
				for(int i=0;i<arrays.length();i++) {
					JSONObject jsonObject = arrays.optJSONObject(i);
					UserInfo mUserInfo = new UserInfo();
					mUserInfo.setCustNum(jsonObject.optString("custNo"));
					// Only custNo and headPic are read for each audience member; the nickname is
					// set empty rather than read from the item.
					mUserInfo.setNickName("");
					mUserInfo.setHeadPic(jsonObject.optString("headPic"));
					audienceList.add(mUserInfo);
				}
				snLiveDetail.setTopAudienceList(audienceList);
			}

			int liveType  = json.optInt("liveType");
			snLiveDetail.setLiveType(liveType);
			// VR camera entries are parsed only when liveType equals 300; for any other type, or a
			// missing vrinfo array, setVrDetailList is not called.
			if(liveType == 300){
				JSONArray vrArrays = json.optJSONArray("vrinfo");
				if(vrArrays != null){
					List<VRDetail> vrDetailList = new ArrayList<VRDetail>();
					for(int i=0;i<vrArrays.length();i++){
						JSONObject vrDetailObj = vrArrays.optJSONObject(i);
						VRDetail vrDetail = new VRDetail();
						vrDetail.setReplayUrl(vrDetailObj.optString("replayUrl"));
						vrDetail.setCameraDesc(vrDetailObj.optString("cameraDesc"));
						vrDetail.setChannelWebId(vrDetailObj.optString("channelWebId"));
						vrDetail.setDimension(vrDetailObj.optInt("dimension"));
						vrDetail.setFlvUrl(vrDetailObj.optString("flvUrl"));
						vrDetail.setM3u8Url(vrDetailObj.optString("m3u8Url"));
						vrDetail.setRtmpUrl(vrDetailObj.optString("rtmpUrl"));
						vrDetail.setSplitDirection(vrDetailObj.optInt("splitDirection"));
						vrDetail.setStreamName(vrDetailObj.optString("streamName"));
						vrDetail.setViewAngle(vrDetailObj.optInt("viewAngle"));
						vrDetailList.add(vrDetail);
					}
					snLiveDetail.setVrDetailList(vrDetailList);
				}
			}
			// The parsed detail reaches the caller as the bean's tag, so consumers must cast the
			// tag back to SnLiveDetail.
			bean.setTag(snLiveDetail);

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
