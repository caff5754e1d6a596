/*
 * Performs blocking HTTP and HTTPS calls: one POST that returns the response body as a string, and
 * several routines that stream a response into a file and report progress and a final status to an
 * HttpLoadListener. Each downloader that receives a URL starting with lowercase "https" hands off
 * to its Https twin. The twin builds a TLS context around MyTrustManager and installs it, together
 * with MyHostnameVerifier, as the process-wide HttpsURLConnection defaults before opening the
 * connection. Every downloader writes to filePath plus "_tmp", renames that file to filePath when
 * the stream ends, and calls the listener's response only after its streams and connection are
 * closed. Failures inside a request are printed and reported as code -1 rather than thrown.
 */
package com.mivaro.mobile.http;

import com.mivaro.mobile.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * @description: Http请求工具
 */
public final class HttpRequest {

    /**
     * 打印标签
     */
    private static final String TAG = HttpRequest.class.getSimpleName();


    /**
     * Https主机名校验，交给系统默认的校验器
     */
    public static class MyHostnameVerifier implements HostnameVerifier {

        // 在替换全局默认校验器之前取得系统原有的校验器
        private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

        /**
         * The Https methods evaluate "new MyHostnameVerifier()" before they call
         * setDefaultHostnameVerifier. On the first call, that loads this class and captures the
         * system verifier while it is still the default, so later calls never capture one of these
         * instances.
         */
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Returns false, rejecting the host, when no default verifier was captured; otherwise
            // the answer is whatever the captured verifier decides for this hostname and session.
            return DEFAULT_VERIFIER != null && DEFAULT_VERIFIER.verify(hostname, session);
        }
    }


    /**
     * Https证书校验，交给系统默认的信任管理器
     */
    public static class MyTrustManager implements X509TrustManager {

		/**
		 * The platform X509 trust manager found by the constructor, or null if the factory failed
		 * or offered none; both check methods depend on it.
		 */
		private final X509TrustManager defaultTrustManager;

		/**
		 * Looks up the platform's default trust algorithm and initialises its factory with a null
		 * KeyStore, which makes the factory use the system's default trusted certificates; the
		 * first X509TrustManager it returns is kept.
		 */
		public MyTrustManager() {
			X509TrustManager found = null;
			try {
				TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				factory.init((KeyStore) null);
				for (TrustManager trustManager : factory.getTrustManagers()) {
					if (trustManager instanceof X509TrustManager) {
						found = (X509TrustManager) trustManager;
						break;
					}
				}
			} catch (GeneralSecurityException e) {
				// A lookup or init failure is only printed, so construction still succeeds and the
				// field below ends up null.
				e.printStackTrace();
			}
			// Assigned once, after the try, so the final field gets a value on every path,
			// including the failure path.
			defaultTrustManager = found;
		}

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			// With no platform manager, every client chain is refused rather than accepted.
			if (defaultTrustManager == null) {
				throw new CertificateException("No default trust manager");
			}
			defaultTrustManager.checkClientTrusted(chain, authType);
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			// Server chains from the TLS handshake of the Https methods arrive here; any
			// CertificateException aborts the handshake, which those methods catch and report as
			// -1.
			if (defaultTrustManager == null) {
				throw new CertificateException("No default trust manager");
			}
			// Throws CertificateException when the platform does not trust the chain for this key
			// exchange type.
			defaultTrustManager.checkServerTrusted(chain, authType);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			// Returns an empty array rather than null when no platform manager exists, so callers
			// can iterate the result without a null check.
			return defaultTrustManager != null ? defaultTrustManager.getAcceptedIssuers() : new X509Certificate[0];
		}
	}

    /**
     * Http请求
     *
     * @param url
     *            请求路径
     * @return String 请求结果
     */
    public static String request(String url) {
        // Sends a POST with no body. An empty string comes back for a non-200 status, for a 200
        // with no entity, or for any exception, the same value an empty body would give.
        LogUtil.v(TAG, "@request.url:" + url);
        String result = "";
        HttpClient mHttpClient;
        HttpPost mHttpPost;
        try {
            mHttpClient = HttpsClient.newHttpsClient();
            mHttpPost = new HttpPost(url);
            // Both timeouts are set on the client's parameters before execute, each to 20000 ms:
            // SO_TIMEOUT limits the wait for data, and CONNECTION_TIMEOUT limits the wait to
            // establish the connection.
            mHttpClient.getParams().setIntParameter( HttpConnectionParams.SO_TIMEOUT, 20000);
            mHttpClient.getParams().setIntParameter( HttpConnectionParams.CONNECTION_TIMEOUT, 20000);
            // Blocks the calling thread until the response arrives or a timeout throws into the
            // catch below.
            HttpResponse response = mHttpClient.execute(mHttpPost);
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity httpEntity = response.getEntity();
                if (httpEntity != null) {
                    // Reads the whole body into memory and decodes it with the charset named in
                    // the entity's content type.
                    result = EntityUtils.toString(httpEntity);
                }
            }
        } catch (Exception e) {
            // The exception is only printed, and result keeps the empty string it was given above.
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * 访问服务器获取文件
     *
     * @param urlStr
     *            访问路径
     * @param paramStr
     *            访问数据
     * @param token
     *            访问验证信息
     * @param httpLoadListener
     *            访问结果监听
     */
    public static void downlodMessageFile(String urlStr, String paramStr, String filePath, String token, HttpLoadListener httpLoadListener) {
        // The scheme test is a case-sensitive prefix match. A null urlStr throws here, outside the
        // try, so the listener is never called.
        if(urlStr.startsWith("https")){
        	downlodMessageFileHttps(urlStr, paramStr, filePath, token, httpLoadListener);
        }else{
	        LogUtil.v(TAG, "@downlodMessageFile.url:" + urlStr + " param:" + paramStr + " filePath:" + filePath + " token:" + token);
	        HttpURLConnection httpConnection = null;
	        // Stays -1 unless a status line arrives. The catch also forces it to -1, so a failure
	        // after a status was read is still reported as -1.
	        int responseCode = -1;
	        // Never reassigned in this method, so the listener always receives an empty message.
	        String responseMessage = "";
	        InputStream inputStream = null;
	        FileOutputStream fileOutputStream = null;
	        try {
	            // The body is encoded as UTF-8 before any connection is opened; a null paramStr
	            // fails here and is reported as -1.
	            byte[] datas = paramStr.getBytes("UTF-8");
	            URL url = new URL(urlStr);
	            httpConnection = (HttpURLConnection) url.openConnection();
	            // Output must be enabled before getOutputStream below, or writing the request body
	            // is refused.
	            httpConnection.setDoOutput(true);
	            // Connecting may take up to 5000 ms, and each read waits up to 25000 ms.
	            httpConnection.setConnectTimeout(5000);
	            httpConnection.setReadTimeout(25000);
	            httpConnection.setInstanceFollowRedirects(true);
	            httpConnection.setRequestMethod("POST");
	            httpConnection.setUseCaches(false);
	            httpConnection.setRequestProperty("Content-Type", "text/json");
	            httpConnection.setRequestProperty("chatset", "UTF-8");
	            // The token is appended as given after "Basic ", with no encoding done here.
	            httpConnection.setRequestProperty("Authorization", "Basic " + token);
	            // getOutputStream opens the connection itself, so the body goes out before the
	            // explicit connect, which then has no further effect.
	            httpConnection.getOutputStream().write(datas);
	            httpConnection.connect();
	            // Sends the request and waits for the status line; a timeout or I/O error here
	            // jumps to the catch.
	            responseCode = httpConnection.getResponseCode();
	            if (responseCode == HttpURLConnection.HTTP_OK) {
	            	inputStream = httpConnection.getInputStream();
	                // -1 when the server sends no Content-Length. The same value sizes the buffer
	                // and is passed to progress as the total.
	                int contentLength = httpConnection.getContentLength();
	                // Bytes go to a sibling file first so that filePath only appears once the
	                // whole body has been read; an existing temp file is truncated.
	                String tempFilePath = filePath+"_tmp";
	                fileOutputStream = new FileOutputStream(tempFilePath);
	                // The buffer is about one hundredth of the body, clamped to 1024..16384 bytes.
	                // 500000 bytes gives 5000; 10485760 gives 104857, cut to 16384; 50000 gives
	                // 500, raised to 1024; an unknown length of -1 gives 0, also raised to 1024.
	                int bufferLen = contentLength/100;
	                if(bufferLen > 1024*16){
	                	bufferLen = 1024*16;
	                }else if(bufferLen < 1024){
	                	bufferLen = 1024;
	                }
	                byte[] buffer = new byte[bufferLen];
	                int length = -1;
	                int total = 0;
	                while ((length = inputStream.read(buffer)) != -1) {
	                	fileOutputStream.write(buffer, 0, length);
						fileOutputStream.flush();
						if(httpLoadListener != null){
							// A running byte count kept only when a listener exists. Reads of
							// 1024, 1024 and 300 bytes report 1024, 2048 and 2348 against
							// contentLength.
							total += length;
							httpLoadListener.progress(total, contentLength);
						}
	                }
	                // Reached only after end of stream. If reading fails midway, the partial data
	                // stays in the temp file and filePath is not written.
	                File tmpFile = new File(tempFilePath);
	                tmpFile.renameTo(new File(filePath));
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	            responseCode = -1;
	        } finally {
	            // Each resource is closed in its own try, so a failure closing the file still lets
	            // the input stream close and the connection disconnect.
	            try {
	                if (fileOutputStream != null) {
	                	fileOutputStream.close();
	                }
	            } catch (IOException e) {
	                LogUtil.je(TAG, e);
	            }
	            try {
	                if (inputStream != null) {
	                    inputStream.close();
	                }
	            } catch (IOException e) {
	                LogUtil.je(TAG, e);
	            }
	            if (httpConnection != null) {
	                httpConnection.disconnect();
	            }
	        }
	        // Called once per call after cleanup, whether or not the download worked; on a non-200
	        // status the code is passed through and no file is written.
	        if (httpLoadListener != null) {
	        	httpLoadListener.response(responseCode, responseMessage);
	        }
        }
    }
    
    /**
     * 访问服务器获取文件
     *
     * @param urlStr
     *            访问路径
     * @param paramStr
     *            访问数据
     * @param token
     *            访问验证信息
     * @param httpLoadListener
     *            访问结果监听
     */
    public static void downlodMessageFileHttps(String urlStr, String paramStr, String filePath, String token, HttpLoadListener httpLoadListener) {
        // HTTPS twin of the POST download, reached from the dispatch in downlodMessageFile or
        // called directly.
        LogUtil.v(TAG, "@downlodMessageFile.url:" + urlStr + " param:" + paramStr + " filePath:" + filePath + " token:" + token);
        HttpsURLConnection httpsConnection = null;
        int responseCode = -1;
        String responseMessage = "";
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            byte[] datas = paramStr.getBytes("UTF-8");
            URL url = new URL(urlStr);
            // A fresh TLS context is built on every call and trusts what MyTrustManager trusts;
            // the null first argument means no client key is offered.
            SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, new TrustManager[] { new MyTrustManager() },
					new SecureRandom());
			// These calls set process-wide defaults, affecting every HttpsURLConnection opened
			// afterwards in the program. They run before openConnection because a new connection
			// takes the defaults current at its creation.
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
            // The cast needs an https URL; an http URL passed here directly throws
            // ClassCastException, which is reported as -1.
            httpsConnection = (HttpsURLConnection) url.openConnection();
            httpsConnection.setDoOutput(true);
            httpsConnection.setConnectTimeout(5000);
            httpsConnection.setReadTimeout(25000);
            httpsConnection.setInstanceFollowRedirects(true);
            httpsConnection.setRequestMethod("POST");
            httpsConnection.setUseCaches(false);
            httpsConnection.setRequestProperty("Content-Type", "text/json");
            httpsConnection.setRequestProperty("chatset", "UTF-8");
            httpsConnection.setRequestProperty("Authorization", "Basic " + token);
            // As in the plain branch, writing the body opens the connection, so the TLS handshake
            // and both trust checks happen at this point.
            httpsConnection.getOutputStream().write(datas);
            httpsConnection.connect();
            responseCode = httpsConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
            	inputStream = httpsConnection.getInputStream();
                int contentLength = httpsConnection.getContentLength();
                String tempFilePath = filePath+"_tmp";
                fileOutputStream = new FileOutputStream(tempFilePath);
                // Same clamp as the plain branch: a 2000000-byte body gives 20000, cut to 16384.
                int bufferLen = contentLength/100;
                if(bufferLen > 1024*16){
                	bufferLen = 1024*16;
                }else if(bufferLen < 1024){
                	bufferLen = 1024;
                }
                byte[] buffer = new byte[bufferLen];
                int length = -1;
                int total = 0;
                while ((length = inputStream.read(buffer)) != -1) {
                	fileOutputStream.write(buffer, 0, length);
					fileOutputStream.flush();
					if(httpLoadListener != null){
						total += length;
						httpLoadListener.progress(total, contentLength);
					}
                }
                File tmpFile = new File(tempFilePath);
                // The rename follows a complete read only; on failure the temp file keeps whatever
                // was written.
                tmpFile.renameTo(new File(filePath));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A handshake rejected by MyTrustManager or MyHostnameVerifier ends up here as well.
            responseCode = -1;
        } finally {
            try {
                if (fileOutputStream != null) {
                	fileOutputStream.close();
                }
            } catch (IOException e) {
                LogUtil.je(TAG, e);
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                LogUtil.je(TAG, e);
            }
            if (httpsConnection != null) {
            	httpsConnection.disconnect();
            }
        }
        if (httpLoadListener != null) {
        	httpLoadListener.response(responseCode, responseMessage);
        }
    }
    
    /**
     * GET variant with no body and no Authorization header; it dispatches on the scheme and
     * streams through the same temp-file pattern.
     */
    public static void downlodMessageFile(String urlStr, String filePath, HttpLoadListener httpLoadListener) {
    	LogUtil.v(TAG, "@downlodMessageFile.url:" + urlStr + " filePath:" + filePath);
    	if(urlStr.startsWith("https")){
        	downlodMessageFileHttps(urlStr, filePath, httpLoadListener);
        }else{
	        HttpURLConnection httpConnection = null;
	        int responseCode = -1;
	        String responseMessage = "";
	        InputStream inputStream = null;
	        FileOutputStream fileOutputStream = null;
	        try {
	            URL url = new URL(urlStr);
	            httpConnection = (HttpURLConnection) url.openConnection();
	            // No body is sent, so output stays disabled and the request remains a GET.
	            httpConnection.setDoOutput(false);
	            httpConnection.setConnectTimeout(5000);
	            httpConnection.setReadTimeout(25000);
	            httpConnection.setInstanceFollowRedirects(true);
	            httpConnection.setRequestMethod("GET");
	            httpConnection.setUseCaches(false);
	            httpConnection.connect();
	            responseCode = httpConnection.getResponseCode();
	            if (responseCode == HttpURLConnection.HTTP_OK) {
	            	inputStream = httpConnection.getInputStream();
	                int contentLength = httpConnection.getContentLength();
	                String tempFilePath = filePath+"_tmp";
	                fileOutputStream = new FileOutputStream(tempFilePath);
	                // Same clamp as the POST download: an unknown length gives 0, raised to 1024.
	                int bufferLen = contentLength/100;
	                if(bufferLen > 1024*16){
	                	bufferLen = 1024*16;
	                }else if(bufferLen < 1024){
	                	bufferLen = 1024;
	                }
	                byte[] buffer = new byte[bufferLen];
	                int length = -1;
	                int total = 0;
	                while ((length = inputStream.read(buffer)) != -1) {
	                	fileOutputStream.write(buffer, 0, length);
						fileOutputStream.flush();
						if(httpLoadListener != null){
							total += length;
							httpLoadListener.progress(total, contentLength);
						}
	                }
	                File tmpFile = new File(tempFilePath);
	                // filePath appears only after the loop reaches end of stream.
	                tmpFile.renameTo(new File(filePath));
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	            responseCode = -1;
	        } finally {
	            try {
	                if (fileOutputStream != null) {
	                	fileOutputStream.close();
	                }
	            } catch (IOException e) {
	                LogUtil.je(TAG, e);
	            }
	            try {
	                if (inputStream != null) {
	                    inputStream.close();
	                }
	            } catch (IOException e) {
	                LogUtil.je(TAG, e);
	            }
	            if (httpConnection != null) {
	                httpConnection.disconnect();
	            }
	        }
	        // Reports the HTTP status on success or on non-200, and -1 after any exception.
	        if (httpLoadListener != null) {
	        	httpLoadListener.response(responseCode, responseMessage);
	        }
    	}
    }
    
    /**
     * HTTPS twin of the GET download; it installs the same process-wide TLS defaults first.
     */
    public static void downlodMessageFileHttps(String urlStr, String filePath, HttpLoadListener httpLoadListener) {
    	LogUtil.v(TAG, "@downlodMessageFile.url:" + urlStr + " filePath:" + filePath);
        HttpsURLConnection httpsConnection = null;
        int responseCode = -1;
        String responseMessage = "";
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            URL url = new URL(urlStr);
            SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, new TrustManager[] { new MyTrustManager() },
					new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
            // Opened after the defaults are set, so this connection uses the context built just
            // above.
            httpsConnection = (HttpsURLConnection) url.openConnection();
            httpsConnection.setConnectTimeout(5000);
            httpsConnection.setReadTimeout(25000);
            httpsConnection.setInstanceFollowRedirects(true);
            httpsConnection.setRequestMethod("GET");
            httpsConnection.setUseCaches(false);
            httpsConnection.connect();
            responseCode = httpsConnection.getResponseCode();
            // Any non-200 status skips the file entirely but is still passed to the listener
            // below.
            if (responseCode == HttpURLConnection.HTTP_OK) {
            	inputStream = httpsConnection.getInputStream();
                int contentLength = httpsConnection.getContentLength();
                String tempFilePath = filePath+"_tmp";
                fileOutputStream = new FileOutputStream(tempFilePath);
                int bufferLen = contentLength/100;
                if(bufferLen > 1024*16){
                	bufferLen = 1024*16;
                }else if(bufferLen < 1024){
                	bufferLen = 1024;
                }
                byte[] buffer = new byte[bufferLen];
                int length = -1;
                int total = 0;
                while ((length = inputStream.read(buffer)) != -1) {
                	fileOutputStream.write(buffer, 0, length);
					fileOutputStream.flush();
					if(httpLoadListener != null){
						total += length;
						httpLoadListener.progress(total, contentLength);
					}
                }
                File tmpFile = new File(tempFilePath);
                tmpFile.renameTo(new File(filePath));
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseCode = -1;
        } finally {
            try {
                if (fileOutputStream != null) {
                	fileOutputStream.close();
                }
            } catch (IOException e) {
                LogUtil.je(TAG, e);
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                LogUtil.je(TAG, e);
            }
            if (httpsConnection != null) {
            	httpsConnection.disconnect();
            }
        }
        if (httpLoadListener != null) {
        	httpLoadListener.response(responseCode, responseMessage);
        }
    }

    /**
     * Relies on the connection's default GET method and uses a fixed 1 KB buffer; no timeouts
     * other than the two below are set.
     */
    public static void downloadFile(String urlStr, String filePath, HttpLoadListener httpLoadListener) {
        LogUtil.i(TAG, "@downloadMessageEmotion.url:" + urlStr + " filePath= " + filePath);
        if(urlStr.startsWith("https")){
        	downloadFileHttps(urlStr, filePath, httpLoadListener);
        }else{
	        HttpURLConnection httpURLConnection = null;
	        InputStream input = null;
	        FileOutputStream fos = null;
	        // Starts at 0 and becomes -1 after getContentLength when the server sends no length.
	        int contentLength = 0;
	        String responseMessage = "";
	        int responseCode = -1;
	        try {
	            URL url = new URL(urlStr);
	            httpURLConnection = (HttpURLConnection) url.openConnection();
	            // Input is already enabled by default, so this only makes the intent explicit.
	            httpURLConnection.setDoInput(true);
	            httpURLConnection.setConnectTimeout(5000);
	            httpURLConnection.setReadTimeout(25000);
	            httpURLConnection.connect();
	            responseCode = httpURLConnection.getResponseCode();
	            if (responseCode == HttpURLConnection.HTTP_OK) {
	                input = httpURLConnection.getInputStream();
	                contentLength = httpURLConnection.getContentLength();
	                LogUtil.e(TAG, "total:"+contentLength);
	                String tempFilePath = filePath+"_tmp";
	                fos = new FileOutputStream(tempFilePath);
	                // A fixed 1024-byte buffer regardless of size, so a 1048576-byte file takes at
	                // least 1024 reads and progress calls.
	                byte[] buffer = new byte[1024];
	                int length = -1;
	                int total = 0;
	                while ((length = input.read(buffer)) != -1) {
	                    fos.write(buffer, 0, length);
	                    fos.flush();
	                    if(httpLoadListener != null){
	                        total += length;
	                        // When contentLength is -1, the listener receives -1 as the total on
	                        // every call.
	                        httpLoadListener.progress(total, contentLength);
	                    }
	                }
	                File tmpFile = new File(tempFilePath);
	                // The rename runs only after a complete read, so filePath never holds a
	                // partial file from this call.
	                tmpFile.renameTo(new File(filePath));
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	            responseCode = -1;
	        } finally {
	            try {
	                if (fos != null) {
	                    fos.close();
	                }
	            } catch (IOException e) {
	                LogUtil.je(TAG, e);
	            }
	            try {
	                if (input != null) {
	                    input.close();
	                }
	            } catch (IOException e) {
	                LogUtil.je(TAG, e);
	            }
	            if (httpURLConnection != null) {
	                httpURLConnection.disconnect();
	            }
	        }
	        if (httpLoadListener != null) {
	            // Carries the HTTP status, or -1 after an exception, with an empty message.
	            httpLoadListener.response(responseCode, responseMessage);
	        }
        }
    }
    
    /**
     * HTTPS twin of downloadFile; it installs the process-wide TLS defaults before opening the
     * connection.
     */
    public static void downloadFileHttps(String urlStr, String filePath, HttpLoadListener httpLoadListener) {
    	LogUtil.i(TAG, "@downloadMessageEmotion.url:" + urlStr + " filePath= " + filePath);
        HttpsURLConnection httpsURLConnection = null;
        InputStream input = null;
        FileOutputStream fos = null;
        int contentLength = 0;
        String responseMessage = "";
        int responseCode = -1;
        try {
            URL url = new URL(urlStr);
            SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, new TrustManager[] { new MyTrustManager() },
					new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
            // The connection picks up the socket factory and verifier set just above.
            httpsURLConnection = (HttpsURLConnection) url.openConnection();
            httpsURLConnection.setDoInput(true);
            httpsURLConnection.setConnectTimeout(5000);
            httpsURLConnection.setReadTimeout(25000);
            httpsURLConnection.connect();
            responseCode = httpsURLConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                input = httpsURLConnection.getInputStream();
                contentLength = httpsURLConnection.getContentLength();
                // Logs the reported length, which is -1 when the server sends none.
                LogUtil.e(TAG, "total:"+contentLength);
                String tempFilePath = filePath+"_tmp";
                fos = new FileOutputStream(tempFilePath);
                byte[] buffer = new byte[1024];
                int length = -1;
                int total = 0;
                while ((length = input.read(buffer)) != -1) {
                    fos.write(buffer, 0, length);
                    fos.flush();
                    if(httpLoadListener != null){
                        total += length;
                        httpLoadListener.progress(total, contentLength);
                    }
                }
                File tmpFile = new File(tempFilePath);
                tmpFile.renameTo(new File(filePath));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Trust or hostname rejection during the handshake, and any read error, both arrive
            // here as -1.
            responseCode = -1;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                LogUtil.je(TAG, e);
            }
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                LogUtil.je(TAG, e);
            }
            if (httpsURLConnection != null) {
                httpsURLConnection.disconnect();
            }
        }
        if (httpLoadListener != null) {
            // Runs after cleanup, once per call, with the status or -1.
            httpLoadListener.response(responseCode, responseMessage);
        }
    }
    
}
