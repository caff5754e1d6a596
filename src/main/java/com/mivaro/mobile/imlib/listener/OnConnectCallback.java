package com.mivaro.mobile.imlib.listener;

/**
 * 连接回调接口
 *
 */
public interface OnConnectCallback {

    /**
     * 成功
     */
    void onSuccess();

    /**
     * 失败
     *
     * @param errorCode 错误信息
     */
    void onFailed(String errorCode);
}
