/*
 * Fetches an image for Glide in two HTTP steps. A download request to the media service returns
 * JSON storage details, and those details are assembled into a second storage URL whose response
 * body becomes the image data. Glide calls loadData on a worker thread and may call cancel from
 * another thread. It then calls cleanup, which closes the stream and connection that loadData left
 * in fields. getId supplies the fid as the cache identity, so models with the same fid share a
 * cached result.
 */
package com.mivaro.mobile.task.image;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.mivaro.mobile.MediaConfiguration;
import com.mivaro.mobile.entity.ImageFid;
import com.mivaro.mobile.http.HttpRequest;
import com.mivaro.mobile.im.CacheData;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.json.JSONObject;

public class ImageUrlFetcher implements DataFetcher<InputStream> {

    private ImageFid mImageFid;
    /**
     * conn and stream are held in fields only so cleanup can close them later. Both stay null when
     * loadImageFromUrl returns before connecting.
     */
    private HttpURLConnection conn;
    private InputStream stream;
    /**
     * Written by cancel on another thread and read by the loading thread. It is checked only once,
     * right after connect, so a cancel during the JSON request still lets the connection open.
     */
    private volatile boolean isCancelled;

    ImageUrlFetcher(ImageFid imageFid){
        mImageFid = imageFid;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        // The result is null when the service status is not "0", when cancelled, or on a non-200
        // reply. Any parsing or network failure is thrown as a RuntimeException instead.
        return loadImageFromUrl(mImageFid.url);
    }

    @Override
    public void cleanup() {
        // Closes the stream before disconnecting. Both checks are needed because loadData may have
        // stopped before either field was set.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // Ignored
            }
        }
        if (conn != null) {
            conn.disconnect();
        }
    }

    @Override
    public String getId() {
        // Glide uses this id as the cache key. Callers that want a full-size copy cached apart
        // from the thumbnail must give it a different fid.
        return mImageFid.fid;
    }

    @Override
    public void cancel() {
        isCancelled = true;
    }

    public  InputStream loadImageFromUrl(String url) {
        String fileId = url;
        // Everything up to and including the first dash is dropped, so "abc-123" becomes fileId
        // "123". A url without a dash is used whole.
        int atPos = url.indexOf("-");
        if (-1 !=  atPos){
            fileId = url.substring(atPos + 1);
        }
        String aclType = "PERSON";
        String entityId = CacheData.getClientUserId();
        String token = CacheData.getClientToken();
        String step1url = MediaConfiguration.ChatImagePath.getYxfsURL();
        String requestUrl = step1url + "download?fileId=" + fileId + "&aclToken.aclType=" + aclType + "&aclToken.entityId="
                + entityId + "&oa-token=" + token + "&Ver=1.2" ;

        try {
            String result = HttpRequest.request(requestUrl);
            JSONObject responseObject = new JSONObject(result);
            String httpStatus = responseObject.getString("httpStatus");
            // Any other status falls through to the final return null, not an exception.
            if ("0".equals(httpStatus)) {
                // 响应中必须包含 extension 字段
                responseObject.getJSONObject("extension");
                JSONObject ossFileInfoObject = responseObject.getJSONObject("ossFileInfo");
                String fileraddr = ossFileInfoObject.getString("fileraddr");
                String accountId = ossFileInfoObject.getString("accountId");
                String bucketName = ossFileInfoObject.getString("bucketName");
                String objectId = ossFileInfoObject.getString("objectId");
                String SDOSSAccessKeyId = ossFileInfoObject.getString("accessId");
                String Expires = ossFileInfoObject.getString("expireTime");
                String Signature = ossFileInfoObject.getString("signature");
                //用获取的参数组装下载地址
                String step2url = String.format("%s/%s/%s/%s?SDOSSAccessKeyId=%s&Expires=%s&Signature=%s&format=%s", new Object[]{fileraddr, accountId, bucketName, objectId, SDOSSAccessKeyId, Expires, Signature, mImageFid.isBigImg ? "" : "256h_256w"});
                // The format parameter is empty for big images and "256h_256w" otherwise, so
                // non-big requests get a 256×256 rendition.
                URL mUrl = new URL(step2url);
                // 适用于:可以自签名的数字证书
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, new TrustManager[] { new HttpRequest.MyTrustManager() },
                        new SecureRandom());
                HttpsURLConnection.setDefaultSSLSocketFactory(sc
                        .getSocketFactory());
                HttpsURLConnection.setDefaultHostnameVerifier(new HttpRequest.MyHostnameVerifier());
                // fileraddr must be an https address, or this cast fails and surfaces as the
                // RuntimeException below.
                conn = (HttpsURLConnection) mUrl.openConnection();
                // Allows 5 seconds to connect and 25 seconds to read the image body.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(25000);
                conn.setInstanceFollowRedirects(true);
                conn.setRequestMethod("GET");
                conn.setUseCaches(false);
                conn.connect();
                if (isCancelled) {
                    return null;
                }
                // Non-200 replies return null without reading the body. The connection is still
                // released later by cleanup.
                if ((HttpURLConnection.HTTP_OK != conn.getResponseCode())) {
                    return null;
                }
                stream = conn.getInputStream();
                return stream;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return null;
    }
}
