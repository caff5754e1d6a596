/*
 * Plain holder filled by a NetConnector; only a 200 status with a body counts as success.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.net;

/**
 * 一次图片请求的结果
 */
public class NetResult {

    /**
     * 响应体，失败时为null
     */
    public byte[] data;

    /**
     * 响应的Content-Type，如 image/webp
     */
    public String contentType;

    /**
     * 请求耗时(毫秒)
     */
    public long duration;

    /**
     * HTTP状态码，连接失败为-1
     */
    public int responseCode = -1;

    /**
     * A 200 whose body failed to read still fails here, because data is null.
     */
    public boolean isSuccess() {
        return responseCode == 200 && data != null;
    }
}
