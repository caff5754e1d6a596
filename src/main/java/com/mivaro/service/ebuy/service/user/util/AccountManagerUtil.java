/*
 * Stores login cookies as user data on one Android AccountManager account, and returns them only
 * if an integrity digest still matches. saveAccountInfo builds that user data through
 * getCookieUserdata. key1 and key2 hold the idrme and tgc cookies, PBE-encoded with the logon id
 * as password. key3 holds an MD5 of the save time, and key4 an MD5 over both plain cookies, key3
 * and the device id. getAccountInfo decrypts with the stored logonId and recomputes the digest, so
 * data read under another device id comes back as an empty bundle. clearAccountInfo removes the
 * account.
 */
package com.mivaro.service.ebuy.service.user.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;
import com.mivaro.service.ebuy.utils.PBECoder;
import com.mivaro.service.ebuy.utils.SNEncryptionUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @class
 * @brief   将cookie数据加密后保存到本地AccountManager
 */
public class AccountManagerUtil {

	/**
	 *保存cookie等数据
	 *@param mAccount cookies帐户
	 *@param mContext Context上下文对象
	 * @param tgcCookie tgc cookie
	 */
	public static void saveAccountInfo(String mAccount, Context mContext,
			String idrmeCookie, String tgcCookie) {
		// Nothing is stored without an idrme cookie. An empty tgc cookie is allowed and ends up as
		// an empty key2.
		if (!TextUtils.isEmpty(idrmeCookie)) {
			if (TextUtils.isEmpty(mAccount)) {
				mAccount = "ShopDefault";
			}

			String type = "com.suningEBuy.AccountType";
			String name = "示例商城主账户";
			// Every save uses this same name and type, so readers can take accounts[0] as the one
			// stored account.
			final Account account = new Account(name, type);
			final Bundle userdata = getCookieUserdata(mContext, mAccount,
					idrmeCookie, tgcCookie);
			if (userdata != null) {
				// logonId is the PBE password that getAccountInfo reads back, so it must match the
				// value passed to getCookieUserdata.
				userdata.putString("logonId", mAccount);
				try {
					final AccountManager am = AccountManager.get(mContext);
					Account[] accounts = am.getAccountsByType(type);
					// The old account is removed first, and the new one is added only inside the
					// removal callback, because addAccountExplicitly fails while an account with
					// the same name still exists.
					if (accounts != null && accounts.length > 0) {
						// 先删除旧账户，删除完成后再添加新账户
						am.removeAccount(accounts[0],
								new AccountManagerCallback<Boolean>() {
									@Override
									public void run(
											AccountManagerFuture<Boolean> future) {
										am.addAccountExplicitly(account, null, userdata);
									}
								}, null);
					} else {
						am.addAccountExplicitly(account, null, userdata);
					}
				} catch (Exception e) {
					SuningLog.e("saveAccountInfo", e);
				}
			}
		}
	}

	/**
	 * 获取AccountManager中保存的cookie
	 *@param mContext Context上下文对象
	 *@return Bundle中保存key为"idrme","tgc"的两个cookie值
	 */
	public static Bundle getAccountInfo(Context mContext) {
		Bundle bundle = new Bundle();
		try {
			String type = "com.suningEBuy.AccountType";
			AccountManager am = AccountManager.get(mContext);
			Account[] accounts = am.getAccountsByType(type);
			if (accounts != null && accounts.length > 0) {
				Account accountItem = accounts[0];

				String name = am.getUserData(accountItem, "logonId");
				String value1 = am.getUserData(accountItem, "key1");
				String value2 = am.getUserData(accountItem, "key2");
				String value3 = am.getUserData(accountItem, "key3");
				String value4 = am.getUserData(accountItem, "key4");

				// Decrypts key1 with the logonId that was saved as its password.
				String oldCookieStr = PBECoder.decrypty(name, value1);
				String tgcCookie = "";
				// key2 is empty when no tgc cookie was saved, and tgc then stays "".
				if(!TextUtils.isEmpty(value2)){
					tgcCookie = PBECoder.decrypty(name, value2);
				}

				String deviceId = DeviceInfoService.getTelphoneIMEI(mContext);

				// Uses the same order as getCookieUserdata: idrme, tgc, the key3 time digest, then
				// the device id.
				String cookie3 = oldCookieStr + tgcCookie + value3 + deviceId;
				// 校验保存时生成的摘要，不一致则不返回cookie
				String newValue4 = SNEncryptionUtil.getMD5Str(cookie3);
				// On a mismatch the bundle stays empty. A missing key4 throws here, and the catch
				// below also returns the empty bundle.
				if (value4.equals(newValue4)) {
					bundle.putString("idrme", oldCookieStr);
					bundle.putString("tgc", tgcCookie);
				}

			}
		} catch (SecurityException securityExe) {
			SuningLog.e("getAccountInfo", securityExe);
		} catch (Exception e) {
			SuningLog.e("getAccountInfo", e);
		}
		return bundle;
	}

