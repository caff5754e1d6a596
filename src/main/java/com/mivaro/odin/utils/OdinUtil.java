/*
 * Requests a device odin by posting device identifiers to a binding endpoint and saves the
 * response body locally, and can send the stored odin to a validation endpoint. Both calls go
 * through CustomHttpRequest with name-value pairs and callbacks. The static environment code set
 * through setEnv picks the binding host, so it takes effect only for requests made after it is
 * set.
 */
package com.mivaro.odin.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mivaro.odin.net.CustomHttpRequest;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class OdinUtil {
	private final static String ODDINURL = "https://device.vendor.example/sslserver/device/binding.do";
	private final static String ODDINURL_SIT = "https://203.0.113.10/sslserver/device/binding.do";
	// 验证odin的地址
	private final static String VALIDATEODDINURL = "https://sale.test.vendor.example/mtss-web/testValidation/validateKey.do";
	/**
	 * Shared static environment code, null until setEnv is called; only "sit" and "pre" change the
	 * binding host.
	 */
	private static String mEnv;

	/**
	 * 说明：验证本地odin是否存在
	 *
	 * @param context
	 */
	public static void validateOdin(final Context context) {
		CustomHttpRequest _requestHander = new CustomHttpRequest(context);
		String mLocalOdin = DataUtil.getLocalOdin(context);
		// With no stored odin, no request is sent and only a log line is written.
		if (!TextUtils.isEmpty(mLocalOdin)) {
			BasicNameValuePair _key = new BasicNameValuePair("key", mLocalOdin);
			_requestHander.httpGetByHttpClient(getValidateUrl(), new CustomHttpRequest.DataCallback() {

				@Override
				public void onSuccess(String data) {
				}

				@Override
				public void onFail() {
				}
			}, _key);
		} else {
			Log.i("OdinUtil", "odin is null");
		}

	}

	/**
	 * 说明：向服务器请求设备odin并保存到本地
	 *
	 * @param context
	 */
	public static void initOdin(final Context context) {
		CustomHttpRequest _requestHander = new CustomHttpRequest(context);
		BasicNameValuePair _type = new BasicNameValuePair("type", "Android");
		BasicNameValuePair _odin = new BasicNameValuePair("odin", DeviceUtil.getDeviceInfo(context));
		BasicNameValuePair _androidId = new BasicNameValuePair("androidId", DeviceUtil.getAndroidID(context));
		BasicNameValuePair _mac = new BasicNameValuePair("mac", DeviceUtil.getWLANMACAddress(context));
		BasicNameValuePair _imei = new BasicNameValuePair("imei", DeviceUtil.getIMEI(context));
		// Five pairs go as POST parameters: the fixed type "Android" plus four device identifiers
		// read from DeviceUtil.
		_requestHander.httpPostByHttpClient(getOdinUrl(), new CustomHttpRequest.DataCallback() {

			@Override
			public void onSuccess(String data) {
				try {
					// The response body becomes the new local odin; a JSONException from saving is
					// logged.
					DataUtil.saveNewOdin(context, data);
				} catch (JSONException e) {
					Log.e("OdinUtil", "could not save odin from response", e);
				}

			}

			@Override
			public void onFail() {

			}
		}, _type, _odin, _androidId, _mac, _imei);
	}

	public static void setEnv(String envCode) {
		mEnv = envCode;
	}

	private static String getOdinUrl(){
		// The isEmpty check also covers null, so the equals calls below never run on a null mEnv.
		if(TextUtils.isEmpty(mEnv)){
			return ODDINURL;
		}else{
			// The match is exact and case-sensitive: "pre" gives ODDINURL_SIT, while "SIT" or
			// "prod" gives ODDINURL.
			if(mEnv.equals("sit") || mEnv.equals("pre")){
				return ODDINURL_SIT;
			}else{
				return ODDINURL;
			}
		}
	}
	
	private static String getValidateUrl(){
		// Every branch returns the same validation URL, whatever the environment.
		if(TextUtils.isEmpty(mEnv)){
			return VALIDATEODDINURL;
		}else{
			if(mEnv.equals("sit") || mEnv.equals("pre")){
				return VALIDATEODDINURL;
			}else{
				return VALIDATEODDINURL;
			}
		}
	}
}
