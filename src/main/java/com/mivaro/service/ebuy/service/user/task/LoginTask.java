/*
 * Signs the member in with an account and password. The constructors hold the credentials, and
 * getRequestBody assembles the form when the task runs. setContext supplies the context passed to
 * FunctionUtils.getTerminalTypel; without that call the field is null. On retCode "0" the result
 * carries no data, so only a refusal hands the reply on.
 */
package com.mivaro.service.ebuy.service.user.task;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.message.BasicNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.BasicNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.utils.FunctionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 登录: POST PASSPORT_SUNING_COM + "ids/login" with the account, the password (RSA-encrypted as
 * password2) and the slider verification when asked for, remembering the login (the reply's
 * cookies, ids_r_me among them, land in SuningCaller). Success is retCode "0"; a refusal
 * answers the reply itself (errorCode, needVerifyCode, remainTimes, ...) as the failed result's
 * data.
 */
public class LoginTask extends SuningJsonTask {
    private String mLoginName;
    /**
     * Sent as password2 only when mEncryptedPwd is null or empty.
     */
    private String mPassword;
    private String mEncryptedPwd;
    /**
     * Optional: sent as sliderSign only when non-empty, and the four-argument constructor leaves
     * it null.
     */
    private String mSliderSign;
    private String mSlideVerifyCode;
    private Context mContext;

    public LoginTask(String loginName, String password, String encryptedPwd, String sliderSign,
                     String slideVerifyCode) {
        mLoginName = loginName;
        mPassword = password;
        mEncryptedPwd = encryptedPwd;
        mSliderSign = sliderSign;
        mSlideVerifyCode = slideVerifyCode;
    }

    /**
     * The form without a slider sign; the last argument is still the verify code, sent as
     * verifyCode.
     */
    public LoginTask(String loginName, String password, String encryptedPwd, String slideVerifyCode) {
        this(loginName, password, encryptedPwd, null, slideVerifyCode);
    }

    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public String getUrl() {
        return SuningUrl.PASSPORT_SUNING_COM + "ids/login";
    }

    @Override
    public List<NameValuePair> getRequestBody() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("username", mLoginName));
        // E.g. encryptedPwd "" and password "abc" send password2=abc; any non-empty encryptedPwd
        // is sent instead and the plain password is not sent.
        params.add(new BasicNameValuePair("password2", TextUtils.isEmpty(mEncryptedPwd) ? mPassword : mEncryptedPwd));
        params.add(new BasicNameValuePair("rememberMe", "true"));
        params.add(new BasicNameValuePair("terminal", FunctionUtils.getTerminalTypel(mContext)));
        if (!TextUtils.isEmpty(mSliderSign)) {
            params.add(new BasicNameValuePair("sliderSign", mSliderSign));
        }
        // verifyCode is added only when a slide verification code was given, so a first attempt
        // sends just the account fields.
        if (!TextUtils.isEmpty(mSlideVerifyCode)) {
            params.add(new BasicNameValuePair("verifyCode", mSlideVerifyCode));
        }
        return params;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject response) {
        if ("0".equals(response.optString("retCode"))) {
            // A success carries no data; the reply is kept only for a refusal.
            return new BasicNetResult(true);
        }
        return new BasicNetResult(false, response);
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError error) {
        return new BasicNetResult(error.getMessage());
    }
}