	/**
	 * Reads a layout in which key2 is mixed into the digest and key3 holds it. Returns the
	 * decrypted idrme cookie, or "" when there is no account, the check fails, or anything throws.
	 */
	public static String getAccountInfoOld(Context mContext) {
		String oldCookieStr = "";
		try {
			String type = "com.suningEBuy.AccountType";
			AccountManager am = AccountManager.get(mContext);
			Account[] accounts = am.getAccountsByType(type);
			if (accounts != null && accounts.length > 0) {
				Account accountItem = accounts[0];

				String name = am.getUserData(accountItem, "logonId");
				String value1 = am.getUserData(accountItem, "key1");
				String value2 = am.getUserData(accountItem, "key2");
				String value3 = am.getUserData(accountItem, "key3");

				String idrme = PBECoder.decrypty(name, value1);
				String deviceId = DeviceInfoService.getTelphoneIMEI(mContext);

				String cookie3 = idrme + value2 + deviceId;
				String newValue4 = SNEncryptionUtil.getMD5Str(cookie3);
				if (value3.equals(newValue4)) {
					oldCookieStr = idrme;
				}

			}
		} catch (SecurityException securityExe) {
			SuningLog.e("getAccountInfo", securityExe);
		} catch (Exception e) {
			SuningLog.e("getAccountInfo", e);
		}
		return oldCookieStr;
	}
	
	/**
	 * 清除AccountManager中保存的cookie
	 *@param mContext Context上下文对象 
	 */
	public static void clearAccountInfo(Context mContext){
		try {
			String type = "com.suningEBuy.AccountType";
			AccountManager am = AccountManager.get(mContext);
			Account[] accounts = am.getAccountsByType(type);
			if (accounts != null && accounts.length > 0) {
				// Removes only the first account of the type, with no callback, so this call does
				// not wait for the removal to finish.
				am.removeAccount(accounts[0], null, null);
			}
		} catch (Exception e) {
			SuningLog.e("clearAccountInfo", e);
		}
	}

	/**
	 * Fills key1 to key4 from the plain cookies. If a step throws, the bundle still comes back
	 * with the keys put so far.
	 */
	private static Bundle getCookieUserdata(Context mContext, String mAccount,
			String cookies, String tgcCookie) {

		Bundle userdata = new Bundle();
		try {
			String idrmeValue = cookies;
			String tgcValue = tgcCookie;
			String encryV1 = PBECoder.encode(mAccount, idrmeValue);
			String encryV2 = "";
			if(!TextUtils.isEmpty(tgcCookie)){
				encryV2 = PBECoder.encode(mAccount, tgcValue);
			}

			userdata.putString("key1", encryV1);
			userdata.putString("key2", encryV2);

			String Format = "yyyy-MM-dd HH:mm:ss:SS";
			String date = new SimpleDateFormat(Format, Locale.getDefault()).format(new Date());
			// Hashing the current time makes key4 differ between two saves of the same cookies on
			// the same device.
			String encryDate = SNEncryptionUtil.getMD5Str(date);
			userdata.putString("key3", encryDate);
			
			String deviceId = DeviceInfoService.getTelphoneIMEI(mContext);

			String cookie3 = cookies + tgcCookie + encryDate + deviceId;
			// cookie、时间戳与设备号一起生成摘要，用于读取时校验
			String newValue4 = SNEncryptionUtil.getMD5Str(cookie3);

			userdata.putString("key4", newValue4);
			
		} catch (Exception e) {
			SuningLog.e("getCookieUserdata",e);
		}

		return userdata;
	}
	
}
