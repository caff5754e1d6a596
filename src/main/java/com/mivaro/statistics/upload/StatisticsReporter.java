/*
 * Sends statistics to HTTP endpoints as URL-encoded form POSTs, each signed with an MD5 of its
 * payload joined to a salt. The salt is read from an app asset when the object is constructed, and
 * it is the only state an instance keeps. Each send method uses prdt2 to pick a pre-release or
 * production URL, builds its form pairs, and delegates to postForm. postForm performs the request
 * and may hand the response to a ResponseCallback; only sendSampling passes one, a
 * SamplingResponseHandler. If the salt cannot be read it stays empty, and each signature becomes
 * the MD5 of the payload alone.
 */
package com.mivaro.statistics.upload;

import android.content.Context;
import android.content.res.Resources;

import com.mivaro.statistics.tools.StatisticsLog;
import com.mivaro.statistics.tools.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;

public final class StatisticsReporter {

	// 参数模块预发布
	String samplingPreUrl = "http://apmpre.example/httpSampling.gif";
	// 参数模块正式
	String samplingUrl = "http://apm.example/httpSampling.gif";
	
	// 上报性能数据预发布
	String perfPreUrl = "http://apmpre.example/perfSDK.gif";
	// 上报性能数据正式
	String perfUrl = "http://apm.example/perfSDK.gif";

	// 上报异常数据预发布
	String crashPreUrl = "http://apmpre.example/crashSDK.gif";
	// 上报异常数据正式
	String crashUrl = "http://apm.example/crashSDK.gif";
	
	// 上报自定义数据预发布
	String customPreUrl = "http://apmpre.example/customSDK.gif";
	// 上报自定义数据正式
	String customUrl = "http://apm.example/customSDK.gif";
	
	// 上报DNS劫持数据预发布
	String dnsPreUrl = "http://apmpre.example/dnsHijacking.gif";
	// 上报DNS劫持数据正式
	String dnsUrl = "http://apm.example/dnsHijacking.gif";
	
	// 上报webview数据预发布
	String webViewPreUrl = "http://apmpre.example/webviewSDK.gif";
	// 上报webview数据正式
	String webViewUrl = "http://apm.example/webviewSDK.gif";
	
	// 上报js数据预发布
	String jsErrorPreUrl = "http://apmpre.example/jsErrorSDK.gif";
	// 上报js数据正式
	String jsErrorUrl = "http://apm.example/jsErrorSDK.gif";
		
	/** msa 已经过期 */
	@Deprecated
	String msaUrl = "http://apm.example/msaSDK.gif";
	@Deprecated
	String msaPreUrl = "http://apmpre.example/msaSDK.gif";
	
	@Deprecated
	String baseInfoUrl = "http://apm.example/baseInfoSDK.gif";
	@Deprecated
	String baseInfoPreUrl = "http://apmpre.example/baseInfoSDK.gif";
	
	// 盐
	private String salt = "";

	/**
	 * The constructor never throws: any failure is logged and leaves salt as "". The buffer starts
	 * at 50 bytes and grows as bytes are appended. If a read throws, the stream is not closed.
	 */
	public StatisticsReporter(Context context) {
		try {
			InputStream in = context.getAssets().open("statisticsalt.txt"); // 文件名
			ByteArrayBuffer out = new ByteArrayBuffer(50);
			int read;
			while ((read = in.read()) != -1) { // 循环从输入流读取 buffer字节
				out.append(read); // 将读取的内容写到输出流中
			}
			in.close();
			String result = EncodingUtils.getString(out.toByteArray(), "UTF-8");
			salt = StringTools.convert(result);
			StatisticsLog.verbose("取盐成功");
		} catch (Resources.NotFoundException ioe) {
			StatisticsLog.error("取盐:NotFoundException");
		} catch(Exception e) {
			StatisticsLog.error("取盐:Exception");
		}
	}

	/**
	 * A null prdt2 gives false here and in isModeOne, so null falls through to the production URL.
	 */
	private static boolean isModeZero(String prdt2) {
		return String.valueOf(0).equals(prdt2);
	}
	
