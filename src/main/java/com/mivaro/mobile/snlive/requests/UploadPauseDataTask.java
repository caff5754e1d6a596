/*
 * Sends one stutter report for a live stream as a POST form. Every form field is read from the
 * data object given to the constructor when getRequestBody builds the body. The reply is judged by
 * a result-code rule: 0 means success.
 */
package com.mivaro.mobile.snlive.requests;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.snlive.model.NetworkBean;
import com.mivaro.mobile.snlive.model.UploadPauseData;
import com.mivaro.mobile.snlive.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @ClassName: UploadPauseDataTask
 * @Description: 上报卡顿数据
 */
public class UploadPauseDataTask extends SuningJsonTask{
    /**
     * Must be non-null by the time getRequestBody runs, since every parameter is read from it
     * there.
     */
    private UploadPauseData uploadPauseData;
    public UploadPauseDataTask(UploadPauseData uploadPauseData) {
        this.uploadPauseData = uploadPauseData;
    }

    @Override
    public int getMethod() {
        return 1; // POST
    }

    @Override
    public String getUrl() {
        return Constants.UPLOAD_PUASE_DATA;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("recordId", uploadPauseData.getRecordId())); //直播记录id
        // Values joined with an empty string are sent as their String.valueOf text, so a number 3
        // goes out as "3".
        nvps.add(new BasicNameValuePair("livingType", uploadPauseData.getLivingType() + "")); //直播类型
        nvps.add(new BasicNameValuePair("onlineFlag", uploadPauseData.getOnlineFlag() + "")); //是否在线
        nvps.add(new BasicNameValuePair("uploadTime", uploadPauseData.getUploadTime() + "")); //上报时间
        nvps.add(new BasicNameValuePair("appVersion", uploadPauseData.getAppVersion() + "")); //应用版本
        nvps.add(new BasicNameValuePair("deviceIP", uploadPauseData.getDeviceIP())); //设备IP
        nvps.add(new BasicNameValuePair("liveUrl", uploadPauseData.getLiveUrl())); //直播地址
        nvps.add(new BasicNameValuePair("inputStreamUrl", uploadPauseData.getInputStreamUrl())); //直播流地址
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        NetworkBean bean = new NetworkBean(response.toString());
        // Result code 0 is success with the parsed bean attached; otherwise only the bean's
        // message is carried.
        if(bean.getResult() == 0) { // 成功
            return new BasicNetResult(true, bean);
        } else {
            return new BasicNetResult(bean.getMsg());
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        // A network-level failure keeps just the error's message.
        return new BasicNetResult(error.getMessage());
    }
}
