/*
 * Fetches the proxy configuration once in the background and applies it to the shared static
 * settings. The run body holds the ProxyLoader class lock, so concurrent fetches apply one after
 * another. It posts a JSON list holding one request built from the ranking string, keeps the raw
 * reply for the native proxy and reads only the first map in it. Then it either loads the native
 * proxy library, when the service is on and nothing is loaded yet, or passes the new config to the
 * loaded proxy and starts its health check.
 */
package com.mivaro.maa.proxy;

import android.content.Context;

import com.mivaro.maa.MaaConfig;
import com.mivaro.maa.log.Logger2;
import com.mivaro.maa.entity.MAAConfigReqeust;
import com.mivaro.maa.utils.HookUtils;
import com.mivaro.maa.utils.JsonUtils;
import com.mivaro.statistics.tools.StatUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

//敏捷网络初始化配置
final class MaaConfigFetchThread extends Thread {
	final Context context;
	final String cedexis_ranking_given;

	MaaConfigFetchThread(Context context, String cedexis_ranking_given) {
		this.context = context;
		this.cedexis_ranking_given = cedexis_ranking_given;
	}

	public final void run() {
		synchronized (ProxyLoader.class) {
			HttpClient httpclient = null;
			try {
				// Without a connection the thread ends before any client exists, so the finally
				// block has nothing to shut down.
				boolean noNetwork = !StatUtils.isNetworkConnected(this.context);// 判断网络状况
				if (noNetwork) {
					return;
				}
				httpclient = new DefaultHttpClient();
				httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
				httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);

				// 拼装请求内容
				HttpPost httpost = new HttpPost(MaaConfig.getConfigUrl());
				Logger2.debug("HttpOptimizer", "request maa config server:"+MaaConfig.getConfigUrl());  	
				Logger2.debug("HttpOptimizer", "request :"+JsonUtils.toJson(Arrays.asList(new MAAConfigReqeust[]{new MAAConfigReqeust(this.cedexis_ranking_given)})));  	
				httpost.setEntity(new StringEntity(JsonUtils.toJson(Arrays.asList(new MAAConfigReqeust[]{new MAAConfigReqeust(this.cedexis_ranking_given)}))));
 
				HttpResponse rp = httpclient.execute(httpost);
				// 请求并获取response
				int errorCode = rp.getStatusLine().getStatusCode();
				if (errorCode == HttpStatus.SC_OK) {
					HttpEntity entity = rp.getEntity();
					String content = EntityUtils.toString(entity);
					// Stored before parsing, so it holds the latest body even if reading the
					// fields below fails.
					ProxyLoader.configJson = content;
					Logger2.debug("HttpOptimizer", "maa config response =" + content);
					List<Map<String, Object>> result = JsonUtils.fromJson(content);

					if (result != null && result.size() > 0) {
						Map<String, Object> object = result.get(0);
						if (object != null) {
							// A missing key or a value of another type throws here while unboxing
							// or casting; the Throwable catch logs it before any shared setting
							// below has changed.
							boolean MaaStart = (Boolean) object.get("MaaStart");
							boolean IsAllMaa = (Boolean) object.get("IsAllMaa");
							boolean MaaTest = (Boolean) object.get("MaaTest");
							int TestReqCnt = (Integer) object.get("TestReqCnt");
							String[] MaaDomains = (String[]) object.get("MaaDomain");
							boolean fastFirst = (Boolean) object.get("fastFirst");

							Logger2.debug("HttpOptimizer", "maa config result MaaStart:" + MaaStart + " IsAllMaa:" + IsAllMaa + " MaaTest:" + MaaTest
									+ " TestReqCnt:" + TestReqCnt + " MaaDomains[]:" + MaaDomains);
							// IsAllMaa false means only the listed domains may use the proxy.
							MaaConfig.whitelistOnly = !IsAllMaa;

							MaaConfig.testRequestCount = TestReqCnt;

							// MaaStart with MaaTest gives SAMPLE, MaaStart alone gives OPEN, and
							// anything else gives CLOSE.
							if (MaaStart) {
								if (MaaTest) {
									MaaConfig.mode = MaaConfig.ProxyMode.SAMPLE;
								} else {
									MaaConfig.mode = MaaConfig.ProxyMode.OPEN;
								}
							} else {
								MaaConfig.mode = MaaConfig.ProxyMode.CLOSE;
							}
							if (fastFirst) {
								MaaConfig.setServerVariant(0);
							} else {
								MaaConfig.setServerVariant(1);
							}

							MaaConfig.maaDomains = Arrays.asList(MaaDomains);
							// When the service is off but the library is already loaded, the proxy
							// still gets the new config and a check is requested; startCheckThread
							// itself refuses while the mode is CLOSE.
							if (MaaStart && !MaaConfig.nativeProxyLoaded) {
								ProxyLoader.loadProxyLibrary(this.context);
							} else if (MaaConfig.nativeProxyLoaded) {
								HookUtils.SetSnpxConfig(ProxyLoader.configJson);
								ProxyLoader.startCheckThread();
							}
						}
					}
				} else {
					Logger2.debug("HttpOptimizer", "getMAAConfig errorCode =" + errorCode);
				}
			} catch (Throwable e) {
				e.printStackTrace();
				Logger2.debug("HttpOptimizer", "localThrowable:" + e.getMessage());
			} finally {
				if (httpclient != null) {
					httpclient.getConnectionManager().shutdown();
				}
			}
		}
	}
}
