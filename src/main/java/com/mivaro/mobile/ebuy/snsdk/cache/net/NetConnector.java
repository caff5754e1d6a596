package com.mivaro.mobile.ebuy.snsdk.cache.net;

/**
 * ImageLoader取网络图片的方式，可用ImageLoader.setNetConnector替换
 */
public interface NetConnector {

    /**
     * 同步请求url(在工作线程调用)
     */
    NetResult connect(String url);
}
