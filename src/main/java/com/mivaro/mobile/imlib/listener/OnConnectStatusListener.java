package com.mivaro.mobile.imlib.listener;

/**
 * 连接状态
 *
 */

public interface OnConnectStatusListener {


    /**
     * socket连接异常
     */
    void onDisconnected();

}
