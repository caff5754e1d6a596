/*
 * Keeps the idrme, tgc and authid cookies in the preferences store. Each value is the device id
 * followed by the cookie, PBE-encoded with the account name as password. getCookies decodes each
 * one and strips that prefix by length, so saveCookies and getCookies must use the same account
 * name; both fall back to DEFALUT_ACCOUNT_NAME when it is empty. clearCookies writes "" to all
 * three entries, which getCookies returns as empty strings.
 */
package com.mivaro.service.ebuy.service.user.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;
import com.mivaro.service.ebuy.utils.PBECoder;

/**
 * @class
 * @brief 用户Cookies管理类
 */
public class CookieKeeper {

	/**
	 * cookie账户
	 */
	public static final String DEFALUT_ACCOUNT_NAME = "ebuyDefaltAccount";
	/**
	 * RemMe Cookie
	 */
	private static final String REM_ME_COOKIE = "idrmeCookie";
	/**
	 * TGC Cookie
	 */
	private static final String TGC_COOKIE = "tgcCookie";
	private static final String AUTHID_COOKIE = "authidCookie";
	
	/**
	 *保存cookie等数据
	 *@param context Context上下文对象
	 *@param accountName cookies帐户
	 *@param idrmeCookie RME_COOKIE
	 * @param tgcCookie TGC_COOKIE
	 */
	public static void saveCookies(final Context context,String accountName,
			final String idrmeCookie, final String tgcCookie,final String authidCookie) {
		try {
			// Without an idrme cookie nothing is written, and earlier saved values stay in place.
			if (!TextUtils.isEmpty(idrmeCookie)) {
				if (TextUtils.isEmpty(accountName)) {
					accountName = DEFALUT_ACCOUNT_NAME;
				}
				String DeviceId = DeviceInfoService
						.getTelphoneIMEI(context);
				String encryptedAuthIdCookie= "";
				// For example, device id "D" and cookie "abc" encode the string "Dabc".
				String encryptedIdsCookie = PBECoder.encode(accountName,
						DeviceId +  idrmeCookie);
				String encryptedTgcCookie ="";
				if(!TextUtils.isEmpty(tgcCookie)){
					encryptedTgcCookie = PBECoder.encode(accountName,
							DeviceId +  tgcCookie);
				}
				if(!TextUtils.isEmpty(authidCookie)){
					encryptedAuthIdCookie = PBECoder.encode(accountName,
						DeviceId +  authidCookie);
				}
				// All three entries are always overwritten, so an empty tgc or authid replaces an
				// older value with "".
				SuningSP.getInstance().putPreferencesVal(REM_ME_COOKIE,
						encryptedIdsCookie);
				SuningSP.getInstance().putPreferencesVal(TGC_COOKIE,
						encryptedTgcCookie);
				SuningSP.getInstance().putPreferencesVal(AUTHID_COOKIE,
						encryptedAuthIdCookie);
				SuningLog.i("---cookie encryptedCookie", "cookies saved");
			}
		} catch (Exception e) {
			SuningLog.e("saveCookie",e);
		}

	}
	
	/**
	 * 获取SharedPreferences中保存的cookie
	 *@param context Context上下文对象
	 *@param accountName cookies帐户
	 *@return Bundle中保存key为"idrme","tgc","authId"的三个cookie值
	 */
	public static Bundle getCookies(Context context,String accountName) {
		if (TextUtils.isEmpty(accountName)) {
			accountName = DEFALUT_ACCOUNT_NAME;
		}
		Bundle bundle = new Bundle();
		try{
			String decryptedIdsCookie = "";
            String decryptedTgcCookie = "";
            String decryptedAuthCookie = "";
			String idsCookie = "";
        	String tgcCookie = "";
        	String authidCookie = "";
			idsCookie = SuningSP.getInstance()
					.getPreferencesVal(REM_ME_COOKIE, "");
			tgcCookie = SuningSP.getInstance().getPreferencesVal(TGC_COOKIE, "");
			authidCookie = SuningSP.getInstance().getPreferencesVal(AUTHID_COOKIE, "");
			String DeviceId = DeviceInfoService
					.getTelphoneIMEI(context);
            // Empty entries are returned as "" without decoding.
            if(!TextUtils.isEmpty(idsCookie)){
            	decryptedIdsCookie = PBECoder.decrypty(accountName, idsCookie);		
            	// Removes the device-id prefix by length. A device id of 15 characters drops the
            	// first 15 decoded characters; a decoded value shorter than that throws
            	// IndexOutOfBoundsException.
            	idsCookie = decryptedIdsCookie.substring(DeviceId.length());
   				SuningLog.i("---cookie decryptedCookie", "ids cookie restored");
            }
			if(!TextUtils.isEmpty(tgcCookie)){
				decryptedTgcCookie = PBECoder.decrypty(accountName, tgcCookie);	
				tgcCookie = decryptedTgcCookie.substring(DeviceId.length());
   				SuningLog.i("---cookie decryptedCookie", "tgc cookie restored");
			}
			if(!TextUtils.isEmpty(authidCookie)){
				decryptedAuthCookie = PBECoder.decrypty(accountName, authidCookie);
				authidCookie = decryptedAuthCookie.substring(DeviceId.length());
   				SuningLog.i("---cookie decryptedCookie", "authId cookie restored");
			}
			
			// The bundle is filled only after all three decodes succeed, so any exception above
			// leaves it empty.
			bundle.putString("idrme",idsCookie);
			bundle.putString("tgc",tgcCookie);
			bundle.putString("authId",authidCookie);
		}catch(IndexOutOfBoundsException ioobe){
			SuningLog.e("getCookies",ioobe);
		}catch (Exception e) {
			SuningLog.e("getCookies",e);
		}
		return bundle;
	}
	
	/**
	 * 清除SharedPreferences中保存的cookie
	 */
	public static void clearCookies(){
		SuningSP.getInstance().putPreferencesVal(REM_ME_COOKIE,"");
		SuningSP.getInstance().putPreferencesVal(TGC_COOKIE,"");
		SuningSP.getInstance().putPreferencesVal(AUTHID_COOKIE, "");
	}
	
}
