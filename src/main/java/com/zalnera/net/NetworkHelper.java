/*
 * Reports network connectivity and type from ConnectivityManager. getActiveNetworkInfo is the
 * lookup the other queries build on: isNetworkConnected checks its result for null, and
 * getNetworkType takes its type. isMobileNetwork and isWifi compare that type with
 * ConnectivityManager constants. getNetworkClass combines these with getNetworkTypeCategory, which
 * maps a TelephonyManager subtype to a NetworkType code. Each query does its own lookup, so two
 * calls in a row may see different states.
 */
package com.zalnera.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

public class NetworkHelper {
	/**
	 * The codes are not ordered by generation (NET_4G is 2, NET_2G is 4), so compare them by
	 * equality, not by size.
	 */
	public static class NetworkType{
		public static int NET_UNKNOWN = 0;
		public static int NET_WIFI = 1;
		public static int NET_2G = 4;
		public static int NET_3G = 3;
		public static int NET_4G = 2;
	}
	
	public static Uri preferApnUri = Uri
            .parse("content://telephony/carriers/preferapn");
	public static String apnName = "";
	
	/**
	 * Maps a mobile subtype to a category, e.g. NETWORK_TYPE_HSPA gives NET_3G, which is 3; any
	 * subtype not listed returns NET_UNKNOWN.
	 */
	public static int getNetworkTypeCategory(int netType){
		switch (netType) {
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return NetworkType.NET_2G;
				
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return NetworkType.NET_3G;
				
			case TelephonyManager.NETWORK_TYPE_LTE:
				return NetworkType.NET_4G;
				
			default:
				return NetworkType.NET_UNKNOWN;
		}
	}
	
	public static boolean isNetworkConnected(Context context) {
		return getActiveNetworkInfo(context) != null;		
	}
	
	/**
	 * Returns -1 when nothing is connected; that matches neither TYPE_MOBILE nor TYPE_WIFI, so
	 * isMobileNetwork and isWifi then return false.
	 */
	public static int getNetworkType(Context context) {
		NetworkInfo networkInfo = getActiveNetworkInfo(context);
		return networkInfo != null ? networkInfo.getType() : -1;
	}
	
	/**
	 * Returns the system's active network if its state is CONNECTED; otherwise the first network in
	 * getAllNetworkInfo order whose state is CONNECTED. Returns null
	 * if there is no manager, no list, no connected entry, or on any exception.
	 */
	public static NetworkInfo getActiveNetworkInfo(Context context) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager == null) {
				Log.e("--NetworkUtils--", "couldn't get connectivity manager");
			} else {
				NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
				if (activeInfo != null && activeInfo.getState() == NetworkInfo.State.CONNECTED) {
					return activeInfo;
				}
				NetworkInfo[] networkInfoAll = connectivityManager.getAllNetworkInfo();
				if (networkInfoAll == null) {
					return null;
				}
				int i = 0;
				while (i < networkInfoAll.length){
					if (networkInfoAll[i].getState() == NetworkInfo.State.CONNECTED){
						return networkInfoAll[i];
					}
					i++;
				}
			} 
		} catch (Exception e) {
			Log.e("--NetworkUtils--", e.toString(), e);
		}
		return null;
	}
	
	public static boolean isMobileNetwork(Context context) {
		return ConnectivityManager.TYPE_MOBILE == getNetworkType(context);
	}
	
	public static boolean isWifi(Context context) {
		return isNetworkConnected(context) && ConnectivityManager.TYPE_WIFI == getNetworkType(context);
	}
	
	/** 返回网络类别（WiFi、2G、3G、4G），无法判断时返回未知 */
	public static int getNetworkClass(final Context ct) {
		// Wi-Fi is tested first; any connected type other than Wi-Fi and mobile gives NET_UNKNOWN.
		if(isWifi(ct)){
			return NetworkType.NET_WIFI;
		}else {
			NetworkInfo networkInfo = getActiveNetworkInfo(ct);
			if(networkInfo == null){
				return NetworkType.NET_UNKNOWN;
			}else if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE){//移动
				return getNetworkTypeCategory(networkInfo.getSubtype());
			}
			return NetworkType.NET_UNKNOWN;
		}
	}
}
