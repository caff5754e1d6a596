/*
 * Builds the signed POST request that reports a live record. The constructor stores three ids, and
 * getRequestBody sends two of them plus an MD5 sign taken over all three. The two callbacks turn a
 * server reply or a network error into a result object.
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
import com.mivaro.service.ebuy.utils.SNEncryptionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * @ClassName: ReportTask
 * @Description: 举报请求Task
 */
public class ReportTask extends SuningJsonTask{
    private String anchor;
    private String recordId;
    /**
     * Used only inside the signature; it is never sent as a parameter of its own.
     */
    private String custNo;

    public ReportTask(String anchor, String recordId, String custNo) {
        this.anchor = anchor;
        this.recordId = recordId;
        this.custNo = custNo;
    }

    @Override
    public int getMethod() {
        return 1; // POST
    }

    @Override
    public String getUrl() {
        return Constants.REPORT;
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> nvps = new ArrayList<>();
        nvps.add(new BasicNameValuePair("anchor", anchor));
        nvps.add(new BasicNameValuePair("recordId", recordId));

        //计算签名
        List<String> list = new ArrayList<>();
        list.add(custNo);
        list.add(anchor);
        list.add(recordId);
        // Sorting makes the sign independent of argument order: custNo "b", anchor "c" and
        // recordId "a" concatenate as "abc". A null among the three makes the sort throw
        // NullPointerException.
        Collections.sort(list);
        StringBuilder sb = new StringBuilder();
        for (String item : list){
            sb.append(item);
        }
        String sign = SNEncryptionUtil.getMD5Str(sb.toString());
        nvps.add(new BasicNameValuePair("sign",sign));
        return nvps;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        NetworkBean bean = new NetworkBean(response.toString());
        // A result code of 0 counts as success and carries the parsed bean. Any other code yields
        // a result built from the bean's message alone.
        if(bean.getResult() == 0) { // 成功
            return new BasicNetResult(true, bean);
        } else {
            return new BasicNetResult(bean.getMsg());
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(error.getMessage());
    }
}
