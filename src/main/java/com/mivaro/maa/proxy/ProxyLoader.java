/*
 * Decides which hosts go through the local native proxy and manages that proxy: extracting native
 * libraries from assets, loading them, starting the proxy and polling its health. The fetch thread
 * sets configJson and then calls loadProxyLibrary or startCheckThread. The check thread keeps
 * proxyHealthy current, and route planning reads it together with shouldUseProxy.
 */
package com.mivaro.maa.proxy;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.mivaro.maa.MaaConfig;
import com.mivaro.maa.log.Logger2;
import com.mivaro.maa.utils.HookUtils;
import com.mivaro.statistics.tools.StatisticsService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.text.MessageFormat;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ProxyLoader {

	static String configJson;

	/**
	 * The counter counts consecutive failures: failures one and two retry after 100 and 200 ms,
	 * later ones after a minute, and the fifth ends the loop. A success resets the counter and
	 * waits a minute. The loop also stops when checking is switched off or the thread is
	 * interrupted.
	 */
	private static final class ProxyCheckThread extends Thread {
		public final void run() {
			for (int lastResultSuccess = 0; MaaConfig.proxyCheckEnabled && !Thread.currentThread().isInterrupted() && lastResultSuccess < maxCheckAttempts;) {
				HttpClient httpclient = null;
				int statuscode = -1;

				try {
					String loacl = InetAddress.getByName("localhost").getHostAddress();
					Logger2.debug("HttpOptimizer","localhost ="+loacl );
					// If localhost does not resolve to a loopback address, no request is made,
					// statuscode stays -1 and the round counts as a failure.
					if (loacl.equals("127.0.0.1")||loacl.equals("::1")) {
						if (useUrlConnectionCheck) {
							Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", MaaConfig.proxyPort));
							URL mUrl = new URL(MaaConfig.getHealthCheckUrl());
							HttpURLConnection connection = (HttpURLConnection) mUrl.openConnection(proxy);
							try {
								statuscode = connection.getResponseCode();
							} finally {
								connection.disconnect();
							}
						} else {
							httpclient = new DefaultHttpClient();
							HttpHost proxy = new HttpHost("127.0.0.1", MaaConfig.proxyPort);
							httpclient.getParams().setParameter("http.route.default-proxy", proxy);
	 
							HttpGet httpget = new HttpGet(MaaConfig.getHealthCheckUrl());
							HttpResponse response = httpclient.execute(httpget);
							statuscode = response.getStatusLine().getStatusCode();
						}
					}

					Logger2.debug("HttpOptimizer","ProxyCheckThread....statuscode:" + statuscode);
					if (statuscode == 200) {
						MaaConfig.proxyHealthy = true;
					} else {
						MaaConfig.proxyHealthy = false;
						lastResultSuccess++;
					}
				} catch (IOException e) {
					Logger2.debug("HttpOptimizer","ProxyCheckThread....IOException e "+ e);
					MaaConfig.proxyHealthy = false;
					lastResultSuccess++;
				} finally {
					if (httpclient != null) {
						httpclient.getConnectionManager().shutdown();
					}
				}
				// retry quickly after the first failures, otherwise poll once a minute
				int sleepTime = 60000;
				if (MaaConfig.proxyHealthy) {
					lastResultSuccess = 0;
				} else if (lastResultSuccess == 1) {
					sleepTime = 100;
				} else if (lastResultSuccess == 2) {
					sleepTime = 200;
				}
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					// Restores the interrupt flag that sleep cleared, so the loop condition sees
					// it and the thread exits.
					Thread.currentThread().interrupt();
					Logger2.debug("HttpOptimizer","ProxyCheckThread--InterruptedException--");
				}
			}
		}
	}

	/**
	 * Number of consecutive failures after which polling stops.
	 */
	private static int maxCheckAttempts = 5;

	private static boolean useUrlConnectionCheck = true;

	/**
	 * Returns true in OPEN mode, or on alternate calls in SAMPLE mode, for a host that passes the
	 * whitelist when whitelistOnly is set; CLOSE and the default case give false.
	 */
	public static boolean shouldUseProxy(final String targetHost) {
		boolean value = false;
		switch (MaaConfig.mode) {
		case OPEN:
			if (!MaaConfig.whitelistOnly || MaaConfig.maaDomains.contains(targetHost)) {
				value = true;
			}
			break;
		case SAMPLE:
			if (!MaaConfig.whitelistOnly || MaaConfig.maaDomains.contains(targetHost)) {
				value = toggleSample(targetHost);
			}
			break;
		case CLOSE:
		default:
			break;
		}
		return value;
	}

	/**
	 * Alternates per host, starting with false: the first call stores true and returns false, the
	 * second returns true and stores false, and the third returns false again.
	 */
	private static boolean toggleSample(String targethost) {
		synchronized (MaaConfig.sampleToggles) {
			boolean toggle = false;
			if (MaaConfig.sampleToggles.containsKey(targethost)) {
				toggle = MaaConfig.sampleToggles.get(targethost);
				MaaConfig.sampleToggles.put(targethost, !toggle);
			} else {
				MaaConfig.sampleToggles.put(targethost, true);
			}
			return toggle;
		}
	}

	// 是否判断网络状况
	public static void startConfigFetch(boolean isNetworkConnected, String cedexis_ranking_given, Context context) {
		if (isNetworkConnected) {
			MaaConfigFetchThread configFetchThread = new MaaConfigFetchThread(context, cedexis_ranking_given);
			configFetchThread.start();
		}
	}

	private static ProxyCheckThread checkThread = null;

	/**
	 * Runs only on ARM ABIs from Ice Cream Sandwich on. After a successful load the saved config
	 * is pushed before the proxy starts, and a returned port of 0 leaves proxyPort at -1.
	 */
	protected static void loadProxyLibrary(final Context context) {
		String cpuArch = getCpuArch();
		if (cpuArch.equals("arm") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (extractLibrary(context, "liblocalproxy")) {
				MaaConfig.nativeProxyLoaded = true;
				Logger2.debug("HttpOptimizer","ProxyLibrary加载成功");
				if (!TextUtils.isEmpty(configJson)) {
					HookUtils.SetSnpxConfig(configJson);
				}
				int snpx_port = HookUtils.startProxy(MaaConfig.getProxyCommand());

				HookUtils.snpxActive();
				HookUtils.setNetworkType(StatisticsService.getInstance().connectType);

				if (snpx_port != 0) {
					MaaConfig.proxyPort = snpx_port;
				}
			}
		} else {
			Logger2.debug("HttpOptimizer","当前Library平台不支持，当前CPU类型:" + cpuArch + " sdk版本号:" + Build.VERSION.SDK_INT);
		}
	}

	public static void startCheckThread() {
		// Starts a checker only with a known port, checking enabled, a mode other than CLOSE and
		// no live checker; a finished checker is replaced by a new thread.
		if (MaaConfig.proxyPort != -1 && MaaConfig.checkEnabled && !MaaConfig.mode.equals(MaaConfig.ProxyMode.CLOSE) && (checkThread == null || !checkThread.isAlive())) {
			Logger2.debug("HttpOptimizer","ProxyCheckThread...startCheckThread ");
			checkThread = new ProxyCheckThread();
			checkThread.start();
		}
	}

	public static void stopCheckThread() {
		Logger2.debug("HttpOptimizer","ProxyCheckThread...closeCheckThread ");
		if (checkThread != null) {
			// The interrupt ends the loop at its next condition check, and the current request may
			// still run to its end first.
			checkThread.interrupt();
			checkThread = null;
			MaaConfig.proxyHealthy = false;
		}
	}

	// 加载hook功能的so
	public static void loadHookLibrary(boolean isNetworkConnected, final Context context) {
		if (isNetworkConnected) {
			String cpuArch = getCpuArch();
			if (cpuArch.equals("arm") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				// The non-short-circuit & extracts and loads both libraries even when the first
				// one fails, and the hook counts as loaded only if both succeed.
				boolean loadOneHook = extractLibrary(context, "libTKHooklib") & extractLibrary(context, "libonehook");
				if (loadOneHook) {
					Logger2.debug("HttpOptimizer","Library加载成功");
					HookUtils.setHookLoaded(true);
				} else {
					Logger2.debug("HttpOptimizer","Library加载失败");
					HookUtils.setHookLoaded(false);
				}
			} else {
				Logger2.debug("HttpOptimizer","当前Library平台不支持，当前CPU类型:" + cpuArch + " sdk版本号:" + Build.VERSION.SDK_INT);
			}
		}
	}

	/**
	 * 获取CPU架构类型
	 */
	private static String getCpuArch() {
		String cpuArch = Build.CPU_ABI;
		// Any ABI naming ARM collapses to arm, so armeabi-v7a becomes arm; others such as x86 are
		// returned unchanged and fail the arm checks.
		if (cpuArch.contains("arm") || cpuArch.contains("ARM")) {
			cpuArch = "arm";
		}
		return cpuArch;
	}

	private static boolean extractLibrary(Context context, String library) {
		InputStream is = null;
		FileOutputStream os = null;
		String targetLibraryPath = context.getFilesDir().getAbsolutePath() + File.separator + library + ".so";
		File targetFile = new File(targetLibraryPath);
		// A stale copy is removed first so the asset is written fresh; a failed delete is only
		// logged.
		if (targetFile.exists()) {
			Logger2.debug("HttpOptimizer",library + " already exists delete it");
			boolean deleted = targetFile.delete();
			if (!deleted) {
				Logger2.debug("HttpOptimizer","failed to delete " + library);
			}
		}
		try {
			// The asset path is the architecture folder plus the name, for example
			// arm/liblocalproxy.
			String sourceLibPath = MessageFormat.format("{0}/{1}",getCpuArch(),library);
			is = context.getAssets().open(sourceLibPath);
			os = context.openFileOutput(library+".so", Context.MODE_PRIVATE);

			byte[] buffer = new byte[1024];
			for (int bytesRead = 0; (bytesRead = is.read(buffer)) != -1;) {
				os.write(buffer, 0, bytesRead);
			}
			os.flush();
		} catch (IOException e) {
			Logger2.error("HttpOptimizer",e.getMessage(), e);
		} finally {
			try {
				if (os != null) 
					os.close();
				if (is != null)
					is.close();
			} catch (IOException e) {}
		}
		boolean result = loadLibrary(targetLibraryPath);
		if (!result) {
			Logger2.debug("HttpOptimizer","try load library failture");
		}
		return result;
	}

	private static boolean loadLibrary(String path) {
		boolean result = false;
		try {
			// System.load needs the absolute path built by extractLibrary. Any Throwable,
			// including UnsatisfiedLinkError, returns false and marks the file for deletion at VM
			// exit.
			System.load(path);
			result = true;
		} catch (Throwable e) {
			File toDelete = new File(path);
			toDelete.deleteOnExit();
			Logger2.debug("HttpOptimizer",
					"unable to install liblocalproxy" + "    " + e.getMessage());
		}
		return result;
	}
}
