/*
 * Holds process-wide static settings for the local proxy, shared by several threads. The config
 * fetch thread writes the mode, whitelist flag, domains and server variant. The loader and check
 * thread write the port and health flag, and route planning reads them. Each paired array keeps
 * the debug value at index 0 and the release value at index 1, picked on every call from the
 * statistics service's debug flag.
 */
package com.mivaro.maa;

import com.mivaro.statistics.tools.StatisticsService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MaaConfig {
	private static final String TAG = MaaConfig.class.getSimpleName();

	public static boolean proxyCheckEnabled = false;

	/**
	 * Per-host alternation state for sampling mode, accessed only while holding a lock on this map
	 * itself.
	 */
	public static HashMap<String, Boolean> sampleToggles = new HashMap<String, Boolean>();

	public static ProxyMode mode = ProxyMode.CLOSE;

	public static boolean whitelistOnly = false;

	public static boolean enabled = true;
	
	public static boolean proxyHealthy = false;

	public static List<String> maaDomains = new ArrayList<String>();

	public static int testRequestCount = 0;

	/**
	 * Stays -1 until the native proxy reports a non-zero port, and while it is -1 the health-check
	 * thread is not started.
	 */
	public static int proxyPort = -1;

	public static int maaFastOff = 0;

	public static int maaFastDns = 1;

	public static String[] proxyHosts = {
			"127.0.0.1",
			"127.0.0.1"
	};

	public static String[] configUrls = {
			"http://192.168.120.101:8080/maa/getConfigByArea.do",
			"https://fastcfg.config.example/maa/getConfigByArea.do"
	};

	public static String[] proxyCommands = {
			"shrpx -p -b maatest.staging.example,6666 -n 3 --backend-spdy-window-bits=20 --backend-spdy-connection-window-bits=20 -c 500",
			"shrpx -p -b maa1.proxy.example,6666 -n 3 --backend-spdy-window-bits=20 --backend-spdy-connection-window-bits=20 -c 500"
	};
	public static String[] proxyCommandsAlt = {
			"shrpx -p -b maatest.staging.example,7777 -n 3  --backend-spdy-no-tls --backend-spdy-window-bits=20 --backend-spdy-connection-window-bits=20 -c 500",
			"shrpx -p -b maa2.proxy.example,7777 -n 3  --backend-spdy-no-tls --backend-spdy-window-bits=20 --backend-spdy-connection-window-bits=20 -c 500"
	};
	public static String[] healthCheckUrls = {
			"http://maatest.staging.example/healthcheck",
			"http://maa1.proxy.example/healthcheck"
	};

	public static boolean nativeProxyLoaded = false;

	public static boolean checkEnabled = false;
	
	private static int serverVariant;

	private static String overrideServer;

	public static String getConfigUrl() {
		String url = StatisticsService.getInstance().isDebugMode() ? configUrls[0] : configUrls[1];
		return System.getProperty("mivaro.server") == null ? url : url.replaceFirst("^\\w+://[^/]+", "http://" + System.getProperty("mivaro.server"));
	}

	public static String getProxyHost() {
		return StatisticsService.getInstance().isDebugMode() ? proxyHosts[0] : proxyHosts[1];
	}

	public static String getHealthCheckUrl() {
		return StatisticsService.getInstance().isDebugMode() ? healthCheckUrls[0] : healthCheckUrls[1];
	}

	public static void setOverrideServer(String server) {
		overrideServer = server;
	}

	public static String getProxyCommand() {
		// An override, once set, is returned verbatim in place of either command table.
		if (overrideServer != null) {
			return overrideServer;
		} else {
			// Variant 1 picks the first table, and 0 (the default) or any other value picks the
			// alternate one.
			String[] commands = serverVariant == 1 ? proxyCommands : proxyCommandsAlt;
			return StatisticsService.getInstance().isDebugMode() ? commands[0] : commands[1];
		}
	}

	public static void setServerVariant(int serverVariant) {
		MaaConfig.serverVariant = serverVariant;
	}

	public static enum ProxyMode {
		OPEN, CLOSE, SAMPLE
	}
}
