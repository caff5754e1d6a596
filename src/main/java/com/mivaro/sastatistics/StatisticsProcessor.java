/*
 * Exposes a static facade that forwards page lifecycle, login, order, search, location and
 * custom-event calls to the StatisticsService singleton. The first init() call builds the private
 * instance under double-checked locking, and that constructor fills the static service and Build
 * fields. init() returns the shared Build, whose start() pushes the chosen options into the
 * service. Call init() first: until then the service field is null, and only the onResume and
 * reNamePageName methods check for that.
 */
package com.mivaro.sastatistics;

import android.app.Fragment;
import android.content.Context;

import com.mivaro.sastatistics.tools.StatisticsService;

import java.io.File;

public class StatisticsProcessor {
	/**
	 * Volatile so that a thread reading a non-null instance outside the lock also sees the fields
	 * the constructor wrote.
	 */
	private volatile static StatisticsProcessor instance = null;
	/**
	 * Static but assigned in the instance constructor, so it stays null until the first init()
	 * call.
	 */
	private static StatisticsService statisticsService;
	private static Build build;
	private StatisticsProcessor() {
		statisticsService = StatisticsService.getInstance();
		build = new Build();
	}

	private static StatisticsProcessor getInstance() {
		if (instance == null) {
			synchronized (StatisticsProcessor.class) {
				if (instance == null) {
					instance = new StatisticsProcessor();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns the same Build on every call because the constructor runs only once, so options set
	 * earlier carry over to later chains.
	 */
	public static Build init() {
		 getInstance();

		return build;

	}

	public static class Build {
		private boolean isDebug;
		/**
		 * The defaults are location enabled, prdorsit 1, a null channel and debug off, unless a
		 * setter changes them.
		 */
		private boolean isEnableLocation = true;
		private String channel;
		private int prdorsit = 1;

		public Build enableDebug(boolean isDebug) {
			this.isDebug = isDebug;
			return this;
		}

		public Build enableLocation(boolean isEnableLocation) {
			this.isEnableLocation = isEnableLocation;
			return this;
		}

		public Build setChannel(String channel) {
			this.channel = channel;
			return this;
		}

		public Build setUrlsitOrprd(int prdorsit) {
			this.prdorsit = prdorsit;
			return this;
		}

		/**
		 * Applies the options in order: the debug flag first, then service init with the location
		 * flag and the application context, then the channel only if one was set, then prdorsit.
		 */
		public void start(Context context) {
			StatisticsService.setDebug(isDebug);
			statisticsService.init(isEnableLocation, context.getApplicationContext());
			if (channel != null)
				statisticsService.setChannel(channel);
			statisticsService.setUrlsitOrprd(prdorsit);

		}
	}

	/**
	 * Unlike onResume, the pause overloads do not check for a null service, so they throw
	 * NullPointerException if init() has not run.
	 */
	public static void onPause(Fragment pfg) {
		statisticsService.onPause(pfg);
	}
	public static void onPause(Context context) {
		statisticsService.onPause(context);
	}

	public static void onPause(Context context, String newName) {
		statisticsService.onPause(context, newName);
	}

	public static void onPause(android.support.v4.app.Fragment pfg) {
		statisticsService.onPause(pfg);
	}

	/**
	 * Overloads without a name pass null as the name to the service.
	 */
	public static void onResume(Fragment fg) {
		if (statisticsService != null) {
			statisticsService.onResume(fg, null);
		}
	}
	public static void onResume(Fragment fg, String newName) {
		if (statisticsService != null) {
			statisticsService.onResume(fg, newName);
		}
	}

	public static void onResume(Context context) {
		if (statisticsService != null) {
			statisticsService.onResume(context, null);
		}
	}

	public static void onResume(Context context, String newName) {
		if (statisticsService != null) {
			statisticsService.onResume(context, newName);
		}
	}

	public static void onResume(android.support.v4.app.Fragment fg) {
		if (statisticsService != null) {
			statisticsService.onResume(fg, null);
		}
	}

	public static void onResume(android.support.v4.app.Fragment fg, String newName) {
		if (statisticsService != null) {
			statisticsService.onResume(fg, newName);
		}
	}

	/* 通过弹出页弹出来的下一页名称修正 */
	@Deprecated
	public static void reNamePageName(Fragment pfg, String PageName) {
		if (statisticsService != null)
			statisticsService.reNamePageName(pfg, PageName);

	}
	/* 通过弹出页弹出来的下一页名称修正 */
	@Deprecated
	public static void reNamePageName(Context context, String PageName) {
		if (statisticsService != null)
			statisticsService.reNamePageName(context, PageName);

	}

	/* 通过弹出页弹出来的下一页名称修正 */
	@Deprecated
	public static void reNamePageName(android.support.v4.app.Fragment pfg,
									  String PageName) {
		if (statisticsService != null)
			statisticsService.reNamePageName(pfg, PageName);
	}

	/**
	 * 广告源埋点
	 */
	public static void setAdvertSource(String utm_source, String utm_medium,
							   String utm_content, String utm_campaign,
							   String utm_term) {
		// Each null part becomes an empty string, so the joined value always has five fields and
		// four separators.
		if (utm_source == null) {
			utm_source = "";
		}
		if (utm_medium == null) {
			utm_medium = "";
		}
		if (utm_content == null) {
			utm_content = "";
		}
		if (utm_campaign == null) {
			utm_campaign = "";
		}
		if (utm_term == null) {
			utm_term = "";
		}
		// For example, ("a", null, "c", null, "e") yields "a*@**@*c*@**@*e".
		StringBuilder sb = new StringBuilder();
		sb.append(utm_source).append("*@*").append(utm_medium).append("*@*")
				.append(utm_content).append("*@*").append(utm_campaign)
				.append("*@*").append(utm_term);
		statisticsService.setAdvertSource(sb.toString());
	}

	/**
	 * Deprecated and empty, so calls have no effect. The same holds for sendInfo and stop.
	 */
	@Deprecated
	public static void setSessionID(String sessionid) {
	}

	/**
	 * 设置登录名
	 */
	public static void setLoginName(final String lName) {
		statisticsService.setLoginName(lName);
	}

	@Deprecated
	public static void sendInfo(final int memoryinfo) {
	}

	/**
	 * 本地退出时间埋点
	 */
	public static void setExitTime(final Context pContext, final String romename) {
		// pContext is accepted but not passed on; only romename reaches the service.
		statisticsService.setExitTime(romename);
	}

	/**
	 * 注册埋点
	 */
	public static void setRegistr(final String membershipNumber) {
		statisticsService.setRegistr(membershipNumber);
	}

	/**
	 * 自定义事件埋点
	 */
	public static void setCustomEvent(final String eventId, final String pKeys,
							  final String pValues) {
		statisticsService.setCustomEvent(eventId, pKeys, pValues);
	}

	/**
	 * 搜索关键字埋点
	 */
	public static void setSearch(final String keyWord, final String result,
						 final String searchType, final String zsSearchType,
						 final String zskeyWord, final String tgsearchType,
						 final String tgkeyword) {
		statisticsService.setSearch(keyWord, result, searchType, zsSearchType, zskeyWord,
				tgsearchType, tgkeyword);
	}

	/**
	 * 购买时调用
	 */
	public static void setOrder(final String orderId, final String flowList) {
		statisticsService.setOrder(orderId, flowList);
	}

	/**
	 * 注销时调用一次
	 */
	public static void setLogout() {
		statisticsService.setLogout();
	}

	/**
	 * 设置版本名埋点
	 */
	public static void setPreviousVersionName(final String PreviousVisonname) {
		statisticsService.setPreviousVersionName(PreviousVisonname);
	}
	
	public static void setCellPhoneType(final String CellPhoneType){
		statisticsService.setCellPhoneType(CellPhoneType);
	}
	
	public static void setMembershipNumber(final String MembershipNumber){
		statisticsService.setMembershipNumber(MembershipNumber);
	}
	
	public static void setLocation(final String province,final String city,
			final String district,final String street,
			final String longitude,final String latitude) {
		statisticsService.setLocation(province, city, district, street, longitude,latitude);
	}
	
	public static void setVoiceFile(final File VoiceFile, final String Voicename) {
		statisticsService.setVoiceFile(VoiceFile, Voicename);

	}

	public static void setTimelySendMode(final boolean enableTimelySwitchMode, final long modeMaxSec) {
		statisticsService.setTimelySendMode(enableTimelySwitchMode, modeMaxSec);
	}

	/**
	 * Sends the value straight to the service, unlike Build.setUrlsitOrprd, which only takes
	 * effect when start() runs.
	 */
	public static void setUrlsitOrprd(final int prdorsit) {
		statisticsService.setUrlsitOrprd(prdorsit);

	}

	@Deprecated
	public static void stop(Context context) {
	}
}
