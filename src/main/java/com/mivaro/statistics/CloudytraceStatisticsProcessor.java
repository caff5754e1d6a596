/*
 * Static facade that configures and feeds a shared StatisticsService. setAppKey is the entry
 * point: it creates the singleton, whose constructor stores the service and a fresh Build in
 * static fields, and returns that Build so callers can chain options and finish with
 * start(Context). start pushes the collected options into the service, MaaConfig, MaaConfigurator
 * and NetCheckTaskManager. The other static methods pass page lifecycle, performance, custom data,
 * user id and sampling rates straight to the service, so setAppKey must have run first; among them
 * only onResume checks for a null service.
 */
package com.mivaro.statistics;

import android.content.Context;

import com.mivaro.maa.MaaConfig;
import com.mivaro.maa.MaaConfigurator;
import com.mivaro.maa.log.Logger2;
import com.mivaro.statistics.tools.StatisticsService;
import com.mivaro.statistics.tools.netcheck.NetCheckTaskManager;

public class CloudytraceStatisticsProcessor {

	private static StatisticsService mStatisticsService;

	private volatile static CloudytraceStatisticsProcessor statisticsProcessor;

	private static Build mBuild;

	/**
	 * Double-checked locking: the volatile field lets the unlocked first check see a fully built
	 * instance. The second check inside the lock stops two threads from both constructing one,
	 * which would replace the static service and Build.
	 */
	private static CloudytraceStatisticsProcessor getInstance() {

		if (statisticsProcessor == null) {

			synchronized (CloudytraceStatisticsProcessor.class) {

				if (statisticsProcessor == null) {
					statisticsProcessor = new CloudytraceStatisticsProcessor();
				}

			}

		}
		return statisticsProcessor;
	}

	private CloudytraceStatisticsProcessor() {

		mStatisticsService = StatisticsService.getInstance();
		mBuild = new Build();
	}

	/**
	 * Returns the shared Build, so calling setAppKey again hands back the same builder with its
	 * earlier options still set.
	 */
	public static Build setAppKey(String appkey) {

		getInstance();

		mBuild.setAppKey(appkey);

		return mBuild;
	}

	public static void setCellPhoneType(String ctype) {

		mStatisticsService.setCellPhoneType(ctype);

	}

	public static void setUrlsitOrprd(int prdorsit) {

		mStatisticsService.setUrl(prdorsit);

	}

	/**
	 * Resume 页面统计
	 */
	public static void onResume(Context context) {
		if (mStatisticsService != null) {
			mStatisticsService.onResume(context);
		}
	}

	/**
	 * Pause 页面统计
	 */
	public static void onPause(Context context) {

		mStatisticsService.onPause(context);
	}

	public static void setPerfData(String apptime, String fps, String sscore,
			String startime, String memory) {
		mStatisticsService.savePerfData(apptime, fps, sscore, startime, memory);
	}

	/**
	 * 数据上报接口方法
	 */
	public static void setCustomData(String uniqueId, String userLabel,
			Object bussinessData, boolean sampling) {
		mStatisticsService.saveCustomData(uniqueId, userLabel, bussinessData,
				sampling, false);
	}

	/**
	 * 数据上报接口方法
	 */
	public static void setCustomData(String uniqueId, String userLabel,
			Object bussinessData) {
		mStatisticsService.saveCustomData(uniqueId, userLabel, bussinessData,
				false, false);
	}

	/**
	 * 数据上报接口方法
	 * 
	 * @param sendImmediately
	 *            为true时，立即上报
	 */
	public static void setCustomData(String uniqueId, String userLabel,
			Object bussinessData, boolean sampling, boolean sendImmediately) {
		mStatisticsService
				.saveCustomData(uniqueId, userLabel, bussinessData, sampling,
						sendImmediately);
	}

	public static void setUserId(String userId) {
		mStatisticsService.setUserId(userId);
	}

	public static void setNoResUrlSamplingRate(int i) {
		mStatisticsService.getSamplingSettings().setNoResRatio(i);
	}

	public static void setResUrlSamplingRate(int i) {
		mStatisticsService.getSamplingSettings().setResRatio(i);
	}

	private static void setWebViewFaster(boolean isWebViewFaster) {
		MaaConfig.enabled = isWebViewFaster;
	}

	/**
	 * Collects start options. By default crash catching and location are on, debug is off, and the
	 * server selector is 1, which start passes to setUrl.
	 */
	public static class Build {

		private boolean isCatchCrash = true;

		private boolean isEnableLocation = true;

		private boolean isDebug;

		private String appKey;

		private String channel;

		private int prdorsit = 1;

		private String proxyParameter;

		private String maaKey;

		private boolean isDnsFastest = false;

		private boolean isHttpFastest = false;

		public Build setAppKey(String appKey) {
			this.appKey = appKey;
			return this;
		}

		public Build setChannel(String channel) {
			this.channel = channel;
			return this;
		}

		private Build setProxyParameter(String proxyParameter) {
			this.proxyParameter = proxyParameter;
			return this;
		}

		public Build enableLocation(boolean isEnableLocation) {

			this.isEnableLocation = isEnableLocation;

			return this;
		}

		public Build enableDebug(boolean isDebug) {

			this.isDebug = isDebug;
			return this;
		}

		public Build setUrlsitOrprd(int prdorsit) {

			this.prdorsit = prdorsit;
			return this;
		}

		/**
		 * Passed to MaaConfig.setServerVariant on every start; it stays 0 unless the private
		 * setProxyOrEncrypt changes it.
		 */
		private int encrypt = 0;

		private Build setProxyOrEncrypt(int prdorsit) {

			this.encrypt = prdorsit;
			return this;
		}

		private Build setMAAKey(String maaKey) {
			this.maaKey = maaKey;
			return this;
		}

		//dns加速
		private Build enableDnsAccelerate(boolean isDnsFastest) {
			this.isDnsFastest = isDnsFastest;
			return this;
		}

		//http加速
		private Build enableHttpAccelerate(boolean isHttpFastest) {
			this.isHttpFastest = isHttpFastest;
			return this;
		}

		public Build enableCrash(boolean isCatchCrash) {

			this.isCatchCrash = isCatchCrash;
			return this;
		}

		/**
		 * Needs a non-null appKey and a Context. The service and the net check manager get its
		 * application context, while MaaConfigurator gets the Context as given.
		 */
		public void start(Context context) {

			StatisticsService.setDebugModeForMta(isDebug);
			mStatisticsService.setEnabled(isCatchCrash);
			mStatisticsService.init(isEnableLocation,
					context.getApplicationContext());
			mStatisticsService.setAppKey(appKey);
			// A null key throws here, after crash capture and service init have already run, so
			// channel, URL, proxy, Maa setup and net check context are never applied.
			if (appKey == null) {
				throw new RuntimeException("appkey can not be empty!!");
			}
			if (channel != null) {
				mStatisticsService.setChannel(channel);
			}
			mStatisticsService.setUrl(prdorsit);

			// Without a proxy parameter, MaaConfig's override server is left as it was.
			if (proxyParameter != null) {
				MaaConfig.setOverrideServer(proxyParameter);
			}
			MaaConfig.setServerVariant(encrypt);

			MaaConfigurator.init(context, isDebug, isDnsFastest, isHttpFastest, maaKey);
			NetCheckTaskManager.getInstance().setContext(context.getApplicationContext());
			Logger2.debug("StatisticsProcessor", "start.... ");

		}

	}
}