	private static boolean isModeOne(String prdt2) {
		return String.valueOf(1).equals(prdt2);
	}

	/**
	 * send post request to url
	 * 
	 * @param sysdata
	 * @param prdt2
	 * @return if post success return true;else return false;
	 */
	public final boolean sendSampling(String sysdata, String prdt2) {
		// 组装URL
		String catUrl = samplingUrl;
		// "0" selects pre-release and "1" production. Any other value, including null, keeps the
		// production default chosen just above, so the else-if branch reassigns the same URL.
		if (isModeZero(prdt2)) {
			catUrl = samplingPreUrl;
		} else if (isModeOne(prdt2)) {
			catUrl = samplingUrl;
		}
		String samplingData = sysdata;
		// The sign is md5(sysdata + salt). With an empty salt and sysdata "abc", the sign is
		// 900150983cd24fb0d6963f7d28e17f72. A null sysdata is concatenated as the text "null".
		samplingData += salt;
		String samplingsign = StatisticsReporter.md5(samplingData);
		StatisticsLog.info("sys_data=" + sysdata);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("sys_data", sysdata));
		nameValuePairs.add(new BasicNameValuePair("sign", samplingsign));
		// The return value reflects only the HTTP status. It does not show whether the handler
		// managed to parse and apply the reply.
		return postForm("Sampling", catUrl, nameValuePairs, new SamplingResponseHandler(this));
	}
	
	public final boolean sendMonitor(String sysdata, String rundata, String httpdata, String perfdata, String timedata, String prdt2) {
		// 组装URL
		String catUrl = perfUrl;
		if (isModeZero(prdt2)) {
			catUrl = perfPreUrl;
		} else if (isModeOne(prdt2)) {
			catUrl = perfUrl;
		}
		String monitorsign = "";
		// Only the first non-empty field, in the order run, http, perf, time, is signed. For
		// example, with rundata "" and httpdata "x", the sign is md5("x" + salt) even though
		// perfdata and timedata are still sent.
		if (rundata != null && !rundata.equals("")) {
			monitorsign = StatisticsReporter.md5(rundata + salt);
		} else if (httpdata != null && !httpdata.equals("")) {
			monitorsign = StatisticsReporter.md5(httpdata + salt);
		} else if (perfdata != null && !perfdata.equals("")) {
			monitorsign = StatisticsReporter.md5(perfdata + salt);
		} else if (timedata != null && !timedata.equals("")) {
			monitorsign = StatisticsReporter.md5(timedata + salt);
		}
		StatisticsLog.info("---Monitor---sysdata=" + sysdata);
		StatisticsLog.info("---Monitor---rundata=" + rundata);
		StatisticsLog.info("---Monitor---httpdata=" + httpdata);
		StatisticsLog.info("---Monitor---perfdata=" + perfdata);
		StatisticsLog.info("---Monitor---timedata=" + timedata);
		boolean returnResult = false;
		// When all four payloads are null or empty, no request is made and true is returned,
		// exactly as after a successful post.
		if ((rundata == null || rundata.equals("")) && (httpdata == null || httpdata.equals(""))
				&& (perfdata == null || perfdata.equals("")) && (timedata == null || timedata.equals(""))) {
			StatisticsLog.info("---Monitor---发送数据为空直接返回");
			returnResult = true;
		} else {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("sys_data", sysdata));
			nameValuePairs.add(new BasicNameValuePair("run_data", rundata));
			nameValuePairs.add(new BasicNameValuePair("http_data", httpdata));
			nameValuePairs.add(new BasicNameValuePair("perf_data", perfdata));
			nameValuePairs.add(new BasicNameValuePair("time_data", timedata));
			nameValuePairs.add(new BasicNameValuePair("sign", monitorsign));
			returnResult = postForm("Monitor", catUrl, nameValuePairs, null);
		}
		return returnResult;
	}
	
	public final boolean sendCrash(String sysdata, String crashdata, String prdt2) {
		// 组装URL
		String catUrl = crashUrl;
		if (isModeZero(prdt2)) {
			catUrl = crashPreUrl;
		} else if (isModeOne(prdt2)) {
			catUrl = crashUrl;
		}
		// As in the other send methods, a null payload is signed as md5("null" + salt), because
		// string concatenation turns null into "null".
		String monitorsign = StatisticsReporter.md5(crashdata + salt);
		StatisticsLog.info("---Crash---sysdata=" + sysdata);
		StatisticsLog.info("---Crash---crashdata=" + crashdata);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("sys_data", sysdata));
		nameValuePairs.add(new BasicNameValuePair("crash_data", crashdata));
		nameValuePairs.add(new BasicNameValuePair("sign", monitorsign));
		return postForm("Crash", catUrl, nameValuePairs, null);
	}
	
	public final boolean sendDnsHijack(String sysdata, String dnsdata, String prdt2) {
		// 组装URL
		String catUrl = dnsUrl;
		if (isModeZero(prdt2)) {
			catUrl = dnsPreUrl;
		} else if (isModeOne(prdt2)) {
			catUrl = dnsUrl;
		}
		String monitorsign = StatisticsReporter.md5(dnsdata + salt);
		StatisticsLog.info("---DnsHijack---sysdata=" + sysdata);
		StatisticsLog.info("---DnsHijack---dnsdata=" + dnsdata);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("sys_data", sysdata));
		nameValuePairs.add(new BasicNameValuePair("dns_data", dnsdata));
		nameValuePairs.add(new BasicNameValuePair("sign", monitorsign));
		return postForm("DnsHijack", catUrl, nameValuePairs, null);
	}
	
	public final boolean sendCustom(String sysdata, String customdata, String prdt2) {
		// 组装URL
		String catUrl = customUrl;
		if (isModeZero(prdt2)) {
			catUrl = customPreUrl;
		} else if (isModeOne(prdt2)) {
			catUrl = customUrl;
		}
		String monitorsign = StatisticsReporter.md5(customdata + salt);
		StatisticsLog.info("---Custom---sysdata=" + sysdata);
		StatisticsLog.info("---Custom---customdata=" + customdata);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("sys_data", sysdata));
		nameValuePairs.add(new BasicNameValuePair("custom_data", customdata));
		nameValuePairs.add(new BasicNameValuePair("sign", monitorsign));
		return postForm("Custom", catUrl, nameValuePairs, null);
	}
	
	public final boolean sendWebView(String sysdata, String webViewdata, String prdt2) {
		// 组装URL
		String catUrl = webViewUrl;
		if (isModeZero(prdt2)) {
			catUrl = webViewPreUrl;
		} else if (isModeOne(prdt2)) {
			catUrl = webViewUrl;
		}
		String monitorsign = StatisticsReporter.md5(webViewdata + salt);
		StatisticsLog.info("---WebView---sysdata=" + sysdata);
		StatisticsLog.info("---WebView---webViewdata=" + webViewdata);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("sys_data", sysdata));
		// The webview and JS-error payloads use the form keys with the "wv_" prefix, unlike the
		// other reports.
		nameValuePairs.add(new BasicNameValuePair("wv_webview_data", webViewdata));
		nameValuePairs.add(new BasicNameValuePair("sign", monitorsign));
		return postForm("WebView", catUrl, nameValuePairs, null);
	}
	
	public final boolean sendJsError(String sysdata, String jsError, String prdt2) {
		// 组装URL
		String catUrl = jsErrorUrl;
		if (isModeZero(prdt2)) {
			catUrl = jsErrorPreUrl;
		} else if (isModeOne(prdt2)) {
			catUrl = jsErrorUrl;
		}
		String monitorsign = StatisticsReporter.md5(jsError + salt);
		StatisticsLog.info("---jsError---sysdata=" + sysdata);
		StatisticsLog.info("---jsError---jsError=" + jsError);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("sys_data", sysdata));
		nameValuePairs.add(new BasicNameValuePair("wv_jserror_data", jsError));
		nameValuePairs.add(new BasicNameValuePair("sign", monitorsign));
		return postForm("jsError", catUrl, nameValuePairs, null);
	}

	/**
	 * "POST" a form to url with params, and get response back.
	 * 
	 * @param catUrl
	 *            the url
	 * @param nameValuePairs
	 *            the params
	 * @param callback
	 *            callback to read response
	 *            
	 * @return if post success return true;else return false;
	 */
	private static boolean postForm(String reportLog, String catUrl, List<NameValuePair> nameValuePairs,
			ResponseCallback callback) {
		// Each call builds its own client and shuts it down in finally, so no connection is reused
		// across reports.
		DefaultHttpClient client = null;
		boolean ret = false;
		try {
			HttpParams httpParameters = new BasicHttpParams();
			// Only the connection timeout is set here, at 10 * 1000 = 10000 ms.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 10 * 1000);

			HttpClientParams.setRedirecting(httpParameters, true);
			client = new DefaultHttpClient(httpParameters);
			if (System.getProperty("mivaro.server") != null) {
				catUrl = catUrl.replaceFirst("^\\w+://[^/]+", "http://" + System.getProperty("mivaro.server"));
			}
			HttpPost post = new HttpPost(catUrl);

			/* 添加请求参数到请求对象 */
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			/* 发送请求并等待响应 */
			HttpResponse response = client.execute(post);
			// An aborted request returns false straight away and skips the callback.
			if (post.isAborted()) {
				ret = false;
				if (callback != null) {
					final IOException e = new IOException("request Aborted");
				}
				return ret;
			}

			/* 若状态码为200->post成功 */
			if (response.getStatusLine().getStatusCode() != 200) {
				StatisticsLog.info("---" + reportLog + "---" + "StatusCode() != 200" + "--"
						+ EntityUtils.toString(response.getEntity()));
			} else {
				ret = true;
				StatisticsLog.info("---" + reportLog + "---" + "StatusCode() = 200");
				ret = true;
			}
			// callback to read response
			if (callback != null) {
				// The callback runs whatever the status, which is why SamplingResponseHandler
				// checks for 200 itself. An IOException from the callback is caught below, and ret
				// stays true if the status was 200.
				callback.onResponse(response);
			}

		} catch (UnsupportedEncodingException e) {
			// 不会发生
			StatisticsLog.error("UnsupportedEncodingException:");
		} catch (ClientProtocolException e) {
			// These handlers only log. ret keeps whatever value it had, and unchecked exceptions
			// propagate once the finally block has shut the client down.
			StatisticsLog.error("ClientProtocolException");
		} catch (ParseException e) {
			StatisticsLog.error("ParseException");
		} catch (IOException e) {
			StatisticsLog.error("IOException");
		} finally {
			// client is null only if building the parameters or the client failed before it was
			// assigned.
			if (client != null && client.getConnectionManager() != null) {
				/*当不再需要使用client时，需要调用shutdown()方法来关闭connection manager*/
				client.getConnectionManager().shutdown();
			}
		}

		return ret;

	}
	
	/**
	 * 生成MD5校验码
	 */
	public static String md5(String value) {
		// The result is 32 lowercase hex characters, two for each of the 16 digest bytes. A null
		// value makes getBytes throw NullPointerException, and null is returned only if one of the
		// caught exceptions occurs.
		String md5 = null;
		byte[] digest;
		try {
			digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length*2);
		    for (byte b : digest) {
		        // Pads bytes below 0x10 with a leading zero: 0x0a gives "0a" rather than "a",
		        // which keeps the result a fixed length.
		        if ((b & 0xFF) < 0x10) sb.append("0");
		        sb.append(Integer.toHexString((b & 0xFF)));
		    }
		    md5 = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// 不会发生
		} catch (UnsupportedEncodingException e) {
			// 不会发生
		}
		return md5;
	}
	
	/**
	 * postForm invokes this after a response that was not aborted, on the same thread, and any
	 * IOException thrown is logged there.
	 */
	public interface ResponseCallback {
		/**
		 * 处理应答的逻辑
		 * @param response
		 * @throws IOException
		 */
		void onResponse(HttpResponse response) throws IOException;
	}
}
